/*
 * Drives the channel events through LaunchedApp.request and reads back the callbacks that reached
 * the scripts with sent. Before a call, a test makes it fail with a chosen code, or succeed,
 * through ZKChannelInterface.answerNext. Each test starts from a fresh launch with no messages
 * kept from the last one.
 */
package com.dorbebex.jufeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.unity3d.player.UnityPlayer;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ChannelTest extends LaunchedApp {
    /**
     * Holds every field the payment needs; a test renames one key to make the request incomplete.
     * roleId is beyond the int range.
     */
    private static final String PAY = "{\"cpOrderId\":\"order-1\",\"amount\":6,\"productId\":\"gem60\","
            + "\"giftName\":\"60 gems\",\"productAmount\":1,\"productDesc\":\"60 gems\",\"roleId\":1234567890123,"
            + "\"roleName\":\"Hero\",\"roleLv\":10,\"lastMoney\":0,\"vipLevel\":1,\"corpsName\":\"Guild\","
            + "\"serverId\":1,\"serverName\":\"S1\",\"cbUrl\":\"\",\"extra\":\"\"}";
    /**
     * Every value is a string. type 1 is expected to select the InfomationType with ordinal 1.
     */
    private static final String REPORT = "{\"type\":1,\"serverId\":\"7\",\"serverName\":\"S7\",\"roleLv\":\"10\","
            + "\"roleName\":\"Hero\",\"roleId\":\"42\",\"balance\":\"0\",\"rolePower\":\"100\","
            + "\"corpsName\":\"Guild\",\"vipLv\":\"2\",\"has_role\":\"1\"}";

    @Test
    public void initAnswersSuccessOrErrorWithAToast() throws Exception {
        // The first init takes ZKChannelInterface's default success. answerNext makes only the
        // second init fail, with code 5, so the callbacks are success then error, in that order.
        request("sdkInit", "{}");
        ZKChannelInterface.answerNext("init", 5);
        request("sdkInit", "{}");
        assertEquals(List.of("success", "error"), sent("initCallback"));
        // The failed init also shows this toast.
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginIsReplayedUntilLogoutRestartsTheGame() throws Exception {
        request("sdkLogin", "{}");
        request("reLogin", "{}");
        request("sdkLogout", "{}");
        // Logout has started a new UnityPlayerActivity, finished this one and killed the process.
        // Robolectric records all three rather than performing them.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // clickBack leads to another login, and this makes that login fail with code 7, giving the
        // third callback, loginError.
        ZKChannelInterface.answerNext("login", 7);
        request("clickBack", "{}");
        List<String> logins = sent("loginCallback");
        assertFalse(new JSONObject(logins.get(0)).getString("userId").isEmpty());
        // The replayed login must equal the first one, text for text.
        assertEquals(logins.get(0), logins.get(1));
        assertEquals("loginError", logins.get(2));
    }

    @Test
    public void payAnswersUnpaidUnlessPaidAndNeedsEveryField() throws Exception {
        // A request missing productId answers empty and sends no callback at all.
        assertEquals("", request("sdkPay", PAY.replace("\"productId\"", "\"other\"")));
        assertEquals(List.of(), UnityPlayer.messages);

        // The first complete payment takes ZKChannelInterface's default failure of -2, giving
        // doPayErrorCallBack. The answerNext(null) below makes the second payment succeed, giving
        // doPayCallBack with state 1.
        request("sdkPay", PAY);
        ZKChannelInterface.answerNext("buy", null);
        request("sdkPay", PAY);
        assertEquals(List.of("{\"state\":0}"), sent("doPayErrorCallBack"));
        assertEquals(List.of("{\"state\":1}"), sent("doPayCallBack"));
    }

    @Test
    public void roleReportReachesTheChannelOnlyWhenComplete() throws Exception {
        request("sdkreportEvent", REPORT);
        assertEquals(InfomationType.values()[1], ZKChannelInterface.lastInformationType);
        JSONObject report = ZKChannelInterface.lastInformation;
        // The report sent to the channel renames keys: serverId becomes server_id, roleId becomes
        // role_id and vipLv becomes vip, while has_role keeps its name.
        assertEquals("7", report.getString("server_id"));
        assertEquals("42", report.getString("role_id"));
        assertEquals("2", report.getString("vip"));
        assertEquals("1", report.getString("has_role"));

        // lastInformation is static, so it is cleared to let the assert below show that the
        // incomplete report was never uploaded.
        ZKChannelInterface.lastInformation = null;
        request("sdkreportEvent", REPORT.replace("\"rolePower\"", "\"other\""));
        assertNull(ZKChannelInterface.lastInformation);
    }

    @Test
    public void exitHandsBackToTheGameOrEndsTheProcess() throws Exception {
        // With the default exit answer of -1, exit is handed back to the scripts as KEYCODE_BACK
        // and the process lives on.
        request("sdkExit", "{}");
        assertEquals(List.of("KEYCODE_BACK"), sent("exitGame"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Failure code 0 and, below, success both end the process.
        ZKChannelInterface.answerNext("exit", 0);
        request("sdkExit", "{}");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // This resets Robolectric's record of killed processes, so the success case is judged on
        // its own.
        ShadowProcess.clearKilledProcesses();
        ZKChannelInterface.answerNext("exit", null);
        request("sdkExit", "{}");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
