/*
 * Opens a destination in whichever of three known map apps is installed. getInstalledMapNames
 * checks the installed packages for each app's package name and returns the display names in a
 * fixed order. showMapDialog shows a dialog whose three buttons are labelled from that list. A
 * click dismisses the dialog, and onMapItemClick matches the button text to one of those names and
 * starts that app with a URI intent.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.rescue.core.base.BaseActivity;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.app.App;

import java.util.ArrayList;
import java.util.List;

public class MapNavigator {
    /**
     * Only these three package constants are looked for; each maps to one display name in
     * getInstalledMapNames and one case in onMapItemClick.
     */
    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    public static final String AUTONAVI_MAP_PACKAGE = "com.autonavi.minimap";
    public static final String TENCENT_MAP_PACKAGE = "com.tencent.map";

    public static void openBaiduMap(Context context, double[] destCenter, String title) {
        try {
            Intent intent = new Intent();
            // destCenter[0] is written first in the location, as latitude is for the other two
            // apps. Exceptions from building the URI or starting the activity are caught and
            // printed here only.
            intent.setData(Uri.parse("baidumap://map/marker?location=" + destCenter[0] + "," + destCenter[1] + "&title=" + Uri.encode(title) + "&traffic=on"
                    + "&src=com.example.mapapp"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openAmap(Context context, double[] destCenter, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://viewMap?sourceApplication=com.aid.app&poiname=" + Uri.encode(title) +
                        "&lat=" + destCenter[0] + "&lon=" + destCenter[1] + "&dev=0"));
        context.startActivity(intent);
    }

    public static List<String> getInstalledMapNames(Context context) {
        List<String> mapList = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        // Flag 0 asks for basic package info, enough to read packageName.
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                packageNames.add(installedPackages.get(i).packageName);
            }
        }
        // The checks run in this fixed order, so the list holds 0 to 3 names and the default
        // branch of the switch below is never reached.
        if (packageNames.contains(BAIDU_MAP_PACKAGE)) {
            mapList.add("百度地图");
        }
        if (packageNames.contains(AUTONAVI_MAP_PACKAGE)) {
            mapList.add("高德地图");
        }
        if (packageNames.contains(TENCENT_MAP_PACKAGE)) {
            mapList.add("腾讯地图");
        }
        return mapList;
    }

    public static void showMapDialog(BaseActivity activity, View view, String title, double latitude, double longitude) {
        final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The window's y offset is set to the full display height, and the width is set to match
        // the parent.
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button btMap1 = view.findViewById(R.id.bt_map1);
        Button btMap2 = view.findViewById(R.id.bt_map2);
        Button btMap3 = view.findViewById(R.id.bt_map3);
        Button btCancel = view.findViewById(R.id.cancel_pup);

        List<String> mapNames = getInstalledMapNames(App.getInstance());
        // Names fill the buttons from the last one upward. With one app installed only btMap3
        // stays visible; with two, btMap2 and btMap3 do.
        switch (mapNames.size()) {
            case 0:
                //不显示任何地图信息
                btMap1.setVisibility(View.GONE);
                btMap2.setVisibility(View.GONE);
                btMap3.setVisibility(View.GONE);
                break;
            case 1:
                btMap1.setVisibility(View.GONE);
                btMap2.setVisibility(View.GONE);
                btMap3.setText(mapNames.get(0));
                break;
            case 2:
                btMap1.setVisibility(View.GONE);
                btMap2.setText(mapNames.get(0));
                btMap3.setText(mapNames.get(1));
                break;
            case 3:
                btMap1.setText(mapNames.get(0));
                btMap2.setText(mapNames.get(1));
                btMap3.setText(mapNames.get(2));
                break;
            default:
                break;
        }

        // Buttons set to GONE take no clicks, so each clickable button carries a name from the
        // list.
        btMap1.setOnClickListener((v) -> {
            dialog.dismiss();
            onMapItemClick(activity, v, title, latitude, longitude);
        });
        btMap2.setOnClickListener((v) -> {
            dialog.dismiss();
            onMapItemClick(activity, v, title, latitude, longitude);
        });
        btMap3.setOnClickListener((v) -> {
            dialog.dismiss();
            onMapItemClick(activity, v, title, latitude, longitude);
        });
        btCancel.setOnClickListener((v) -> dialog.dismiss());
    }

    public static void openTencentMap(Context context, double[] destCenter, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("qqmap://map/marker?marker=coord:" + destCenter[0] + "," +
                        destCenter[1] + ";title:" + Uri.encode(title) + ";addr:" + Uri.encode(title) + "&referer="));
        context.startActivity(intent);
    }

    public static void onMapItemClick(Context context, View v, String title, double latitude, double longitude) {
        Button btn = (Button) v;
        // The match is on the exact trimmed button text, so these strings must equal the names
        // added in getInstalledMapNames. Text that matches none does nothing.
        switch (btn.getText().toString().trim()) {
            case "百度地图":
                //点击的是百度地图
                double[] destCenter = CoordinateConverter.gcj02ToBd09Raw(latitude, longitude);
                MapNavigator.openBaiduMap(context, destCenter, title);
                break;
            case "高德地图":
                //点击的是高德地图
                MapNavigator.openAmap(context, new double[]{latitude, longitude}, title);
                break;
            case "腾讯地图":
                //点击的是腾讯地图
                MapNavigator.openTencentMap(context, new double[]{latitude, longitude}, title);
                break;
        }
    }

}
