/*
 * Checks what TaltaTorSDK.showCustomerService opens after init in each language, and which user it
 * hands to AIHelp. En opens the AIHelp FAQ in bot-support mode, Jp loads the help page into the
 * SDK's web view, and Kr starts a mailto intent. After setRoleInfo, the AIHelp user carries the
 * role id, the role's JSON tag array with the server id appended last, and the extra JSON as
 * custom data.
 */
package com.taltator.norravia.plugins.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.taltator.norravia.SdkTestCase;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;

import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.init.AIHelpSupport;

import org.junit.Test;

public class CustomerServiceTest extends SdkTestCase {

    @Test
    public void customerServiceFollowsTheSettingsType() {
        initAndWait("En");
        // Cleared first, so the assertion below can only see the config set by this call.
        AIHelpSupport.shownFaqConfig = null;
        TaltaTorSDK.showCustomerService(activity);
        assertEquals(ConversationIntent.BOT_SUPPORT, AIHelpSupport.shownFaqConfig.conversationConfig.conversationIntent);

        results.clear();
        initAndWait("Jp");
        TaltaTorSDK.showCustomerService(activity);
        assertEquals("http://localhost:18080/help", shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl());

        results.clear();
        initAndWait("Kr");
        TaltaTorSDK.showCustomerService(activity);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@taltator.local", mail.getDataString());
    }

    @Test
    public void faqUserCarriesTheRoleWithTheServerAsLastTagAndANullRoleIsAnonymous() {
        initAndWait("En");
        // A role id given as the string "null" makes the user anonymous: server id "-1" and no
        // tags, even though s0 was passed.
        TaltaTorSDK.setRoleInfo("s0", "null", "", "", "");
        TaltaTorSDK.showCustomerService(activity);
        assertEquals("-1", AIHelpSupport.userConfig.serverId);
        assertNull(AIHelpSupport.userConfig.userTags);

        TaltaTorSDK.setRoleInfo("s1", "r1", "Hero", "[\"vip\"]", "{\"guild\":\"g1\"}");
        TaltaTorSDK.showCustomerService(activity);
        assertEquals("r1", AIHelpSupport.userConfig.userId);
        assertEquals("vip,s1", AIHelpSupport.userConfig.userTags);
        assertTrue(AIHelpSupport.userConfig.customData.contains("\"guild\":\"g1\""));
    }
}
