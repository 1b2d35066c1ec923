/*
 * Keeps static references to the application and to the activity given to init, and answers every
 * request by clearing result and returning false.
 */
package com.dorbebex.jufeng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asked by UnityPlayerActivity.onInvokeSDK before GameEventHandler. No event is common to every
 * game yet, so it claims none and each request goes on to GameEventHandler.
 */
public class CommonEventHandler {
    public static UnityPlayerApplication application;
    private static UnityPlayerActivity activity;

    public static String result;

    public static void init(UnityPlayerActivity activity) {
        CommonEventHandler.activity = activity;
    }

    public static boolean onInvokeSDK(String method, JSONObject params) throws JSONException {
        // Reset on every call, so result always holds the empty answer whenever this handler
        // declines.
        result = "";
        return false;
    }
}
