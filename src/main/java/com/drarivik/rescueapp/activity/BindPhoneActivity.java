/*
 * Binds a phone number to the account identified by the "openid" intent extra, using an SMS
 * verification code. A click on either button first checks the phone field. "Get code" calls
 * sendCode, whose success callback starts a 60-second countdown that disables the button. "Bind"
 * calls bindPhone, which on success sets result code 106 and finishes. countdownDisposable is the
 * only shared state: each new countdown replaces it, and onDestroy disposes it so no tick touches
 * views after the activity is gone.
 */
package com.drarivik.rescueapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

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

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BaseToolBarActivity {

    @BindView(R.id.et_phone)
    public AppCompatEditText etPhone;
    @BindView(R.id.et_cap)
    public AppCompatEditText etCap;
    @BindView(R.id.tv_get_cap)
    public AppCompatTextView tvGetCap;

    /**
     * Holds the running countdown subscription, or null before the first successful send;
     * startCountdown and onDestroy both dispose it.
     */
    private DisposableObserver<Long> countdownDisposable;

    /**
     * The loading indicator shows while each request runs, and both outcomes hide it again.
     */
    private void sendCode(String phone) {
        showLoading(this);
        ApiService.sendVerifyCode(phone, new ResultObserver() {
            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                hideLoadingAfterSendError(BindPhoneActivity.this);
                ToastUtils.show(result.errMsg);
            }

            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                hideLoadingAfterSend(BindPhoneActivity.this);
                restartCountdown(BindPhoneActivity.this);
                ToastUtils.show(result.msg);
            }
        });
    }

    /**
     * Reads the "openid" extra when the request is made, so it is whatever the launching intent
     * carried; if the extra is missing, the call receives null. The loading indicator is hidden on
     * both outcomes before the toast or finish.
     */
    private void bindPhone(String phone, String cap) {
        showLoading(this);
        ApiService.bindPhone(phone, getIntent().getStringExtra("openid"), cap, new ResultObserver() {
            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                hideLoadingAfterBindError(BindPhoneActivity.this);
                ToastUtils.show(result.errMsg);
            }

            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                hideLoadingAfterBind(BindPhoneActivity.this);
                // The result is set before finish so the caller's onActivityResult sees 106; only
                // the success path sets a result.
                BindPhoneActivity.this.setResult(106);
                BindPhoneActivity.this.finish();
            }
        });
    }


    private void startCountdown() {
        // The button is disabled before the stream starts, so it cannot trigger another send while
        // the countdown runs.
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
        // interval(0, 1s) emits 0, 1, 2, ... starting at once, and take(60) stops after the 60th
        // value. onNext therefore shows 59S at tick 0 and 0S at tick 59 (60 - 59 - 1), then
        // onComplete restores the label and re-enables the button. observeOn is needed because
        // interval ticks on a background scheduler and the callbacks touch views.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countdownDisposable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bind_phone_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleText(getString(R.string.bind_phone));
        ButterKnife.bind(this);
    }

    /**
     * Both buttons share this handler, and the phone check runs first, so binding also stops with
     * a toast when PhoneUtils.isPhone rejects the number. The code is only checked for being
     * non-empty; whether it is correct is left to the server.
     */
    @OnClick({R.id.tv_get_cap, R.id.tv_bind})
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
            case R.id.tv_bind:
                String cap = etCap.getText().toString();
                if (TextUtils.isEmpty(cap)) {
                    ToastUtils.show(getString(R.string.input_cap));
                    return;
                }

                bindPhone(phone, cap);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops a countdown still running when the activity closes, so onNext and
        // onComplete never write to a destroyed view.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    /**
     * Each static helper forwards to a single instance call; the anonymous callbacks in sendCode
     * and bindPhone reach hideLoading and startCountdown through them.
     */
    public static void hideLoadingAfterSendError(BindPhoneActivity activity) {
        activity.hideLoading();
    }

    public static void restartCountdown(BindPhoneActivity activity) {
        activity.startCountdown();
    }

    public static void hideLoadingAfterSend(BindPhoneActivity activity) {
        activity.hideLoading();
    }

    public static void hideLoadingAfterBindError(BindPhoneActivity activity) {
        activity.hideLoading();
    }

    public static void hideLoadingAfterBind(BindPhoneActivity activity) {
        activity.hideLoading();
    }
}
