/*
 * Bridges string-named requests from the game's script layer to the channel SDK
 * (ZKChannelInterface) and to device and package queries. onInvokeSDK dispatches on the method
 * name. Query cases put a JSON string into the static result field. SDK actions (init, login, pay,
 * report, exit) finish asynchronously and answer through activity.callToLua with a named callback.
 * init must run before the SDK and notch paths, because they use the static activity and context.
 * Login state lives in static fields, so a repeated login request can replay the cached response
 * instead of calling the SDK again.
 */
package com.dorbebex.jufeng;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from its static fields; every member is static, so all callers share one login
 * state and one result slot.
 */
public class GameEventHandler {
    /**
     * Set only by init; it is the target of every callToLua reply and the host passed to each SDK
     * call.
     */
    private static UnityPlayerActivity activity;
    private static Context context;

    /**
     * True after a successful SDK login; cleared by login failure, account logout from the SDK
     * listener, or sdkLogout.
     */
    private static boolean isLogin = false;
    /**
     * Raw JSON from the last successful SDK login, kept until the next success overwrites it;
     * sdkLogin reads user_id and session_id from it when replaying.
     */
    private static JSONObject res;
    private static boolean hasSDKLogin = false;
    private static boolean hasInvokeLoginView = false;
    private static boolean hasAutoLogin = false;
    private static String TAG = "Honor";

    /**
     * Reply of the last query case; reset to an empty string at the start of each onInvokeSDK
     * call, so action cases leave it empty.
     */
    public static String result;
    public static void init(UnityPlayerActivity activity) {
        GameEventHandler.activity = activity;
        context = activity;
    }

    /**
     * Returns false only for unknown names, so the caller can tell handled from unhandled;
     * "logBeforeGameInit" is handled as a no-op and returns true. JSONException from the query
     * builders or from the getString/getInt reads in the pay and report paths propagates to the
     * caller.
     */
    public static boolean onInvokeSDK(String method, JSONObject params) throws JSONException {
        result = "";
        switch (method){
            case "logBeforeGameInit":
                break;
            case "sdkInit":
                sdkInit();
                break;
            case "sdkLogin":
                sdkLogin();
                break;
            case "sdkLogout":
                sdkLogout();
                break;
            case "sdkPay":
                sdkCharge(params);
                break;
            case "sdkreportEvent":
                sdkDataReport(params);
                break;
            case "getDeviceInfo":
                result = getDeviceInfo();
                break;
            case "getGameInfo":
                result = getGameInfo();
                break;
            case "getAndroidInfo":
                // optString yields an empty string when params has no "metaKey", so a lookup still
                // runs.
                result = getAndroidInfo(params.optString("metaKey"));
                break;
            case "getIsLocalTest":
                result = Integer.toString(Utils.isLocalTest);
                break;
            case "sdkExit":
                sdkExit();
                break;
            case "getLanguage":
                result = getLanguage();
                break;
            case "getNotchInfo":
                result = getNotchInfo();
                break;
            case "getAndroidVersion":
                JSONObject versionJson = new JSONObject();
                versionJson.put("version",Utils.getAndroidSdkVersion());
                result = versionJson.toString();
                break;
            case "getApiFlag":
                result =getApiFlag();
                break;
            // Both names fall through to the same call, which replays a cached login when one
            // exists.
            case "reLogin":
            case "clickBack":
                sdkReLogin();
                break;
            case "exitGame":
                exitGame();
                break;
            default:
                return false;
        }
        return  true;
    }

    /**
     * Fixed feature flags; no input or state affects the returned JSON.
     */
    private static String getApiFlag() throws JSONException {
        JSONObject res = new JSONObject();
        res.put("isAccessSDK", true);
        res.put("isUseNewVideoPlay",true);
        res.put("getLogcat", true);
        return res.toString();
    }

    /**
     * Only the two manifest metadata values vary; the game and channel ids and abOffset are
     * constants.
     */
    private static String getGameInfo() throws JSONException {
        JSONObject res = new JSONObject();
        res.put("installVersion",Utils.getMetaInt("INSTALL_VERSION"));
        res.put("pkgType",Utils.getMetaInt("ZKFX_PACKID"));
        res.put("gameId",1);
        res.put("bigChannelId",1);
        res.put("subChannelId",3);
        res.put("abOffset",0);
        Log.i(TAG,res.toString());
        return res.toString();
    }

    public static String getAndroidInfo(String metaKey) throws JSONException {
        JSONObject res = new JSONObject();
        res.put("packageName",Utils.getPackageName());
        res.put("meta",Utils.getMetaString(metaKey));
        res.put("gameName",Utils.getAppName());
        Log.i(TAG,res.toString());
        return res.toString();
    }

    /**
     * The JSONException is caught inside, so a failed put still returns whatever keys were added
     * before it. deviceId and imei come from the same Utils.getImei call, and age and bindPhone
     * are fixed values.
     */
    public static String getDeviceInfo() throws JSONException {
        JSONObject res = new JSONObject();
        try {
            res.put("os","android");
            res.put("osVersion",Utils.getDeviceReleaseVersion());
            res.put("deviceId",Utils.getImei());
            res.put("deviceModel",Utils.getDeviceModel());
            res.put("imei",Utils.getImei());
            res.put("gameId",Utils.getMetaInt("3KWAN_GAMEID"));
            res.put("age",30);
            res.put("bindPhone",1);
            res.put("deviceBrand",Utils.getDeviceBrand());
            res.put("packageName",Utils.getPackageName());
            res.put("gameName",Utils.getAppName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG,res.toString());
        return res.toString();
    }

    /**
     * Maps the system language to a numeric code plus a short string. The first matching branch
     * wins because each test is a substring search, so the order of the else-if chain matters.
     */
    public static String getLanguage() throws JSONException {
        String langStr = Utils.getLanguage();
        String langTag = Utils.getLanguageTag();
        // 2 is the default for both "en" and any unmatched language, which is why the later check
        // on 2 forces the string to "en".
        int language = 2;
        // Chinese keeps langStr as returned and picks 1, or 10 when the language tag contains
        // "Hant". For example, a tag containing "Hant" gives {"language":10}.
        if(langStr.indexOf("zh") != -1){
            language = 1;
            if(langTag.indexOf("Hant") != -1){
                language = 10;
            }
        }else if(langStr.indexOf("en") != -1){
            langStr = "en";
        }else if(langStr.indexOf("de") != -1){
            langStr = "de";
            language = 3;
        }else if(langStr.indexOf("vi") != -1){
            langStr = "vi";
            language = 4;
        }else if(langStr.indexOf("th") != -1){
            langStr = "th";
            language = 5;
        }else if(langStr.indexOf("ko") != -1){
            langStr = "ko";
            language = 6;
        }else if(langStr.indexOf("tr") != -1){
            langStr = "tr";
            language = 7;
        }else if(langStr.indexOf("ja") != -1){
            langStr = "ja";
            language = 8;
        }else if(langStr.indexOf("fr") != -1){
            langStr = "fr";
            language = 9;
        }else if(langStr.indexOf("pt") != -1){
            langStr = "pt";
            language = 11;
        }else if(langStr.indexOf("es") != -1){
            langStr = "es";
            language = 12;
        }else if(langStr.indexOf("ru") != -1){
            langStr = "ru";
            language = 13;
        }else if(langStr.indexOf("it") != -1){
            langStr = "it";
            language = 14;
        }else if(langStr.indexOf("ar") != -1){
            langStr = "ar";
            language = 15;
        }else if(langStr.indexOf("ne") != -1){
            langStr = "ne";
            language = 16;
        }else if(langStr.indexOf("ms") != -1){
            langStr = "ms";
            language = 17;
        }else if(langStr.indexOf("nl") != -1){
            langStr = "nl";
            language = 18;
        }else if(langStr.indexOf("pl") != -1){
            langStr = "pl";
            language = 19;
        }
        if(language == 2){
            langStr = "en";
        }
        Log.i(TAG,"langStr =" + langStr + " langTag =" +  langTag);
        JSONObject res = new JSONObject();
        res.put("language",language);
        res.put("languageStr",langStr);
        // The full language tag is passed through unchanged under the key "counTry".
        res.put("counTry",langTag);
        return res.toString();
    }

    /**
     * The notch height is 0 when Utils reports no notch. If a notch exists but the API level is
     * below O, or no vendor-specific check matches, the key is left out entirely. direction is
     * added in every case that does not throw.
     */
    public static String getNotchInfo() {
        JSONObject res = new JSONObject();
        try {
            if (!Utils.isNotch()) {
                res.put("notchHeight",0);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Vendor checks run in a fixed order and the first positive one supplies the
                    // height; some checks take context and some take activity.
                    if (NotchScreenUtil.hasNotchInScreenAtHuawei(context)) {
                        res.put("notchHeight",NotchScreenUtil.getNotchSizeAtHuawei(context));
                    } else if (NotchScreenUtil.hasNotchInScreenAtOppo(context)) {
                        res.put("notchHeight",NotchScreenUtil.getNotchSizeAtOppo());
                    } else if (NotchScreenUtil.hasNotchInScreenAtVivo(context)) {
                        res.put("notchHeight",NotchScreenUtil.getNotchSizeAtVivo(context));
                    } else if (NotchScreenUtil.hasNotchInScreenAtXiaomi(activity)) {
                        res.put("notchHeight",NotchScreenUtil.getNotchSizeAtXiaomi(context));
                    } else if (NotchScreenUtil.hasNotchInScreenAtMeizu(activity)) {
                        res.put("notchHeight",NotchScreenUtil.getNotchSizeAtMeizu(context));
                    } else if (NotchScreenUtil.hasNotchAtLenovoAndMotorola(activity)) {
                        res.put("notchHeight",NotchScreenUtil.getNotchSizeAtLenovoMotorola(context));
                    } else if (NotchScreenUtil.hasNotchInScreenAtNubia(activity)) {
                        res.put("notchHeight",NotchScreenUtil.getNotchSizeAtNubia(context));
                    } else if (NotchScreenUtil.hasNotchInScreenAtOnePlus(activity)) {
                        res.put("notchHeight",NotchScreenUtil.getNotchSizeAtOnePlus(context));
                    } else if (NotchScreenUtil.hasNotchAtSmartisan(context)) {
                        res.put("notchHeight",NotchScreenUtil.getNotchSizeAtSmartisan(context));
                    }
                }
            }
            res.put("direction",activity.mDirection);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG,res.toString());
        return res.toString();
    }

    /**
     * Init is a two-stage chain: init runs only after showProtocol succeeds. Init success reports
     * "success" to the script through initCallback. Init failure shows a toast and reports
     * "error".
     */
    private static void sdkInit() {
        ZKChannelInterface.showProtocol(activity, new ZKChannelUnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                Log.i(TAG, "showProtocol onSuccess");
                ZKChannelInterface.init(activity, new ZKChannelUnionCallBack<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        Log.i(TAG, "init onSuccess");
                        activity.callToLua("initCallback", "success");
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(context , "初始化失败" , Toast.LENGTH_SHORT).show();
                        activity.callToLua("initCallback", "error");
                    }
                });
            }
            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Replays a cached login when isLogin is set and a response is stored, sending {userId, sid}
     * built from user_id and session_id. optString turns missing keys into empty strings. A set
     * flag with no stored response reports loginError. Otherwise it starts an SDK login.
     */
    private static void sdkLogin() {
        if(isLogin){
            if(res != null){
                String userId = res.optString("user_id");
                String sessionID = res.optString("session_id");
                try {
                    JSONObject obj  = new JSONObject();
                    obj.put("userId", userId);
                    obj.put("sid", sessionID);
                    activity.callToLua("loginCallback", obj);
                }catch (Exception e){
                    e.printStackTrace();
                }
                isLogin = true;
            }else {
                isLogin = false;
                activity.callToLua("loginCallback","loginError");
            }
        }else {
            // The second listener handles account logout raised by the SDK later: it clears
            // isLogin and restarts the game.
            ZKChannelInterface.login(activity, new ZKChannelUnionCallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The response is stored before replying, so the next sdkLogin or reLogin can
                    // take the cached path.
                    res = jsonObject;
                    isLogin = true;
                    Log.i(TAG, "Login success!");
                    String userId = jsonObject.optString("user_id");
                    String sessionID = jsonObject.optString("session_id");
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("userId", userId);
                        obj.put("sid", sessionID);
                        activity.callToLua("loginCallback", obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, String s) {
                    Log.i(TAG, "Login onFailure! i = " + i + ", s = " + s);
                    isLogin = false;
                    activity.callToLua("loginCallback","loginError");
                }
            }, new ZKChannelAccountActionListener() {
                @Override
                public void onAccountLogout() {
                    Log.i(TAG, "Login onAccountLogout!");
                    isLogin = false;
                    // 退出Unity，重启游戏
                    Utils.restartGame();
                }
            });
        }
    }

    /**
     * No callback is sent to the script; only the local flag is cleared.
     */
    private static void sdkLogout() {
        ZKChannelInterface.logout(activity);
        isLogin = false;
    }

    /**
     * Every field is read with getString/getInt/getLong, so one missing or mistyped key throws
     * JSONException before buy is called, and no pay callback reaches the script.
     */
    private static void sdkCharge(JSONObject params) throws JSONException {
        String paymentId = params.getString("cpOrderId");
        int paymentPrice = params.getInt("amount");
        String shopId = params.getString("productId");
        String productName = params.getString("giftName");
        int productCount = params.getInt("productAmount");
        String productDesc = params.getString("productDesc");
        // Numeric ids and levels become strings by concatenation; for example, roleId 12345
        // becomes "12345".
        String roleId = params.getLong("roleId") + "";
        String roleName = params.getString("roleName");
        String roleLevel = params.getInt("roleLv") + "";
        int lastMoney = params.getInt("lastMoney");
        String vipLevel = params.getInt("vipLevel") + "";
        String roleUnion = params.getString("corpsName");
        String serverId = params.getInt("serverId") + "";
        String serverName = params.getString("serverName");
        String cbUrl = params.getString("cbUrl");
        String extra = params.getString("extra");
        // Success replies on doPayCallBack with {"state":1}; failure replies on doPayErrorCallBack
        // with {"state":0}.
        ZKChannelInterface.buy(activity, paymentId, paymentPrice, shopId, productName, productCount, productDesc, roleId, roleName, roleLevel, lastMoney, vipLevel, roleUnion, serverId, serverName, cbUrl, extra, null, new ZKChannelUnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                Log.i(TAG, "Buy success!!");
                JSONObject res = new JSONObject();
                try {
                    res.put("state",1);
                } catch (JSONException e) {
                    // The key is a non-null literal, so this wrap exists only to satisfy the
                    // checked exception.
                    throw new RuntimeException(e);
                }
                activity.callToLua("doPayCallBack", res);
            }

            @Override
            public void onFailure(int i, String s) {
                Log.i(TAG, "Buy failed!! code = " + i + ", msg = " + s);
                JSONObject res = new JSONObject();
                try {
                    res.put("state",0);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                activity.callToLua("doPayErrorCallBack", res);
            }
        });
    }

    /**
     * Reports role data to the SDK without any reply to the script.
     */
    private static void sdkDataReport(JSONObject params) throws JSONException {
        int type = params.getInt("type");
        // type is used as an ordinal index into InfomationType, so 0 selects the first constant
        // and an index outside the enum throws ArrayIndexOutOfBoundsException.
        InfomationType informationType = InfomationType.values()[type];
        String serverId = params.getString("serverId");
        String serverName = params.getString("serverName");
        String roleLevel = params.getString("roleLv");
        String roleName = params.getString("roleName");
        String roleId = params.getString("roleId");
        String balance = params.getString("balance");
        String rolePower = params.getString("rolePower");
        params.getString("corpsName");
        String vipLevel = params.getString("vipLv");
        // The only optional field; it becomes an empty string when absent.
        String hasRole = params.optString("has_role");
        JSONObject jsonObject = new JSONObject();
        // Game-side keys are renamed to the snake_case keys sent to uploadInformation.
        jsonObject.put("server_id", serverId);
        jsonObject.put("server_name", serverName);
        jsonObject.put("role_level", roleLevel);
        jsonObject.put("role_name", roleName);
        jsonObject.put("role_id", roleId);
        jsonObject.put("balance", balance);
        jsonObject.put("role_fighting_power", rolePower);
        jsonObject.put("vip", vipLevel);
        jsonObject.put("has_role", hasRole);
        ZKChannelInterface.uploadInformation(activity, informationType, jsonObject);
    }

    /**
     * On exit success the process is killed. On failure, code -1 tells the script to handle the
     * back key, code 0 still kills the process, and any other code does nothing.
     */
    private static void sdkExit(){
        ZKChannelInterface.exit(activity, new ZKChannelUnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, "exit onSuccess");
                //退出游戏
                exitGame();
            }
            @Override
            public void onFailure(int code, String desc) {
                Log.i(TAG, "exit onFailure code= " + code);
                //不退出游戏
                if(code == -1){
                    // The script receives "exitGame" with "KEYCODE_BACK" and the game stays
                    // running.
                    activity.callToLua("exitGame", "KEYCODE_BACK");
                }
                if(code == 0){
                    //退出游戏
                    exitGame();
                }
            }
        });
    }

    /**
     * Delegates to sdkLogin, so a reLogin or clickBack with cached state replays the stored
     * response rather than showing a new SDK login.
     */
    private static void sdkReLogin() {
        sdkLogin();
    }

    /**
     * Ends the current process at once; no callback or cleanup runs after this call.
     */
    private static void exitGame() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
