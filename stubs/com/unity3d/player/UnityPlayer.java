// Stand-in for the Unity engine's Android player: a plain view that renders nothing and takes
// lifecycle and input calls. UnitySendMessage logs each message to the game's scripts and keeps
// them in order in messages.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** What reached the game's scripts, each as "gameObject.method: message". */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
    }

    /**
     * Unity's player delivers this to the named object's script method, whereas this stub only
     * logs the line and appends it to messages.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        Log.i("Unity", line);
        messages.add(line);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    public void lowMemory() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void newIntent(Intent intent) {
    }

    public boolean injectEvent(KeyEvent event) {
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        return true;
    }
}
