/*
 * Drives TaltaTorSDK's pay, SKU query and agreement calls against the test server from
 * SdkTestCase. It checks both the result handed to the game and the orders the server records.
 * Until paidStore is called, the pay component keeps its own store helper, which the first test
 * shows ending a purchase with code 1 and Google Play's cancel message. paidStore swaps in a
 * PaidStore whose purchases come back paid. Tests then preload its unconsumed list, its state or
 * server orders to reach the confirm, consume, resume and error paths.
 */
package com.taltator.norravia.plugins.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.google.gson.JsonObject;
import com.taltator.norravia.SdkTestCase;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.AgreementListViewUnorderedFragment;
import com.taltator.norravia.core.fragment.AgreementSpinnerFragment;
import com.taltator.norravia.core.fragment.AgreementViewFragment;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.PurchaseEvent;
import com.taltator.norravia.core.utils.DesTool;
import com.taltator.norravia.plugins.pay.db.DbService;
import com.taltator.norravia.server.SdkServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTest extends SdkTestCase {

    /**
     * Replaces the store helper of the loaded pay component for the rest of the test; the cast
     * relies on loadPayComponent returning a PayComponent.
     */
    private PaidStore paidStore() {
        PaidStore store = new PaidStore();
        ((PayComponent) PluginManage.loadPayComponent()).channelPayHelp = store;
        return store;
    }

    private HashMap<String, Object> pay(String product, String extraData) {
        // Earlier PAY results are dropped, so the awaited result answers this call and not a
        // previous pay.
        results.removeIf(r -> "PAY".equals(r.get("R_TYPE")));
        TaltaTorSDK.pay(activity, product, "", extraData);
        return awaitResult("PAY");
    }

    private boolean progressShows() {
        pump();
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void theUnpaidStoreEndsThePayWithItsCodeAndTheOrderKeepsTheReason() {
        loginAsGuest("En");
        HashMap<String, Object> result = pay("gem_60", "x1");
        assertEquals(1, result.get("R_CODE"));
        // O1 is the first order the server creates, since its ids count up from O1. The cancel
        // message reaches it as the order's Error.
        await(() -> server.orders.get("O1").has("Error"));
        assertEquals("Google Play: the user canceled the purchase", server.orders.get("O1").get("Error").getAsString());
        // Paying again with the same extra data ends with 200370; an unknown product ends with
        // 200120, the server's no-product code.
        assertEquals(200370, pay("gem_60", "x1").get("R_CODE"));
        assertEquals(200120, pay("unknown", "x2").get("R_CODE"));
    }

    @Test
    public void aJapaneseAccountWithoutBirthdayGivesItBeforePaying() {
        loginAsGuest("Jp");
        TaltaTorSDK.pay(activity, "gem_60", "", "j1");
        click(R.id.tv_birthday);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) org.robolectric.Shadows.shadowOf(picker).getView()).updateDate(2000, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(R.id.btn_confirm);
        // The pay goes on only after the confirm screen's right button is pressed. The birthday
        // must then be set both locally and on the server account.
        await(() -> view(R.id.btn_right) != null && view(R.id.btn_right).isShown());
        click(R.id.btn_right);
        assertEquals(1, awaitResult("PAY").get("R_CODE"));
        assertEquals("20000102", UserConfig.getCurrentUser().birth);
        assertEquals("20000102", server.accounts.get(UserConfig.getCurrentUser().loginUid).birthday);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void skuQueryAnswersTheServersProductsWithTheStoresPrices() {
        loginAsGuest("En");
        TaltaTorSDK.querySkuDetails(activity, "[\"gem_60\",\"gem_300\",\"gem_none\"]");
        List<Map<String, String>> skus = (List<Map<String, String>>) awaitResult("QUERY_SKU_DETAILS").get("SKUS");
        // Three ids are asked for but only two come back, so gem_none is one the server does not
        // list. Without a store price, gem_60 shows the server's 0.99.
        assertEquals(2, skus.size());
        assertEquals("0.99", skus.stream().filter(s -> s.get("GAMEA_PRODUCT_ID").equals("gem_60")).findFirst().get().get("PRICE"));

        paidStore();
        // An empty string and malformed JSON both answer success, with SKUS set to "" rather than
        // a list.
        for (String skusJson : new String[]{"", "[oops"}) {
            results.clear();
            TaltaTorSDK.querySkuDetails(activity, skusJson);
            HashMap<String, Object> result = awaitResult("QUERY_SKU_DETAILS");
            assertEquals(0, result.get("R_CODE"));
            assertEquals("", result.get("SKUS"));
        }
        results.clear();
        TaltaTorSDK.querySkuDetails(activity, "[\"gem_60\"]");
        // With the paid store in place, the store's €0.89 replaces the server's price.
        assertEquals("€0.89", ((List<Map<String, String>>) awaitResult("QUERY_SKU_DETAILS").get("SKUS")).get(0).get("PRICE"));
    }

    /**
     * Gives the class of the fragment filling the content view of the front activity after the
     * agreement call.
     */
    private Class<?> shownAgreement(String... types) {
        TaltaTorSDK.showAgreement(activity, types);
        pump();
        return front().getFragmentManager().findFragmentById(android.R.id.content).getClass();
    }

    @Test
    public void showAgreementOpensThePageOrTheSpinnerInPortrait() {
        initAndWait("En");
        assertEquals(AgreementViewFragment.class, shownAgreement("user_agreement"));
        // In portrait, one agreement type opens the single page and two types open the spinner;
        // the landscape test expects the list instead.
        assertEquals(AgreementSpinnerFragment.class, shownAgreement("user_agreement", "privacy_agreement"));
    }

    @Test
    @Config(qualifiers = "land")
    public void showAgreementOpensTheListInLandscape() {
        initAndWait("En");
        assertEquals(AgreementListViewUnorderedFragment.class, shownAgreement("user_agreement", "privacy_agreement"));
    }

    @Test
    public void aPaidPurchaseIsConfirmedConsumedAndPolledWhenNotDeliveredYet() {
        loginAsGuest("En");
        PaidStore store = paidStore();
        HashMap<String, Object> delivered = pay("gem_60", "p1");
        // A delivered purchase answers 0 with the game's extra data, is consumed once and leaves
        // O1 confirmed. pass_month then ends with 200180. The stored purchase events must empty.
        assertEquals(0, delivered.get("R_CODE"));
        assertEquals("p1", delivered.get("EXTRA_DATA"));
        assertEquals(1, store.consumed.size());
        assertTrue(server.orders.get("O1").get("Confirmed").getAsBoolean());
        assertEquals(200180, pay("pass_month", "p2").get("R_CODE"));
        await(() -> DbService.queryAllPurchaseEvent(activity).isEmpty());
    }

    @Test
    public void aPurchaseInAnotherStateIsConsumedUnconfirmedWith200220() {
        loginAsGuest("En");
        PaidStore store = paidStore();
        // State 2 still gets consumed, but O1 stays unconfirmed and the pay ends with 200220.
        store.state = 2;
        assertEquals(200220, pay("gem_60", "s1").get("R_CODE"));
        assertEquals(1, store.consumed.size());
        assertTrue(!server.orders.get("O1").get("Confirmed").getAsBoolean());
    }

    @Test
    public void aConfirmThatFindsNoServerLeavesThePurchaseUnconsumed() {
        loginAsGuest("En");
        PaidStore store = paidStore();
        // The server is stopped after the purchase is paid and before the SDK confirms it. The pay
        // then ends with 100404 and nothing is consumed.
        store.beforeAnswer = server::stop;
        assertEquals(100404, pay("gem_60", "n1").get("R_CODE"));
        assertTrue(store.consumed.isEmpty());
    }

    @Test
    public void aPurchaseMadeOutsideTheSdkGetsACodeOrder() {
        String uid = (String) loginAsGuest("En").get("UID");
        PaidStore store = paidStore();
        UserConfig user = UserConfig.getCurrentUser();
        // An unconsumed gem300 purchase with an empty payload matches no SDK order. Paying then
        // creates O1 for product id GooglePlay-2 instead of gem_60, and confirms it. The game gets
        // code 0 with no extra data, and no progress dialog is left showing.
        store.unconsumed.add(PaidStore.purchase(uid, user.loginToken, "com.taltator.gem300", "", 1));
        HashMap<String, Object> result = pay("gem_60", "c1");
        assertEquals(0, result.get("R_CODE"));
        assertEquals("", result.get("EXTRA_DATA"));
        assertEquals("GooglePlay-2", server.orders.get("O1").get("ProductId").getAsString());
        assertTrue(server.orders.get("O1").get("Confirmed").getAsBoolean());
        assertFalse(progressShows());
    }

    @Test
    public void aStorePurchaseWithNoLocalOrderIsConsumedAndEndsThePayWith200160() {
        String uid = (String) loginAsGuest("En").get("UID");
        PaidStore store = paidStore();
        // Payload "lost" matches no local order, so the purchase is consumed and the pay ends with
        // 200160, the server's no-order code.
        store.unconsumed.add(PaidStore.purchase(uid, UserConfig.getCurrentUser().loginToken, "com.taltator.gem60", "lost", 1));
        assertEquals(200160, pay("gem_60", "u1").get("R_CODE"));
        assertEquals(1, store.consumed.size());
        assertFalse(progressShows());
    }

    @Test
    public void theResumePassConfirmsStorePurchasesAndAnotherAccountsSilently() {
        String uid = (String) loginAsGuest("En").get("UID");
        PaidStore store = paidStore();
        UserConfig user = UserConfig.getCurrentUser();
        // Sets up a second account, 902, with its own token, so the server can accept a confirm
        // made for it.
        SdkServer.Account other = new SdkServer.Account();
        other.uid = "902";
        server.accounts.put("902", other);
        server.tokens.put("902", "t902");
        for (String[] order : new String[][]{{"O2", uid}, {"O3", "902"}}) {
            JsonObject created = new JsonObject();
            created.addProperty("UID", order[1]);
            // Price, Deferred and Confirmed are the fields the server's confirm and monthly sums
            // read from an order.
            created.addProperty("Price", 1.0);
            created.addProperty("Deferred", false);
            created.addProperty("Confirmed", false);
            server.orders.put(order[0], created);
            // Each order is also stored locally, with r-O2 or r-O3 as the value later sought in
            // EXTRA_DATA.
            DbService.addOrder(activity, new com.taltator.norravia.plugins.pay.model.OrderPayLoad("sku", "gem_60", order[0], "r-" + order[0]));
        }
        // Each purchase's payload is the md5 of its order id, as PaidStore.pay builds it, which
        // ties it to O2 or O3.
        store.unconsumed.add(PaidStore.purchase(uid, user.loginToken, "sku", DesTool.md5("O2"), 1));
        store.unconsumed.add(PaidStore.purchase("902", "t902", "sku", DesTool.md5("O3"), 1));
        results.clear();
        PluginManage.loadPayComponent().onResume(activity);
        // Both purchases, including the other account's, are consumed and confirmed on resume.
        await(() -> store.consumed.size() == 2);
        for (String order : new String[]{"O2", "O3"}) assertTrue(server.orders.get(order).get("Confirmed").getAsBoolean());
        // Only one result reaches the game, and it is not the other account's r-O3, which is
        // confirmed silently.
        await(() -> results.size() == 1);
        assertTrue(results.stream().allMatch(r -> !"r-O3".equals(r.get("EXTRA_DATA"))));
    }

    @Test
    public void aStoredPurchaseEventIsSentThenRemoved() {
        loginAsGuest("En");
        paidStore();
        pay("gem_60", "e1");
        DbService.addPurchaseEvent(activity, new PurchaseEvent(UserConfig.getCurrentUser().loginUid, "com.taltator.gem60", "O1", "e1"));
        PluginManage.loadPayComponent().onResume(activity);
        // The event stored after the pay is sent on resume and then removed from the local table.
        await(() -> DbService.queryAllPurchaseEvent(activity).isEmpty());
    }
}
