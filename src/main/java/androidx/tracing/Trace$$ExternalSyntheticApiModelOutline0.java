/*
 * Static helpers that cast an object to a view's unhandled-key-event listener and set a window
 * layout's display-cutout mode.
 */
package androidx.tracing;

import android.view.View;
import android.view.WindowManager;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ View.OnUnhandledKeyEventListener m(Object obj) {
        // A non-listener object throws ClassCastException; null passes through as null.
        return (View.OnUnhandledKeyEventListener) obj;
    }

    public static /* synthetic */ void m(WindowManager.LayoutParams layoutParams, int layoutInDisplayCutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }
}
