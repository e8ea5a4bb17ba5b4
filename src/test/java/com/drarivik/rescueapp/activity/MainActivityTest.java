/*
 * Tests the main screen: it opens on the rescue tab, switches among three tabs only through the
 * bottom buttons, refreshes the user from the server, and sends back presses into the school
 * page's web history first. It also covers dialing 120 from the rescue tab and the permission
 * screen. A rescuer's first visit opens that screen once, and its text and settings target follow
 * the device maker and model set through ShadowBuild.
 */
package com.drarivik.rescueapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarivik.rescueapp.AppTestBase;
import com.drarivik.rescueapp.R;

import e.n.a.session.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

public class MainActivityTest extends AppTestBase {

    @Test
    public void opensOnRescueTabSwitchesTabsAndRefreshesUser() {
        register("13900000001", "secret1", 1, null);
        // Cleared so the wait below passes only once the main screen has refreshed the user from
        // the server.
        UserSession.typeName = "";
        MainActivity main = startMain();
        waitUntil(() -> !UserSession.typeName.isEmpty());
        assertTrue(nextStarted(main, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) != null);
        // The permission tip stays hidden for this account, while the account in
        // permissionSetupFromRescueTab sees it.
        assertEquals(View.GONE, main.findViewById(R.id.p_tip).getVisibility());

        // Tab indexes: 0 is home (the school page), 1 is rescue, 2 is mine.
        assertEquals(1, main.vpMain.getCurrentItem());
        assertTrue(main.tvSuce.isSelected() && main.ivResuce.isSelected());
        MotionEvent swipe = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        // A touch-down is neither intercepted nor handled, so pages change only through the tab
        // buttons.
        assertFalse(main.vpMain.onInterceptTouchEvent(swipe) || main.vpMain.onTouchEvent(swipe));

        click(main, R.id.ll_home);
        assertEquals(0, main.vpMain.getCurrentItem());
        assertTrue(main.tvHome.isSelected() && main.ivHome.isSelected());
        assertFalse(main.tvSuce.isSelected() || main.tvMine.isSelected());
        WebView web = main.findViewById(R.id.web_school);
        assertEquals(server.schoolPageUrl(), shadowOf(web).getLastLoadedUrl());

        click(main, R.id.ll_mine);
        assertEquals(2, main.vpMain.getCurrentItem());
        assertTrue(main.tvMine.isSelected() && main.ivMine.isSelected());
        assertFalse(main.tvHome.isSelected() || main.tvSuce.isSelected());
    }

    @Test
    public void backOnSchoolTabWalksWebHistoryFirst() {
        register("13900000002", "secret1", 1, null);
        // as started, and as recreated: the fragment manager then brings back the pages
        for (boolean recreate : new boolean[]{false, true}) {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = (recreate ? screen.recreate() : screen).get();
            idle();
            click(main, R.id.ll_home);
            WebView web = main.findViewById(R.id.web_school);
            // Two history entries let the first back press go back inside the web view instead of
            // leaving the screen.
            shadowOf(web).pushEntryToHistory(server.schoolPageUrl());
            shadowOf(web).pushEntryToHistory(server.schoolPageUrl() + "/course");

            main.onBackPressed();
            assertEquals(1, shadowOf(web).getGoBackInvocations());
            assertFalse(main.isFinishing());
            main.onBackPressed();
            // After the web view has gone back once, the next press finishes the screen.
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void rescueTabCalls120() {
        register("13900000003", "secret1", 1, null);
        MainActivity main = startMain();
        click(main, R.id.iv_120);
        Intent dial = nextStarted(main, Intent.ACTION_DIAL);
        assertEquals("tel:120", dial.getDataString());
    }

    @Test
    public void permissionSetupFromRescueTab() {
        register("13900000004", "secret1", 2, "110101199003070011");
        MainActivity main = startMain();
        // a rescuer's first visit opens the permission screen once
        assertTrue(nextStarted(main, "PermissionActivity") != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.p_tip).getVisibility());
        click(main, R.id.p_tip);
        Intent open = nextStarted(main, "PermissionActivity");
        PermissionActivity p = Robolectric.buildActivity(PermissionActivity.class, open).setup().get();
        assertEquals("权限设置", p.tvTitle.getText().toString());
        assertTrue(((TextView) p.findViewById(R.id.p_tip1)).getText().toString().contains("自启动"));

        click(p, R.id.go_setting);
        Intent settings = shadowOf(p).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + p.getPackageName(), settings.getDataString());
        click(p, R.id.cancel_p);
        assertTrue(p.isFinishing());

        // A second start no longer opens the permission screen, so the first visit is remembered.
        assertNull(nextStarted(startMain(), "PermissionActivity"));
    }

    @Test
    public void permissionScreenFollowsTheMaker() {
        ShadowBuild.setManufacturer("huawei");
        PermissionActivity p = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertTrue(((TextView) p.findViewById(R.id.p_tip1)).getText().toString().contains("应用启动管理"));

        ShadowBuild.setManufacturer("vivo");
        ShadowBuild.setModel("vivo Y85");
        // openPermissionSettings picks its target from the maker and model: one model gets an
        // explicit component with tabId 1, the other gets an action.
        PermissionActivity.openPermissionSettings(p);
        Intent vivo = shadowOf(p).getNextStartedActivity();
        assertEquals("com.vivo.permissionmanager.activity.PurviewTabActivity", vivo.getComponent().getClassName());
        assertEquals("1", vivo.getStringExtra("tabId"));
        ShadowBuild.setModel("vivo X21");
        PermissionActivity.openPermissionSettings(p);
        assertEquals("secure.intent.action.softPermissionDetail", shadowOf(p).getNextStartedActivity().getAction());
    }
}
