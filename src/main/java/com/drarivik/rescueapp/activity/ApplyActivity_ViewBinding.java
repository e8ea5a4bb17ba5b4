/*
 * Binds ApplyActivity to its layout. It finds six text and edit views plus the image view and
 * stores each one in the activity. Clicks on the image, the sex row, the location row and the
 * apply button all go to onViewClicked. The four click views are kept here so that unbind can
 * detach their listeners. unbind clears everything and throws if it is called a second time.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity_ViewBinding;

public class ApplyActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private ApplyActivity activity;

  private View ivMainView;

  private View llSexView;

  private View llLocationView;

  private View applyButtonView;

  @UiThread
  public ApplyActivity_ViewBinding(ApplyActivity target) {
    // Uses the decor view as the root, so the required lookups fail if the content view has not
    // been set yet.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    ApplyActivity activity = this.activity;
    if (activity == null) {
      // The activity field doubles as the bound flag: null means unbind has already run.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    // Clears the activity's references to the layout's views.
    activity.etName = null;
    activity.tvPhone = null;
    activity.etId = null;
    activity.tvSex = null;
    activity.tvAge = null;
    activity.tvLocation = null;
    activity.ivMain = null;

    // Each listener captures target, so it is detached before the view reference is dropped.
    ivMainView.setOnClickListener(null);
    ivMainView = null;
    llSexView.setOnClickListener(null);
    llSexView = null;
    llLocationView.setOnClickListener(null);
    llLocationView = null;
    applyButtonView.setOnClickListener(null);
    applyButtonView = null;

    super.unbind();
  }

  @UiThread
  public ApplyActivity_ViewBinding(final ApplyActivity target, View source) {
    super(target, source);

    this.activity = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, and
    // names the field in the message.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", AppCompatEditText.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", AppCompatTextView.class);
    target.etId = Utils.findRequiredViewAsType(source, R.id.et_id, "field 'etId'", AppCompatEditText.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", AppCompatTextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", AppCompatTextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", AppCompatTextView.class);

    View view;
    // ivMain is both a field and a click target, so it is found once, cast into the activity field
    // and also kept as ivMainView for its listener.
    view = Utils.findRequiredView(source, R.id.iv_main, "field 'ivMain' and method 'onViewClicked'");
    target.ivMain = Utils.castView(view, R.id.iv_main, "field 'ivMain'", AppCompatImageView.class);
    ivMainView = view;
    // Every listener forwards a debounced click to onViewClicked, which tells the sources apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sex, "method 'onViewClicked'");
    llSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_location, "method 'onViewClicked'");
    llLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_apply, "method 'onViewClicked'");
    applyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }
}
