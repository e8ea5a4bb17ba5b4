/*
 * Shows the current application's number, time, status, personal data and photo. loadDetail uses
 * the cached UserSession.applyDetail when it exists and has been committed; otherwise it fetches
 * the detail from the server. Both paths end in fillDetail. Name, phone and ID number always come
 * from UserSession, not from the detail record.
 */
package com.drarivik.rescueapp.activity;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;

import cn.hutool.core.util.IdcardUtil;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity;
import com.drarivik.rescueapp.bean.ApplyDetailBean;

import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import app.image.util.ImageLoadUtils;
import app.util.SystemUtils;
import e.n.a.session.UserSession;
import io.reactivex.disposables.Disposable;

public class ApplyDetailActivity extends BaseToolBarActivity {

    @BindView(R.id.tv_no)
    public AppCompatTextView tvNo;
    @BindView(R.id.tv_time)
    public AppCompatTextView tvTime;
    @BindView(R.id.tv_status)
    public AppCompatTextView tvStatus;
    @BindView(R.id.tv_name)
    public AppCompatTextView tvName;
    @BindView(R.id.tv_phone)
    public AppCompatTextView tvPhone;
    @BindView(R.id.tv_id)
    public AppCompatTextView tvId;
    @BindView(R.id.tv_sex)
    public AppCompatTextView tvSex;
    @BindView(R.id.ll_sex)
    public LinearLayoutCompat llSex;
    @BindView(R.id.tv_age)
    public AppCompatTextView tvAge;
    @BindView(R.id.tv_location)
    public AppCompatTextView tvLocation;
    @BindView(R.id.ll_location)
    public LinearLayoutCompat llLocation;
    @BindView(R.id.iv_main)
    public AppCompatImageView ivMain;

    @Override
    public int getLayoutId()
    {
        return R.layout.apply_detail_layout;
    }

    /**
     * A missing cache, or a cached state of EXAM_STATE_NO_COMMIT, starts a network fetch under a
     * loading dialog. A failed fetch only hides the dialog and leaves the views unfilled.
     */
    private void loadDetail() {
        ApplyDetailBean content = UserSession.applyDetail;
        if(content==null || content.state==ApplyDetailBean.EXAM_STATE_NO_COMMIT){
            showLoadingDialog(this);
            ApiService.getApplyDetail(new ResultObserver() {
                @Override
                public void onFailure(ApiResult result, Disposable disposable) {
                    hideLoading();
                }

                @Override
                public void onSuccess(ApiResult result, Disposable disposable) {
                    hideLoading();
                    // The fetched detail is only displayed; UserSession.applyDetail is left
                    // unchanged.
                    ApplyDetailBean detail = SystemUtils.createGson().fromJson(result.data.toString(), ApplyDetailBean.class);
                    fillDetail(detail);
                }
            });
        }else {
            fillDetail(content);
        }
    }

    private void fillDetail(ApplyDetailBean content){
        // A null detail leaves every view unchanged.
        if(content==null){
            return;
        }
        tvNo.setText("报名编号："+content.id);
        tvTime.setText(content.createTime);
        tvName.setText(UserSession.name);
        tvPhone.setText(UserSession.phone);
        String idCard = UserSession.idCard;
        tvId.setText(idCard);
        // The gender label and the age are derived from the session's ID number the same way as on
        // the apply form: 1 selects the first label.
        tvSex.setText(IdcardUtil.getGenderByIdCard(idCard) == 1 ? "男" : "女");
        tvAge.setText(IdcardUtil.getAgeByIdCard(idCard)+"");
        // The region is joined as province-city-area, and any null part prints as "null".
        tvLocation.setText(content.province+"-"+content.city+"-"+content.area);
        // Loads the photo from content.applyPhoto with a corner radius of 5.
        ImageLoadUtils.loadRoundedImage(this, content.applyPhoto, ivMain , 5);
        // Only the three listed states set a label. Any other state, including
        // EXAM_STATE_NO_COMMIT, leaves tvStatus with its layout text.
        int state = content.state;
        if(state==ApplyDetailBean.EXAM_STATE_COMMIT){
            tvStatus.setText("审核中");
        }else if(state==ApplyDetailBean.EXAM_STATE_DISALLOW){
            tvStatus.setText("审核未通过");
        }else if(state==ApplyDetailBean.EXAM_STATE_ALLOW){
            tvStatus.setText("审核已通过");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        super.initViews(savedInstanceState);
        setTitleText(getString(R.string.apply_detail));
        loadDetail();
    }
}
