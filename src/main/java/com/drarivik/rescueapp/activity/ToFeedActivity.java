/*
 * Feedback screen. A tap on commit reads the text field, and an empty entry is refused with a
 * toast. Otherwise the screen shows a loading indicator and sends the text through
 * ApiService.submitFeedback. Success hides the indicator, shows a toast and closes the screen;
 * failure hides it and shows the server's error message, leaving the text in place for another
 * try.
 */
package com.drarivik.rescueapp.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity;

import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import app.util.ToastUtils;
import io.reactivex.disposables.Disposable;

public class ToFeedActivity extends BaseToolBarActivity {

    @BindView(R.id.et_content)
    public AppCompatEditText etContent;

    private void submitFeed(String message) {
        // The indicator is shown before the request so both callbacks can pair it with
        // hideLoading.
        showLoading(this);

        ApiService.submitFeedback(message, new ResultObserver() {
            @Override
            public void onSuccess(ApiResult result, Disposable d) {
                hideLoading();
                ToastUtils.show("操作成功");
                finish();
            }

            @Override
            public void onFailure(ApiResult result, Disposable d) {
                hideLoading();
                ToastUtils.show(result.getErrMsg());
            }
        });
    }

    @Override
    public void initViews(Bundle viewBundle) {
        super.initViews(viewBundle);
        ButterKnife.bind(this);
        setTitleText(getString(R.string.feed));
        initToolBar(this);
    }

    @OnClick(R.id.tv_commit)
    public void onViewClicked() {
        String message = etContent.getText().toString();
        // Only zero-length text is refused; text made only of spaces is still sent.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.show(getString(R.string.input_content));
        } else {
            submitFeed(message);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.to_feed_layout;
    }
}
