/*
 * Shows a list of score records under a header, reusing the shared list screen with its
 * pull-to-refresh and load-more hooks. A refresh resets score, and both refresh and load-more call
 * loadData, which here only logs an error. ScoreViewHolder renders each row from a
 * ScoreListBean.ContentBean. Tapping the toolbar subtitle shows the scoring rules in a dialog.
 */
package com.drarivik.rescueapp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.LogUtil;

import androidx.appcompat.app.AlertDialog;

import butterknife.OnClick;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarListActivity;
import com.drarivik.rescueapp.bean.ScoreListBean;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class ScoreRecordActivity extends BaseToolBarListActivity<ScoreListBean.ContentBean> {
	
	/**
	 * Reset to 0 on refresh; showScore displays its own argument, not this field.
	 */
	public int score = 0;
	
	@Override
	public BaseViewHolder<ScoreListBean.ContentBean> createViewHolder(ViewGroup parent) {
		return new ScoreViewHolder(parent);
	}
	
	@Override
	public boolean isMultiItemType() {
		return false;
	}
	
	@Override
	public void onRefresh() {
		score = 0;
		loadData();
	}
	
	@Override
	public boolean isLoadMoreEnabled() {
		return true;
	}
	
	@Override
	public void onMoreShow() {
		loadData();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.base_list_layout;
	}
	
	@Override
	public int getItemViewType(int pos) {
		// Every position reports type 0, which matches isMultiItemType returning false.
		return 0;
	}
	
	@Override
	public BaseViewHolder<ScoreListBean.ContentBean> createViewHolderByType(ViewGroup parent, int viewType) {
		return null;
	}
	
	private void showScore(final int score) {
		// Existing headers are removed first, so calling showScore again replaces the header
		// instead of stacking a second one.
		getAdapter().removeAllHeader();
		getAdapter().addHeader(new RecyclerArrayAdapter.ItemView() {
			@Override
			public View onCreateView(ViewGroup parent) {
				return getLayoutInflater().inflate(R.layout.scord_head_view, parent, false);
			}
			
			@Override
			public void onBindView(View headerView) {
				((AppCompatTextView) headerView.findViewById(R.id.tv_score)).setText("" + score);
			}
		});
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setTitleWithSubtitle(R.string.mine_score, R.string.rule);
		// The first load runs once the views are set up; later loads come from refresh and
		// load-more.
		loadData();
	}
	
	private void showRuleDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.score_rule);
		builder.setMessage(R.string.score_rule_info);
		builder.setPositiveButton(R.string.know, null);
		builder.show();
	}
	
	@OnClick(R.id.tv_subtitle)
	public void onViewClicked() {
		showRuleDialog();
	}
	
	@Override
	public void loadData() {
		LogUtil.logError("not impl!!!!");
	}
	
	public static class ScoreViewHolder extends BaseViewHolder<ScoreListBean.ContentBean> {
		/**
		 * These lookups are field initializers, which Java runs after the super constructor has
		 * inflated score_record_item, so $ finds the row's views.
		 */
		private AppCompatTextView typeText = $(R.id.tv_type);
		private AppCompatTextView scoreText = $(R.id.tv_score);
		private AppCompatTextView timeText = $(R.id.tv_time);
		
		public ScoreViewHolder(ViewGroup itemView) {
			super(itemView, R.layout.score_record_item);
		}
		
		@Override
		public void setData(ScoreListBean.ContentBean data) {
			typeText.setText(data.comeFrom);
			// The score is shown with a leading plus; for example, 5 becomes "+5".
			scoreText.setText("+" + data.score);
			timeText.setText(data.createTime);
		}
	}
}
