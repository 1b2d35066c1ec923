/*
 * Checks the device and app queries that UnityPlayerActivity answers through the same request
 * path. These cover notch height, device and manifest info, locale mapping, flags, rotation
 * callbacks and requests posted to the main thread. Robolectric shadows set the state each query
 * reads, such as a package manager system feature, the display rotation or the configured locale.
 */
package com.dorbebex.jufeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Build;
import android.os.Looper;
import android.view.Surface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;
import java.util.Locale;

public class DeviceQueriesTest extends LaunchedApp {

    @Test
    public void notchInfoTakesTheFirstVendorHeightOnlyWhenThePlayerFillsTheDisplay() throws Exception {
        // A player height that differs from the display's real x counts as not filling the
        // display, which gives notchHeight 0 and direction 1.
        activity.mUnityPlayerHeight = 1;
        JSONObject narrower = new JSONObject(request("getNotchInfo", "{}"));
        assertEquals(0, narrower.getInt("notchHeight"));
        assertEquals(1, narrower.getInt("direction"));

        Point display = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(display);
        // Equal to the real display's x, the player fills the display. With no vendor check true,
        // notchHeight is then left out altogether rather than given as 0.
        activity.mUnityPlayerHeight = display.x;
        JSONObject noneFound = new JSONObject(request("getNotchInfo", "{}"));
        assertFalse(noneFound.has("notchHeight"));
        assertTrue(noneFound.has("direction"));

        // Turning on Oppo's system feature makes its check true, and its fixed 80 is the height
        // reported.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        JSONObject oppo = new JSONObject(request("getNotchInfo", "{}"));
        assertEquals(80, oppo.getInt("notchHeight"));
        assertEquals(1, oppo.getInt("direction"));
    }

    @Test
    public void deviceInfoReportsDeviceAndManifest() throws Exception {
        JSONObject info = new JSONObject(request("getDeviceInfo", "{}"));
        assertEquals("android", info.getString("os"));
        assertEquals(Build.MODEL, info.getString("deviceModel"));
        assertEquals(Build.BRAND, info.getString("deviceBrand"));
        // packageName, gameName and gameId come from the app as launched from its manifest.
        assertEquals("com.dorbebex.jufeng", info.getString("packageName"));
        assertEquals("Jufeng", info.getString("gameName"));
        assertEquals(3, info.getInt("gameId"));
    }

    @Test
    public void androidInfoReadsAStringMetaKey() throws Exception {
        // The meta key is written straight into the package info that the package manager hands
        // out, so the request reads it back as meta.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.dorbebex.jufeng")
                .applicationInfo.metaData.putString("CHANNEL_NAME", "zk");
        JSONObject info = new JSONObject(request("getAndroidInfo", "{\"metaKey\":\"CHANNEL_NAME\"}"));
        assertEquals("com.dorbebex.jufeng", info.getString("packageName"));
        assertEquals("Jufeng", info.getString("gameName"));
        assertEquals("zk", info.getString("meta"));
    }

    @Test
    public void languageMapsTheLocaleToTheGamesNumbers() throws Exception {
        // zh-Hant-TW maps to 10 and is echoed whole in counTry. German maps to 3, and Swahili,
        // which the game does not list, falls back to English, numbered 2.
        JSONObject traditional = language("zh-Hant-TW");
        assertEquals(10, traditional.getInt("language"));
        assertEquals("zh-Hant-TW", traditional.getString("counTry"));
        JSONObject german = language("de-DE");
        assertEquals(3, german.getInt("language"));
        assertEquals("de", german.getString("languageStr"));
        JSONObject other = language("sw-KE");
        assertEquals(2, other.getInt("language"));
        assertEquals("en", other.getString("languageStr"));
    }

    private JSONObject language(String tag) throws Exception {
        Configuration configuration = activity.getResources().getConfiguration();
        configuration.setLocale(Locale.forLanguageTag(tag));
        // The request reads the locale through the activity's resources, so the changed
        // configuration is pushed back into them.
        activity.getResources().updateConfiguration(configuration, null);
        return new JSONObject(request("getLanguage", "{}"));
    }

    @Test
    public void versionAndFlagQueries() throws Exception {
        assertEquals(Build.VERSION.SDK_INT, new JSONObject(request("getAndroidVersion", "{}")).getInt("version"));
        JSONObject flags = new JSONObject(request("getApiFlag", "{}"));
        assertTrue(flags.getBoolean("isAccessSDK"));
        assertTrue(flags.getBoolean("isUseNewVideoPlay"));
        assertTrue(flags.getBoolean("getLogcat"));
        // These two answers are plain text, not JSON: the string 0 and an empty answer.
        assertEquals("0", request("getIsLocalTest", "{}"));
        assertEquals("", request("logBeforeGameInit", "{}"));
    }

    @Test
    public void rotationIsReportedOnceWhenTheDisplayTurns() throws Exception {
        // Rotation 270 is reported as 3, the value of Surface.ROTATION_270.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[3]).build();
        activity.onSensorChanged(event);
        // The display has not turned since the first event, so this one sends nothing and only one
        // callback arrives.
        activity.onSensorChanged(event);
        assertEquals(List.of("3"), sent("directionCallback"));
    }

    @Test
    public void invokeSDKOnMainThreadRunsWhenTheMainLooperDoes() throws Exception {
        // The request is only posted to the main looper, so its callback appears after idle runs
        // it.
        activity.invokeSDKOnMainThread("{\"event\":\"sdkInit\"}");
        assertEquals(List.of(), sent("initCallback"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success"), sent("initCallback"));
    }
}
