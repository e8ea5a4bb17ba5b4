/*
 * Drives the registration screen under Robolectric, once as a full sign-up that starts from the
 * login screen and once through its input checks. The first test takes the SMS code from getCode,
 * registers as type 2 and hands the finished screen's result back to the login screen, which then
 * opens the main screen with the new session. The second test fixes one field per tap, so each tap
 * trips only the next check and the toasts show the order in which the screen validates.
 */
package com.drarivik.rescueapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.drarivik.rescueapp.R;

import e.n.a.session.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterActivityTest extends AccountTestBase {

    @Test
    public void registersRescuerWithSmsCode() {
        LoginActivity login = startLogin();
        click(login, R.id.tv_register);
        // Peeking leaves the intent queued for nextActivity; the copy is kept so returnResult can
        // answer the login screen's request with it.
        Intent started = shadowOf(login).peekNextStartedActivity();
        RegisterActivity reg = nextActivity(login, RegisterActivity.class);
        String code = getCode(reg, "13800000011");
        // Once a code has been requested, the get-code button is disabled.
        assertFalse(reg.tvGetCap.isEnabled());
        // Choosing the second role shows the ID number field, which a rescuer registration needs.
        click(reg, R.id.rb_2);
        assertEquals(View.VISIBLE, reg.etNumber.getVisibility());
        type(reg, R.id.et_number, ID_CARD);
        type(reg, R.id.et_cap, code);
        type(reg, R.id.et_psd, "secret11");
        reg.rbAgree.setChecked(true);
        click(reg, R.id.tv_register);

        // Registration goes to the server, so the test waits for the screen to finish before
        // returning its result.
        waitUntil(reg::isFinishing);
        returnResult(login, started, reg);
        nextActivity(login, MainActivity.class);
        assertEquals("13800000011", UserSession.phone);
        assertEquals(2, UserSession.type);
    }

    @Test
    public void registrationChecksInOrderThenServerAnswer() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Ten digits: the get-code tap refuses this phone locally.
        type(reg, R.id.et_phone, "1380000001");
        click(reg, R.id.tv_get_cap);
        assertToast(R.string.correct_phone);
        // The agreement box is checked ahead of every field.
        click(reg, R.id.tv_register);
        assertToast(R.string.agree);
        reg.rbAgree.setChecked(true);
        click(reg, R.id.rb_2);
        // This number fails the ID check, so the ID number answers before the phone is looked at
        // again.
        type(reg, R.id.et_number, "110105194912310021");
        click(reg, R.id.tv_register);
        assertToast(R.string.input_number);
        type(reg, R.id.et_number, ID_CARD);
        click(reg, R.id.tv_register);
        // The phone is checked again on register, after the ID number.
        assertToast(R.string.correct_phone);
        type(reg, R.id.et_phone, "13800000012");
        click(reg, R.id.tv_register);
        assertToast(R.string.input_cap);
        // A six-digit code passes the local checks; the server turns it down below.
        type(reg, R.id.et_cap, "000000");
        click(reg, R.id.tv_register);
        assertToast(R.string.input_psd2);
        type(reg, R.id.et_psd, "123");
        click(reg, R.id.tv_register);
        // Three characters are too short; the four below get past every local check.
        assertToast(R.string.pass_length);
        type(reg, R.id.et_psd, "1234");
        click(reg, R.id.tv_register);
        waitForToast("验证码错误或已失效");
        // The screen stays open after the server's refusal.
        assertFalse(reg.isFinishing());
        assertLinks(reg, reg.rbAgree);
    }
}
