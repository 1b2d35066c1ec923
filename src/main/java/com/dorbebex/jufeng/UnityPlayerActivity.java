/*
 * Hosts the Unity player as the app's full-screen landscape view and forwards lifecycle,
 * configuration, key and touch events both to the player and to ZKChannelInterface. Game-side
 * calls arrive as JSON strings in invokeSDK, which parses an event name and optional params and
 * offers them to CommonEventHandler and then GameEventHandler. invokeSDKOnMainThread sends the
 * same string through SDKHandler so that it runs on the main looper. Replies go back through
 * callToLua, which wraps them as {"event","params"} JSON and passes them to UnitySendMessage on
 * GameEntry.OnSDKCallback. Utils and both handlers are initialised with this activity in onCreate,
 * before the player is built.
 */
package com.dorbebex.jufeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.zk.chameleon.channel.ZKChannelInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents, SensorEventListener {
    public UnityPlayer mUnityPlayer;
    /**
     * Despite its name, the layout listener in onCreate stores the player's measured width here,
     * and Utils.isNotch compares it with the display's real width. It stays 0 until the first
     * layout pass, so isNotch returns false before then.
     */
    public int mUnityPlayerHeight = 0;
    // 上一次记录的屏幕旋转方向
    public int mDirection = 1;
    private static final String TAG = "Honor";
    /**
     * Created in onCreate on the main thread, so its messages are handled on the main looper;
     * invokeSDKOnMainThread checks it for null.
     */
    protected SDKHandler mSdkHandler;
    protected AssetManager mAssetManager;

    protected SensorManager mSensorManager;

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //就是这一句，取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The channel SDK gets onCreate right after super.onCreate and before any of the app's own
        // setup.
        ZKChannelInterface.onCreate(this, savedInstanceState);
        mSdkHandler = new SDKHandler(this);
        mAssetManager = getAssets();

        // Get command line arguments
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        // Whatever updateUnityCommandLineArguments returns is written back under the same "unity"
        // extra before the UnityPlayer is constructed.
        getIntent().putExtra("unity", cmdLine);

        // Utils.init must run before changeFullScreen and hideSystemUi, because both read the
        // activity stored by init.
        Utils.init(this);
        CommonEventHandler.init(this);
        GameEventHandler.init(this);

        // Registers this activity as the accelerometer listener; onSensorChanged uses each reading
        // only as a prompt to poll the display rotation.
        enableSensor();
        Utils.changeFullScreen();
        Utils.hideSystemUi();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Passing this as IUnityPlayerLifecycleEvents routes onUnityPlayerUnloaded and
        // onUnityPlayerQuitted back to this activity.
        mUnityPlayer = new UnityPlayer(this, this);
        mUnityPlayer.setKeepScreenOn(true);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // 记录 UnityPlayer 的测量宽度，供刘海屏判断使用
        mUnityPlayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.i("unityHeight", mUnityPlayer.getMeasuredHeight() + "," + mUnityPlayer.getMeasuredWidth());
                // Example: on a 2340x1080 landscape screen where the player spans the full width,
                // 2340 is stored and matches Utils.getTotalWidth. If system bars narrow the
                // player, the two values differ.
                mUnityPlayerHeight = mUnityPlayer.getMeasuredWidth();
            }
        });
    }

    // ZKChannel handle
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZKChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZKChannelInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls return the newest one, then
        // passes it to Unity and the channel SDK.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
        ZKChannelInterface.onNewIntent(this, intent);
    }

    // when configuration changed
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        ZKChannelInterface.onConfigurationChanged(this, newConfig);
    }

    // Subclasses may override this to change the Unity command line arguments.
    protected String updateUnityCommandLineArguments(String cmdLine) {
        // The default returns its input unchanged, including null when the "unity" extra is
        // absent.
        return cmdLine;
    }

    public void enableSensor() {
        SensorManager sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor;
        // With no sensor service, it returns without registering, so no rotation callbacks are
        // sent.
        if (sensorManager == null) {
            return;
        }else
        {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        }

    }

    /**
     * Unregisters this listener from every sensor. It is called in onStop and undone by
     * enableSensor in onRestart.
     */
    public void disableSensor() {
        SensorManager sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }else
        {
            WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
            int rotation = wm.getDefaultDisplay().getRotation();
            // Rotation is a Surface.ROTATION_* value from 0 to 3. Because mDirection starts at 1,
            // a first reading of 1 sends nothing, while a reading of 3 sends directionCallback
            // with "3" to Lua.
            if(rotation != mDirection) {
                callToLua("directionCallback", rotation+"");
                Log.i("TFdirection", rotation+"");
            }
            // Updated on every event, so each rotation change is reported once.
            mDirection = rotation;
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // Quit Unity
    @Override
    public void onUnityPlayerQuitted() {
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When Unity unloads, the task goes to the background and the activity is not finished.
        moveTaskToBack(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown: keyCode -- " + keyCode);
        // Only the back key is reported to Lua; menu, home and app-switch are just logged. In
        // every case the event still reaches super.onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // 点击菜单按键所做的动作
                Log.i(TAG, "KeyEvent.KEYCODE_MENU");
                break;
            case KeyEvent.KEYCODE_HOME:
                // 点击Home键所做的动作
                Log.i(TAG, "KeyEvent.KEYCODE_HOME");
                break;
            case KeyEvent.KEYCODE_APP_SWITCH:
                // 点击多任务键所做的动作
                Log.i(TAG, "KeyEvent.KEYCODE_APP_SWITCH");
                break;
            case KeyEvent.KEYCODE_BACK:
                callToLua("onPhoneKeyDown", "KEYCODE_BACK");
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public String getAssetsStr(String path)
    {
        // Unlike the helpers below, this reads through Utils' stored context rather than
        // mAssetManager.
        return Utils.getAssetsStr(path);
    }

    public byte[] getAssetsFileBytes(String path)
    {
        return Utils.readAssetsFileBytes(mAssetManager, path);
    }

    public long getAssetsFileSize(String path)
    {
        return Utils.getAssetsFileSize(mAssetManager, path);
    }

    public boolean isFileExist(String path)
    {
        return Utils.isFileExist(mAssetManager, path);
    }

    /**
     * Expects input like {"event":"login","params":{...}}, which results in onInvokeSDK("login",
     * paramsObject). A missing event, or params that is not an object, throws JSONException; it is
     * logged and the method returns "".
     */
    public String invokeSDK(String str)
    {
        Log.i(TAG, str);
        String result = "";
        try {
            JSONObject json = new JSONObject(str);
            String event = json.getString("event");
            JSONObject params = null;

            if (json.has("params")) {
                params = json.getJSONObject("params");
            }

            result = onInvokeSDK(event, params);
        } catch (JSONException e) {
            Log.e("invokeSDK", "str=" + str + " msg=" + e.getMessage());
        }
        return result;
    }

    public void invokeSDKOnMainThread(String str)
    {
        Log.i(TAG, str);
        Message message = new Message();
        // what=1 表示在主线程调用 invokeSDK
        message.what = 1;
        message.obj = str;
        if(null != mSdkHandler) {
            // The message is handled later on the main looper, and the string returned by
            // invokeSDK there is discarded.
            mSdkHandler.sendMessage(message);
        }else{
            Log.e("Unity3D", "handler is null");
        }
    }

    /**
     * The params object is sent as a string, and null becomes "". Example: callToLua("x", {"a":1})
     * sends {"event":"x","params":"{\"a\":1}"}.
     */
    public void callToLua(String event, JSONObject params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event", event);
            if (params != null) {
                jsonObject.put("params", params.toString());
            } else {
                jsonObject.put("params", "");
            }
            sendMsgToLua(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callToLua(String event, String params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event", event);
            // Unlike the JSONObject overload, a null params leaves the "params" key out entirely.
            if (params != null) {
                jsonObject.put("params", params);
            }
            sendMsgToLua(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendMsgToLua(String msg)
    {
        // Every reply to the game goes to the OnSDKCallback method of the GameEntry object,
        // carried as a single JSON string.
        UnityPlayer.UnitySendMessage("GameEntry", "OnSDKCallback", msg);
    }

    /**
     * CommonEventHandler gets first refusal. The reply is whichever handler's static result field
     * was set by the handler that accepted the call, and "" if neither accepted it.
     */
    public String onInvokeSDK(String api, JSONObject param) throws JSONException
    {
        if (CommonEventHandler.onInvokeSDK(api, param))
            return CommonEventHandler.result;

        if (GameEventHandler.onInvokeSDK(api, param))
            return GameEventHandler.result;

        return "";
    }

    public void setScrollVal(String value) {
        try {
            // Passes the value unchanged to GameEntry.SetScrollVal.
            UnityPlayer.UnitySendMessage("GameEntry", "SetScrollVal", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * what 1 runs invokeSDK, what 2 delivers obj directly to Lua, and any other value is ignored.
     * In both handled cases obj must be a String, or the cast throws.
     */
    class SDKHandler extends Handler {
        private UnityPlayerActivity activity;
        SDKHandler(UnityPlayerActivity act)
        {
            activity = act;
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    activity.invokeSDK((String) msg.obj);
                    break;

                case 2:
                    //发送消息到lua
                   activity.sendMsgToLua((String)msg.obj);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The player is resumed in onStart as well as in onResume.
        mUnityPlayer.resume();
        ZKChannelInterface.onStart(this);

    }

    @Override
    protected void onDestroy() {
        // The player is destroyed before super.onDestroy, and the channel SDK is notified
        // afterward.
        mUnityPlayer.destroy();
        super.onDestroy();
        ZKChannelInterface.onDestroy(this);
    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        ZKChannelInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is paused again here, and the accelerometer is released while the activity is
        // not visible.
        mUnityPlayer.pause();
        disableSensor();
        ZKChannelInterface.onStop(this);
    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        ZKChannelInterface.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-registers the sensor released in onStop; the first start relies on the registration
        // made in onCreate.
        enableSensor();
        ZKChannelInterface.onRestart(this);

    }

    // Low Memory Unity
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL is forwarded as low memory; other levels reach only
        // super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    // Window focus Unity
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Capture hardware buttons Unity
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events go straight to Unity; the rest pass through normal dispatch
        // to onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events go only to Unity, and super.onKeyUp is not called.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
}
