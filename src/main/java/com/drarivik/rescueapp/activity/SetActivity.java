/*
 * Settings screen whose rows open the password, permission, feedback and about screens, plus a
 * logout button that calls the server. Local state is wiped, and the screen finishes with result
 * code 111, only after the server confirms logout. On failure the error message is shown and
 * nothing local changes.
 */
package com.drarivik.rescueapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import e.n.a.session.UserSession;
import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import app.socket.SocketClient;
import app.util.AppPrefs;
import app.util.ToastUtils;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity;

import io.reactivex.disposables.Disposable;

public class SetActivity extends BaseToolBarActivity {
	
	public static void hideProgressOnSuccess(SetActivity activity) {
		activity.hideLoading();
	}
	
	public static void hideProgressOnError(SetActivity activity) {
		activity.hideLoading();
	}
	
	private void logout() {
		showLoading(this);
		ApiService.logout(new ResultObserver() {
			@Override
			public void onFailure(ApiResult apiResult, Disposable disposable) {
				hideProgressOnError(SetActivity.this);
				ToastUtils.show(apiResult.getErrMsg());
			}
			
			@Override
			public void onSuccess(ApiResult result, Disposable disposable) {
				// Local cleanup runs only after a successful response. It clears the session,
				// every key in AppPrefs, the socket connection, and the WeChat and QQ
				// authorizations held by UMShareAPI.
				hideProgressOnSuccess(SetActivity.this);
				UserSession.clear();
				AppPrefs.getEditor().clear().apply();
				SocketClient.getInstance().disconnect();
				UMShareAPI.get(SetActivity.this).deleteOauth(SetActivity.this, SHARE_MEDIA.WEIXIN, null);
				UMShareAPI.get(SetActivity.this).deleteOauth(SetActivity.this, SHARE_MEDIA.QQ, null);
				// Result code 111 tells the activity that started this one that the user logged
				// out.
				SetActivity.this.setResult(111);
				SetActivity.this.finish();
			}
		});
	}
	
	
	@Override
	public int getLayoutId() {
		return R.layout.set_layout;
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		// ButterKnife.bind attaches the @OnClick handler below to its five ids.
		ButterKnife.bind(this);
		hideLoadingIfActive(this);
		setTitleText(getString(R.string.set));
	}
	
	@OnClick({R.id.ll_edit_psd, R.id.ll_permission, R.id.ll_feed, R.id.ll_about, R.id.tv_loginOut})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.ll_edit_psd:
				// Started for a result with request code 109; SetPsdActivity sets result code 104
				// after a successful change.
				startActivityForResult(new Intent(SetActivity.this, SetPsdActivity.class), 109);
				break;
			case R.id.ll_permission:
				startActivity(new Intent(SetActivity.this, PermissionActivity.class));
				break;
			case R.id.ll_feed:
				startActivity(new Intent(SetActivity.this, FeedActivity.class));
				break;
			case R.id.ll_about:
				startActivity(new Intent(SetActivity.this, AboutActivity.class));
				break;
			case R.id.tv_loginOut:
				logout();
				break;
		}
	}
}
