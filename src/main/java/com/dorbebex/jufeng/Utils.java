/*
 * Static helpers that share the activity and context stored by init, covering asset reading,
 * device and package info, manifest meta-data, and window setup for cut-out displays. Every method
 * that touches activity or context needs init to have run first. The asset helpers accept either a
 * plain asset path or a path starting with "jar", from which the part after "assets/" is used.
 * changeFullScreen consults the config.json device list through isDigging, and isNotch compares
 * the real display width with the width the activity recorded.
 */
package com.dorbebex.jufeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static UnityPlayerActivity activity;
    private static Context context;
    private static String TAG = "Honor";
    public static int isLocalTest;
    /**
     * A read buffer of 1,024,000 bytes that readAssetsFileBytes reuses on every call instead of
     * allocating a new one.
     */
    private static byte[] buf = new byte[1024000];

    public static void init(UnityPlayerActivity ctx) {
        activity = ctx;
        context = ctx;
    }

    public static void restartGame() {
        // Relaunches the app in a fresh task. After finishing the activity, it kills the current
        // process so that the restart begins from a new process.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String getAppName() {
        String applicationName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // labelRes is 0 when the label is a literal string. getString then throws, the
            // exception is caught, and "" is returned.
            int labelRes = packageInfo.applicationInfo.labelRes;
            applicationName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applicationName;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static String getImei() {
        return "";
    }

    public static int getAndroidSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getLanguage() {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getLanguageTag() {
        return context.getResources().getConfiguration().locale.toLanguageTag();
    }

    public static int getMetaInt(String key) {
        int value = 0;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 when the key is absent, and 0 is also returned if the
            // package lookup fails.
            value = applicationInfo.metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getMetaString(String key) {
        String value = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for an absent key, so callers can receive null rather
            // than "".
            value = applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public int getVersioncode() {
        int version = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns the manifest versionCode, or 0 if the package lookup fails.
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void install(String str) {
    }

    // 获取文件路径下的字符串
    public static String getAssetsStr(String path)
    {
        if(path.startsWith("jar"))
            path = path.split("assets/")[1];
        AssetManager assetManager = context.getAssets();
        String result = "";
        try{
            InputStream is = assetManager.open(path);
            // available() is taken as the asset's full size. The loop reads until that many bytes
            // are filled or read returns no more, and only the bytes actually read are decoded,
            // using Android's default UTF-8 charset.
            int length = is.available();
            byte[] buffer = new byte[length];
            int offset = 0, count;
            while (offset < length && (count = is.read(buffer, offset, length - offset)) > 0)
                offset += count;
            is.close();
            result = new String(buffer, 0, offset);
        }catch (IOException e)
        {
            // On any IOException, such as a missing asset, the method returns "".
            Log.e("assets", e.getMessage());
        }
        return result;
    }

    public static byte[] readAssetsFileBytes(AssetManager assetManager, String path) {
        if(path.startsWith("jar")) {
            path = path.split("assets/")[1];
        }
        try {
            InputStream is = assetManager.open(path);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int count;
            // Reads in chunks of buf until end of stream. Any IOException makes the method return
            // null.
            while ((count = is.read(buf)) != -1) {
                baos.write(buf, 0, count);
            }
            baos.close();
            is.close();
            return baos.toByteArray();
        } catch (IOException e) {

        }
        return null;
    }

    public static int getAssetsFileSize(AssetManager assetManager, String path)
    {
        if(path.startsWith("jar"))
            path = path.split("assets/")[1];
        try {
            InputStream is = assetManager.open(path);
            try {
                // available() is used as the size, and any failure to open or query gives 0.
                int size = is.available();
                is.close();
                return size;
            }catch (Exception e)
            {
                return 0;
            }
        }catch (IOException e)
        {
            return 0;
        }
    }

    public static boolean isFileExist(AssetManager assetManager, String path)
    {
        // Unlike the other asset helpers, any path containing "assets/" is trimmed, not only paths
        // starting with "jar". Example: "a/assets/b.png" becomes "b.png", and a path without
        // "assets/" is used unchanged.
        String[] array = path.split("assets/");
        path = array.length == 1 ? array[0] : array[1];
        try {
            InputStream is = assetManager.open(path);
            is.close();
            return true;
        }catch (IOException e) {
            return false;
        }
    }

    public static void hideSystemUi() {
        // Hides the status and navigation bars and lays content out beneath them. The sticky
        // immersive flag lets swiped-in bars hide again on their own.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 获取屏幕的真实宽度（像素）
     * @param activity
     *           当前的Activity
     * @return  屏幕真实尺寸的宽度
     */
    private static int getTotalWidth(Activity activity) {
        // point.x includes system bar areas.
        Point point = new Point();
        // getRealSize includes the system bar areas, unlike getSize.
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        // 宽和高
        int width = point.x;
        int height = point.y;
        Log.i(TAG,"宽:"+width+",高:"+height);
        return width;
    }

    public static boolean isNotch(){
        // Returns false unless the real width equals the width recorded by the activity. For the
        // manufacturer matched here, ignoring case, it also returns false when NotchScreenUtil
        // reports a notch that is hidden. Every other path returns true.
        if(getTotalWidth(activity) != activity.mUnityPlayerHeight)
            return false;
        if(getDeviceManufacturer().equalsIgnoreCase("meizu"))//检测是不是刘海机
        {
            if(NotchScreenUtil.hasNotchInScreenAtMeizu(activity))
            {
                if(NotchScreenUtil.isHideNotchAtMeizu(activity))
                    return false;
                else
                    return true;
            }else return true;
        }
        return true;
    }

    public static boolean isDigging(String model){
        // Expects config.json to hold {"devices":[{"model":...}]} and returns true on an exact
        // model match. A missing file reads as "", which fails to parse, so the method returns
        // false.
        String strConfig = Utils.getAssetsStr("config.json");
        try{
            JSONObject jConfig = new JSONObject(strConfig);
            JSONArray jArray = jConfig.getJSONArray("devices");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject object = jArray.getJSONObject(i);
                if(object.getString("model").equals(model))
                    return true;
            }
            return false;
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static void changeFullScreen(){
        // On Android P and later, devices not listed in config.json get short-edges cutout mode.
        // Listed devices, and older versions, fall through to the manufacturer check, which here
        // is exact and case-sensitive, unlike in isNotch.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                !isDigging(Utils.getDeviceModel()))
        {
            WindowManager.LayoutParams attribute = activity.getWindow().getAttributes();
            attribute.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attribute);
            Log.d(TAG, "set display cutout mode for android P");
        } else if (Build.MANUFACTURER.equals("Meizu")) {
            View decorView = activity.getWindow().getDecorView();
            // Adds a flag by OR-ing it into the current visibility, so any bits already set are
            // kept.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x80);
        }
    }
}
