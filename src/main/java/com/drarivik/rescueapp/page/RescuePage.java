/*
 * A map page that centres on the user's last known location and plots nearby AED devices and
 * rescuers fetched from ApiService as markers, opening a detail dialog when an AED marker is
 * tapped. Location is read from SocketClient's cached fix, and an error code of 0 is treated as a
 * usable fix throughout. onCreateView must run first, because it binds the views and obtains aMap
 * before lazyLoad, requiresPermission or the marker searches touch them. The marker lists, their
 * visibility flags and lastTouchTime are shared between the toggle buttons, the network callbacks
 * and the location listener. Connection and rescue-state changes arrive as JSON messages from
 * RescueManager and update the labels.
 */
package com.drarivik.rescueapp.page;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.VisibleRegion;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.google.gson.reflect.TypeToken;
import app.base.BaseFragment;
import app.image.ImageLoader;
import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import e.n.a.rescue.RescueManager;
import app.socket.SocketClient;
import e.n.a.session.UserSession;
import app.util.AppPrefs;
import app.util.LocationUtils;
import app.util.MapNavigator;
import app.util.SystemUtils;
import app.util.ToastUtils;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.activity.MainActivity;
import com.drarivik.rescueapp.activity.PermissionActivity;
import com.drarivik.rescueapp.activity.RescueActivity;
import com.drarivik.rescueapp.app.App;
import com.drarivik.rescueapp.bean.AedDetail;
import com.drarivik.rescueapp.bean.DeviceListModel;
import com.drarivik.rescueapp.bean.RescuerListModel;

import cn.hutool.core.text.CharSequenceUtil;
import com.kongzue.dialog.v3.CustomDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.jetbrains.annotations.NotNull;

/**
 * The fragment is its own marker-click listener, info-window adapter and my-location listener, and
 * onCreateView registers it on aMap for all three roles.
 */
public class RescuePage extends BaseFragment
        implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMyLocationChangeListener {

    @BindView(R.id.map)
    public MapView mMapView;
    /**
     * Built and applied in onCreateView; it sets the location update interval, the custom location
     * icon and the transparent accuracy circle.
     */
    private MyLocationStyle myLocationStyle;
    @BindView(R.id.tv_mode)
    public AppCompatTextView tvRescueMode;


    @BindView(R.id.tv_address)
    public AppCompatTextView tvAddress;
    @BindView(R.id.tv_city)
    public AppCompatTextView tvCity;

    @BindView(R.id.tv_call)
    public AppCompatTextView tvCall;
    @BindView(R.id.ll_tip)
    public LinearLayoutCompat llTip;
    @BindView(R.id.tv_connecting)
    public TextView tvConnecting;
    @BindView(R.id.p_connecting)
    public ProgressBar pConnectingBar;
    @BindView(R.id.p_tip)
    public ImageView pTip;
    private AMap aMap;
    /**
     * Starts true because the first location fix fills aedMarkers via locateAndMoveCamera. So the
     * first tap on the AED toggle hides the markers, and the second tap searches again.
     */
    private boolean aedMarkersVisible = true;
    /**
     * Starts false, so the first tap on the rescuer toggle fetches rescuers instead of hiding
     * them.
     */
    private boolean rescuerMarkersVisible;
    /**
     * Holds the AED markers added by either search path; each new non-empty result removes and
     * replaces them.
     */
    private ArrayList<Marker> aedMarkers = new ArrayList<>();
    /**
     * Replaced wholesale by the list that aMap.addMarkers returns, instead of being filled one
     * marker at a time.
     */
    private ArrayList<Marker> rescuerMarkers = new ArrayList<>();
    /**
     * Set on every map touch; onMyLocationChange skips auto-centring while less than 3000 ms have
     * passed since this time.
     */
    private long lastTouchTime;

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    public void dialPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * The search radius is the straight-line distance from the camera target to the north-east
     * corner of the visible region, so the query roughly covers what is on screen. It is read from
     * the current camera, not from center.
     */
    private void searchDevicesNearby(final LatLng center) {
        showLoading(getActivity());
        VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
        float radius = AMapUtils.calculateLineDistance(aMap.getCameraPosition().target, visibleRegion.latLngBounds.northeast);
        // The API takes longitude before latitude, and the radius is truncated to an int.
        ApiService.getNearbyByDistance(center.longitude, center.latitude, (int) radius, new ResultObserver() {
            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                hideLoading();
                final JSONObject data = result.data;
                // A size of zero or less leaves the existing markers on the map untouched.
                if (data.optInt("size") > 0) {
                    List<DeviceListModel> items = SystemUtils.createGson().fromJson(data.optString("list"), new TypeToken<List<DeviceListModel>>() {
                    }.getType());
                    if (items != null && items.size() > 0) {
                        // Old markers are removed only once a non-empty list has been parsed, so a
                        // failed or empty search never blanks the map.
                        for (Marker aedMarker : aedMarkers) {
                            if (!aedMarker.isRemoved()) {
                                aedMarker.remove();
                            }
                        }
                        aedMarkers.clear();
                        FragmentActivity activity = getActivity();
                        // After the markers are cleared, a detached fragment returns here without
                        // adding new ones.
                        if (activity == null) {
                            return;
                        }
                        for (int i = 0; i < items.size(); i++) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            DeviceListModel device = items.get(i);
                            markerOptions.position(new LatLng(
                                    device.latitude.doubleValue(),
                                    device.longitude.doubleValue()));

                            // The first three devices in server order get the large icon. For five
                            // results, indices 0–2 are large and 3–4 are normal.
                            if (i < 3) {
                                markerOptions.icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.marker_view_aed_big, (ViewGroup) getView(), false)));

                            } else {
                                markerOptions.icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.marker_view_aed, (ViewGroup) getView(), false)));

                            }
                            // The device id is stored as the title; onMarkerClick uses it to fetch
                            // details, and getInfoWindow displays it.
                            markerOptions.title(device.id);

                            Marker marker = aMap.addMarker(markerOptions);
                            aedMarkers.add(marker);
                        }
                    }
                }
            }

            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                hideLoading();
                ToastUtils.showLong(result.getErrMsg());
            }
        });

    }

    /**
     * Unlike the AED search, no radius is sent, so the range is left to the server.
     */
    private void searchRescuersNearby(final LatLng center) {
        showLoading(getActivity());
        ApiService.getNearbyRescuers(center.longitude, center.latitude, new ResultObserver() {
            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                hideLoading();
                final JSONObject data = result.data;
                if (data.optInt("size") > 0) {
                    List<RescuerListModel> items = SystemUtils.createGson().fromJson(data.optString("list"), new TypeToken<List<RescuerListModel>>() {
                    }.getType());

                    if (items != null && items.size() > 0) {

                        // Existing rescuer markers are removed before the new set is added, but
                        // only when the response has at least one rescuer.
                        for (Marker rescuerMarker : rescuerMarkers) {
                            if (!rescuerMarker.isRemoved()) {
                                rescuerMarker.remove();
                            }
                        }
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }

                        ArrayList<MarkerOptions> markerOptions = new ArrayList<>();

                        for (int i = 0; i < items.size(); i++) {
                            MarkerOptions markerOption = new MarkerOptions();
                            RescuerListModel rescuer = items.get(i);

                            markerOption.position(new LatLng(
                                    rescuer.latitude,
                                    rescuer.longitude));
                            markerOption.icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(getActivity()).inflate(R.layout.marker_view_rescuer, (ViewGroup) getView(), false)));
                            // An empty title makes onMarkerClick ignore rescuer markers, so
                            // tapping them opens no detail dialog.
                            markerOption.title("");
                            markerOptions.add(markerOption);
                        }

                        // The returned list replaces the field, so the next toggle or search
                        // removes exactly these markers.
                        rescuerMarkers = aMap.addMarkers(markerOptions, false);
                        // The toast reports the parsed list length, not the server's size field.
                        ToastUtils.showLong("附近共发现" + items.size() + "个救护员");

                    }
                }
            }

            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                hideLoading();
                ToastUtils.showShort(result.getErrMsg());
            }
        });
    }

    /**
     * The fallback view when no location is available. The camera moves only if aMap exists, but
     * the two labels are set in every case.
     */
    public void moveToDefaultCity() {
        if (aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(32.059344, 118.796624)));
        }
        tvCity.setText("南京市");
        tvAddress.setText("南京市政府");
    }

    /**
     * Uses SocketClient's cached fix instead of requesting a new one. With no fix, or a fix with a
     * non-zero error code, it falls back to moveToDefaultCity.
     */
    private void locateAndMoveCamera() {
        AMapLocation location = SocketClient.getInstance().getLastLocation();
        if (location != null && location.getErrorCode() == 0) {
            final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

            tvAddress.setText(location.getDistrict());
            tvCity.setText(location.getCity());

            // searchDevicesNearby derives its radius from the visible region, so the search runs
            // 500 ms after the camera move instead of immediately.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchDevicesNearby(latLng);
                }
            }, 500);
        } else {
            moveToDefaultCity();
        }
    }

    /**
     * v is the dialog's content view. Blank input shows a toast and keeps the dialog open;
     * otherwise the dialog closes and the query is sent with the current city label as the second
     * argument.
     */
    private void searchAedByAddress(final View v, final CustomDialog dialog, View view) {

        AppCompatEditText etAddress = v.findViewById(R.id.et_address);
        String s = etAddress.getText().toString();

        if (CharSequenceUtil.isBlank(s)) {
            ToastUtils.showShort("请输入地址");
            return;
        }

        dialog.doDismiss();

        showLoading(getActivity());

        ApiService.searchAddress(s, tvCity.getText().toString(), new ResultObserver() {
            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                hideLoading();

                final JSONObject data = result.data;
                if (data.optInt("size") > 0) {
                    List<DeviceListModel> items = SystemUtils.createGson().fromJson(data.optString("list"), new TypeToken<List<DeviceListModel>>() {
                    }.getType());
                    if (items != null && items.size() > 0) {
                        // The marker replacement mirrors searchDevicesNearby: old markers go only
                        // when the new list is non-empty, and the first three get the large icon.
                        for (Marker aedMarker : aedMarkers) {
                            if (!aedMarker.isRemoved()) {
                                aedMarker.remove();
                            }
                        }
                        aedMarkers.clear();
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        for (int i = 0; i < items.size(); i++) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            DeviceListModel device = items.get(i);
                            markerOptions.position(new LatLng(
                                    device.latitude.doubleValue(),
                                    device.longitude.doubleValue()));

                            if (i < 3) {
                                markerOptions.icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.marker_view_aed_big, (ViewGroup) getView(), false)));

                            } else {
                                markerOptions.icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(activity).inflate(R.layout.marker_view_aed, (ViewGroup) getView(), false)));

                            }
                            markerOptions.title(device.id);

                            Marker marker = aMap.addMarker(markerOptions);
                            aedMarkers.add(marker);
                        }
                    }
                    // The count comes from the server's size field, not from the parsed list
                    // length.
                    ToastUtils.showLong("共找到" + data.optInt("size") + "个AED设备");

                } else {
                    ToastUtils.showLong("没有匹配到AED设备");
                }
            }

            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                hideLoading();
                ToastUtils.showShort(result.getErrMsg());
            }
        });

    }

    /**
     * Shows the permission rationale string; a grant comes back through requiresPermission, which
     * is annotated with the same request code.
     */
    private void requestLocationPermission(final String[] perms, DialogInterface dialog, int which) {
        EasyPermissions.requestPermissions(this, RescuePage.this.getString(R.string.permission_message), permissionRequestCode, perms);
    }

    /**
     * Returning from the settings screen reaches onActivityResult with
     * OPEN_LOCATION_SETTINGS_CODE, which re-runs requiresPermission.
     */
    private void openLocationSettings(DialogInterface dialog, int which) {
        Intent startSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(startSettings, OPEN_LOCATION_SETTINGS_CODE);
    }

    /**
     * Search runs the address lookup with the dialog's own view, so it can read the text field and
     * dismiss the dialog.
     */
    private void bindSearchDialog(CustomDialog dialog, final View v) {
        v.findViewById(R.id.btn_search).setOnClickListener(view -> searchAedByAddress(v, dialog, view));
        v.findViewById(R.id.btn_cancel).setOnClickListener(v1 -> dialog.doDismiss());
    }

    /**
     * Normal mode sends 0 and play mode sends 1 to switchRescueMode; the close icon only
     * dismisses.
     */
    private void bindModeDialog(CustomDialog dialog, View v) {

        v.findViewById(R.id.tv_mode_normal).setOnClickListener(view -> selectNormalMode(dialog, view));
        v.findViewById(R.id.tv_mode_play).setOnClickListener(view -> selectPlayMode(dialog, view));

        v.findViewById(R.id.iv_close).setOnClickListener(v1 -> dialog.doDismiss());
    }

    private void selectNormalMode(final CustomDialog dialog, View view) {
        dialog.doDismiss();

        switchRescueMode(0);
    }

    private void selectPlayMode(final CustomDialog dialog, View view) {
        dialog.doDismiss();

        switchRescueMode(1);
    }

    /**
     * On success the label is set from UserSession.mode, not from the mode argument, so it
     * reflects whatever UserSession holds when the callback runs.
     */
    private void switchRescueMode(int mode) {
        ApiService.switchMode(mode, new ResultObserver() {
            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                ToastUtils.showShort("操作成功");
                if (UserSession.mode == 0) {
                    tvRescueMode.setText(R.string.rescue_mode_normal);
                } else {
                    tvRescueMode.setText(R.string.rescue_mode_play);
                }
            }

            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                ToastUtils.showShort("操作失败：" + result.getErrMsg());
            }
        });
    }

    /**
     * The positive button asks again for fine-location permission; the negative button only closes
     * the dialog.
     */
    private void showLocationPermissionDialog() {
        Activity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            final String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
            new AlertDialog.Builder(fragmentActivity).setTitle(R.string.tip)
                    .setMessage(R.string.call_message)
                    .setPositiveButton(R.string.open_location, (dialog, which) -> requestLocationPermission(perms, dialog, which))
                    .setNegativeButton(R.string.pickerview_cancel, null)
                    .show();
        }
    }

    /**
     * Moves to the fallback city first, so the map shows it while the dialog asks the user to open
     * the location settings.
     */
    private void showGpsDialog() {
        moveToDefaultCity();
        Activity fragmentActivity = getActivity();
        if (fragmentActivity != null)
            new AlertDialog.Builder(fragmentActivity)
                    .setMessage(R.string.location_gps)
                    .setPositiveButton(R.string.pickerview_submit, (dialog, which) -> openLocationSettings(dialog, which))
                    .setNegativeButton(R.string.pickerview_cancel, null)
                    .show();
    }

    /**
     * Not cancelable, so it closes only through one of its own buttons.
     */
    private void showModeDialog() {
        CustomDialog.build((AppCompatActivity) getActivity(), R.layout.select_mode_dialog, (dialog, v) -> bindModeDialog(dialog, v))
                .setCancelable(false)
                .setFullScreen(true)
                .show();
    }

    /**
     * Needs a successful cached fix before showing the dialog; in the shown code, both choices and
     * the close icon only dismiss it.
     */
    private void showTypeDialog() {
        AMapLocation location = SocketClient.getInstance().getLastLocation();
        if (location == null || location.getErrorCode() != 0) {
            ToastUtils.showShort("未能获取到您的定位信息，请检查定位功能以及定位权限是否开启");
            return;
        }

        CustomDialog.build((AppCompatActivity) getActivity(), R.layout.select_type_dialog, (dialog, v) -> {
            // 自己
            v.findViewById(R.id.tv_mine).setOnClickListener(v1 -> {
                dialog.doDismiss();
            });
            // 别人
            v.findViewById(R.id.tv_other).setOnClickListener(v1 -> {
                dialog.doDismiss();
            });

            v.findViewById(R.id.iv_close).setOnClickListener(v1 -> dialog.doDismiss());
        })
                .setCancelable(false)
                .setFullScreen(true)
                .show();
    }

    /**
     * 切换除了当前位置以外的点是否显示在地图上
     */
    private void toggleAedMarkers() {
        // The flag flips in both branches, even when no fix was available and no search ran. The
        // next tap then takes the hide branch.
        if (aedMarkersVisible) {
            for (Marker aedMarker : aedMarkers) {
                if (!aedMarker.isRemoved()) {
                    aedMarker.remove();
                }
            }
            aedMarkers.clear();
        } else {
            AMapLocation mapLocation = SocketClient.getInstance().getLastLocation();

            if (mapLocation != null && mapLocation.getErrorCode() == 0) {
                final LatLng latLng = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
                searchDevicesNearby(latLng);
            } else {
                ToastUtils.showShort("请先开启定位权限");
            }
        }
        aedMarkersVisible = !aedMarkersVisible;
    }

    /**
     * 切换除了救护员当前位置以外的点是否显示在地图上
     */
    private void toggleRescuerMarkers() {
        // Same pattern as toggleAedMarkers: hide and clear when visible, otherwise search around
        // the cached fix, and flip the flag either way.
        if (rescuerMarkersVisible) {
            for (Marker rescuerMarker : rescuerMarkers) {
                if (!rescuerMarker.isRemoved()) {
                    rescuerMarker.remove();
                }
            }
            rescuerMarkers.clear();
        } else {
            AMapLocation mapLocation = SocketClient.getInstance().getLastLocation();

            if (mapLocation != null && mapLocation.getErrorCode() == 0) {
                final LatLng latLng = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
                searchRescuersNearby(latLng);
            } else {
                ToastUtils.showShort("请先开启定位权限");
            }
        }
        rescuerMarkersVisible = !rescuerMarkersVisible;
    }

    /**
     * Returns true in every case. Markers with an empty title, meaning rescuer markers, stop here
     * without a network call.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        //点击的Marker不是定位点时，进行跳转

        if (TextUtils.isEmpty(marker.getTitle())) {
            return true;
        }

        String id = marker.getTitle();

        showLoading(getActivity());

        ApiService.getDetailById(id, new ResultObserver() {
            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                hideLoading();

                // The whole data object is re-serialised and parsed as one AedDetail.
                final AedDetail detail = SystemUtils.createGson().fromJson(result.data.toString(), AedDetail.class);

                CustomDialog.build((AppCompatActivity) getActivity(), R.layout.dialog_aed_info, (dialog, v) -> {
                    bindInfoDialog(detail, dialog, v);
                })
                        .setCancelable(true)
                        .setFullScreen(true)
                        .show();
            }

            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                hideLoading();
                ToastUtils.showLong("AED信息获取失败，请检查您的网络后重试");
            }
        });

        return true;
    }

    /**
     * Tapping anywhere on the root dismisses the dialog. Navigation first dismisses it, then opens
     * a map-choice dialog with the device address and coordinates, which requires the host to be
     * MainActivity.
     */
    private void bindInfoDialog(final AedDetail detail, final CustomDialog dialog, View v) {

        v.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.doDismiss();
            }
        });

        v.findViewById(R.id.btn_nav).setOnClickListener(view -> {
            dialog.doDismiss();

            View dView = getLayoutInflater().inflate(R.layout.map_choice_view, (ViewGroup) getView(), false);

            MapNavigator.showMapDialog((MainActivity) getActivity(), dView, detail.address, detail.latitude.doubleValue(), detail.longitude.doubleValue());

        });

        ((AppCompatTextView) v.findViewById(R.id.address)).setText(detail.address);

        ((AppCompatTextView) v.findViewById(R.id.btn_brand)).setText(detail.brandName);
        ((AppCompatTextView) v.findViewById(R.id.btn_status)).setText(detail.runningState == 1 ? "正常" : "异常");

        // Each of the three image slots loads its URL with a placeholder, or is hidden with GONE
        // when the URL is blank.
        if (!CharSequenceUtil.isBlank(detail.imgUrl1)) {
            ImageLoader.getFragmentActivityRequestManager(getActivity())
                    .load(detail.imgUrl1)
                    .placeholder(R.drawable.image_placeholder_icon)
                    .into((ImageView) v.findViewById(R.id.img_icon1));
        } else {
            v.findViewById(R.id.img_icon1).setVisibility(View.GONE);
        }

        if (!CharSequenceUtil.isBlank(detail.imgUrl2)) {
            ImageLoader.getFragmentActivityRequestManager(getActivity())
                    .load(detail.imgUrl2)
                    .placeholder(R.drawable.image_placeholder_icon)
                    .into((ImageView) v.findViewById(R.id.img_icon2));
        } else {
            v.findViewById(R.id.img_icon2).setVisibility(View.GONE);
        }
        if (!CharSequenceUtil.isBlank(detail.imgUrl3)) {
            ImageLoader.getFragmentActivityRequestManager(getActivity())
                    .load(detail.imgUrl3)
                    .placeholder(R.drawable.image_placeholder_icon)
                    .into((ImageView) v.findViewById(R.id.img_icon3));
        } else {
            v.findViewById(R.id.img_icon3).setVisibility(View.GONE);
        }
    }

    /**
     * Returns null because getInfoWindow supplies the complete window view.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated for each request, and it shows only the marker title.
        View infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.info_window_view, (ViewGroup) getView(), false);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * For AED markers the title is the device id, so the info window shows that id.
     */
    private void render(Marker marker, View view) {
        AppCompatTextView nameTx = view.findViewById(R.id.tv_name);

        String title = marker.getTitle();
        nameTx.setText(title);

    }

    /**
     * These request codes tie the settings round trip and the permission callback back to
     * requiresPermission.
     */
    private static final int OPEN_LOCATION_SETTINGS_CODE = 1567;
    public final int permissionRequestCode = 123;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Any return from the location settings screen re-checks permission and GPS, whatever
        // resultCode says.
        if (requestCode == OPEN_LOCATION_SETTINGS_CODE) {
            requiresPermission();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife must bind before anything touches mMapView or the label views below.
        View view = inflater.inflate(R.layout.find_page, container, false);

        ButterKnife.bind(this, view);

        // MapView needs every lifecycle event forwarded; onPause, onResume, onDestroy and
        // onSaveInstanceState below do the same.
        mMapView.onCreate(savedInstanceState);

        // A rescue state of 1 shows the call-for-help label; any other state shows the rescuing
        // label.
        if (RescueManager.getRescueState() == 1) {
            tvCall.setText(R.string.call_help);
        } else {
            tvCall.setText(R.string.rescuing);
        }

        // A user type of 1 hides the permission tip icon; other types show it.
        if (UserSession.type == 1) {
            pTip.setVisibility(View.GONE);
        } else {
            pTip.setVisibility(View.VISIBLE);
        }

        // The progress bar's visibility doubles as the connection flag; tv_call checks it before
        // starting a rescue.
        if (SocketClient.getInstance().isLoggedIn()) {
            pConnectingBar.setVisibility(View.GONE);
            tvConnecting.setVisibility(View.INVISIBLE);
        } else {
            pConnectingBar.setVisibility(View.VISIBLE);
            tvConnecting.setVisibility(View.VISIBLE);
        }


        if (UserSession.mode == 0) {
            tvRescueMode.setText(R.string.rescue_mode_normal);
        } else {
            tvRescueMode.setText(R.string.rescue_mode_play);
        }

        tvRescueMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showModeDialog();
            }
        });

        // Hidden at first; requiresPermission and onMyLocationChange show it when permission or
        // GPS is missing.
        llTip.setVisibility(View.GONE);

        // 初始化定位蓝点样式类
        myLocationStyle = new MyLocationStyle();
        // Location updates every 1000 ms; each one reaches onMyLocationChange.
        myLocationStyle.interval(1000);
        myLocationStyle.showMyLocation(true);

        myLocationStyle.myLocationType(6);

        // Transparent stroke and fill hide the accuracy circle, leaving only the custom icon.
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(LayoutInflater.from(getActivity()).inflate(R.layout.location_icon_view, mMapView, false)));
        // The map is fetched only if aMap is still null.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);

        aMap.setOnMyLocationChangeListener(this);

        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                lastTouchTime = System.currentTimeMillis();
            }
        });

        // Messages are handled on the main thread because onNext changes views; onDestroy disposes
        // the subscription.
        RescueManager.getMessageObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(actionObserver);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any loading indicator left by an unfinished request while the page is paused.
        hideLoading();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();

        // Labels are refreshed on resume because UserSession and RescueManager state can change
        // while the page is in the background.
        if (UserSession.mode == 0) {
            tvRescueMode.setText(R.string.rescue_mode_normal);
        } else {
            tvRescueMode.setText(R.string.rescue_mode_play);
        }

        if (RescueManager.getRescueState() != 1) {
            tvCall.setText(R.string.rescuing);
        } else {
            tvCall.setText(R.string.call_help);
        }
        tvCall.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        // The observer is disposed before super.onDestroy, so no later message updates views of a
        // destroyed page.
        if (!actionObserver.isDisposed()) {
            actionObserver.dispose();
        }
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Runs the permission and location check, then shows the permission guide once for user type
     * 2, recording that it was shown in AppPrefs.
     */
    @Override
    public void lazyLoad() {
        requiresPermission();

        if(UserSession.type == 2  && !AppPrefs.isShowGuide()) {
            Intent intent = new Intent(getActivity(), PermissionActivity.class);
            startActivity(intent);
            AppPrefs.markGuideShown();
        }
    }

    /**
     * Opens this app's details page in system settings; onActivityResult does not handle request
     * code 222.
     */
    public void openAppSettings() {
        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", App.getInstance().getPackageName(), null)), 222);
    }


    @OnClick({R.id.iv_marker_aed, R.id.iv_location, R.id.tv_call, R.id.iv_marker_search, R.id.tv_open, R.id.p_tip, R.id.iv_120, R.id.iv_marker_rescuer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_marker_aed:
                toggleAedMarkers();
                break;
            case R.id.iv_marker_rescuer:
                toggleRescuerMarkers();
                break;
            case R.id.iv_120:
                // 120 is dialled through ACTION_DIAL, so the dialer opens and the user confirms
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:120"));
                startActivity(intent);
                break;

            case R.id.p_tip:
                Intent intent2 = new Intent(getActivity(), PermissionActivity.class);
                startActivity(intent2);
                break;
            case R.id.iv_location:
                AMapLocation mapLocation = SocketClient.getInstance().getLastLocation();

                if (mapLocation != null && mapLocation.getErrorCode() == 0) {
                    final LatLng latLng = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
                    // Animates to the fix without changing the zoom.
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                } else {
                    Toast.makeText(getActivity(), R.string.permission_tip, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_marker_search:
                CustomDialog.build((AppCompatActivity) getActivity(), R.layout.dialog_aed_search, (dialog, v) -> bindSearchDialog(dialog, v))
                        .setCancelable(false)
                        .setFullScreen(true)
                        .show();
                break;
            // The rescue flow starts only when GPS is on, the cached fix has error code 0 and the
            // connecting bar is hidden. A permission failure code reopens the permission dialog,
            // and any other failure shows a toast.
            case R.id.tv_call:
                if (!LocationUtils.isGpsEnabled(getActivity())) {
                    // 未打开GPS
                    showLocationPermissionDialog();
                } else {

                    AMapLocation location = SocketClient.getInstance().getLastLocation();

                    if (location != null && location.getErrorCode() == 0) {

                        if (pConnectingBar.getVisibility() == View.VISIBLE) {
                            ToastUtils.showShort("网络连接中，请检查您的网络设置后重试");
                            return;
                        }

                        startActivity(new Intent(getActivity(), RescueActivity.class));
                    } else if (location != null && location.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                        showLocationPermissionDialog();
                    } else {
                        ToastUtils.showShort("未能获取到您的定位信息，请检查定位功能以及定位权限是否开启");
                    }
                }

                break;
            case R.id.tv_open:
                requiresPermission();
                break;
        }
    }

    /**
     * EasyPermissions calls this again after a grant for permissionRequestCode. Granted with GPS
     * on, it centres and searches; granted with GPS off, it shows the GPS dialog; denied, it moves
     * to the fallback city and requests permission. The tip is visible in both failure cases.
     */
    @AfterPermissionGranted(permissionRequestCode)
    public void requiresPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};

        if (EasyPermissions.hasPermissions(App.getInstance(), perms)) {

            if (LocationUtils.isGpsEnabled(App.getInstance())) {
                // Already have permission, do the thing
                locateAndMoveCamera();
                llTip.setVisibility(View.GONE);
            } else {
                showGpsDialog();
                llTip.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Raising the elevation to 10 keeps the tip drawn above the map; the call is
                    // limited to API 21 and later.
                    llTip.setZ(10);
                }
            }

        } else {
            moveToDefaultCity();
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, RescuePage.this.getString(R.string.permission_message), permissionRequestCode, perms);
            llTip.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                llTip.setZ(10);
            }
        }
    }

    @Override
    public void onMyLocationChange(Location location) {

        // The camera follows the fix only after 3000 ms without a map touch. With a touch at time
        // t, a fix at t+2000 is ignored and one at t+3500 recentres. A zero latitude or longitude
        // counts as no fix.
        if (System.currentTimeMillis() - lastTouchTime > 3000 && location != null && location.getLongitude() != 0 && location.getLatitude() != 0) {
            final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        }

        // Auto-centring above still runs while paused; the tip and label updates below run only
        // when the page is resumed.
        if (!isResumed()) {
            return;
        }

        if (location != null && location instanceof Inner_3dMap_location) {
            Inner_3dMap_location innerLocation = (Inner_3dMap_location) location;
            // A permission error shows the tip and a successful fix hides it with INVISIBLE. Other
            // error codes leave the tip as it is.
            if (innerLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                if (!llTip.isShown()) {
                    llTip.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        llTip.setZ(10);
                    }
                }
            } else if (innerLocation.getErrorCode() == 0) {
                if (llTip.isShown()) {
                    llTip.setVisibility(View.INVISIBLE);
                }
            }
        }

        boolean gpsEnabled = LocationUtils.isGpsEnabled(getActivity());
        // With GPS off, the tip is shown even when the fix above succeeded.
        if (!gpsEnabled && !llTip.isShown()) {
            llTip.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                llTip.setZ(10);
            }
        }

        // The labels use SocketClient's refreshed location, not the Location object passed to this
        // method.
        AMapLocation mapLocation = SocketClient.getInstance().updateLocation();

        if (mapLocation != null && mapLocation.getErrorCode() == 0) {
            tvAddress.setText(mapLocation.getDistrict());
            tvCity.setText(mapLocation.getCity());
        }
    }

    /**
     * Dispatches RescueManager messages by their action field; unknown actions, completion and
     * errors are ignored. wsState refreshes the connection indicator, and updateRescueState
     * refreshes the call label and then has MainActivity refresh its pages.
     */
    private final DisposableObserver<JSONObject> actionObserver = new DisposableObserver<JSONObject>() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onNext(@io.reactivex.annotations.NonNull JSONObject data) {
            switch (data.optString("action")) {
                case "wsState":
                    if (SocketClient.getInstance().isLoggedIn()) {
                        pConnectingBar.setVisibility(View.GONE);
                        tvConnecting.setVisibility(View.INVISIBLE);
                    } else {
                        pConnectingBar.setVisibility(View.VISIBLE);
                        tvConnecting.setVisibility(View.VISIBLE);
                    }
                    break;
                case "updateRescueState":

                    if (RescueManager.getRescueState() != 1) {
                        tvCall.setText(R.string.rescuing);
                    } else {
                        tvCall.setText(R.string.call_help);
                    }
                    tvCall.setEnabled(true);
                    ((MainActivity) getActivity()).refreshPages();
                    break;

            }
        }

        @Override
        public void onError(@io.reactivex.annotations.NonNull Throwable throwable) {

        }
    };


}
