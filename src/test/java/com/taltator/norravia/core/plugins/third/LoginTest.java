package com.taltator.norravia.core.plugins.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.taltator.norravia.SdkTestCase;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.UserConfig;

import org.junit.Test;

import java.util.HashMap;

public class LoginTest extends SdkTestCase {

    /** Taps the login screen's button of a method. */
    private void chooseLogin(String label) {
        TaltaTorSDK.login(activity);
        ViewGroup methods = view(R.id.ll_methods);
        for (int i = 0; i < methods.getChildCount(); i++) {
            Button button = (Button) methods.getChildAt(i);
            if (button.getText().toString().equals(label)) button.performClick();
        }
    }

    /** Waits for the login result, accepting the agreements on the way. */
    private HashMap<String, Object> loginResult() {
        await(() -> {
            if (results.stream().anyMatch(r -> "LOGIN".equals(r.get("R_TYPE")))) return true;
            View accept = view(R.id.btn_accept);
            if (accept != null && accept.isShown()) accept.performClick();
            return false;
        });
        return awaitResult("LOGIN");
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

        results.clear();
        TaltaTorSDK.login(activity);
        assertEquals(uid, loginResult().get("UID"));
        assertEquals(1, server.accounts.size());
    }
}
