/*
 * Checks which packages the SDK leaves for Adjust. It reads the queue file Adjust keeps in the
 * activity's files directory and reduces each package to its kind plus event token. The first test
 * expects a guest login and a gem_60 pay to queue exactly session, event log001,
 * third_party_sharing and event pay001, in that order. The second expects a stored purchase event
 * to be queued once, even when two resumes send it together.
 */
package com.taltator.norravia.plugins.analytics;

import static org.junit.Assert.assertEquals;

import com.adjust.sdk.ActivityPackage;
import com.taltator.norravia.SdkTestCase;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.PurchaseEvent;
import com.taltator.norravia.plugins.pay.db.DbService;

import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyticsTest extends SdkTestCase {

    /** What Adjust keeps to send (it can't reach its servers here): each package's kind and token. */
    private List<String> adjustQueue() {
        List<String> queue = new ArrayList<>();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(activity.getFilesDir(), "AdjustIoPackageQueue")))) {
            for (Object item : (List<?>) in.readObject()) {
                ActivityPackage activityPackage = (ActivityPackage) item;
                String token = activityPackage.getParameters().get("event_token");
                // An event package reads as kind and token, e.g. "event pay001"; a package without
                // event_token is its kind alone, e.g. "session".
                queue.add(activityPackage.getActivityKind() + (token == null ? "" : " " + token));
            }
        } catch (Exception e) {
            // A missing, partly written or unreadable file counts as an empty queue, so an await
            // simply tries again instead of failing.
            queue.clear();
        }
        return queue;
    }

    @Test
    public void initLoginAndPayReachAdjust() {
        loginAsGuest("En");
        TaltaTorSDK.pay(activity, "gem_60", "", "e1");
        awaitResult("PAY");
        await(() -> adjustQueue().equals(List.of("session", "event log001", "third_party_sharing", "event pay001")));
    }

    @Test
    public void aStoredPurchaseSentTwiceAtOnceReachesAdjustOnce() {
        String uid = (String) loginAsGuest("En").get("UID");
        TaltaTorSDK.pay(activity, "gem_60", "", "e1");
        awaitResult("PAY");
        DbService.addPurchaseEvent(activity, new PurchaseEvent(uid, "com.taltator.gem60", "O1", "e1"));
        PluginManage.loadPayComponent().onResume(activity);
        PluginManage.loadPayComponent().onResume(activity);
        await(() -> adjustQueue().contains("event chg001"));
        // Waits one more second before counting, so a duplicate that the second resume queues
        // later still shows in the frequency.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
        assertEquals(1, Collections.frequency(adjustQueue(), "event chg001"));
    }
}
