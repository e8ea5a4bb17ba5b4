/*
 * Drives the sign-up screen, which either creates a new account or, when an openid extra arrives,
 * binds an account to that id. Field checks in the click handler gate a call into ApiService, and
 * its success callback sets a result code and closes the screen. A verification-code request
 * starts a 60-second Rx countdown held in a single observer, which is disposed on destroy. Picking
 * a card image goes through a permission check, the image picker, onActivityResult and an upload,
 * and the file name the upload returns is later sent with registration. Province, city and area
 * names are read from an asset into three parallel lists at start-up.
 */
package com.drarivik.rescueapp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.image.util.ImageLoadUtils;
import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import app.util.FilePathUtils;
import app.util.PhoneUtils;
import app.util.SystemUtils;
import app.util.ToastUtils;
import e.n.a.session.UserSession;
import app.shared.core.widget.area.data.AssetReader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.app.App;
import com.drarivik.rescueapp.base.BaseToolBarActivity;
import com.drarivik.rescueapp.bean.JsonBean;

import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.IdcardUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class RegisterActivity extends BaseToolBarActivity {
    @BindView(R.id.et_phone)
    public AppCompatEditText etPhone;
    @BindView(R.id.et_cap)
    public AppCompatEditText etCap;
    @BindView(R.id.tv_get_cap)
    public AppCompatTextView tvGetCap;
    @BindView(R.id.et_psd)
    public AppCompatEditText etPsd;
    @BindView(R.id.iv_psd)
    public AppCompatImageView ivPsd;
    @BindView(R.id.rb_agree)
    public AppCompatCheckBox rbAgree;
    @BindView(R.id.rg_main)
    public RadioGroup rgMain;
    @BindView(R.id.tv_register)
    public AppCompatTextView btnReg;
    @BindView(R.id.et_number)
    public AppCompatEditText etNumber;
    @BindView(R.id.v_line)
    public View vLine;
    @BindView(R.id.pic_card)
    public ImageView ivPicCard;
    @BindView(R.id.ll_rescue_card)
    public ViewGroup llRescueCard;

    private String tempPhone;
    private String tempCap;
    private String tempCode;
    /**
     * Null or blank means a fresh registration; any other value switches the title, the button
     * text and the submit path to binding.
     */
    private String openId;

    /**
     * Holds the running countdown so it can be disposed when a new code is sent or the screen is
     * destroyed.
     */
    private DisposableObserver<Long> countdownObserver;

    private boolean provinceDataLoaded = false;

    /**
     * Index i in provinces, cityNames and areaNames refers to the same province;
     * areaNames.get(i).get(c) holds the areas of that province's c-th city entry.
     */
    private ArrayList<JsonBean> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();

    /**
     * Starts as the plain user type, matching rb_1; the radio listener switches it.
     */
    private int userType = UserSession.TYPE_USER;

    /**
     * File name returned by the last successful card upload, sent with registration; stays null
     * until an upload succeeds.
     */
    private String rescueCardFileName;

    @Override
    public int getLayoutId() {
        return R.layout.register_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        ButterKnife.bind(this);
        // The openid extra is read only here, so the mode is fixed once the views are set up.
        if (getIntent() != null) {
            openId = getIntent().getStringExtra("openid");
        }
        if (CharSequenceUtil.isBlank(openId)) {
            this.setTitleText(getString(R.string.wel_register));
            btnReg.setText(R.string.register);
        } else {
            this.setTitleText(getString(R.string.bind_user));
            btnReg.setText(R.string.bind);
        }
        llRescueCard.setVisibility(View.GONE);
        // The ID number field and its divider show only for the helper type, which is also the
        // only type whose number is checked on submit.
        rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        userType = UserSession.TYPE_USER;
                        etNumber.setVisibility(View.GONE);
                        vLine.setVisibility(View.GONE);
                        break;
                    case R.id.rb_2:
                        userType = UserSession.TYPE_HELPER;
                        etNumber.setVisibility(View.VISIBLE);
                        vLine.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        loadProvinceData();
        // A transparent highlight keeps the tapped link text from being painted with a selection
        // background.
        rbAgree.setHighlightColor(
                getResources().getColor(android.R.color.transparent)
        );
        SpannableStringBuilder agreementText = new SpannableStringBuilder(getString(R.string.register_tip));
        // The offsets are fixed character positions in the register_tip string (8 to 12 and 15 to
        // 19, end exclusive), so changing that text means moving them too.
        agreementText.setSpan(new UserAgreementSpan(), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setSpan(new PrivacyAgreementSpan(), 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the spans would still draw, but taps would not reach their
        // onClick.
        rbAgree.setMovementMethod(LinkMovementMethod.getInstance());
        rbAgree.setText(agreementText);
        // Limits the ID number field to digits plus x or X and asks for the phone keypad.
        etNumber.setKeyListener(new NumberKeyListener() {
            @Override
            public char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'x', 'X'};
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });

    }

    @OnClick({R.id.iv_psd, R.id.tv_register, R.id.tv_get_cap, R.id.pic_card})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_psd:
                // The selected state doubles as the visibility flag: selected shows the password
                // as plain text, unselected masks it.
                ivPsd.setSelected(!ivPsd.isSelected());
                etPsd.setTransformationMethod(ivPsd.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the transformation is swapped.
                etPsd.setSelection(etPsd.getText().length());
                break;
            case R.id.pic_card:
                requiresPermission();
                break;
            case R.id.tv_get_cap:
                String phone = etPhone.getText().toString();
                if (!PhoneUtils.isPhone(phone)) {
                    ToastUtils.show(getString(R.string.correct_phone));
                    return;
                }
                // The countdown starts only after the server reports success, so a failed request
                // leaves the button usable.
                requestSmsCode(phone);
                break;
            case R.id.tv_register:
                SystemUtils.hideKeyboard(this, view);
                // Checks run in a fixed order and stop at the first failure with one toast:
                // agreement, ID number for helpers, phone, code, password present, then password
                // length; a 3-character password such as abc passes every check but the last.
                if (!rbAgree.isChecked()) {
                    ToastUtils.show(getString(R.string.agree));
                    return;
                }
                if(userType == UserSession.TYPE_HELPER){
                    if(!IdcardUtil.isValidCard(etNumber.getText().toString())){
                        ToastUtils.show(getString(R.string.input_number));
                        return;
                    }
                }
                final String phone1 = etPhone.getText().toString();
                if (!PhoneUtils.isPhone(phone1)) {
                    ToastUtils.show(getString(R.string.correct_phone));
                    return;
                }
                String cap = etCap.getText().toString();
                if (TextUtils.isEmpty(cap)) {
                    ToastUtils.show(getString(R.string.input_cap));
                    return;
                }
                final String psd = etPsd.getText().toString();
                if (TextUtils.isEmpty(psd)) {
                    ToastUtils.show(getString(R.string.input_psd2));
                    return;
                }
                if (psd.length() < 4) {
                    ToastUtils.show(getString(R.string.pass_length));
                    return;
                }

                final String number = etNumber.getText().toString();
                // The card file name goes only to plain registration; binding sends no image.
                if(CharSequenceUtil.isBlank(openId)){
                    registerUser(phone1,cap,psd,number,rescueCardFileName);
                }else{
                    bindWechatUser(phone1,cap,psd,number);
                }


                break;
        }
    }

    private void startCountdown() {
        // Disabled at once so no further code can be requested while the 60 ticks run; onComplete
        // enables it again.
        tvGetCap.setEnabled(false);
        // A second code sent before the first countdown ends replaces it.
        if (countdownObserver != null) {
            countdownObserver.dispose();
        }
        countdownObserver = new DisposableObserver<Long>() {
            @Override
            public void onComplete() {
                tvGetCap.setText(getString(R.string.get_cap));
                tvGetCap.setEnabled(true);
            }

            @Override
            public void onNext(@NonNull Long aLong) {

                // interval emits 0 to 59, so the label counts from 59S on the first tick down to
                // 0S on the last; for example, aLong 10 shows 49S.
                tvGetCap.setText(String.format("%sS", 60 - aLong - 1));

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }
        };
        // A zero initial delay makes the first tick immediate, and take(60) completes the stream
        // after the sixtieth tick, which triggers onComplete. Ticks are delivered on the main
        // thread because the observer writes to a view.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countdownObserver);
    }

    private void requestSmsCode(final String phone) {
        showLoading(this);

        ApiService.sendVerifyCode(phone, new ResultObserver() {
            @Override
            public void onFailure(ApiResult result, Disposable d) {
                RegisterActivity.this.hideLoading();
                ToastUtils.show(result.errMsg);
            }

            @Override
            public void onSuccess(ApiResult result, Disposable d) {
                RegisterActivity.this.hideLoading();
                startCountdown();
                ToastUtils.show(result.msg);
            }

        });
    }

    /**
     * Opens UserAgreeActivity with EXTRA_IS_USER_AGREE set to true; the privacy span below passes
     * false. Both spans color their text with R.color.main, and because super is not called,
     * neither draws the default underline.
     */
    private class UserAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(@NotNull View view) {
            startActivity(new Intent(RegisterActivity.this, UserAgreeActivity.class).putExtra(UserAgreeActivity.EXTRA_IS_USER_AGREE, true));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(RegisterActivity.this.getResources().getColor(R.color.main));
        }
    }

    private class PrivacyAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(@NotNull View view) {
            startActivity(new Intent(RegisterActivity.this, UserAgreeActivity.class).putExtra(UserAgreeActivity.EXTRA_IS_USER_AGREE, false));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(RegisterActivity.this.getResources().getColor(R.color.main));
        }
    }

    /**
     * 加载省数据
     */
    private void loadProvinceData() {
        // province.json is expected to hold a JSON array of province objects, which
        // parseProvinceJson turns into beans.
        String provinceJson = new AssetReader().read(this, "province.json");//获取assets目录下的json文件数据
        //解析json
        ArrayList<JsonBean> provinceBeans = parseProvinceJson(provinceJson);
        provinces = provinceBeans;

        for (int i = 0; i < provinceBeans.size(); i++) {
            ArrayList<String> cityNameList = new ArrayList<>();//该省的城市列表
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表

            // Blank city names are skipped here, while an area list is still added below for every
            // city entry.
            for (int c = 0; c < provinceBeans.get(i).getCityList().size(); c++) {
                String cityName = provinceBeans.get(i).getCityList().get(c).getName();
                if (!TextUtils.isEmpty(cityName)) cityNameList.add(cityName);

                ArrayList<String> city_AreaList = new ArrayList<>();

                // A city with null or empty areas still contributes an empty list, which keeps its
                // area list at the same position as its city entry.
                if (provinceBeans.get(i).getCityList().get(c).getArea() == null
                        || provinceBeans.get(i).getCityList().get(c).getArea().size() == 0) {
                } else {

                    for (int d = 0; d < provinceBeans.get(i).getCityList().get(c).getArea().size(); d++) {
                        String areaName = provinceBeans.get(i).getCityList().get(c).getArea().get(d);
                        if (!TextUtils.isEmpty(areaName)) city_AreaList.add(areaName);
                    }

                }
                province_AreaList.add(city_AreaList);
            }
            //添加城市
            cityNames.add(cityNameList);
            //添加地区
            areaNames.add(province_AreaList);
        }

        provinceDataLoaded = true;
    }

    /**
     * Parses the array one element at a time, turning each object back into a string for Gson. On
     * any parse error the exception is printed and the provinces parsed so far are returned, so
     * bad input yields a short or empty list instead of a crash.
     */
    public ArrayList<JsonBean> parseProvinceJson(String result) {
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and toString
                // then throws, which ends the loop through the catch.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            provinceDataLoaded = false;
        }
        return detail;
    }

    /**
     * Sends openId with the entered phone, password, code, user type and ID number. Result code
     * 106 tells the caller that the binding path succeeded, which sets it apart from 107 for plain
     * registration.
     */
    private void bindWechatUser(String phone,String cap,String psd,String number) {
        showLoading(this);
        ApiService.registerByOpenId(openId,phone,psd,cap,userType,number,new ResultObserver(){
            @Override
            public void onFailure(ApiResult result, Disposable d) {
                hideLoading();
                ToastUtils.show(result.errMsg);
            }

            @Override
            public void onSuccess(ApiResult result, Disposable d) {
                hideLoading();
                setResult(106);
                finish();
            }
        });
    }

    /**
     * Creates a new account; imgId is the uploaded card file name and may be null. The service
     * call takes the password before the code, unlike this method's parameter order. Success
     * returns result code 107 and closes the screen.
     */
    private void registerUser(final String phone, final String cap, final String psd,final String number,String imgId) {
        showLoading(this);
        ApiService.register(phone,psd,cap,userType,number,imgId,new ResultObserver(){
            @Override
            public void onFailure(ApiResult result, Disposable d) {
                hideLoading();
                ToastUtils.show(result.errMsg);
            }

            @Override
            public void onSuccess(ApiResult result, Disposable d) {
                hideLoading();
                setResult(107);
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 303 is the request code requiresPermission uses to launch the picker; only the picker's
        // own result code with non-null data is handled.
        if(resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 303){
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if(images != null && images.size() > 0){
                // Only the first picked image is uploaded.
                uploadRescueCard(images.get(0).uri);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadRescueCard(Uri uri) {
        showLoading(this);
        // FilePathUtils turns the picker's uri into a file path for the upload.
        ApiService.uploadRescueCard(FilePathUtils.getFilePath(App.getInstance(),uri), new ResultObserver() {
            @Override
            public void onFailure(ApiResult result, Disposable d) {
                hideLoading();
                ToastUtils.show(result.getErrMsg());
            }

            @Override
            public void onSuccess(ApiResult result, Disposable d) {
                hideLoading();
                // The response data holds a url, shown in the card image, and a fileName, kept for
                // registration.
                String url = result.data.optString("url");
                ImageLoadUtils.loadImageView(App.getInstance(),url,ivPicCard);
                rescueCardFileName = result.data.optString("fileName");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the interval so no tick writes to the views of a destroyed screen.
        if (countdownObserver != null) {
            countdownObserver.dispose();
        }
    }

    /**
     * Must stay a compile-time constant because the annotation below uses it.
     */
    public final int permissionRequestCode = 456;

    /**
     * EasyPermissions calls this method again once every requested permission is granted, so the
     * picker opens without a second tap.
     */
    @AfterPermissionGranted(permissionRequestCode)
    @SuppressLint("RestrictedApi")
    public void requiresPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(App.getInstance(), perms)) {
            // The picker is set up on its shared instance just before launch, cropping to a
            // rectangle with a 300 by 300 output.
            ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE); //显示样式，默认是长方形
            ImagePicker.getInstance().setOutPutX(300);
            ImagePicker.getInstance().setOutPutY(300);

            Intent intent = new Intent(this, ImageGridActivity.class);
            startActivityForResult(intent, 303);
        } else {
            // Shows the rationale text first, then asks the system for both permissions under code
            // 456.
            EasyPermissions.requestPermissions(this,
                    "禁止必要权限会影响功能正常使用，是否开启",
                    permissionRequestCode,
                    perms);
        }
    }

}
