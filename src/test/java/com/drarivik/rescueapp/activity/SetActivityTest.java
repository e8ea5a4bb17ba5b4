/*
 * Covers three paths out of the settings screen for a freshly registered type 1 user: changing the
 * password, sending feedback through the help page, and the about page. Each test follows the
 * started intents with nextActivity and checks the toast each tap leaves. The password test then
 * proves the change on the server by logging in with the old and the new password.
 */
package com.drarivik.rescueapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drarivik.rescueapp.AppTestBase;
import com.drarivik.rescueapp.R;

import app.network.ApiService;
import app.network.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SetActivityTest extends AppTestBase {

    private SetActivity openSettings(String phone, String password) {
        // Registering first gives the screen a logged-in session; type 1 needs no ID number, hence
        // null.
        register(phone, password, 1, null);
        return Robolectric.buildActivity(SetActivity.class).setup().get();
    }

    @Test
    public void changesThePasswordAfterItsChecks() {
        SetActivity settings = openSettings("13600000021", "pass21");
        click(settings, R.id.ll_edit_psd);
        SetPsdActivity form = nextActivity(settings, SetPsdActivity.class);
        // Each row is password, repeat and the expected toast: both empty, three characters, then
        // two four-character values that differ.
        String[][] tries = {{"", "", "请输入密码"}, {"abc", "abc", "密码长度不能少于4位"},
            {"abcd", "abce", "两次输入的密码不一致"}};
        for (String[] t : tries) {
            form.etPsd.setText(t[0]);
            form.etRePsd.setText(t[1]);
            click(form, R.id.tv_confirm);
            assertEquals(t[2], toast());
        }
        form.etPsd.setText("newpass21");
        form.etRePsd.setText("newpass21");
        click(form, R.id.tv_confirm);

        waitForToast("操作成功");
        assertTrue(form.isFinishing());
        // The form finishes with result code 104 for the settings screen.
        assertEquals(104, shadowOf(form).getResultCode());
        // Login answers code 0 for the old password and 1 for the new one, so the change reached
        // the server.
        assertEquals(0, call(o -> ApiService.loginByPassword("13600000021", "pass21", o)).code);
        assertEquals(1, call(o -> ApiService.loginByPassword("13600000021", "newpass21", o)).code);
    }

    @Test
    public void sendsFeedbackFromTheHelpPage() {
        SetActivity settings = openSettings("13600000022", "pass22");
        click(settings, R.id.ll_feed);
        FeedActivity help = nextActivity(settings, FeedActivity.class);
        click(help, R.id.tv_feed);
        ToFeedActivity feed = nextActivity(help, ToFeedActivity.class);
        click(feed, R.id.tv_commit);
        // An empty feedback is refused before anything is sent.
        assertEquals("请输入反馈内容", toast());

        feed.etContent.setText("地图上的AED很有用");
        click(feed, R.id.tv_commit);
        waitForToast("操作成功");
        assertTrue(feed.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensBothDocuments() {
        SetActivity settings = openSettings("13600000023", "pass23");
        click(settings, R.id.ll_about);
        AboutActivity about = nextActivity(settings, AboutActivity.class);
        assertEquals("版本 v1.0.0", about.tvVersion.getText().toString());
        // The about text opens with eight spaces of indent before the app name.
        assertTrue(about.tvContent.getText().toString().startsWith("        急救助手"));

        // Both rows open UserAgreeActivity; which document it loads follows from the row tapped.
        click(about, R.id.privacy_policy);
        UserAgreeActivity privacy = nextActivity(about, UserAgreeActivity.class);
        assertEquals(ApiUrls.privacyPolicyUrl, shadowOf(privacy.webMain).getLastLoadedUrl());
        click(about, R.id.user_agreement);
        UserAgreeActivity agreement = nextActivity(about, UserAgreeActivity.class);
        assertEquals(ApiUrls.serviceAgreementUrl, shadowOf(agreement.webMain).getLastLoadedUrl());
    }
}
