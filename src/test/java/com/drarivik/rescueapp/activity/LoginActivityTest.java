package com.drarivik.rescueapp.activity;

import static org.junit.Assert.assertEquals;

import com.drarivik.rescueapp.AppTestBase;
import com.drarivik.rescueapp.R;

import e.n.a.session.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void logsInWithPhoneAndPassword() {
        register("13800000001", "secret1", 1, null);
        UserSession.clear();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.etPhone.setText("13800000001");
        login.etPsd.setText("secret1");
        login.cbCheck.setChecked(true);
        click(login, R.id.tv_login3);

        waitUntil(() -> login.isFinishing());
        nextActivity(login, MainActivity.class);
        assertEquals("13800000001", UserSession.phone);
    }
}
