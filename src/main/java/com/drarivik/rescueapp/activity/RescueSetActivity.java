/*
 * Lets the user pick the start and end of a rescue exclusion period and submit it. On setup, the
 * saved period from UserSession fills both labels and the millisecond fields. Tapping a row
 * records which bound is being edited and opens a date-time picker. Its callback onDateSet checks
 * the choice against the other bound before updating the label. Submitting sends the two label
 * strings to ApiService and closes the screen on success.
 */
package com.drarivik.rescueapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import e.n.a.session.UserSession;
import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import app.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RescueSetActivity extends BaseToolBarActivity implements OnDateSetListener {
	@BindView(R.id.tv_start)
	public AppCompatTextView tvStart;
	@BindView(R.id.tv_end)
	public AppCompatTextView tvEnd;
	
	/**
	 * Set by onViewClicked just before a picker opens. Both pickers use this activity as their
	 * callback, so onDateSet reads this flag to know which bound the returned time belongs to.
	 */
	public boolean isStartSelected = false;
	/**
	 * Both bounds start at the same instant. Until saved values load, the start picker therefore
	 * accepts only times up to now and the end picker only times from now on.
	 */
	public long startTime = System.currentTimeMillis();
	public long endTime = startTime;
	
	/**
	 * The same format parses the saved strings and writes picked times back, so labels changed
	 * through a picker are submitted in exactly this pattern.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static void hideProgressOnSuccess(RescueSetActivity activity) {
		activity.hideLoading();
	}
	
	public static void hideProgressOnError(RescueSetActivity activity) {
		activity.hideLoading();
	}
	
	/**
	 * Opens the picker preset to startTime; the chosen time comes back through onDateSet.
	 */
	private void showStartPicker() {
		TimePickerDialog picker = new TimePickerDialog.Builder()
				.setType(Type.ALL).setCallBack(this)
				.setCurrentMillseconds(startTime)
				.setTitleStringId(getString(R.string.select_start))
				.build();
		picker.show(getSupportFragmentManager(), "MONTH_DAY_HOUR_MIN");
	}
	
	private void showEndPicker() {
		TimePickerDialog picker = new TimePickerDialog.Builder()
				.setType(Type.ALL).setCallBack(this)
				.setCurrentMillseconds(endTime)
				.setTitleStringId(getString(R.string.select_end))
				.build();
		picker.show(getSupportFragmentManager(), "MONTH_DAY_HOUR_MIN");
	}
	
	/**
	 * The labels are set from the saved strings before parsing, so they show that text even when
	 * parsing fails. On ParseException the millisecond fields keep their earlier values. If the
	 * start string fails, the end string is not parsed at all, and onDateSet compares against the
	 * earlier end value.
	 */
	private void loadSavedDates() {
		tvStart.setText(UserSession.excludeRescueStartTime);
		tvEnd.setText(UserSession.excludeRescueEndTime);
		try {
			startTime = dateFormat.parse(UserSession.excludeRescueStartTime).getTime();
			endTime = dateFormat.parse(UserSession.excludeRescueEndTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.rescue_set_layout;
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setTitleText(getString(R.string.rescue_set));
		hideLoadingIfActive(this);
		loadSavedDates();
	}
	
	/**
	 * The request carries the label text, not startTime or endTime, so the server receives
	 * whatever the labels show.
	 */
	private void submitUpdate() {
		showLoading(this);
		ApiService.updateRescueExcludeTime(tvStart.getText().toString(),tvEnd.getText().toString(),new ResultObserver() {
			@Override
			public void onSuccess(ApiResult apiResult, Disposable disposable) {
				hideProgressOnSuccess(RescueSetActivity.this);
				ToastUtils.show("操作成功");
				RescueSetActivity.this.finish();
			}
			
			@Override
			public void onFailure(ApiResult apiResult, Disposable disposable) {
				hideProgressOnError(RescueSetActivity.this);
				ToastUtils.show(apiResult.getErrMsg());
			}
		});
	}
	
	@Override
	public void onDateSet(TimePickerDialog timePickerView, long date) {
		if (isStartSelected) {
			if (date > endTime) {
				ToastUtils.show(getString(R.string.date_error1));
				return;
			}
			startTime = date;
			tvStart.setText(dateFormat.format(new Date(date)));
		} else {
			if (date < startTime) {
				ToastUtils.show(getString(R.string.date_error2));
				return;
			}
			endTime = date;
			tvEnd.setText(dateFormat.format(new Date(date)));
		}
	}
	
	@OnClick({R.id.ll_start,R.id.ll_end,R.id.tv_update})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.ll_start:
				// The flag must be set before the picker shows, because the dialog's callback is
				// the only place it is read.
				isStartSelected = true;
				showStartPicker();
				break;
				
			case R.id.ll_end:
				isStartSelected = false;
				showEndPicker();
				
				break;
			case R.id.tv_update:
            	submitUpdate();
				break;
		}
	}
}
