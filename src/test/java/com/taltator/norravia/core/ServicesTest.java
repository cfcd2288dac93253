/*
 * Calls the text check, the news opt-in and the EU check, and reads each answer from the results
 * by its R_TYPE. A listed word is reported in lower case ("CHEAT" gives "cheat") with Pass false,
 * plain text passes, and empty text gives 100600. The Mn configuration answers with a fixed
 * failure message. The opt-in is stored in the server's per-uid map, and the de-rDE locale sets
 * the EU flag in both the result and SdkConfig.
 */
package com.taltator.norravia.core;

import static org.junit.Assert.assertEquals;

import com.taltator.norravia.SdkTestCase;
import com.taltator.norravia.core.config.SdkConfig;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

public class ServicesTest extends SdkTestCase {

    @Test
    public void checkTextFlagsListedWordsAndPassesCleanText() {
        initAndWait("En");
        TaltaTorSDK.checkText(activity, "no CHEAT here");
        HashMap<String, Object> flagged = awaitResult("CHECK_TEXT");
        assertEquals(0, flagged.get("R_CODE"));
        assertEquals(false, flagged.get("Pass"));
        assertEquals(List.of("cheat"), flagged.get("Words"));
        // Clearing keeps the earlier CHECK_TEXT answer from being read again.
        results.clear();
        TaltaTorSDK.checkText(activity, "hello");
        assertEquals(true, awaitResult("CHECK_TEXT").get("Pass"));
        results.clear();
        TaltaTorSDK.checkText(activity, "");
        assertEquals(100600, awaitResult("CHECK_TEXT").get("R_CODE"));
    }

    @Test
    public void checkTextWithoutModerationGivesItsFixedMessage() {
        initAndWait("Mn");
        TaltaTorSDK.checkText(activity, "hello");
        HashMap<String, Object> result = awaitResult("CHECK_TEXT");
        assertEquals(400141, result.get("R_CODE"));
        assertEquals("Text moderation call failed:AppID is empty", result.get("R_MSG"));
    }

    @Test
    public void newsOptInIsStoredOnTheServerForTheUser() {
        String uid = (String) loginAsGuest("En").get("UID");
        results.clear();
        TaltaTorSDK.setLatestNews(true);
        assertEquals(0, awaitResult("LATEST_NEWS").get("R_CODE"));
        assertEquals(Integer.valueOf(1), server.latestNews.get(uid));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void europeanUnionCheckStoresTheFlag() {
        initAndWait("En");
        TaltaTorSDK.checkEuropeanUnion();
        assertEquals(true, awaitResult("EUROPEAN_UNION").get("EuropeUnion"));
        assertEquals(true, SdkConfig.getEuropeUnion());
    }
}
