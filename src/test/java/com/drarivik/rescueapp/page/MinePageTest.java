/*
 * Tests the mine tab of the main screen: the rows it shows per role, the avatar change through the
 * image picker, and logging out. openMineTab starts the app logged in, taps the mine tab and keeps
 * the main screen in main, since the permission request, the picker and the settings screen all
 * run through that activity. Screens the tab starts for a result are built by hand from the
 * captured intent, and their results go back with returnResult, which is how the avatar upload and
 * the logout reach the main screen.
 */
package com.drarivik.rescueapp.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.drarivik.rescueapp.AppTestBase;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.activity.MainActivity;
import com.drarivik.rescueapp.activity.SetActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;

import app.network.ApiService;
import app.socket.SocketClient;
import e.n.a.session.UserSession;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class MinePageTest extends AppTestBase {

    /**
     * Set by openMineTab; the tests reach the activity's started intents and results through it.
     */
    private MainActivity main;

    /** Starts the app logged in (the launcher opens the main screen) and taps the mine tab. */
    private MinePage openMineTab() {
        main = startLoggedIn();
        click(main, R.id.ll_mine);
        return tab(main, MinePage.class);
    }

    @Test
    public void showsTheRowsEachRoleSees() {
        register("13600000001", "pass1", 2, ID_CARD);
        MinePage mine = openMineTab();
        // A type 2 user with no health record: no name shows and the health status reads as not
        // completed.
        assertEquals("13600000001", mine.tvPhone.getText().toString());
        assertEquals("持证救护员", mine.tvIdentity.getText().toString());
        assertEquals(View.GONE, mine.tvName.getVisibility());
        assertEquals("0", mine.tvHelpCount.getText().toString());
        assertEquals("未完善", mine.tvHealStatus.getText().toString());
        assertEquals("正常模式", mine.tvRescueMode.getText().toString());
        // Rows for rescuers show; the upgrade row is hidden for them.
        assertEquals(View.VISIBLE, mine.llRescueSet.getVisibility());
        assertEquals(View.VISIBLE, mine.llJoinCount.getVisibility());
        assertEquals(View.GONE, mine.llUp2rescuer.getVisibility());
        call(o -> ApiService.submitRescueInfo("王芳", ID_CARD, "165", "55", "", "王强", "13500009999", "", "",
                "长安街1号", "北京市", "北京市", "东城区", o)); // the health record names the user
        // Calling onResume again refreshes the tab, and the name from the record now shows.
        mine.onResume();
        assertEquals(View.VISIBLE, mine.tvName.getVisibility());
        assertEquals("王芳", mine.tvName.getText().toString());

        UserSession.clear();
        register("13600000002", "pass2", 1, null);
        mine = openMineTab();
        // A type 1 user sees none of the three rows, the upgrade row included.
        assertEquals("普通用户", mine.tvIdentity.getText().toString());
        assertEquals(View.GONE, mine.llRescueSet.getVisibility());
        assertEquals(View.GONE, mine.llJoinCount.getVisibility());
        assertEquals(View.GONE, mine.llUp2rescuer.getVisibility());
    }

    @Test
    public void changesTheAvatarAfterThePermission() throws Exception {
        register("13600000003", "pass3", 1, null);
        // Called before the picker opens, so there is an image to choose.
        picture("me.png");
        openMineTab();

        click(main, R.id.ll_head);
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The request code is read back so the result answers that same request.
        int request = shadowOf(main).getLastRequestedPermission().requestCode;
        shadowOf(main.getApplication()).grantPermissions(permissions);
        // 0 is PERMISSION_GRANTED for both; granting on the shadow application does not call back
        // into the activity, so the result is delivered by hand.
        main.onRequestPermissionsResult(request, permissions, new int[]{0, 0});
        idle();

        // With both granted, the main screen starts the picker for a result.
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        pickFirstPicture(grid);
        returnResult(main, pick.intent, grid);

        // The upload runs asynchronously; once done, the icon is a URL under the test server's
        // file base.
        waitUntil(() -> UserSession.icon != null && UserSession.icon.startsWith(server.fileBaseUrl()));
        assertEquals(UserSession.icon, call(ApiService::getUserInfo).data.optString("icon"));
        byte[] png;
        // Downloads the stored picture from the server to check what was saved.
        try (InputStream in = new URL(UserSession.icon).openStream()) {
            png = in.readAllBytes();
        }
        Bitmap avatar = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The stored avatar is 300 px wide.
        assertEquals(300, avatar.getWidth());
    }

    @Test
    public void logsOutToTheLoginScreen() {
        register("13600000004", "pass4", 1, null);
        // The old uid and token are kept to try them after logout.
        long uid = UserSession.getUid();
        String token = UserSession.getToken();
        openMineTab();
        // The socket login is asynchronous; waiting for it makes the later false check meaningful.
        waitUntil(() -> SocketClient.getInstance().isLoggedIn());

        click(main, R.id.ll_set);
        IntentForResult set = shadowOf(main).getNextStartedActivityForResult();
        SetActivity settings = Robolectric.buildActivity(SetActivity.class, set.intent).setup().get();
        click(settings, R.id.tv_loginOut);
        waitUntil(settings::isFinishing);
        returnResult(main, set.intent, settings);

        // Logging out closes the main screen and starts the login screen.
        assertTrue(main.isFinishing());
        assertTrue(nextStarted(main, "LoginActivity") != null);
        assertFalse(SocketClient.getInstance().isLoggedIn());
        // The session token is cleared to an empty string.
        assertEquals("", UserSession.getToken());
        // Putting the old credentials back shows the server no longer accepts them: the call
        // answers code -1.
        UserSession.setUid(uid);
        UserSession.setToken(token);
        assertEquals(-1, call(ApiService::getUserInfo).code);
    }
}
