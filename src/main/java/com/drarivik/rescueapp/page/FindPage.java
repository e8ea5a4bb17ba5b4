/*
 * Fragment for the discovery tab that routes four tiles: sign up for the rescuer exam, view an
 * existing application, and open training or restudy content in WebViewActivity. Sign-up and view
 * both go through checkApplyState. For UserSession.type 2 it shows a toast and skips the network;
 * otherwise it shows a loader, calls ApiService.getApplyDetail and decides in onSuccess. That
 * decision reads UserSession.applyDetail and UserSession.healthInfoReady, not the response, so the
 * outcome follows whatever the session holds when the callback runs.
 */
package com.drarivik.rescueapp.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.activity.ApplyActivity;
import com.drarivik.rescueapp.activity.ApplyDetailActivity;
import com.drarivik.rescueapp.activity.HealthyRecordActivity;
import com.drarivik.rescueapp.activity.WebViewActivity;
import com.drarivik.rescueapp.bean.ApplyDetailBean;

import app.base.BaseFragment;
import e.n.a.session.UserSession;
import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import app.util.ToastUtils;
import io.reactivex.disposables.Disposable;

public class FindPage extends BaseFragment {

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind wires the four tiles to onViewClicked through FindPage_ViewBinding; the
        // view must be inflated before binding.
        View view = inflater.inflate(R.layout.find_page2, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * One handler for all four tiles, dispatched on view id. The two web view cases reuse one
     * Intent variable and differ only in the action extra passed to WebViewActivity.
     */
    @OnClick({R.id.ll_apply, R.id.ll_query, R.id.ll_train, R.id.ll_restudy})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_apply:
                checkApplyState(true);
                break;
            case R.id.ll_query:
                checkApplyState(false);
                break;
            case R.id.ll_train:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("action", WebViewActivity.ACTION_COURSES);
                startActivity(intent);
                break;
            case R.id.ll_restudy:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("action", WebViewActivity.ACTION_RESTUDY);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * apply selects the flow: true for signing up, false for viewing status. Example: a user with
     * type 2 gets the already-certified toast in both flows, and no request is made.
     */
    private void checkApplyState(boolean apply) {
        if (UserSession.type == 2) {
            ToastUtils.show("您已经是持证救护员");
        } else {
            // The loader is hidden first in both callbacks, so every finished request clears it
            // before any dialog or screen opens.
            showLoading(getActivity());
            ApiService.getApplyDetail(new ResultObserver() {
                @Override
                public void onFailure(ApiResult response, Disposable d) {
                    hideLoading();
                    ToastUtils.show(response.errMsg);
                }

                @Override
                public void onSuccess(ApiResult response, Disposable d) {
                    hideLoading();

                    // Sign-up requires ready health info; without it, a dialog offers the health
                    // record screen instead of the application form.
                    if (apply) {
                        if (!UserSession.healthInfoReady) {
                            showHealthInfoDialog();
                        } else {
                            // State 0 or no detail counts as not applied, as in the query below.
                            if (UserSession.applyDetail == null
                                    || UserSession.applyDetail.state == ApplyDetailBean.EXAM_STATE_NO_COMMIT) {
                                startActivity(new Intent(getActivity(), ApplyActivity.class));
                            } else {
                                // Any state other than EXAM_STATE_NO_COMMIT means an application
                                // already exists, so a second submission is refused with a toast.
                                ToastUtils.show("您已报名，无需重复提交");
                            }
                        }
                    } else {
                        // Exact complement of the sign-up check. A non-null detail whose state is
                        // not EXAM_STATE_NO_COMMIT opens ApplyDetailActivity; a null detail or
                        // state EXAM_STATE_NO_COMMIT shows a long toast saying the user has not
                        // applied.
                        if (UserSession.applyDetail != null
                                && UserSession.applyDetail.state != ApplyDetailBean.EXAM_STATE_NO_COMMIT) {
                            startActivity(new Intent(getActivity(), ApplyDetailActivity.class));
                        } else {
                            Toast.makeText(getContext(), "您还未报名", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            });
        }
    }

    /**
     * Confirmation dialog whose positive button opens ApplyDetailActivity. It does nothing when
     * getActivity() returns null, i.e. when the fragment is detached.
     */
    private void showApplyDialog()

    {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.apply_message);
            builder.setPositiveButton(R.string.pickerview_submit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(getActivity(), ApplyDetailActivity.class));
                }
            })
                    .setNegativeButton(R.string.pickerview_cancel, null)
                    .show();
        }
    }

    /**
     * Says health info is incomplete: confirming opens HealthyRecordActivity, and cancelling just
     * dismisses. The null check skips the dialog if the request finishes after the fragment has
     * detached.
     */
    private void showHealthInfoDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.health_info_no_ready_tip);
            builder.setPositiveButton(R.string.pickerview_submit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(getActivity(), HealthyRecordActivity.class));
                }
            })
                    .setNegativeButton(R.string.pickerview_cancel, null)
                    .show();
        }
    }
}
