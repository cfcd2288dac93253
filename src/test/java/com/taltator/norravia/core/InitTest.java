/*
 * Runs the SDK's init against the local stub server and checks the init result map and the loaded
 * error-message table. It also checks that the table is fetched again only when the stored version
 * key differs, and that init still succeeds when the server's primary line is marked down.
 */
package com.taltator.norravia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltator.norravia.SdkTestCase;
import com.taltator.norravia.core.config.SdkConfig;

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
        // The table is filled after the init result arrives, so the lookup is polled until it is
        // non-empty; a code with no entry, such as 3, gives the empty string.
        await(() -> !TaltaTorSDK.queryErrorMsg(activity, 200340).isEmpty());
        assertEquals("支払いがキャンセルされました。", TaltaTorSDK.queryErrorMsg(activity, 200340));
        assertEquals("", TaltaTorSDK.queryErrorMsg(activity, 3));
    }

    @Test
    public void errorTableIsFetchedAgainOnlyWhenItsVersionKeyChanges() {
        initAndWait("En");
        await(() -> !SdkConfig.getErrorcodeVersion().isEmpty());
        // Storing the same version key keeps the emptied table across the next init, so the lookup
        // after it stays empty.
        SdkConfig.setErrorcodeVersion(SdkConfig.getErrorcodeVersion());
        SdkConfig.setSdkLang("");
        // A table that the server no longer sends would only be replaced by a new fetch.
        com.taltator.norravia.core.db.DbService.replaceSdkErrorMsg(activity, new java.util.ArrayList<>());
        results.clear();
        initAndWait("En");
        assertEquals("", TaltaTorSDK.queryErrorMsg(activity, 200340));

        // Any key other than the stored one makes the next init fetch the table again, so the
        // message returns.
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
}
