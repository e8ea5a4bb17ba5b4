/*
 * Tests the login screen against the test server: phone and password login, the order of its input
 * checks, resuming a stored session, a session ended on the server, the first-start consent dialog
 * with the agreement links, and openid sign-up followed by login. Each test registers a fresh
 * phone. Tests that need the form clear UserSession first, because a stored session makes
 * startLogin finish at once and open the main screen, or the rescue screen while a rescue
 * invitation is pending.
 */
package com.drarivik.rescueapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.drarivik.rescueapp.R;

import app.network.ApiService;
import e.n.a.rescue.RescueManager;
import e.n.a.session.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AccountTestBase {

    @Test
    public void logsInWithPhoneAndPassword() {
        register("13800000001", "secret1", 1, null);
        UserSession.clear();

        LoginActivity login = startLogin();
        login.etPhone.setText("13800000001");
        login.etPsd.setText("secret1");
        // The consent box is checked before tapping, since login checks consent first.
        login.cbCheck.setChecked(true);
        click(login, R.id.tv_login3);

        waitUntil(() -> login.isFinishing());
        nextActivity(login, MainActivity.class);
        assertEquals("13800000001", UserSession.phone);
    }

    @Test
    public void loginChecksInOrderThenServerMessage() {
        register("13800000002", "secret2", 1, null);
        UserSession.clear();
        LoginActivity login = startLogin();
        // Ten digits, so once consent is given the phone check fails.
        login.etPhone.setText("1380000000");
        click(login, R.id.tv_login3);
        assertToast(R.string.agree);
        login.cbCheck.setChecked(true);
        click(login, R.id.tv_login3);
        assertToast(R.string.correct_phone);
        login.etPhone.setText("13800000002");
        click(login, R.id.tv_login3);
        assertToast(R.string.input_psd2);
        // A wrong password, so the local checks pass and the server answers.
        login.etPsd.setText("secret");
        click(login, R.id.tv_login3);
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        // the consent given with the tap is kept for the next start
        assertTrue(startLogin().cbCheck.isChecked());
    }

    @Test
    public void resumesSavedSession() {
        register("13800000003", "secret3", 1, null);
        LoginActivity login = startLogin();
        // register leaves the session signed in, so the login screen finishes as soon as it
        // starts.
        assertTrue(login.isFinishing());
        nextActivity(login, MainActivity.class);

        // while invited to a rescue, the rescue screen opens instead
        RescueManager.setRescueState(RescueManager.STATE_INVITED);
        assertTrue(startLogin().isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RescueActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void staleSessionLogsOut() {
        register("13800000004", "secret4", 1, null);
        String token = UserSession.getToken();
        // a login elsewhere ends the stored session on the server
        call(o -> ApiService.loginByPassword("13800000004", "secret4", o));
        UserSession.setToken(token);

        MainActivity main = nextActivity(startLogin(), MainActivity.class);
        // The main screen finds the token rejected, finishes, starts the login screen and clears
        // the stored token to an empty string.
        waitUntil(main::isFinishing);
        assertTrue(nextStarted(main, "LoginActivity") != null);
        assertEquals("", UserSession.getToken());
    }

    @Test
    public void consentAndAgreementLinks() {
        // first start asks for consent; declining closes the screen, agreeing is remembered
        LoginActivity login = startLogin();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(login.isFinishing());
        login = startLogin();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(login.isFinishing());
        // Clears remembered dialogs so the null check below proves that the third start shows
        // none.
        ShadowDialog.reset();
        login = startLogin();
        assertNull(ShadowDialog.getLatestDialog());

        // The tip must hold exactly two links, each opening its own document.
        assertLinks(login, login.tvTip);
    }

    @Test
    public void wechatSignUpThenLogin() {
        // Set only for this test and cleared in finally, so later tests start without them.
        System.setProperty("wechat.openid", "wx-13800000005");
        System.setProperty("wechat.accessToken", "at-13800000005");
        try {
            // not linked yet: registration opens in bind mode
            LoginActivity login = startLogin();
            click(login, R.id.iv_wx);
            // The sign-in result arrives asynchronously, so the test waits for the registration
            // screen to start; peek leaves the intent in place.
            waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
            // Kept because nextActivity consumes the started intent, and returnResult needs it as
            // the request being answered.
            Intent started = shadowOf(login).peekNextStartedActivity();
            RegisterActivity reg = nextActivity(login, RegisterActivity.class);
            // The bind label on the button marks the registration screen's bind mode.
            assertEquals(app().getString(R.string.bind), reg.btnReg.getText().toString());
            type(reg, R.id.et_cap, getCode(reg, "13800000005"));
            type(reg, R.id.et_psd, "secret5");
            reg.rbAgree.setChecked(true);
            click(reg, R.id.tv_register);
            waitUntil(reg::isFinishing);
            // Passes the finished registration's result back to the login screen, which then opens
            // the main screen.
            returnResult(login, started, reg);
            nextActivity(login, MainActivity.class);

            // linked now: WeChat login goes to the main screen
            UserSession.clear();
            LoginActivity again = startLogin();
            click(again, R.id.iv_wx);
            waitUntil(again::isFinishing);
            nextActivity(again, MainActivity.class);
        } finally {
            System.clearProperty("wechat.openid");
            System.clearProperty("wechat.accessToken");
        }
    }
}
