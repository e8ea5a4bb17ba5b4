/*
 * Lets the user set a new password typed twice. A confirm tap checks that the first field is not
 * empty, has at least four characters, and equals the second field. It stops at the first failed
 * check with a toast, and only then calls ApiService.changePassword. Success shows the server
 * message and finishes with result code 104; failure keeps the screen open.
 */
package com.drarivik.rescueapp.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatEditText;

import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import app.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity;

import io.reactivex.disposables.Disposable;

public class SetPsdActivity extends BaseToolBarActivity {
	@BindView(R.id.et_psd)
	public AppCompatEditText etPsd;
	@BindView(R.id.et_re_psd)
	public AppCompatEditText etRePsd;
	
	public static void hideProgressOnSuccess(SetPsdActivity activity) {
		activity.hideLoading();
	}
	
	public static void hideProgressOnError(SetPsdActivity activity) {
		activity.hideLoading();
	}
	
	private void changePassword(String newPassword) {
		showLoading(this);
		ApiService.changePassword(newPassword,new ResultObserver() {
			@Override
			public void onSuccess(ApiResult apiResult, Disposable disposable) {
				hideProgressOnSuccess(SetPsdActivity.this);
				ToastUtils.show(apiResult.msg);
				// 104 tells the caller that the password changed; SetActivity starts this screen
				// with request code 109.
				SetPsdActivity.this.setResult(104);
				SetPsdActivity.this.finish();
			}
			
			@Override
			public void onFailure(ApiResult apiResult, Disposable disposable) {
				hideProgressOnError(SetPsdActivity.this);
				ToastUtils.show(apiResult.errMsg);
			}
		});
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.set_psd_layout;
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setTitleText(getString(R.string.set_new_psd));
		ButterKnife.bind(this);
		hideLoadingIfActive(this);
	}
	
	@OnClick(R.id.tv_confirm)
	public void onViewClicked() {
		// Checks run in this order: "" gives psd_null, "abc" gives pass_length, "abcd" against
		// "abce" gives psd_no_same, and "abcd" typed twice is sent.
		String psd = etPsd.getText().toString();
		if (TextUtils.isEmpty(psd)){
			ToastUtils.show(getString(R.string.psd_null));
			return;
		}
		if (psd.length()<4){
			ToastUtils.show(getString(R.string.pass_length));
			return;
		}
		// The repeat field is read only after the first field passes its checks. Only exact
		// equality is tested on it, not its own length.
		String rePsd = etRePsd.getText().toString();
		
		if (!psd.equals(rePsd)){
			ToastUtils.show(getString(R.string.psd_no_same));
			return;
		}
		
		changePassword(psd);
	}
}
