package com.taltator.norravia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltator.norravia.SdkTestCase;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.PushResaultEntity;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.server.SdkServer;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.HashMap;

public class InitTest extends SdkTestCase {

    @Test
    @Config(qualifiers = "ja")
    public void initReportsSuccessAndLoadsTheErrorTable() {
        HashMap<String, Object> result = initAndWait("Jp");
        assertEquals(0, result.get("R_CODE"));
        assertEquals("10002", result.get("SDK_PID"));
        assertEquals(true, result.get("SHOW_LOG"));
        assertTrue(TaltaTorSDK.isInit());
        await(() -> !TaltaTorSDK.queryErrorMsg(activity, 200340).isEmpty());
        assertEquals("支払いがキャンセルされました。", TaltaTorSDK.queryErrorMsg(activity, 200340));
        assertEquals("", TaltaTorSDK.queryErrorMsg(activity, 1));
    }

    @Test
    public void errorTableIsFetchedAgainOnlyWhenItsVersionKeyChanges() {
        initAndWait("En");
        await(() -> !SdkConfig.getErrorcodeVersion().isEmpty());
        SdkConfig.setErrorcodeVersion(SdkConfig.getErrorcodeVersion());
        SdkConfig.setSdkLang("");
        // A table that the server no longer sends would only be replaced by a new fetch.
        com.taltator.norravia.core.db.DbService.replaceSdkErrorMsg(activity, new java.util.ArrayList<>());
        results.clear();
        initAndWait("En");
        assertEquals("", TaltaTorSDK.queryErrorMsg(activity, 200340));

        SdkConfig.setErrorcodeVersion("old");
        results.clear();
        initAndWait("En");
        await(() -> !TaltaTorSDK.queryErrorMsg(activity, 200340).isEmpty());
    }

    @Test
    public void primaryLineDownSendsTheRequestThroughTheBackupLine() {
        server.primaryDown = true;
        assertEquals(0, initAndWait("En").get("R_CODE"));
    }

    @Test
    public void serverStoppedReportsAFailureCode() {
        server.stop();
        HashMap<String, Object> result = initAndWait("Kr");
        assertEquals(100404, result.get("R_CODE"));
        assertFalse(TaltaTorSDK.isInit());
    }

    @Test
    public void storedPushClickIsDeliveredBeforeTheInitResult() {
        PushResaultEntity click = new PushResaultEntity();
        click.setNotificationID("77");
        click.setExtra("gift");
        init("En");
        SdkConfig.setPushExtra(GsonUtils.gsonToString(click));
        awaitResult("INIT");
        assertEquals("PUSH", results.get(0).get("R_TYPE"));
        assertEquals("77", results.get(0).get("NOTIFICATION_ID"));
        assertEquals("gift", results.get(0).get("EXTRA"));
        assertEquals("", SdkConfig.getPushExtra());
    }

    @Test
    public void standInRefusesAnAuthorizationThatDoesNotMatchTheBody() throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL("http://localhost:18080/common/config").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "10001,," + "0".repeat(32));
        connection.getOutputStream().write("{\"StoreName\":\"GooglePlay\"}".getBytes());
        String answer = new String(connection.getInputStream().readAllBytes());
        assertTrue(answer, answer.contains("\"Code\":" + SdkServer.AUTH_REFUSED));
    }
}
