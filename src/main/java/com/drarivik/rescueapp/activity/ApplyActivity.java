/*
 * Collects an exam application. It shows the user's personal data read-only, lets the user pick
 * one photo once camera and storage permissions are granted, and uploads that photo to submit.
 * initViews calls loadApplyInfo. A tap on the image runs requiresPermission and then
 * openImagePicker, and the result comes back through onActivityResult, which sets imageUri. The
 * apply button calls uploadApplyPhoto, which on success opens ApplySuccessActivity and closes this
 * screen. imageUri is the only state shared between picking and submitting.
 */
package com.drarivik.rescueapp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.hutool.core.util.IdcardUtil;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.app.App;
import com.drarivik.rescueapp.base.BaseToolBarActivity;
import com.drarivik.rescueapp.bean.HealthInfoModel;
import com.drarivik.rescueapp.bean.JsonBean;

import e.n.a.session.UserSession;
import app.image.util.ImageLoadUtils;
import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import app.util.FilePathUtils;
import app.util.SystemUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import io.reactivex.disposables.Disposable;

public class ApplyActivity extends BaseToolBarActivity implements EasyPermissions.PermissionCallbacks{

    @BindView(R.id.et_name)
    public AppCompatEditText etName;
    @BindView(R.id.tv_phone)
    public AppCompatTextView tvPhone;
    @BindView(R.id.et_id)
    public AppCompatEditText etId;
    @BindView(R.id.tv_sex)
    public AppCompatTextView tvSex;
    @BindView(R.id.tv_age)
    public AppCompatTextView tvAge;
    @BindView(R.id.tv_location)
    public AppCompatTextView tvLocation;
    @BindView(R.id.iv_main)
    public AppCompatImageView ivMain;

    /**
     * Only a successful pick in onActivityResult sets this field, and each new pick replaces the
     * last one. While it is null, the apply button refuses to submit.
     */
    private Uri imageUri;
    private boolean uploadInProgress = false;

    private ArrayList<JsonBean> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areas = new ArrayList<>();

    /**
     * This dialog appears after a permanent denial, when the system will no longer show its own
     * permission prompt. The positive button opens the app's settings page, and the negative
     * button only dismisses the dialog.
     */
    private void showPermissionDialog(){
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this)
                .setMessage(R.string.permission_message)
                .setPositiveButton(R.string.pickerview_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAppSettings();
                    }
                })
                .setNegativeButton(R.string.pickerview_cancel, null);
        builder.show();
    }

    public final int permissionRequestCode = 123;

    /**
     * Turns the picked content Uri into a file path and submits that path. The loading dialog
     * stays up until one of the callbacks hides it. On failure the server's message is shown in a
     * toast and the form stays open for another try. On success this screen finishes, so Back does
     * not return to the form.
     */
    private void uploadApplyPhoto(Uri uri){
        showLoadingDialog(this);
        String path = FilePathUtils.getFilePath(this,uri);
        ApiService.submitExamApply(path, new ResultObserver() {
            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                hideLoading();
                ToastUtils.show(result.getErrMsg());
            }

            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                hideLoading();
                startActivity(new Intent(ApplyActivity.this, ApplySuccessActivity.class));
                ApplyActivity.this.finish();
            }
        });
    }

    /**
     * Disables every personal field before loading, so the user sees the data but cannot edit it.
     * Name and phone come from UserSession, while the ID number, gender, age and region come from
     * the parsed HealthInfoModel. On failure only the dialog is hidden, and the fields stay empty
     * and disabled.
     */
    private void loadApplyInfo(){

        etName.setEnabled(false);
        tvPhone.setEnabled(false);
        etId.setEnabled(false);
        tvSex.setEnabled(false);
        tvAge.setEnabled(false);
        tvLocation.setEnabled(false);
        showLoadingDialog(this);
        ApiService.getHealthInfo(new ResultObserver() {
            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                hideLoading();
            }

            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                hideLoading();
                // result.data is turned back into JSON with toString and then parsed by Gson into
                // a HealthInfoModel.
                HealthInfoModel model = SystemUtils.createGson().fromJson(result.data.toString(), HealthInfoModel.class);
                etName.setText(UserSession.name);
                tvPhone.setText(UserSession.phone);
                // Hutool reads the gender from the ID number; a result of 1 selects the first
                // label and any other value selects the second.
                tvSex.setText(IdcardUtil.getGenderByIdCard(model.idCard) == 1 ? "男" : "女");
                // Hutool computes the age from the birth date in the ID number, measured against
                // the current date, and the empty-string concatenation turns the int into text.
                tvAge.setText(IdcardUtil.getAgeByIdCard(model.idCard)+"");
                etId.setText(model.idCard);
                // The three region parts are joined with hyphens, so province A, city B and area C
                // become "A-B-C". A null part prints as "null".
                tvLocation.setText(model.province+"-"+model.city+"-"+model.area);
            }
        });
    }

    private void openImagePicker(){
        //点击选择图片的时候
        ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);
        ImagePicker.getInstance().setOutPutX(800);
        ImagePicker.getInstance().setOutPutY(800);
        Intent intent = new Intent(this, ImageGridActivity.class);
        // onActivityResult accepts picked images only under request code 202.
        startActivityForResult(intent, 202);
    }

    /**
     * Opens this app's details page in the system settings, using a package Uri built from the
     * app's package name.
     */
    public void openAppSettings() {
        startActivityForResult(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", App.getInstance().getPackageName(), null)), 222);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent denial (never ask again) gets the settings dialog, and an ordinary denial
        // gets only a toast.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showPermissionDialog();
        } else {
            ToastUtils.show(getString(R.string.permission_tip));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.apply_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        super.initViews(savedInstanceState);
        ButterKnife.bind(this);
        setTitleText(getString(R.string.apply_fill));
        showLoading(this);
        loadApplyInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles only the picker's result code with request code 202 and a non-null Intent; any
        // other result falls through to super.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 202) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Keeps only the first picked image, which replaces any earlier pick. It is shown
                // with a corner radius of 5.
                if (images != null && images.size() > 0) {
                    // 从文件中加载URI
                    imageUri = images.get(0).uri;
                    ImageLoadUtils.loadRoundedImageFromUri(this , imageUri, ivMain , 5);
                }
            }
        }
        // super runs for every result, whether or not this method handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.ll_sex, R.id.ll_location, R.id.tv_apply, R.id.iv_main})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The sex and location rows are click targets with no action, so tapping them does
            // nothing.
            case R.id.ll_sex:
                break;
            case R.id.ll_location:
                break;
            case R.id.tv_apply:
                // Without a picked photo, a toast asks for one and nothing is sent.
                if(imageUri==null){
                    ToastUtils.show(getString(R.string.uplaod_head));
                    return;
                }
                uploadApplyPhoto(imageUri);
                break;
            case R.id.iv_main:
                requiresPermission();
                break;
        }
    }

    /**
     * After the user grants both permissions for request code 123, EasyPermissions calls this
     * method again, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(permissionRequestCode)
    @SuppressLint("RestrictedApi")
    public void requiresPermission() {
        String[] perms = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // If both permissions are already held, the picker opens at once; otherwise the request
        // goes out with the given rationale text.
        if (EasyPermissions.hasPermissions(App.getInstance(), perms)) {
            // Already have permission, do the thing
            openImagePicker();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "禁止权限使功能无法使用，是否开启", permissionRequestCode, perms);
        }
    }
}
