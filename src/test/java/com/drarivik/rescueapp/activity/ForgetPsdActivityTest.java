/*
 * Tests the password reset reached from the login screen. With the SMS code the server issued, the
 * new password replaces the old one. The form checks the phone, the code, the new password, the
 * repeated password and their match, in that order, before the server rejects a code it never
 * sent.
 */
package com.drarivik.rescueapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drarivik.rescueapp.R;

import app.network.ApiResult;
import app.network.ApiService;
import e.n.a.session.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPsdActivityTest extends AccountTestBase {

    @Test
    public void resetsForgottenPassword() {
        register("13800000021", "old-pass", 1, null);
        // Signed out, so startLogin shows the login form instead of resuming the session.
        UserSession.clear();
        LoginActivity login = startLogin();
        click(login, R.id.tv_for_psd);
        ForgetPsdActivity forget = nextActivity(login, ForgetPsdActivity.class);
        type(forget, R.id.et_cap, getCode(forget, "13800000021"));
        type(forget, R.id.et_psd, "new-pass");
        type(forget, R.id.et_re_psd, "new-pass");
        click(forget, R.id.tv_confirm);

        waitUntil(forget::isFinishing);
        assertEquals(ApiResult.CODE_SUCCESS, call(o -> ApiService.loginByPassword("13800000021", "new-pass", o)).code);
        // The old password must now fail with the server's wrong phone or password message.
        assertEquals("手机号或密码错误", call(o -> ApiService.loginByPassword("13800000021", "old-pass", o)).errMsg);
    }

    @Test
    public void resetChecksInOrderThenServerAnswer() {
        ForgetPsdActivity forget = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
        // Tapping get code with an empty phone already triggers the phone check.
        click(forget, R.id.tv_get_cap);
        assertToast(R.string.correct_phone);
        type(forget, R.id.et_phone, "13800000022");
        click(forget, R.id.tv_confirm);
        assertToast(R.string.input_cap);
        type(forget, R.id.et_cap, "000000");
        click(forget, R.id.tv_confirm);
        assertToast(R.string.input_new_psd);
        type(forget, R.id.et_psd, "abcd");
        click(forget, R.id.tv_confirm);
        assertToast(R.string.input_re_psd);
        // abce differs from abcd by one letter, enough to hit the mismatch check.
        type(forget, R.id.et_re_psd, "abce");
        click(forget, R.id.tv_confirm);
        assertToast(R.string.psd_no_same);
        type(forget, R.id.et_re_psd, "abcd");
        click(forget, R.id.tv_confirm);
        waitForToast("验证码错误或已失效");
        assertFalse(forget.isFinishing());
    }
}
