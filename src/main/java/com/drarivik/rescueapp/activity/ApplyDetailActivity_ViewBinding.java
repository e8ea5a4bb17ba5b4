/*
 * Binds the twelve views of ApplyDetailActivity into its fields and sets no click handlers. Every
 * lookup is required, so a layout that lacks any of these ids fails when the binding is
 * constructed. unbind clears the fields and works only once.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity_ViewBinding;

public class ApplyDetailActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private ApplyDetailActivity activity;

  @UiThread
  public ApplyDetailActivity_ViewBinding(ApplyDetailActivity target) {
    // Searches the window's decor view, so the activity's content must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    ApplyDetailActivity activity = this.activity;
    // A second call finds activity null and throws instead of clearing the fields again.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    // No listeners were attached, so unbind only drops the activity's view references.
    activity.tvNo = null;
    activity.tvTime = null;
    activity.tvStatus = null;
    activity.tvName = null;
    activity.tvPhone = null;
    activity.tvId = null;
    activity.tvSex = null;
    activity.llSex = null;
    activity.tvAge = null;
    activity.tvLocation = null;
    activity.llLocation = null;
    activity.ivMain = null;


    super.unbind();
  }

  @UiThread
  public ApplyDetailActivity_ViewBinding(ApplyDetailActivity target, View source) {
    super(target, source);

    this.activity = target;

    // Each lookup throws if the id is missing or the view has a different type, and names the
    // field in the message.
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tvNo'", AppCompatTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", AppCompatTextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", AppCompatTextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", AppCompatTextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", AppCompatTextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", AppCompatTextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", AppCompatTextView.class);
    target.llSex = Utils.findRequiredViewAsType(source, R.id.ll_sex, "field 'llSex'", LinearLayoutCompat.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", AppCompatTextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", AppCompatTextView.class);
    target.llLocation = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'llLocation'", LinearLayoutCompat.class);
    target.ivMain = Utils.findRequiredViewAsType(source, R.id.iv_main, "field 'ivMain'", AppCompatImageView.class);

  }
}
