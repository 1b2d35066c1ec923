/*
 * Detects a display notch and reads its height by device vendor, with each has-check paired with a
 * size getter for the same maker. Vendor calls are found by reflection, and Android resources and
 * features are found by name. A missing class, method or field lands in a catch that logs it and
 * gives the negative answer. Several makers without a height call of their own fall back to the
 * status bar height. hasNotchByMaker and getAndroidDimen are the helpers those makers share.
 */
package com.dorbebex.jufeng;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowInsets;

/**
 * Vendor notch checks. Each has-check answers whether this device has a notch by its vendor's own
 * means, false where that means is absent or throws; each getNotchSizeAt method answers the height
 * in pixels, 0 where it can't be read. Vendor classes are reached by reflection.
 */
public class NotchScreenUtil {
    private static String TAG = "Honor";

    public static boolean hasNotchInScreenAtHuawei(Context context) {
        try {
            Class<?> util = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
            // The reflected result is cast and unboxed. A null or non-Boolean return throws, and
            // the catch turns that into false.
            return (Boolean) util.getMethod("hasNotchInScreen").invoke(null);
        } catch (Exception e) {
            Log.i(TAG, "hasNotchInScreenAtHuawei: " + e);
            return false;
        }
    }

    public static int getNotchSizeAtHuawei(Context context) {
        try {
            Class<?> util = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
            int[] size = (int[]) util.getMethod("getNotchSize").invoke(null);
            // Index 1 is returned as the height. An array shorter than two throws
            // ArrayIndexOutOfBoundsException, which the catch turns into 0.
            return size[1];
        } catch (Exception e) {
            Log.i(TAG, "getNotchSizeAtHuawei: " + e);
            return 0;
        }
    }

    public static boolean hasNotchInScreenAtOppo(Context context) {
        // No try is needed: hasSystemFeature answers false on devices that lack the feature rather
        // than throwing.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /** Oppo publishes one notch height for its devices. */
    public static int getNotchSizeAtOppo() {
        return 80;
    }

    public static boolean hasNotchInScreenAtVivo(Context context) {
        try {
            Class<?> feature = Class.forName("android.util.FtFeature");
            // A null receiver works only if the method is static. Otherwise invoke throws
            // NullPointerException, which is caught as false.
            return (Boolean) feature.getMethod("isFeatureSupport", int.class).invoke(null, 0x20);
        } catch (Exception e) {
            Log.i(TAG, "hasNotchInScreenAtVivo: " + e);
            return false;
        }
    }

    /** Vivo publishes a notch height of 27 dp. */
    public static int getNotchSizeAtVivo(Context context) {
        // The 27 dp are scaled by the display density and truncated by the int cast. At density
        // 3.0 this gives 81 pixels; at 2.75 it gives 74.25, which becomes 74.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27,
                context.getResources().getDisplayMetrics());
    }

    public static boolean hasNotchInScreenAtXiaomi(Activity activity) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // The default of 0 makes a missing property read as no notch. Only a value of exactly
            // 1 counts as a notch.
            return (Integer) properties.getMethod("getInt", String.class, int.class)
                    .invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            Log.i(TAG, "hasNotchInScreenAtXiaomi: " + e);
            return false;
        }
    }

    public static int getNotchSizeAtXiaomi(Context context) {
        int height = getAndroidDimen(context, "notch_height");
        // Falls back when notch_height is undefined or 0. For example, notch_height 0 and
        // status_bar_height 66 give 66.
        return height > 0 ? height : getAndroidDimen(context, "status_bar_height");
    }

    public static boolean hasNotchInScreenAtMeizu(Activity activity) {
        try {
            Class<?> feature = Class.forName("flyme.config.FlymeFeature");
            // getBoolean(null) reads a static field. A missing class or field throws and is caught
            // as false.
            return feature.getDeclaredField("IS_FRINGE_DEVICE").getBoolean(null);
        } catch (Exception e) {
            Log.i(TAG, "hasNotchInScreenAtMeizu: " + e);
            return false;
        }
    }

    /** True when the user chose to hide the notch in Meizu's settings. */
    public static boolean isHideNotchAtMeizu(Activity activity) {
        // The default of 0 makes an unset value read as not hidden.
        return Settings.Global.getInt(activity.getContentResolver(), "mz_fringe_hide", 0) == 1;
    }

    public static int getNotchSizeAtMeizu(Context context) {
        // Gives 0 when the fringe_height dimen is not defined.
        return getAndroidDimen(context, "fringe_height");
    }

    public static boolean hasNotchAtLenovoAndMotorola(Activity activity) {
        Resources resources = activity.getResources();
        // getIdentifier returns 0 for an unknown name, so the id check keeps getBoolean from
        // throwing Resources.NotFoundException.
        int id = resources.getIdentifier("config_screen_has_notch", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public static int getNotchSizeAtLenovoMotorola(Context context) {
        return getAndroidDimen(context, "notch_h");
    }

    public static boolean hasNotchInScreenAtNubia(Activity activity) {
        return hasNotchByMaker(activity, "nubia");
    }

    public static int getNotchSizeAtNubia(Context context) {
        // The notch height is taken to equal the status bar height, and is 0 where that dimen is
        // not defined.
        return getAndroidDimen(context, "status_bar_height");
    }

    public static boolean hasNotchInScreenAtOnePlus(Activity activity) {
        return hasNotchByMaker(activity, "oneplus");
    }

    public static int getNotchSizeAtOnePlus(Context context) {
        return getAndroidDimen(context, "status_bar_height");
    }

    public static boolean hasNotchAtSmartisan(Context context) {
        return hasNotchByMaker(context, "smartisan");
    }

    public static int getNotchSizeAtSmartisan(Context context) {
        return getAndroidDimen(context, "status_bar_height");
    }

    /**
     * These makers publish no call of their own: the maker's name decides, and where an activity
     * is given from API 28 on, the display cutout of its window too.
     */
    private static boolean hasNotchByMaker(Context context, String maker) {
        // A different manufacturer answers false at once, before any window is examined.
        if (!Build.MANUFACTURER.equalsIgnoreCase(maker))
            return false;
        // Before API 28, or when the Context is not an Activity, the maker's name alone decides
        // and the answer is true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity))
            return true;
        // getRootWindowInsets is null while the decor view is not attached, so asking before the
        // window is shown answers false.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    private static int getAndroidDimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getDimensionPixelSize rounds the dimension to whole pixels. An id of 0, meaning no such
        // android dimen, gives 0, which getNotchSizeAtXiaomi reads as absent.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
