/*
 * Shows the map-choice dialog for a point named AED and checks which map buttons appear and what
 * each opens; with no map packages installed only cancel is left, and with all three installed the
 * second and third buttons open their apps with the point as given.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.activity.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapNavigatorTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own activity.
     */
    private final PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();

    private View showDialog() {
        View v = LayoutInflater.from(activity).inflate(R.layout.map_choice_view, null);
        MapNavigator.showMapDialog(activity, v, "AED", 32.07186, 118.78953);
        return v;
    }

    /**
     * getNextStartedActivity consumes the intent, so each call reads the activity started by this
     * click.
     */
    private Uri open(View dialog, int button) {
        dialog.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    @Test
    public void withoutMapAppsOnlyCancelShows() {
        View v = showDialog();
        for (int id : new int[]{R.id.bt_map1, R.id.bt_map2, R.id.bt_map3}) {
            // The package manager has no map packages here, so all three map buttons are gone.
            assertEquals(View.GONE, v.findViewById(id).getVisibility());
        }
        v.findViewById(R.id.cancel_pup).performClick();
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void opensEachMapAppAtTheAed() {
        // Installed in the reverse of the order the buttons list them below.
        for (String name : new String[]{"com.tencent.map", "com.autonavi.minimap", "com.baidu.BaiduMap"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(p);
        }
        View v = showDialog();
        assertEquals("百度地图", ((Button) v.findViewById(R.id.bt_map1)).getText().toString());
        assertEquals("高德地图", ((Button) v.findViewById(R.id.bt_map2)).getText().toString());
        assertEquals("腾讯地图", ((Button) v.findViewById(R.id.bt_map3)).getText().toString());

        // AMap and Tencent take GCJ-02 as it is; Baidu's BD-09 is checked in RescuePageTest
        Uri amap = open(v, R.id.bt_map2);
        assertEquals("androidamap", amap.getScheme());
        // The coordinates are passed as the same text, with no conversion.
        assertEquals("32.07186", amap.getQueryParameter("lat"));
        assertEquals("118.78953", amap.getQueryParameter("lon"));
        assertEquals("AED", amap.getQueryParameter("poiname"));
        // A fresh dialog for the second click; the marker carries the name as both title and addr.
        Uri tencent = open(showDialog(), R.id.bt_map3);
        assertEquals("coord:32.07186,118.78953;title:AED;addr:AED", tencent.getQueryParameter("marker"));
    }
}
