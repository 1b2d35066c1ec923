/*
 * Checks what a launch leaves in place: the application reference, the player view and landscape
 * orientation. It also checks empty answers for bad requests, the asset helpers, the back key
 * reaching the scripts, and the sensor listener following the lifecycle.
 */
package com.dorbebex.jufeng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensorManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class LaunchTest extends LaunchedApp {
    /**
     * The expected text of config.json among the app's assets, trailing newline included.
     */
    private static final String CONFIG = "{\"devices\": []}\n";

    @Test
    public void launchRunsTheManifestAppAndAnswersRequests() throws Exception {
        // The reference is the very Application that Robolectric created from the manifest.
        assertSame(RuntimeEnvironment.getApplication(), CommonEventHandler.application);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player view is the first child of the content view.
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        JSONObject gameInfo = new JSONObject(request("getGameInfo", "{}"));
        assertEquals(1, gameInfo.getInt("installVersion"));
        assertEquals(2, gameInfo.getInt("pkgType"));
    }

    @Test
    public void malformedOrUnknownRequestsAnswerEmpty() {
        // Text that is not JSON and a request with no event both answer empty rather than
        // throwing.
        assertEquals("", activity.invokeSDK("not json"));
        assertEquals("", activity.invokeSDK("{\"params\":{}}"));
        assertEquals("", request("noSuchEvent", "{}"));
    }

    @Test
    public void assetHelpersReadTheAppsAssets() {
        // A path in the jar:file form with an apk and its assets folder still reaches config.json
        // in the assets.
        String path = "jar:file:/data/app/base.apk!/assets/config.json";
        assertEquals(CONFIG, activity.getAssetsStr(path));
        assertArrayEquals(CONFIG.getBytes(StandardCharsets.UTF_8), activity.getAssetsFileBytes(path));
        // The size equals the character count here only because CONFIG is ASCII, one byte per
        // character.
        assertEquals(CONFIG.length(), activity.getAssetsFileSize(path));
        assertTrue(activity.isFileExist(path));

        // A missing asset gives, by helper, empty text, null, 0 and false.
        assertEquals("", activity.getAssetsStr("missing.json"));
        assertNull(activity.getAssetsFileBytes("missing.json"));
        assertEquals(0, activity.getAssetsFileSize("missing.json"));
        assertFalse(activity.isFileExist("missing.json"));
    }

    @Test
    public void backKeyReachesTheScripts() throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("KEYCODE_BACK"), sent("onPhoneKeyDown"));
    }

    @Test
    public void stoppingReleasesTheSensorUntilRestart() {
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        assertTrue(sensors.hasListener(activity));
        // Stopping removes the activity as a sensor listener, and the restart, start and resume
        // below register it again.
        launched.pause().stop();
        assertFalse(sensors.hasListener(activity));
        launched.restart().start().resume();
        assertTrue(sensors.hasListener(activity));
    }
}
