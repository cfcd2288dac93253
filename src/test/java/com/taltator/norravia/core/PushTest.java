/*
 * Exercises the push path: a data message handed to the messaging service, taps before and after
 * init, and token refresh. The stored status per notification is 1 after a receipt and 2 after a
 * click. The tests compare it with the status the stub server records for each integer id.
 */
package com.taltator.norravia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.taltator.norravia.SdkTestCase;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.service.MyFirebaseMessagingService;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;

public class PushTest extends SdkTestCase {

    /**
     * Builds the shared payload: the id as a string, which ends up as an integer key in the stored
     * map, a pid, and an extra that comes back as EXTRA in the PUSH result.
     */
    private static Bundle push(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("notification_id", id);
        bundle.putString("pid", "10001");
        bundle.putString("extend_msg", "gift");
        return bundle;
    }

    @Test
    public void dataMessageIsShownAsALocalNotificationWhoseTapReachesTheGame() throws Exception {
        initAndWait("En");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Bundle message = push("31");
        message.putString("front_show", "1");
        // The gcm.n.* keys are the notification fields the messaging library reads from the
        // Bundle, so the message carries a title and body as well as its data.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "New event");
        message.putString("gcm.n.body", "It starts today");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));
        // Server status 1 for id 31 marks the receipt report, and notification 31 then sits on the
        // LOCAL_NOTIFICATION channel.
        await(() -> Integer.valueOf(1).equals(server.pushStatus.get(31)));
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(31);
        assertEquals("LOCAL_NOTIFICATION", notification.getChannelId());
        assertEquals("New event", shadowOf(notification).getContentTitle());
        // Once the receipt is reported, the stored entry is removed, so the map is empty before
        // the tap.
        await(() -> SdkConfig.getPushNotifications().isEmpty());
        // The tap, as the system delivers it.
        notification.contentIntent.send();
        HashMap<String, Object> result = awaitResult("PUSH");
        assertEquals("31", result.get("NOTIFICATION_ID"));
        assertEquals("gift", result.get("EXTRA"));
        await(() -> Integer.valueOf(2).equals(server.pushStatus.get(31)));
    }

    @Test
    public void tapBeforeInitIsKeptAndAFailedReportIsSentAgainAtTheNextInit() throws Exception {
        // With the server stopped, a tap before init gives no callback and leaves status 2 stored
        // for id 33. The next init delivers that PUSH as its first result and sends the missed
        // report.
        server.stop();
        TaltaTorSDK.onPushClick(activity, push("33"));
        assertTrue(results.isEmpty());
        assertEquals(2, SdkConfig.getPushNotifications().get(33).getStatus());
        server = new com.taltator.norravia.server.SdkServer(18080, new java.io.File("stubs/data")).start();
        initAndWait("En");
        assertEquals("PUSH", results.get(0).get("R_TYPE"));
        assertEquals("33", results.get(0).get("NOTIFICATION_ID"));
        await(() -> Integer.valueOf(2).equals(server.pushStatus.get(33)));
    }

    @Test
    public void clickReplacesTheReceiptOfTheSameNotificationAndAnUnparsableIdIsDropped() {
        server.stop();
        // A receipt and then a click for id 34 leave a single entry whose status moves from 1 to
        // 2.
        PluginManage.loadPushComponent().onPushReceived(Map.of("notification_id", "34", "pid", "10001"));
        assertEquals(1, SdkConfig.getPushNotifications().get(34).getStatus());
        PluginManage.loadPushComponent().onPushClick(activity, push("34"));
        assertEquals(2, SdkConfig.getPushNotifications().get(34).getStatus());
        assertEquals(1, SdkConfig.getPushNotifications().size());
        // An id that does not parse as a number adds nothing to the map or to the stored extra
        // string.
        PluginManage.loadPushComponent().onPushClick(activity, push("x35"));
        assertEquals(1, SdkConfig.getPushNotifications().size());
        assertFalse(SdkConfig.getPushExtra().contains("x35"));
    }

    @Test
    public void newTokenIsKeptAndHandedToCustomerService() {
        initAndWait("En");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        assertEquals("token-1", SdkConfig.getFirebaseToken());
        assertEquals("token-1", AIHelpSupport.pushToken);
    }
}
