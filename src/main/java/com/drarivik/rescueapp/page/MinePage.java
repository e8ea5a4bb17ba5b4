/*
 * Fragment for the profile tab. Each onResume redraws name, phone, identity, counters, health
 * status, rescue mode and avatar from UserSession. Tiles open the health record, settings and
 * rescue settings screens, switch the rescue mode, upgrade the user to rescuer, or change the
 * avatar. An avatar change runs a permission check, then ImagePicker with a 300x300 circular crop
 * under request code 202. onActivityResult then uploads the first picked image and stores the
 * returned url in UserSession.icon. Mode switch and upgrade call ApiService and redraw from
 * UserSession on success.
 */
package com.drarivik.rescueapp.page;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kongzue.dialog.v3.BottomMenu;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.activity.HealthyRecordActivity;
import com.drarivik.rescueapp.activity.RescueSetActivity;
import com.drarivik.rescueapp.activity.SetActivity;
import com.drarivik.rescueapp.app.App;

import app.base.BaseFragment;
import e.n.a.session.UserSession;
import app.image.util.ImageLoadUtils;
import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import app.util.FilePathUtils;
import app.util.LogUtil;
import app.util.ToastUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;
import cn.hutool.core.text.CharSequenceUtil;
import io.reactivex.disposables.Disposable;

public class MinePage extends BaseFragment {
    /**
     * These views are filled by ButterKnife.bind in onCreateView. onResume, which calls
     * updateUserInfo, runs after onCreateView, so they are set by then.
     */
    @BindView(R.id.ll_count)
    public FrameLayout llCount;
    @BindView(R.id.iv_head)
    public AppCompatImageView ivHead;
    @BindView(R.id.tv_name)
    public AppCompatTextView tvName;
    @BindView(R.id.tv_phone)
    public AppCompatTextView tvPhone;
    @BindView(R.id.tv_identity)
    public AppCompatTextView tvIdentity;
    @BindView(R.id.tv_mode)
    public AppCompatTextView tvRescueMode;
    @BindView(R.id.tv_start_rescue_count)
    public AppCompatTextView tvStartRescueCount;
    @BindView(R.id.tv_help_count)
    public AppCompatTextView tvHelpCount;
    @BindView(R.id.ll_help)
    public LinearLayoutCompat llJoinCount;
    @BindView(R.id.tv_heal_status)
    public AppCompatTextView tvHealStatus;
    @BindView(R.id.ll_rescue_set)
    public LinearLayoutCompat llRescueSet;
    @BindView(R.id.ll_up2rescuer)
    public LinearLayoutCompat llUp2rescuer;


    public final int permissionRequestCode = 123;

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_page, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the picker launch (202) returning its items result code is handled. Other results,
        // such as 11 from settings or 222 from system settings, or a picker the user backed out
        // of, go straight to super.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS
                && data != null && requestCode == 202) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // Only the first picked image is used; a missing or empty list uploads nothing.
            if (images != null && images.size() > 0) {
                uploadAvatar(images.get(0).uri);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo();
    }

    /**
     * Redraws purely from UserSession without a request, so it shows whatever the session
     * currently holds.
     */
    private void updateUserInfo() {
        // An empty name hides the view; a name set later shows it again.
        if (CharSequenceUtil.isBlank(UserSession.name))
            tvName.setVisibility(View.GONE);
        else {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(UserSession.name);
        }
        tvPhone.setText(UserSession.phone);
        tvIdentity.setText(UserSession.typeName);
        // Appending "" turns the count into text; passing a bare int to setText would be read as a
        // string resource id.
        tvStartRescueCount.setText(UserSession.totalStartRescue + "");
        llCount.setVisibility(View.VISIBLE);
        // Type 1 hides rescue settings, the join count and the upgrade tile. Type 2 shows settings
        // and the join count and hides the upgrade tile. Any other type leaves these three views
        // as they already were.
        switch (UserSession.type) {
            case 1:
                llRescueSet.setVisibility(View.GONE);
                llJoinCount.setVisibility(View.GONE);
                llUp2rescuer.setVisibility(View.GONE);
                break;
            case 2:
                llRescueSet.setVisibility(View.VISIBLE);
                tvHelpCount.setText(UserSession.totalJoinRescue + "");
                llJoinCount.setVisibility(View.VISIBLE);
                llUp2rescuer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        if (UserSession.healthInfoReady) {
            tvHealStatus.setText(getString(R.string.info_all_ready));
        } else {
            tvHealStatus.setText(getString(R.string.info_not_ready));
        }
        // Mode 0 shows the normal label; every other value shows the play-mode label.
        if (UserSession.mode == 0) {
            tvRescueMode.setText(R.string.rescue_mode_normal);
        } else {
            tvRescueMode.setText(R.string.rescue_mode_play);
        }
        // A blank icon skips loading, so the image view keeps whatever it already shows.
        if (!CharSequenceUtil.isBlank(UserSession.icon)) {
            ImageLoadUtils.loadRoundAvatar(App.getInstance(), UserSession.icon, ivHead);
        }
    }

    /**
     * The menu position is sent as the mode: index 0 is normal and index 1 is play, matching the
     * list order in showRescueModePicker and the mode 0 check in updateUserInfo.
     */
    private void changeRescueMode(String value, int position) {
        LogUtil.logDebug(position + " " + value);
        ApiService.switchMode(position, new ResultObserver() {
            @Override
            public void onFailure(ApiResult response, Disposable d) {
                ToastUtils.show("操作失败：" + response.getErrMsg());
            }

            @Override
            public void onSuccess(ApiResult response, Disposable d) {
                // This callback writes nothing to UserSession itself before redrawing.
                updateUserInfo();
                ToastUtils.show("操作成功");
            }
        });
    }

    private void showRescueModePicker() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.rescue_mode_normal));
        list.add(getString(R.string.rescue_mode_play));
        BottomMenu.show((AppCompatActivity) getActivity(), list, (value, position) -> changeRescueMode(value, position)).show();
    }

    /**
     * Configures the shared ImagePicker singleton before launch, so the circle style and 300x300
     * output also stay set for later uses of that instance.
     */
    private void openImagePicker() {
        ImagePicker.getInstance().setStyle(CropImageView.Style.CIRCLE);
        ImagePicker.getInstance().setOutPutX(300);
        ImagePicker.getInstance().setOutPutY(300);
        Intent intent = new Intent(getActivity(), ImageGridActivity.class);
        startActivityForResult(intent, 202);
    }

    @OnClick({2131231061, 2131231073, 2131231064, 2131231063, 2131231075, 2131231078, 2131231069, 2131231084})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_head:
                requiresPermission();
                break;
            case R.id.ll_healthy_record:
                startActivity(new Intent(getActivity(), HealthyRecordActivity.class));
                break;
            case R.id.ll_set:
                startActivityForResult(new Intent(getActivity(), SetActivity.class), 11);
                break;
            case R.id.ll_mode:
                showRescueModePicker();
                break;
            case R.id.ll_rescue_set:
                startActivity(new Intent(getActivity(), RescueSetActivity.class));
                break;
            case R.id.ll_up2rescuer:
                // Upgrading needs ready health info first; without it, no request is sent and a
                // dialog offers the health record screen.
                if (!UserSession.healthInfoReady) {
                    showHealthInfoNotReadyDialog();
                    return;
                }
                ApiService.upgradeToRescuer(new ResultObserver() {
                    @Override
                    public void onFailure(ApiResult response, Disposable d) {
                        ToastUtils.show("操作失败：" + response.getErrMsg());
                    }

                    @Override
                    public void onSuccess(ApiResult response, Disposable d) {
                        updateUserInfo();
                        ToastUtils.show("操作成功");
                    }
                });
                break;
            default:
                break;
        }
    }

    private void showHealthInfoNotReadyDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.health_info_no_ready_tip);
            builder.setPositiveButton(R.string.pickerview_submit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(getActivity(), HealthyRecordActivity.class));
                }
            })
                    .setNegativeButton(R.string.pickerview_cancel, null)
                    .show();
        }
    }

    /**
     * Opens the picker at once when CAMERA and WRITE_EXTERNAL_STORAGE are both held; otherwise it
     * requests them with a rationale message under permissionRequestCode.
     */
    @AfterPermissionGranted(permissionRequestCode)
    @SuppressLint("RestrictedApi")
    public void requiresPermission() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(App.getInstance(), permissions)) {
            openImagePicker();
        } else {
            EasyPermissions.requestPermissions(this, "禁止权限使功能无法使用，是否开启", permissionRequestCode, permissions);
        }
    }

    /**
     * Explains that permissions are needed and offers to open the app's system settings page; it
     * is skipped when the fragment is detached.
     */
    private void showPermissionDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.permission_message);
            builder.setPositiveButton(R.string.pickerview_submit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openAppSettings();
                }
            })
                    .setNegativeButton(R.string.pickerview_cancel, null)
                    .show();
        }
    }

    /**
     * Opens this package's details page in system settings; result code 222 is not matched in
     * onActivityResult and only reaches super.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", App.getInstance().getPackageName(), null));
        startActivityForResult(intent, 222);
    }

    /**
     * Resolves the content uri to a file path before uploading; the loader is hidden in both
     * callbacks.
     */
    private void uploadAvatar(Uri uri) {
        showLoading(getActivity());

        String path = FilePathUtils.getFilePath(App.getInstance(), uri);
        ApiService.uploadAvatar(path, new ResultObserver() {
            @Override
            public void onFailure(ApiResult response, Disposable d) {
                hideLoading();
                ToastUtils.show(response.getErrMsg());
            }

            @Override
            public void onSuccess(ApiResult response, Disposable d) {
                hideLoading();
                // optString never returns null, so UserSession.icon always receives a string even
                // when the url key is absent.
                String url = response.data.optString("url");
                UserSession.icon = url;
                // This load uses loadImageView, while updateUserInfo uses loadRoundAvatar; the
                // next onResume redraws from the stored UserSession.icon with the latter.
                ImageLoadUtils.loadImageView(App.getInstance(), url, ivHead);
            }
        });
    }
}
