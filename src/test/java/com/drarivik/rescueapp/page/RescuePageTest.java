/*
 * Tests the rescue map tab: location permission and GPS handling, nearby AED markers, search by
 * address, an AED's details with navigation into a map app, nearby rescuers, and switching the
 * rescue mode. The screen size is fixed by qualifiers and geocoding goes through the PhoneGeocoder
 * shadow. Helpers give a fix at LAT and LNG, sign a user in with that fix, start the main screen
 * and wait out its delayed nearby search. markers reads the layout width of each map child other
 * than my position's, and the tests count AEDs and rescuers by that list.
 */
package com.drarivik.rescueapp.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drarivik.rescueapp.AppTestBase;
import com.drarivik.rescueapp.R;
import device.PhoneGeocoder;
import com.drarivik.rescueapp.activity.MainActivity;

import app.network.ApiService;
import app.socket.SocketClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w1000dp-h1800dp", shadows = PhoneGeocoder.class)
public class RescuePageTest extends AppTestBase {

    /**
     * Every test that locates uses this one spot.
     */
    private static final double LAT = 32.0560, LNG = 118.7890; // near Nanjing's city hall

    /** Grants location and gives a GPS fix near Nanjing's city hall. */
    private static LocationManager giveFix() {
        locate(LAT, LNG);
        // the socket client reads it (its state outlives the earlier tests of this JVM)
        SocketClient.getInstance().updateLocation();
        return gps();
    }

    /** With a fix, signs in a user; as after a login, the socket client connects and locates. */
    private static void signInWithFix(String phone) {
        giveFix();
        register(phone, "secret1", 1, null);
        SocketClient.getInstance().refreshLocation();
    }

    /** Starts the main screen and lets the map's delayed nearby search run. */
    private static MainActivity startMap() {
        MainActivity main = startMain();
        // The nearby search is posted with a delay, so the main looper's clock is moved 500 ms
        // before waiting for results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> !markers(tab(main, RescuePage.class)).isEmpty());
        return main;
    }

    /** The widths (px) of the markers on the map but my position's, in the order they were added. */
    private static List<Integer> markers(RescuePage page) {
        List<Integer> sizes = new ArrayList<>();
        for (int i = 0; i < page.mMapView.getChildCount(); i++) {
            int w = page.mMapView.getChildAt(i).getLayoutParams().width;
            // The layout width set on each child is compared, not a measured width.
            if (w != 16) {
                sizes.add(w);
            }
        }
        return sizes;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutPermissionShowsTipDefaultCityAndAsksForLocation() {
        // No locate call here, so location is not granted.
        register("13900000101", "secret1", 1, null);
        MainActivity main = startMain();
        RescuePage page = tab(main, RescuePage.class);
        assertEquals(View.VISIBLE, page.llTip.getVisibility());
        // Without a fix the page falls back to a default city and address.
        assertEquals("南京市", page.tvCity.getText().toString());
        assertEquals("南京市政府", page.tvAddress.getText().toString());
        // The permission request shows up as a started activity.
        assertTrue(nextStarted(main, "REQUEST_PERMISSIONS") != null);

        // The AED button answers with the permission toast instead of searching.
        click(main, R.id.iv_marker_aed);
        click(main, R.id.iv_marker_aed);
        assertEquals("请先开启定位权限", toast());
        // Clears the toast record so the rescuer button's toast is checked on its own.
        ShadowToast.reset();
        click(main, R.id.iv_marker_rescuer);
        assertEquals("请先开启定位权限", toast());

        // allowed, but GPS off: the tip stays and a dialog leads to the location settings
        LocationManager lm = giveFix();
        // giveFix grants location, but GPS is switched off on the shadow manager.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Opening from the tip checks GPS: it is off, so a dialog shows and the tip stays.
        click(main, R.id.tv_open);
        assertEquals(View.VISIBLE, page.llTip.getVisibility());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = nextStarted(main, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // back from the settings with GPS on: the check runs again
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Delivering the settings result makes the page check again; with GPS on, the tip hides
        // and the fix is geocoded.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.GONE, page.llTip.getVisibility());
        // The fix gives a district, which replaces the default address.
        assertEquals("玄武区", page.tvAddress.getText().toString());
    }

    @Test
    public void withFixShowsPlaceAndNearbyAedsThatToggle() {
        signInWithFix("13900000102");
        // startMap returns only once nearby markers are on the map.
        MainActivity main = startMap();
        RescuePage page = tab(main, RescuePage.class);
        assertEquals(View.GONE, page.llTip.getVisibility());
        assertEquals("南京市", page.tvCity.getText().toString());
        assertEquals("玄武区", page.tvAddress.getText().toString());
        // the four AEDs within the map's reach, nearest first: the first three big
        assertEquals(List.of(36, 36, 36, 24), markers(page));

        click(main, R.id.iv_marker_aed);
        // Turning AEDs off removes all their markers at once; turning them on reloads them
        // asynchronously.
        assertTrue(markers(page).isEmpty());
        click(main, R.id.iv_marker_aed);
        waitUntil(() -> markers(page).size() == 4);
    }

    @Test
    public void searchesAedsByAddress() {
        signInWithFix("13900000103");
        MainActivity main = startMap();
        RescuePage page = tab(main, RescuePage.class);

        click(main, R.id.iv_marker_search);
        Dialog search = dialog();
        // An empty address is refused and the dialog stays open.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入地址", toast());
        assertTrue(search.isShowing());
        ((EditText) search.findViewById(R.id.et_address)).setText("南京");
        search.findViewById(R.id.btn_search).performClick();
        waitForToast("共找到6个AED设备");
        // Six markers now, in the same pattern: three big, then small ones.
        assertEquals(List.of(36, 36, 36, 24, 24, 24), markers(page));

        click(main, R.id.iv_marker_search);
        ((EditText) dialog().findViewById(R.id.et_address)).setText("上海");
        dialog().findViewById(R.id.btn_search).performClick();
        waitForToast("没有匹配到AED设备");
        // A search with no match leaves the markers as they were.
        assertEquals(6, markers(page).size());
    }

    @Test
    public void aedDetailsAndNavigationInBaiduMap() {
        signInWithFix("13900000104");
        // Two map apps are installed so the navigation dialog has choices to offer.
        for (String name : new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = name;
            shadowOf(app().getPackageManager()).installPackage(p);
        }
        MainActivity main = startMap();
        RescuePage page = tab(main, RescuePage.class);

        // the fourth nearest: AED-NJ-002
        page.mMapView.getChildAt(page.mMapView.getChildCount() - 1).performClick();
        // The details dialog appears asynchronously, so the test waits until it has its navigation
        // button.
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.btn_nav) != null);
        Dialog info = dialog();
        assertEquals("江苏省南京市玄武区玄武巷1号 玄武湖公园玄武门游客中心", text(info, R.id.address));
        assertEquals("飞利浦", text(info, R.id.btn_brand));
        assertEquals("正常", text(info, R.id.btn_status));
        // For this AED the first icon shows and the second is hidden.
        assertEquals(View.VISIBLE, info.findViewById(R.id.img_icon1).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.img_icon2).getVisibility());

        info.findViewById(R.id.btn_nav).performClick();
        idle();
        Dialog maps = dialog();
        // Only the two installed apps are offered; the first button stays hidden.
        assertEquals(View.GONE, maps.findViewById(R.id.bt_map1).getVisibility());
        assertEquals("百度地图", text(maps, R.id.bt_map2));
        assertEquals("高德地图", text(maps, R.id.bt_map3));
        maps.findViewById(R.id.bt_map2).performClick();
        // The started intent is found by its baidumap: scheme.
        Uri baidu = nextStarted(main, "baidumap:").getData();
        // GCJ-02 32.07186, 118.78953 in BD-09
        String[] at = baidu.getQueryParameter("location").split(",");
        // Each coordinate is compared within 1e-6, so rounding in the conversion does not fail the
        // test.
        assertEquals(32.078169, Double.parseDouble(at[0]), 1e-6);
        assertEquals(118.795967, Double.parseDouble(at[1]), 1e-6);
        // The title passed to the map is the AED's address.
        assertEquals("江苏省南京市玄武区玄武巷1号 玄武湖公园玄武门游客中心", baidu.getQueryParameter("title"));
    }

    @Test
    public void showsAndHidesNearbyRescuers() throws Exception {
        // A type 2 user at the same spot, found below as the one nearby rescuer; closed at the
        // end.
        Phone rescuer = new Phone("13900000105", 2, LAT, LNG);
        signInWithFix("13900000106");
        MainActivity main = startMap();
        RescuePage page = tab(main, RescuePage.class);
        click(main, R.id.iv_marker_rescuer);
        waitForToast("附近共发现1个救护员");
        // The rescuer adds one marker to the four AEDs; a second tap removes it again.
        assertEquals(5, markers(page).size());
        click(main, R.id.iv_marker_rescuer);
        assertEquals(4, markers(page).size());
        rescuer.close();
    }

    @Test
    public void switchesRescueModeFromMapAndMineTab() {
        register("13900000107", "secret1", 1, null);
        // No fix is given; the mode switch is tested without one.
        MainActivity main = startMain();
        RescuePage page = tab(main, RescuePage.class);
        // Choosing play mode is sent to the server, which then reports mode 1.
        page.tvRescueMode.performClick();
        dialog().findViewById(R.id.tv_mode_play).performClick();
        waitForToast("操作成功");
        assertEquals(main.getString(R.string.rescue_mode_play), page.tvRescueMode.getText().toString());
        assertEquals(1, call(o -> ApiService.getUserInfo(o)).data.optInt("mode"));

        // Clears the first success toast so waitForToast waits for the second.
        ShadowToast.reset();
        click(main, R.id.ll_mine);
        View mine = tab(main, MinePage.class).getView();
        mine.findViewById(R.id.ll_mode).performClick();
        ((ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        waitForToast("操作成功");
        assertEquals(main.getString(R.string.rescue_mode_normal), ((TextView) mine.findViewById(R.id.tv_mode)).getText().toString());
        click(main, R.id.ll_rescue);
        // Back on the map tab, the label shows the mode set from the mine tab.
        assertEquals(main.getString(R.string.rescue_mode_normal), page.tvRescueMode.getText().toString());
    }
}
