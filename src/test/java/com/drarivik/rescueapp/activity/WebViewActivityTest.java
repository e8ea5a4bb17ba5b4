/*
 * Tests the web page screen, which reads the "action" extra and loads a page into a WebView it
 * adds to lWebview. Actions 1 and 2 load the app's own asset page at a route, actions 11, 22 and
 * 33 load server pages over HTTPS, and action 0 only shows a toast. Each loaded URL carries the
 * session token, uid and API base URL as query parameters, so the tests register first.
 */
package com.drarivik.rescueapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.drarivik.rescueapp.AppTestBase;

import app.network.ApiUrls;
import e.n.a.session.UserSession;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebViewActivityTest extends AppTestBase {

    /**
     * Builds and starts the screen with only the action extra set.
     */
    static WebViewActivity open(int action) {
        Intent intent = new Intent(app(), WebViewActivity.class).putExtra("action", action);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void trainingPagesLoadTheLocalPageAndCloseOnItsLink() throws IOException {
        register("13500000101", "secret1", 1, null);
        // Indexed by action, so slot 0 is never read.
        String[] routes = {null, "#/pages/courses?token=", "#/pages/restudy?token="};
        for (int action = 1; action <= 2; action++) {
            WebViewActivity page = open(action);
            // The screen adds its WebView as the first child of lWebview.
            WebView web = (WebView) page.lWebview.getChildAt(0);
            String url = shadowOf(web).getLastLoadedUrl();
            assertEquals("file:///android_asset/h5/index.html" + routes[action] + UserSession.getToken()
                    + "&uid=" + UserSession.getUid() + "&baseUrl=" + ApiUrls.apiBaseUrl, url);
            // the page is an asset of the app
            assertNotNull(page.getAssets().open(Uri.parse(url).getPath().substring("/android_asset/".length())));

            android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
            // Other local links load in the same view and are consumed, so the screen stays open.
            assertTrue(client.shouldOverrideUrlLoading(web, "file:///android_asset/h5/index.html#/other"));
            assertEquals("file:///android_asset/h5/index.html#/other", shadowOf(web).getLastLoadedUrl());
            assertFalse(page.isFinishing());
            // This scheme closes the screen instead of loading anything.
            client.shouldOverrideUrlLoading(web, "rescue://page.close");
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void serverPagesGetTheSessionOnceOverHttps() {
        register("13500000102", "secret1", 1, null);
        String[] routes = {"updateToRescueUser", "aedGl", "sjsb"};
        for (int i = 0; i < 3; i++) {
            // Actions 11, 22 and 33 select the three routes in order.
            WebView web = (WebView) open(11 * (i + 1)).lWebview.getChildAt(0);
            assertEquals("https://203.0.113.10:83/#/" + routes[i] + "?token=" + UserSession.getToken()
                    + "&uid=" + UserSession.getUid() + "&baseUrl=" + ApiUrls.apiBaseUrl, shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void unknownActionShowsToastAndLoadsNothing() {
        WebViewActivity page = open(0);
        assertEquals("无效的访问请求", toast());
        // No WebView is added when the action is refused.
        assertEquals(0, page.lWebview.getChildCount());
    }
}
