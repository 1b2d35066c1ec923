package com.dorbebex.jufeng;

public final class R {

    private R() {
    }

    public static final class style {
        private style() {
        }

        public static int BaseUnityTheme               = 0x7f0b016a;
        public static int UnityThemeSelector           = 0x7f0b016b;
        public static int UnityThemeSelector_Translucent = 0x7f0b016c;
    }

    public static final class string {
        private string() {
        }

        public static int app_name                     = 0x7f0a002b;
        public static int game_view_content_description = 0x7f0a0085;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher                  = 0x7f0d0001;
        public static int ic_launcher_background       = 0x7f0d0002;
        public static int ic_launcher_foreground       = 0x7f0d0003;
        public static int ic_launcher_round            = 0x7f0d0004;
    }

    public static final class xml {
        private xml() {
        }

        public static int network_security_config      = 0x7f0c0002;
        public static int provider_paths               = 0x7f0c0003;
    }
}
