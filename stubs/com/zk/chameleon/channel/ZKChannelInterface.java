// Stand-in for the ZK channel SDK (sign-in and billing), answering at once on the calling thread:
// the protocol is accepted, init succeeds, login signs in this device's guest account, buy always
// answers unpaid, role reports are logged and the last one kept, and exit has no dialog (-1).
// Only a test's own answerNext call makes the next call of a name answer otherwise.
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ZKChannelInterface {
    private static final String TAG = "ZKChannel";
    /** Failure code of the next call of each name, or null for success. */
    private static final Map<String, Integer> nextAnswers = new HashMap<>();
    private static ZKChannelAccountActionListener accountListener;
    public static InfomationType lastInformationType;
    public static JSONObject lastInformation;

    /** For tests: the next call of this name fails with code, or succeeds where code is null. */
    public static void answerNext(String call, Integer code) {
        nextAnswers.put(call, code);
    }

    private static <T> void answer(String call, Integer defaultCode, T data, ZKChannelUnionCallBack<T> callBack) {
        Integer code = nextAnswers.containsKey(call) ? nextAnswers.remove(call) : defaultCode;
        Log.i(TAG, call + (code == null ? " succeeds" : " fails with " + code));
        if (code == null) {
            callBack.onSuccess(data);
        } else {
            callBack.onFailure(code, call + " failed");
        }
    }

    public static void showProtocol(Activity activity, ZKChannelUnionCallBack<Integer> callBack) {
        answer("showProtocol", null, 1, callBack);
    }

    public static void init(Activity activity, ZKChannelUnionCallBack<Integer> callBack) {
        answer("init", null, 0, callBack);
    }

    /** Signs in the guest account of this device: the same user_id each time, a new session_id. */
    public static void login(Activity activity, ZKChannelUnionCallBack<JSONObject> callBack,
                             ZKChannelAccountActionListener listener) {
        accountListener = listener;
        SharedPreferences preferences = activity.getSharedPreferences("zk_channel", Context.MODE_PRIVATE);
        String userId = preferences.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString("user_id", userId).apply();
        }
        JSONObject account = new JSONObject();
        try {
            account.put("user_id", userId);
            account.put("session_id", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        answer("login", null, account, callBack);
    }

    public static void logout(Activity activity) {
        if (accountListener != null) {
            accountListener.onAccountLogout();
        }
    }

    /** Billing is not to be had here: every purchase answers unpaid. */
    public static void buy(Activity activity, String paymentId, int paymentPrice, String shopId, String productName,
                           int productCount, String productDesc, String roleId, String roleName, String roleLevel,
                           int lastMoney, String vipLevel, String roleUnion, String serverId, String serverName,
                           String cbUrl, String extra, Object extraData, ZKChannelUnionCallBack<Integer> callBack) {
        Log.i(TAG, "buy " + paymentId + " " + shopId + " x" + productCount + " for " + paymentPrice);
        answer("buy", -2, 0, callBack);
    }

    public static void uploadInformation(Activity activity, InfomationType type, JSONObject information) {
        Log.i(TAG, "uploadInformation " + type + " " + information);
        lastInformationType = type;
        lastInformation = information;
    }

    public static void exit(Activity activity, ZKChannelUnionCallBack callBack) {
        answer("exit", -1, null, callBack);
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
    }
}
