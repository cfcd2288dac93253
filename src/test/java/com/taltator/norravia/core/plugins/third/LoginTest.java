/*
 * Runs the login flows end to end against the stub server: guest, e-mail code, third party, link
 * and unlink, agreements, birthday, revival, bind conflicts, the link-e-mail prompt, PGS binding,
 * the age limit and a failed captcha. Tests change the server's per-pid AppConfig before init to
 * switch features on. They reach each flow by tapping a method button by its label, then read
 * LOGIN, LINK or UNLINK results and the server's account map.
 */
package com.taltator.norravia.core.plugins.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.taltator.norravia.SdkTestCase;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.CaptchaActivity;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.server.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

public class LoginTest extends SdkTestCase {

    private void chooseLogin(String label) {
        TaltaTorSDK.login(activity);
        tapMethod(label);
    }

    /** Taps the login screen's button of a method. */
    private void tapMethod(String label) {
        // Every child of ll_methods is taken as a Button; a label that matches none leaves the
        // screen unchanged.
        ViewGroup methods = view(R.id.ll_methods);
        for (int i = 0; i < methods.getChildCount(); i++) {
            Button button = (Button) methods.getChildAt(i);
            if (button.getText().toString().equals(label)) button.performClick();
        }
    }

    @Test
    public void guestLoginSavesTheAccountAndTheNextLoginUsesTheSession() {
        initAndWait("En");
        chooseLogin(activity.getString(R.string.login_guest));
        HashMap<String, Object> result = loginResult();
        assertEquals(0, result.get("R_CODE"));
        String uid = (String) result.get("UID");
        assertEquals(uid, UserConfig.getCurrentUser().loginUid);
        assertEquals(result.get("TOKEN"), UserConfig.getCurrentUser().loginToken);
        assertEquals(uid, UserConfig.getCurrentUser().loginGuestUid);
        assertTrue(TaltaTorSDK.mHasLoginFlag);
        // The server's pushTokens gains the uid after the guest login; the second login returns
        // the same uid while the server still holds one account.
        await(() -> server.pushTokens.containsKey(uid));

        results.clear();
        TaltaTorSDK.login(activity);
        assertEquals(uid, loginResult().get("UID"));
        assertEquals(1, server.accounts.size());
    }

    /**
     * Returns the AppConfig of one pid in the server settings; a change made here applies from the
     * next init.
     */
    private JsonObject appConfig(String pid) {
        return server.settings.getAsJsonObject(pid).getAsJsonObject("AppConfig");
    }

    /** The login activity, with the e-mail typed and its code asked for. */
    private Activity typeEmailAndSendCode(String email) {
        chooseLogin(activity.getString(R.string.login_email));
        EditText etEmail = view(R.id.et_email);
        etEmail.setText(email);
        click(R.id.btn_send_code);
        // The e-mail field belongs to the login screen's own activity, which its context gives.
        return (Activity) etEmail.getContext();
    }

    @Test
    public void emailLoginWithTheMailedCodePassesTheCaptchaPageFirst() {
        appConfig("10001").addProperty("CAPTCHA_ENABLED", true);
        initAndWait("En");
        Activity login = typeEmailAndSendCode("ann@example.com");
        CaptchaActivity captcha = (CaptchaActivity) front();
        // With CAPTCHA_ENABLED, sending the code first starts CaptchaActivity for a result. The
        // bridge call with ret 0 sets that result, which is handed back by hand because
        // Robolectric does not deliver activity results itself.
        captcha.new JsBridge().getData("{\"ret\":0,\"ticket\":\"t1\",\"randstr\":\"r1\"}");
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(captcha).getResultIntent());
        await(() -> !server.outbox.isEmpty());
        ((EditText) view(R.id.et_code)).setText(server.outbox.get(0)[1]);
        click(R.id.btn_login);
        assertEquals(0, loginResult().get("R_CODE"));
        assertEquals(4, UserConfig.getCurrentUser().loginPlatform);
    }

    @Test
    public void anEmptyEmailOrAWrongCodeIsRefusedWithTheServersMessage() {
        initAndWait("En");
        typeEmailAndSendCode("");
        HashMap<String, Object> refused = awaitResult("LOGIN");
        assertEquals(100501, refused.get("R_CODE"));
        assertEquals("the e-mail address is not valid", refused.get("R_MSG"));
        results.clear();
        ((EditText) view(R.id.et_email)).setText("bob@example.com");
        click(R.id.btn_send_code);
        await(() -> !server.outbox.isEmpty());
        ((EditText) view(R.id.et_code)).setText(server.outbox.get(0)[1].equals("000000") ? "111111" : "000000");
        click(R.id.btn_login);
        assertEquals(100502, awaitResult("LOGIN").get("R_CODE"));
    }

    @Test
    public void thirdPartyLoginGoesThroughTheSignInService() {
        initAndWait("En");
        chooseLogin(activity.getString(R.string.login_with, "google"));
        HashMap<String, Object> result = loginResult();
        assertEquals(0, result.get("R_CODE"));
        assertEquals(5, UserConfig.getCurrentUser().loginPlatform);
        // The third-party account gets a key starting with "google/" and platform 5.
        assertTrue(server.accounts.get(result.get("UID")).keys.keySet().iterator().next().startsWith("google/"));
    }

    @Test
    public void linkingThenUnlinkingAPlatformChangesTheAccountsKeys() {
        String uid = (String) loginAsGuest("En").get("UID");
        TaltaTorSDK.link(activity, 3);
        assertEquals(0, awaitResult("LINK").get("R_CODE"));
        assertEquals(2, server.accounts.get(uid).keys.size());
        TaltaTorSDK.unlink(activity, 3);
        assertEquals(0, awaitResult("UNLINK").get("R_CODE"));
        assertEquals(1, server.accounts.get(uid).keys.size());
        // A second unlink of platform 3 is refused with 100701, read from the last result once two
        // UNLINK answers exist.
        TaltaTorSDK.unlink(activity, 3);
        await(() -> results.stream().filter(r -> "UNLINK".equals(r.get("R_TYPE"))).count() == 2);
        assertEquals(100701, results.get(results.size() - 1).get("R_CODE"));
    }

    @Test
    public void theAgreementsWaitForAnAnswerAndADeclineLeavesTheLoginScreenWhoseCloseCancels() {
        initAndWait("En");
        chooseLogin(activity.getString(R.string.login_guest));
        await(() -> view(R.id.btn_accept) != null && view(R.id.btn_accept).isShown());
        // Back leaves the agreement page showing while it waits for an answer.
        front().onBackPressed();
        assertTrue(view(R.id.btn_accept).isShown());
        declineThenClose();

        // Here the agreements come while the login screen's host is still open.
        appConfig("10001").addProperty("MIGRATE_POPUP", true);
        initAndWait("En");
        chooseLogin(activity.getString(R.string.login_guest));
        await(() -> view(R.id.btn_later) != null && view(R.id.btn_later).isShown());
        click(R.id.btn_later);
        await(() -> view(R.id.btn_reject) != null && view(R.id.btn_reject).isShown());
        declineThenClose();
    }

    /**
     * Declines the agreements; the login screen that comes back returns from its e-mail screen, and its close
     * cancels the login.
     */
    private void declineThenClose() {
        results.clear();
        click(R.id.btn_reject);
        await(() -> view(R.id.ll_methods) != null);
        tapMethod(activity.getString(R.string.login_email));
        await(() -> view(R.id.et_email) != null);
        click(R.id.iv_back);
        await(() -> view(R.id.ll_methods) != null);
        // Entering the e-mail screen and going back gives no result; only the close button ends
        // the login, with 100132 and no stored token.
        assertTrue(results.isEmpty());
        click(R.id.iv_close);
        assertEquals(100132, awaitResult("LOGIN").get("R_CODE"));
        await(() -> front() == activity);
        assertEquals("", UserConfig.getCurrentUser().loginToken);
    }

    /** The e-mail screen of a link or unlink: a wrong code keeps it open, the mailed one closes it. */
    private HashMap<String, Object> answerEmailScreen() {
        // The result count before the first answer marks where this screen's answers start. The
        // entry at that index is the wrong code's 100502 refusal, and the entry after it is the
        // final answer.
        int answers = results.size();
        ((EditText) view(R.id.et_email)).setText("cy@example.com");
        server.outbox.clear();
        click(R.id.btn_send_code);
        await(() -> !server.outbox.isEmpty());
        String code = server.outbox.get(0)[1];
        ((EditText) view(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        click(R.id.btn_login);
        await(() -> results.size() > answers);
        assertEquals(100502, results.get(answers).get("R_CODE"));
        ((EditText) view(R.id.et_code)).setText(code);
        click(R.id.btn_login);
        await(() -> results.size() > answers + 1 && front() == activity);
        return results.get(answers + 1);
    }

    @Test
    public void linkingAndUnlinkingAnEmailCloseTheEmailScreenOnlyOnSuccess() {
        String uid = (String) loginAsGuest("En").get("UID");
        TaltaTorSDK.link(activity, 4);
        assertEquals(0, answerEmailScreen().get("R_CODE"));
        assertTrue(server.accounts.get(uid).keys.containsKey("taltator/cy@example.com"));
        TaltaTorSDK.unlink(activity, 4);
        HashMap<String, Object> unlinked = answerEmailScreen();
        assertEquals("UNLINK", unlinked.get("R_TYPE"));
        assertEquals(0, unlinked.get("R_CODE"));
        assertEquals(1, server.accounts.get(uid).keys.size());
    }

    @Test
    public void aKoreanAccountWithoutBirthdayGivesItOnTheBirthdayScreenAndTheLoginCarriesIt() {
        // With AGREEMENT_USER_AGE_CHECK off for pid 10003, the Kr guest login stops at the
        // birthday screen with no LOGIN result yet. Month 6 is July because months start at 0,
        // which gives 19910723.
        appConfig("10003").addProperty("AGREEMENT_USER_AGE_CHECK", false);
        initAndWait("Kr");
        chooseLogin(activity.getString(R.string.login_guest));
        await(() -> view(R.id.tv_birthday) != null);
        assertTrue(results.stream().noneMatch(r -> "LOGIN".equals(r.get("R_TYPE"))));
        click(R.id.tv_birthday);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(1991, 6, 23);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(R.id.btn_confirm);
        click(R.id.btn_right);
        HashMap<String, Object> result = loginResult();
        assertEquals("19910723", server.accounts.get(result.get("UID")).birthday);
        assertEquals("19910723", result.get("BIRTH"));
    }

    @Test
    public void aDeletedAccountMeetsTheReviveDialogAndLogsInOnceRevived() {
        String uid = (String) loginAsGuest("En").get("UID");
        // A destroyAt value makes the next login show a dialog that quotes it. Confirming clears
        // destroyAt and logs in with the same uid.
        server.accounts.get(uid).destroyAt = "2027-01-31";
        results.clear();
        TaltaTorSDK.login(activity);
        await(() -> view(R.id.btn_right) != null);
        assertTrue(((TextView) view(R.id.tv_text)).getText().toString().contains("2027-01-31"));
        click(R.id.btn_right);
        assertEquals(uid, loginResult().get("UID"));
        assertEquals("", server.accounts.get(uid).destroyAt);
    }

    @Test
    public void aJapaneseBindConflictAsksBeforeLoggingInToTheOtherAccount() {
        loginAsGuest("Jp");
        SdkServer.Account other = new SdkServer.Account();
        other.uid = "900";
        // Account 900 already holds the key this device's channel 5 login would use, so the login
        // shows login_bind_fail, and confirming switches to 900.
        other.keys.put("google/google-" + DeviceUtils.getDeviceId(), new JsonObject());
        server.accounts.put("900", other);
        results.clear();
        CoreComponent.getInstance().newChannel(activity, BaseThirdAuthHelp.of(5), true).thirdPlatformLogin();
        await(() -> view(R.id.tv_text) != null);
        assertEquals(activity.getString(R.string.login_bind_fail), ((TextView) view(R.id.tv_text)).getText().toString());
        click(R.id.btn_right);
        assertEquals("900", loginResult().get("UID"));
    }

    @Test
    public void theLinkEmailPromptComesBackOnlyAfterSevenDays() {
        appConfig("10001").addProperty("MIGRATE_POPUP", true);
        initAndWait("En");
        chooseLogin(activity.getString(R.string.login_guest));
        await(() -> view(R.id.btn_later) != null && view(R.id.btn_later).isShown());
        click(R.id.btn_later);
        String uid = (String) loginResult().get("UID");
        // After "later" the flag is false and the next login completes. Moving the last prompt
        // time eight days back brings the prompt again.
        assertFalse(SdkConfig.isOverLoginLinkEmail7(uid));
        results.clear();
        TaltaTorSDK.login(activity);
        loginResult();
        // The L suffix makes the product, 691,200,000 ms, a long before it is subtracted.
        SdkConfig.setLoginLinkEmail7(uid, System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        results.clear();
        TaltaTorSDK.login(activity);
        await(() -> view(R.id.btn_later) != null && view(R.id.btn_later).isShown());
    }

    @Test
    public void playGamesBindingAsksAGuestOnceAndOffersAConflictedAccountToRebind() {
        initAndWait("En");
        UserConfig.setPGSToken("pgs-1");
        chooseLogin(activity.getString(R.string.login_guest));
        // A stored PGS token makes the guest login show the cannot-bind tip. Ticking the box and
        // confirming logs in, leaving isOverPGSNotbind30 false.
        await(() -> view(R.id.cb_agreement) != null && view(R.id.cb_agreement).isShown());
        assertEquals(activity.getString(R.string.pgs_cannot_bind_tip), ((TextView) view(R.id.tv_text)).getText().toString());
        click(R.id.cb_agreement);
        click(R.id.btn_right);
        String guest = (String) loginResult().get("UID");
        assertFalse(SdkConfig.isOverPGSNotbind30());

        TaltaTorSDK.link(activity, 3);
        awaitResult("LINK");
        // Account 901 holding the same PGS key makes the next login offer a rebind, and the right
        // button moves the key from 901 to the guest.
        SdkServer.Account other = new SdkServer.Account();
        other.uid = "901";
        other.keys.put("google_play/pgs-1", new JsonObject());
        server.accounts.put("901", other);
        results.clear();
        TaltaTorSDK.login(activity);
        await(() -> view(R.id.btn_left) != null && view(R.id.btn_left).isShown());
        click(R.id.btn_right);
        await(() -> server.accounts.get(guest).keys.containsKey("google_play/pgs-1"));
        assertTrue(other.keys.isEmpty());
    }

    @Test
    public void anUnderAgeGuestIsLoggedOutAndForgotten() {
        String uid = (String) loginAsGuest("En").get("UID");
        // A minimum age of 14 with today's birthday makes the next login show a dialog. Its right
        // button returns to the method list with the guest uid and token cleared.
        appConfig("10001").addProperty("LOGIN_AGE_LIMIT_MIN", 14);
        server.accounts.get(uid).birthday = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        results.clear();
        TaltaTorSDK.login(activity);
        await(() -> view(R.id.btn_right) != null && view(R.id.btn_right).isShown());
        click(R.id.btn_right);
        await(() -> view(R.id.ll_methods) != null);
        assertEquals("", UserConfig.getCurrentUser().loginGuestUid);
        assertEquals("", UserConfig.getCurrentUser().loginToken);
    }

    @Test
    public void aFailedCaptchaEndsTheLoginWithItsCode() {
        // Enabling the captcha with an empty id ends the guest login with 100310 before any
        // account is created.
        appConfig("10001").addProperty("GEETEST_ENABLE", true);
        appConfig("10001").addProperty("GEETEST_ID", "");
        initAndWait("En");
        chooseLogin(activity.getString(R.string.login_guest));
        assertEquals(100310, awaitResult("LOGIN").get("R_CODE"));
        assertTrue(server.accounts.isEmpty());
    }
}
