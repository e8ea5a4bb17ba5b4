/*
 * Covers binding a phone to an openid on the bind screen. A successful bind finishes with result
 * code 106 and lets loginByWechat sign in with that openid, while the checks reject a missing
 * phone, then a missing code, then a code the server never sent.
 */
package com.drarivik.rescueapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarivik.rescueapp.R;

import app.network.ApiResult;
import app.network.ApiService;
import e.n.a.session.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BindPhoneActivityTest extends AccountTestBase {

    @Test
    public void bindsPhoneToWechat() {
        register("13800000031", "secret31", 1, null);
        // Clears the session so the bind runs as a signed-out user, and so the later openid login
        // proves the link exists.
        UserSession.clear();
        Intent intent = new Intent(app(), BindPhoneActivity.class).putExtra("openid", "wx-13800000031");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        type(bind, R.id.et_cap, getCode(bind, "13800000031"));
        click(bind, R.id.tv_bind);

        waitUntil(bind::isFinishing);
        assertEquals(106, shadowOf(bind).getResultCode());
        // the WeChat account now signs in to that phone's account
        UserSession.clear();
        assertEquals(ApiResult.CODE_SUCCESS, call(o -> ApiService.loginByWechat("wx-13800000031", "at", o)).code);
    }

    @Test
    public void bindChecksThenServerAnswer() {
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        click(bind, R.id.tv_bind);
        assertToast(R.string.correct_phone);
        type(bind, R.id.et_phone, "13800000032");
        click(bind, R.id.tv_bind);
        assertToast(R.string.input_cap);
        // 000000 was never sent, so only the server can reject it.
        type(bind, R.id.et_cap, "000000");
        click(bind, R.id.tv_bind);
        waitForToast("验证码错误或已失效");
        assertFalse(bind.isFinishing());
    }
}
