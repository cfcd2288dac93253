/*
 * Shows SDK screens inside BackgroundAct and drives them by clicks: the agreement page and its two
 * list forms, link styling, the web view's URL rewriting and payment callbacks, the birthday
 * picker, and the dialog after a failed init. The helpers build each fragment from a Bundle, show
 * it, and wait until its content text is filled, so assertions see loaded text. The agreement
 * tests write a logged-in uid straight into the current UserConfig to see whether a reject logs
 * out.
 */
package com.taltator.norravia.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.SdkTestCase;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.server.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class ScreensTest extends SdkTestCase {

    /**
     * Opens one agreement type with its buttons enabled and version "en1". Its callbacks record
     * "left" or "right" in answer, which shows which button reached them.
     */
    private void agreementPage(String type, AtomicReference<String> answer) {
        AgreementVersion version = new AgreementVersion();
        version.setUser("en1");
        Bundle arguments = new Bundle();
        arguments.putString("agreement_type", type);
        arguments.putBoolean(AgreementViewFragment.AGREEMENT_BTN_ENABLE, true);
        arguments.putSerializable("agreement_version", version);
        AgreementViewFragment page = new AgreementViewFragment();
        page.setArguments(arguments);
        page.setOnLRClickCallBack(new OnLRClickCallBack() {
            @Override
            public void onLeftClick(AbsFragment absFragment) {
                answer.set("left");
            }

            @Override
            public void onRightClick(AbsFragment absFragment) {
                answer.set("right");
            }
        });
        BackgroundAct.showFragment(activity, page);
        await(() -> ((TextView) view(R.id.tv_content)).getText().length() > 0);
    }

    private void loggedIn(String uid) {
        // Marks the current user as logged in by writing and saving the uid, with no server login.
        UserConfig user = UserConfig.getCurrentUser();
        user.loginUid = uid;
        user.save();
    }

    @Test
    public void agreementPageShowsTheServersTextWithItsLinkAndAcceptStoresTheVersion() {
        initAndWait("En");
        loggedIn("u1");
        AtomicReference<String> answer = new AtomicReference<>();
        agreementPage("user_agreement", answer);
        Spanned text = (Spanned) ((TextView) view(R.id.tv_content)).getText();
        assertTrue(text.toString().startsWith("Terms of Service."));
        // The server's text has one link, which becomes a single ClickableSpan. Accept calls
        // onRightClick and stores the page's version as the user agreement version.
        assertEquals(1, text.getSpans(0, text.length(), ClickableSpan.class).length);
        click(R.id.btn_accept);
        assertEquals("right", answer.get());
        assertEquals("en1", SdkConfig.getCurrentUserAgreementVersion());
    }

    @Test
    public void rejectingAnAgreementLogsOutButRejectingTheMinorsShopDoesNot() {
        initAndWait("En");
        loggedIn("u1");
        AtomicReference<String> answer = new AtomicReference<>();
        // Rejecting the minors shop agreement calls the left callback but keeps loginUid, while
        // rejecting the user agreement empties it.
        agreementPage("minors_shop_agreement", answer);
        click(R.id.btn_reject);
        assertEquals("left", answer.get());
        assertEquals("u1", UserConfig.getCurrentUser().loginUid);
        answer.set(null);
        agreementPage("user_agreement", answer);
        click(R.id.btn_reject);
        assertEquals("left", answer.get());
        assertEquals("", UserConfig.getCurrentUser().loginUid);
    }

    @Test
    public void linksTakeHexColoursAndBecomeClickable() {
        Spanned text = new AgreementViewFragment().setTextLink(
                "<font color=\"rgb(255, 0, 0)\">red</font> <a href=\"http://localhost/x\">link</a>");
        assertEquals("red link", text.toString());
        // The font colour rgb(255, 0, 0) becomes the opaque ARGB int 0xFFFF0000 on the first three
        // characters. The tags leave the text, and the anchor becomes one ClickableSpan.
        assertEquals(0xFFFF0000, text.getSpans(0, 3, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(1, text.getSpans(0, text.length(), ClickableSpan.class).length);
    }

    /**
     * Opens a list of the given class with three type names, one of which is not a known type, and
     * returns once the first type's text shows.
     */
    private AbsFragment agreementList(Class<? extends AbsFragment> type) throws Exception {
        Bundle arguments = new Bundle();
        arguments.putStringArray("agreement_type", new String[]{"user_agreement", "privacy_agreement", "unknown"});
        AbsFragment list = type.newInstance();
        list.setArguments(arguments);
        BackgroundAct.showFragment(activity, list);
        await(() -> ((TextView) view(R.id.tv_content)).getText().toString().startsWith("Terms of Service."));
        return list;
    }

    /**
     * A RecyclerView only creates view holders in a layout pass, so it is measured and laid out at
     * exactly 800 by 800 before findViewHolderForAdapterPosition is used.
     */
    private static RecyclerView laidOut(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 800, 800);
        return recyclerView;
    }

    @Test
    public void spinnerAndListOfferOneEntryPerKnownTypeAndShowTheChosenText() throws Exception {
        initAndWait("En");
        AbsFragment spinner = agreementList(AgreementSpinnerFragment.class);
        click(R.id.rl_spinner);
        // The spinner keeps its entries in a private field, read here by reflection. Two items
        // mean the unknown type is left out, and tapping the second shows the privacy policy.
        Field field = AgreementSpinnerFragment.class.getDeclaredField("recyclerView");
        field.setAccessible(true);
        RecyclerView entries = laidOut((RecyclerView) field.get(spinner));
        assertEquals(2, entries.getAdapter().getItemCount());
        entries.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(((TextView) view(R.id.tv_content)).getText().toString().startsWith("Privacy Policy."));

        // The unordered list offers the same two entries as tabs in rview, and a tap has the same
        // effect.
        agreementList(AgreementListViewUnorderedFragment.class);
        RecyclerView tabs = laidOut(view(R.id.rview));
        assertEquals(2, tabs.getAdapter().getItemCount());
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(((TextView) view(R.id.tv_content)).getText().toString().startsWith("Privacy Policy."));
    }

    @Test
    public void bothListsOpenInDisplayModeWithoutATypeList() throws Exception {
        initAndWait("En");
        for (Class<? extends AbsFragment> type : Arrays.asList(AgreementSpinnerFragment.class, AgreementListViewUnorderedFragment.class)) {
            Bundle arguments = new Bundle();
            // In display mode, with no type array, each fragment must still be the one in
            // android.R.id.content after pump().
            arguments.putInt("IS_DISPLAY", 1);
            AbsFragment list = type.newInstance();
            list.setArguments(arguments);
            BackgroundAct.showFragment(activity, list);
            pump();
            assertEquals(type, front().getFragmentManager().findFragmentById(android.R.id.content).getClass());
        }
    }

    @Test
    public void webViewAddsTheSdkModeOnPortalPagesOnly() {
        initAndWait("En");
        // On the en portal host the existing mode parameter is dropped and mode=sdk is appended
        // after the others. The jp portal URL loads unchanged.
        TaltaTorSDK.showWebView(activity, "Help", "https://account.en-portal.example/page?mode=x&a=1");
        assertEquals("https://account.en-portal.example/page?a=1&mode=sdk", shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl());
        TaltaTorSDK.showWebView(activity, "Help", "https://account.jp-portal.example/page?a=1");
        assertEquals("https://account.jp-portal.example/page?a=1", shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl());
    }

    private WebView webPayment() {
        Bundle arguments = new Bundle();
        arguments.putString(TaltatorWebViewFragment.WEBVIEW_URL, "http://localhost:18080/pay");
        arguments.putString(TaltatorWebViewFragment.WEBVIEW_TYPE, TaltatorWebViewFragment.WEBVIEW_TYPE_PAY);
        arguments.putString("ExtraData", "e1");
        TaltatorWebViewFragment page = new TaltatorWebViewFragment();
        page.setArguments(arguments);
        BackgroundAct.showFragment(activity, page);
        return view(R.id.webView);
    }

    @Test
    public void webPaymentCallbacksReachTheGame() {
        initAndWait("En");
        WebView webView = webPayment();
        // A pay-scheme URL with code 200 ends the payment at once, with R_CODE 200180, the order
        // id and the "e1" extra data from the arguments.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "ysgmo://pay?code=200&orderID=O1&type=pay");
        HashMap<String, Object> paid = awaitResult("PAY");
        assertEquals(200180, paid.get("R_CODE"));
        assertEquals("O1", paid.get("ORDER_ID"));
        assertEquals("e1", paid.get("EXTRA_DATA"));

        results.clear();
        webView = webPayment();
        // Any other code first shows a dialog reading "code:message". The PAY result with that
        // code comes only after its right button is pressed.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "ysgmo://pay?code=200120&orderID=O2");
        await(() -> view(R.id.btn_right) != null && view(R.id.btn_right).isShown());
        assertEquals("200120:This item is not available.", ((TextView) view(R.id.tv_text)).getText().toString());
        click(R.id.btn_right);
        assertEquals(200120, awaitResult("PAY").get("R_CODE"));
    }

    @Test
    public void birthdayIsSentToTheServerAndReachesTheGame() {
        loginAsGuest("En");
        TaltaTorSDK.setBirthday(activity);
        click(R.id.tv_birthday);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(2001, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("05/06/2001", ((TextView) view(R.id.tv_birthday)).getText().toString());
        click(R.id.btn_confirm);
        HashMap<String, Object> result = awaitResult("SET_BIRTHDAY");
        assertEquals(0, result.get("R_CODE"));
        assertEquals("20010506", result.get("BIRTH"));
        assertEquals("20010506", UserConfig.getCurrentUser().birth);
        assertEquals("20010506", server.accounts.get(UserConfig.getCurrentUser().loginUid).birthday);
    }

    @Test
    public void aFailedInitShowsTheInitDialogWhoseRetryInitsAgain() throws Exception {
        server.stop();
        // With the server stopped, init fails with 100404 and opens a dialog that includes the
        // network check. Its right button, pressed once a new server runs on the same port, inits
        // again successfully.
        init("En");
        assertEquals(100404, awaitResult("INIT").get("R_CODE"));
        await(() -> view(R.id.btn_right) != null && view(R.id.btn_right).isShown());
        assertNotNull(view(R.id.rl_net_check));
        server = new SdkServer(18080, new File("stubs/data")).start();
        results.clear();
        click(R.id.btn_right);
        assertEquals(0, awaitResult("INIT").get("R_CODE"));
    }
}
