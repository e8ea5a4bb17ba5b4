/*
 * Resets a forgotten password using a phone number, an SMS code and a new password typed twice.
 * Clicks validate the input first. sendCode calls the API and, on success, starts a 60-second
 * countdown held in countdownDisposable. Confirm calls resetPassword, which toasts the server
 * message and finishes on success. onDestroy disposes the countdown, and onActivityResult closes
 * this screen when a child returns result code 104.
 */
package com.drarivik.rescueapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity;

import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import app.util.PhoneUtils;
import app.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import java.util.concurrent.TimeUnit;
import cn.hutool.core.text.CharSequenceUtil;

/**
 * 找回密码
 */
public class ForgetPsdActivity extends BaseToolBarActivity {

    @BindView(R.id.et_phone)
    public AppCompatEditText etPhone;
    @BindView(R.id.et_cap)
    public AppCompatEditText etCap;
    @BindView(R.id.tv_get_cap)
    public AppCompatTextView tvGetCap;
    /**
     * etPwd and etPwd2 hold the new password and its repeat; onViewClicked requires them to be
     * equal before any request is sent.
     */
    @BindView(R.id.et_psd)
    public AppCompatEditText etPwd;
    @BindView(R.id.et_re_psd)
    public AppCompatEditText etPwd2;

    /**
     * Null until the first successful send; replaced by each new countdown and disposed on
     * destroy.
     */
    private DisposableObserver<Long> countdownDisposable;

    /**
     * Same flow as sign-up: the loading indicator shows while the code is sent, and the countdown
     * starts only after the server accepts the send.
     */
    private void sendCode(String phone) {
        showLoading(this);
        ApiService.sendVerifyCode(phone, new ResultObserver() {
            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                hideLoadingAfterSendError(ForgetPsdActivity.this);
                ToastUtils.show(result.errMsg);
            }

            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                hideLoadingAfterSend(ForgetPsdActivity.this);
                restartCountdown(ForgetPsdActivity.this);
                ToastUtils.show(result.msg);
            }
        });
    }

    /**
     * The API call takes the password before the code, the reverse of this method's parameter
     * order. Only success finishes the activity; on failure the form stays filled so the user can
     * retry.
     */
    private void resetPassword(String phone, String cap, String psd) {
        showLoading(this);
        ApiService.resetPassword(phone, psd, cap, new ResultObserver() {
            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                hideLoadingAfterResetError(ForgetPsdActivity.this);
                ToastUtils.show(result.errMsg);
            }

            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                hideLoadingAfterReset(ForgetPsdActivity.this);
                ToastUtils.show(result.msg);
                ForgetPsdActivity.this.finish();
            }
        });
    }

    private void startCountdown() {
        // The button is disabled first and any earlier countdown is disposed, so only one stream
        // updates the label.
        tvGetCap.setEnabled(false);
        // A second code sent before the first countdown ends replaces it.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }

        countdownDisposable = new DisposableObserver<Long>() {
            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
                tvGetCap.setText(getString(R.string.get_cap));
                tvGetCap.setEnabled(true);
            }

            @Override
            public void onNext(@NonNull Long aLong) {
                //倒计时60秒
                tvGetCap.setText(String.format("%sS", 60 - aLong - 1));
            }
        };
        // With take(60) on a 1-second interval starting at 0, onNext shows 59S down to 0S, then
        // onComplete restores the get-code label and re-enables the button. Ticks arrive off the
        // main thread, so observeOn is required before the view is touched.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countdownDisposable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.forget_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleText(getString(R.string.find_psd));
        ButterKnife.bind(this);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast. The
     * phone format comes first; confirm then also needs a non-empty code, a non-blank password, a
     * non-blank repeat and equal entries. "Get code" needs only a valid phone.
     */
    @OnClick({R.id.tv_get_cap, R.id.tv_confirm})
    public void onViewClicked(View view) {
        String phone = etPhone.getText().toString();
        if (!PhoneUtils.isPhone(phone)) {
            ToastUtils.show(getString(R.string.correct_phone));
            return;
        }
        switch (view.getId()) {
            case R.id.tv_get_cap:
                sendCode(phone);
                break;
            case R.id.tv_confirm:
                String cap = etCap.getText().toString();
                if (TextUtils.isEmpty(cap)) {
                    ToastUtils.show(getString(R.string.input_cap));
                    return;
                }

                String psd = etPwd.getText().toString();
                String rePsd = etPwd2.getText().toString();
                // CharSequenceUtil.isBlank also rejects input made only of whitespace, whereas the
                // code field above uses TextUtils.isEmpty, which accepts spaces.
                if (CharSequenceUtil.isBlank(psd)) {
                    ToastUtils.show(getString(R.string.input_new_psd));
                    return;
                }
                if (CharSequenceUtil.isBlank(rePsd)) {
                    ToastUtils.show(getString(R.string.input_re_psd));
                    return;
                }
                // The entries are compared exactly, so a trailing space makes them differ.
                if (!psd.equals(rePsd)) {
                    ToastUtils.show(getString(R.string.psd_no_same));
                    return;
                }

                resetPassword(phone, cap, psd);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Finishes on result 104 whatever the requestCode, then still passes the result to super.
        if (resultCode == 104) {
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks never write to the destroyed tvGetCap.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    /**
     * Static forwarders that the anonymous request callbacks use to reach hideLoading and
     * startCountdown.
     */
    public static void hideLoadingAfterSendError(ForgetPsdActivity activity) {
        activity.hideLoading();
    }

    public static void restartCountdown(ForgetPsdActivity activity) {
        activity.startCountdown();
    }

    public static void hideLoadingAfterSend(ForgetPsdActivity activity) {
        activity.hideLoading();
    }

    public static void hideLoadingAfterResetError(ForgetPsdActivity activity) {
        activity.hideLoading();
    }

    public static void hideLoadingAfterReset(ForgetPsdActivity activity) {
        activity.hideLoading();
    }
}
