package com.drarivik.rescueapp.page;

import static com.drarivik.rescueapp.activity.MainActivityTest.nextStarted;
import static com.drarivik.rescueapp.activity.MainActivityTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivik.rescueapp.AppTestBase;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.activity.MainActivity;

import app.socket.SocketClient;
import e.n.a.session.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w1000dp-h1800dp", shadows = RescuePageTest.NanjingGeocoder.class)
public class RescuePageTest extends AppTestBase {

    /** The platform geocoder answers Nanjing's Xuanwu district for any place. */
    @Implements(Geocoder.class)
    public static class NanjingGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("江苏省");
            a.setLocality("南京市");
            a.setSubLocality("玄武区");
            return Collections.singletonList(a);
        }
    }

    private static RescuePage page(MainActivity main) {
        return (RescuePage) ((MainActivity.MainPagerAdapter) main.vpMain.getAdapter()).fragments.get(1);
    }

    /** Grants location, gives a GPS fix at Nanjing's city hall, signs in (which starts locating). */
    private static void signInWithFix(String phone, int type) {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.0560);
        fix.setLongitude(118.7890);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        register(phone, "secret1", type, type == 2 ? "11010119900307" + phone.substring(7) : null);
        SocketClient.getInstance().refreshLocation();
    }

    /** The widths (px) of the AED markers on the map, in the order they were added. */
    private static List<Integer> aedMarkers(RescuePage page) {
        List<Integer> sizes = new ArrayList<>();
        for (int i = 0; i < page.mMapView.getChildCount(); i++) {
            int w = page.mMapView.getChildAt(i).getLayoutParams().width;
            if (w != 16) {
                sizes.add(w);
            }
        }
        return sizes;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void withoutPermissionShowsTipAndDefaultCity() {
        register("13900000101", "secret1", 1, null);
        MainActivity main = startMain();
        RescuePage page = page(main);
        assertEquals(View.VISIBLE, page.llTip.getVisibility());
        assertEquals("南京市", page.tvCity.getText().toString());
        assertEquals("南京市政府", page.tvAddress.getText().toString());

        click(main, R.id.iv_marker_aed);
        click(main, R.id.iv_marker_aed);
        assertEquals("请先开启定位权限", toast());
        click(main, R.id.iv_marker_rescuer);
        assertEquals("请先开启定位权限", toast());
    }

    @Test
    public void withFixShowsPlaceAndNearbyAeds() {
        signInWithFix("13900000102", 1);
        MainActivity main = startMain();
        RescuePage page = page(main);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        waitUntil(() -> !aedMarkers(page).isEmpty());
        assertEquals(View.GONE, page.llTip.getVisibility());
        assertEquals("南京市", page.tvCity.getText().toString());
        assertEquals("玄武区", page.tvAddress.getText().toString());
        System.out.println("MARKERS " + aedMarkers(page));

        click(main, R.id.iv_marker_aed);
        assertTrue(aedMarkers(page).isEmpty());
        click(main, R.id.iv_marker_aed);
        waitUntil(() -> !aedMarkers(page).isEmpty());
    }

    @Test
    public void searchesAedsByAddress() {
        signInWithFix("13900000103", 1);
        MainActivity main = startMain();
        RescuePage page = page(main);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        waitUntil(() -> !aedMarkers(page).isEmpty());

        click(main, R.id.iv_marker_search);
        Dialog search = dialog();
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入地址", toast());
        ((EditText) search.findViewById(R.id.et_address)).setText("南京");
        search.findViewById(R.id.btn_search).performClick();
        waitForToast("共找到6个AED设备");
        assertEquals(List.of(36, 36, 36, 24, 24, 24), aedMarkers(page));

        click(main, R.id.iv_marker_search);
        ((EditText) dialog().findViewById(R.id.et_address)).setText("上海");
        dialog().findViewById(R.id.btn_search).performClick();
        waitForToast("没有匹配到AED设备");
        assertEquals(6, aedMarkers(page).size());
    }

    @Test
    public void aedDetailsAndNavigation() {
        signInWithFix("13900000104", 1);
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app().getPackageManager()).installPackage(baidu);
        shadowOf(app().getPackageManager()).installPackage(amap);
        MainActivity main = startMain();
        RescuePage page = page(main);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        waitUntil(() -> !aedMarkers(page).isEmpty());

        page.mMapView.getChildAt(page.mMapView.getChildCount() - 1).performClick();
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.btn_nav) != null);
        Dialog info = dialog();
        assertEquals("江苏省南京市玄武区北京东路41号 市政府一楼大厅", ((TextView) info.findViewById(R.id.address)).getText().toString());
        assertEquals("迈瑞", ((TextView) info.findViewById(R.id.btn_brand)).getText().toString());
        assertEquals("正常", ((TextView) info.findViewById(R.id.btn_status)).getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.img_icon3).getVisibility());

        info.findViewById(R.id.btn_nav).performClick();
        idle();
        Dialog maps = dialog();
        assertEquals(View.GONE, maps.findViewById(R.id.bt_map1).getVisibility());
        assertEquals("百度地图", ((TextView) maps.findViewById(R.id.bt_map2)).getText().toString());
        assertEquals("高德地图", ((TextView) maps.findViewById(R.id.bt_map3)).getText().toString());
        maps.findViewById(R.id.bt_map2).performClick();
        System.out.println("BAIDU " + nextStarted(main, "baidumap:"));
    }

    @Test
    public void showsNearbyRescuers() {
        signInWithFix("13900000105", 2);
        waitUntil(() -> SocketClient.getInstance().isLoggedIn());
        settle(300);
        SocketClient.getInstance().disconnect();
        UserSession.clear();

        signInWithFix("13900000106", 1);
        MainActivity main = startMain();
        click(main, R.id.iv_marker_rescuer);
        waitForToast("附近共发现1个救护员");
    }

    @Test
    public void switchesRescueModeFromMapAndMineTab() {
        register("13900000107", "secret1", 1, null);
        MainActivity main = startMain();
        RescuePage page = page(main);
        page.tvRescueMode.performClick();
        dialog().findViewById(R.id.tv_mode_play).performClick();
        waitForToast("操作成功");
        assertEquals(main.getString(R.string.rescue_mode_play), page.tvRescueMode.getText().toString());
        assertEquals(1, UserSession.mode);
    }
}
