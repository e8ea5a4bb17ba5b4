/*
 * Login screen: initViews builds the agreement tip with two clickable spans, restores the consent
 * checkbox from preferences, and either offers the privacy dialog when no token is stored or
 * refreshes location and leaves at once through autoLogin. Phone login checks consent, phone
 * format and a non-empty password before calling ApiService; Weixin login first gets platform info
 * through UMShareAPI, and authListener then passes openid and token to ApiService. A successful
 * login and the result codes 106 and 107 all refresh the socket location, open MainActivity and
 * finish this screen. The static dismiss helpers only hide the loading indicator.
 */
package com.drarivik.rescueapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.rescue.core.base.BaseActivity;
import e.n.a.session.UserSession;
import app.image.impl.ImageLoaderImpl;
import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import e.n.a.rescue.RescueManager;
import app.socket.SocketClient;
import app.util.ActivityUtils;
import app.util.LogUtil;
import app.util.PhoneUtils;
import app.util.SpUtil;
import app.util.SystemUtils;
import app.util.ToastUtils;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.imagepicker.view.CropImageView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.drarivik.rescueapp.R;

import privacy.PrivacyDialog;

import java.util.Map;
import cn.hutool.core.text.CharSequenceUtil;
import io.reactivex.disposables.Disposable;
import org.jetbrains.annotations.NotNull;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.et_phone)
    public AppCompatEditText etPhone;
    @BindView(R.id.et_psd)
    public AppCompatEditText etPsd;
    @BindView(R.id.tv_tip)
    public AppCompatTextView tvTip;
    @BindView(R.id.cb_check)
    public AppCompatCheckBox cbCheck;

    /**
     * Held only so onStop can dismiss it; it stays null when earlier agreement means no dialog was
     * built.
     */
    private PrivacyDialog privacyDialog;

    private void showPrivacyDialog() {
        // Nothing is shown once PrivacyDialog reports an earlier agreement.
        if (PrivacyDialog.isAgreed()) {
            return;
        }

        privacyDialog = new PrivacyDialog().setup(this, new PrivacyDialog.OnAgreeListener() {
            @Override
            public void onAgree() {

            }
        });

        privacyDialog.show(getFragmentManager(), "");


    }

    @Override
    public int getLayoutId() {
        return R.layout.login_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        ActivityUtils.setStatusBarColor(this, 0);

        ActivityUtils.setFullScreen(this);
        // A transparent highlight stops a tapped span from flashing a coloured background.
        tvTip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.login_tip));
        // The spans use fixed character offsets into R.string.login_tip, 16 to 20 and 23 to 27,
        // end exclusive, four characters each. Any change to the wording or a translation needs
        // matching offsets, and a string shorter than 27 characters makes setSpan throw.
        spannableStringBuilder.setSpan(new UserAgreementSpan(), 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new PrivacyPolicySpan(), 23, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The checkbox starts from the choice last saved under "sp.check.privacy", or false if
        // none was saved; each login tap saves it again.
        boolean isAgreed = (Boolean) SpUtil.get("sp.check.privacy", false);
        cbCheck.setChecked(isAgreed);


        // LinkMovementMethod routes taps to the spans' onClick; without it the spans are only
        // drawn.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvTip.setText(spannableStringBuilder);

        // shareAPI must be set here before a Weixin tap reaches getPlatformInfo in onViewClicked.
        shareAPI = UMShareAPI.get(this);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        shareAPI.setShareConfig(config);

        // A blank stored token means no session, and only then is the privacy dialog offered.
        // Otherwise the form is skipped and autoLogin finishes this screen.
        if (CharSequenceUtil.isBlank(UserSession.getToken())) {
            showPrivacyDialog();
        } else {
            SocketClient.getInstance().refreshLocation();

            autoLogin();
        }
    }

    /**
     * Opens UserAgreeActivity with EXTRA_IS_USER_AGREE set to true; the private constructor leaves
     * creation to LoginActivity.
     */
    public class UserAgreementSpan extends ClickableSpan {
        private UserAgreementSpan() {
        }

        @Override
        public void onClick(@NotNull View view) {
            startActivity(new Intent(LoginActivity.this, UserAgreeActivity.class).putExtra(UserAgreeActivity.EXTRA_IS_USER_AGREE, true));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set, so the underline that ClickableSpan draws by default is
            // dropped.
            ds.setColor(getResources().getColor(R.color.main));
        }
    }

    /**
     * Same screen as UserAgreementSpan but with IS_USER_AGREE false.
     */
    public class PrivacyPolicySpan extends ClickableSpan {
        private PrivacyPolicySpan() {
        }

        @Override
        public void onClick(@NotNull View view) {
            startActivity(new Intent(LoginActivity.this, UserAgreeActivity.class).putExtra(UserAgreeActivity.EXTRA_IS_USER_AGREE, false));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.main));
        }
    }

    /**
     * Rescue state 2 sends the user straight back into the rescue screen through RescueManager;
     * any other state, or no manager instance, opens MainActivity. finish() removes the login
     * screen from the back stack either way.
     */
    private void autoLogin() {
        if (RescueManager.getInstance() != null && RescueManager.getRescueState() == 2) {
            RescueManager.getInstance().startRescueActivity(this);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @OnClick({R.id.tv_for_psd, R.id.tv_register, R.id.tv_login3, R.id.iv_wx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_for_psd:
                startActivity(new Intent(this, ForgetPsdActivity.class));
                break;
            case R.id.tv_register:
                // onActivityResult does not check request code 109; there only the result codes
                // 106 and 107 matter.
                startActivityForResult(new Intent(this, RegisterActivity.class), 109);
                break;
            case R.id.tv_login3:
                SystemUtils.hideKeyboard(this, view);
                // Consent is saved on every login tap, checked or not, so the next start restores
                // it; when unchecked the tap stops here with a toast.
                boolean isChecked = cbCheck.isChecked();
                if (isChecked) {
                    SpUtil.put("sp.check.privacy", true);
                } else {
                    SpUtil.put("sp.check.privacy", false);
                    ToastUtils.showToast(getString(R.string.agree));
                    return;
                }

                // Checks run in order: consent, phone format, then an empty password. The first
                // failure shows its toast and returns without sending a request.
                String phone = etPhone.getText().toString();
                if (!PhoneUtils.isValidPhone(phone)) {
                    ToastUtils.showToast(getString(R.string.correct_phone));
                    return;
                }
                String psd = etPsd.getText().toString();
                if (TextUtils.isEmpty(psd)) {
                    ToastUtils.showToast(getString(R.string.input_psd2));
                    return;
                }

                loginWithPhone(phone, psd);
                break;
            case R.id.iv_wx:
                // The result arrives in authListener; UMShareAPI also needs onActivityResult
                // forwarded to it to complete the callback.
                shareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
        }
    }

    /**
     * Shows loading, then on success refreshes the socket location and replaces this screen with
     * MainActivity; on failure it hides loading and toasts the server's errMsg.
     */
    private void loginWithPhone(String phone, String psd) {
        showLoadingIfActive(this);
        ApiService.loginByPassword(phone, psd, new ResultObserver() {
            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                dismissPhoneLoginLoading(LoginActivity.this);
                SocketClient.getInstance().refreshLocation();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                dismissLoginDialog(LoginActivity.this);
                ToastUtils.showToast(result.errMsg);
            }
        });
    }

    /**
     * Receives the platform info requested by getPlatformInfo; onStart shows loading, and the
     * complete, error and cancel callbacks each hide it.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showAuthLoading(LoginActivity.this, LoginActivity.this);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            dismissAuthLoading(LoginActivity.this);

            // Only the keys are logged so that tokens stay out of the log
            LogUtil.logDebug(map.keySet().toString());
            if (share_media == SHARE_MEDIA.WEIXIN) {

                // openid and accessToken are read from the returned map; a missing key gives null,
                // which is passed on unchanged.
                handleWeixinLogin(LoginActivity.this, map.get("openid"), map.get("accessToken"));
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            dismissAuthError(LoginActivity.this);

            ToastUtils.showToast(throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            dismissAuthCancel(LoginActivity.this);

        }
    };
    /**
     * Assigned in initViews and null before that.
     */
    private UMShareAPI shareAPI;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every result so that the Umeng SDK can complete its authorization flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Result codes 106 and 107 lead to the same steps as a successful login; any other code
        // leaves the user on this screen.
        if (resultCode == 106) {
            SocketClient.getInstance().refreshLocation();

            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        if (resultCode == 107) {
            SocketClient.getInstance().refreshLocation();

            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * This helper and the other static dismiss helpers below only call hideLoading on the given
     * activity.
     */
    public static void dismissLoginDialog(LoginActivity loginActivity) {
        loginActivity.hideLoading();
    }

    public static void showAuthLoading(LoginActivity loginActivity, Activity activity) {
        loginActivity.showLoadingIfActive(activity);
    }

    public static void dismissAuthLoading(LoginActivity loginActivity) {
        loginActivity.hideLoading();
    }

    public static void handleWeixinLogin(LoginActivity loginActivity, String openid, String accessToken) {
        loginActivity.loginWithWeixin(openid, accessToken);
    }

    /**
     * Same success path as phone login; the openid is kept so that a failure can pass it on to
     * registration.
     */
    private void loginWithWeixin(String openid, String accessToken) {
        showLoadingIfActive(this);

        ApiService.loginByWechat(openid, accessToken, new ResultObserver() {
            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                dismissWeixinLoading(LoginActivity.this);
                SocketClient.getInstance().refreshLocation();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                dismissWeixinResult(LoginActivity.this);

                // Code -2 opens RegisterActivity with the openid and request code 109; any other
                // failure shows errMsg.
                if (result.code == -2) {
                    startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class).putExtra("openid", openid), 109);
                } else {
                    ToastUtils.showToast(result.errMsg);
                }
            }
        });
    }

    public static void dismissAuthError(LoginActivity loginActivity) {
        loginActivity.hideLoading();
    }

    public static void dismissAuthCancel(LoginActivity loginActivity) {
        loginActivity.hideLoading();
    }

    public static void dismissWeixinLoading(LoginActivity loginActivity) {
        loginActivity.hideLoading();
    }

    public static void dismissWeixinResult(LoginActivity loginActivity) {
        loginActivity.hideLoading();
    }

    public static void dismissPhoneLoginLoading(LoginActivity loginActivity) {
        loginActivity.hideLoading();
    }

    /**
     * Sets up the ImagePicker instance from getInstance for a single pick with the camera button
     * shown, cropped to a circle and saved at 800 by 800 pixels.
     */
    private void initImagePicker() {
        com.lzy.imagepicker.ImagePicker imagePicker = com.lzy.imagepicker.ImagePicker.getInstance();
        imagePicker.setImageLoader(new ImageLoaderImpl());   //设置图片加载器
        imagePicker.setShowCamera(true);         //显示拍照按钮
        imagePicker.setCrop(true);           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(false);        //是否按矩形区域保存
        imagePicker.setSelectLimit(1);       //选中数量限制
        imagePicker.setOrigin(true); //是否可以多选
        imagePicker.setStyle(CropImageView.Style.CIRCLE);   //裁剪框的形状
        imagePicker.setFocusWidth(800);                         //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                         //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(800);                   //保存文件的宽度。单位像素
        imagePicker.setOutPutY(800);                  //保存文件的高度。单位像素
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation of this screen, right after the base class setup.
        initImagePicker();
    }

    @Override
    public void onStop() {
        // The dialog is closed and dropped whenever the screen stops; showPrivacyDialog is called
        // only from initViews.
        if (privacyDialog != null) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }
        super.onStop();
    }
}
