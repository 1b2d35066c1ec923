/*
 * Base class for the tests. Before each test it clears UnityPlayer.messages and builds
 * UnityPlayerActivity with setup, which runs create, start and resume, so every test gets a
 * resumed activity. request wraps an event and its params into the JSON text that invokeSDK takes,
 * and sent parses back the callbacks with a given event.
 */
package com.dorbebex.jufeng;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Launches the app from its manifest, as Android does, before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedApp {
    /**
     * The prefix UnitySendMessage gives every callback line, which is the object and method names
     * followed by a colon and a space.
     */
    private static final String CALLBACK = "GameEntry.OnSDKCallback: ";
    protected ActivityController<UnityPlayerActivity> launched;
    protected UnityPlayerActivity activity;

    @Before
    public void launch() {
        UnityPlayer.messages.clear();
        launched = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = launched.get();
    }

    /** What the game's scripts send: {"event": event, "params": params}. */
    protected String request(String event, String params) {
        // params is spliced in as it stands, so it must be JSON text such as {}. event is not
        // escaped.
        return activity.invokeSDK("{\"event\":\"" + event + "\",\"params\":" + params + "}");
    }

    /** The params of each callback with this event that reached the scripts, in order. */
    protected List<String> sent(String event) throws JSONException {
        List<String> params = new ArrayList<>();
        for (String message : UnityPlayer.messages) {
            // Assumes every message is a callback carrying JSON after the prefix; any other
            // message would fail to parse.
            JSONObject json = new JSONObject(message.substring(CALLBACK.length()));
            if (json.getString("event").equals(event))
                params.add(json.optString("params", null));
        }
        return params;
    }
}
