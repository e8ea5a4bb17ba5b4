/*
 * Connects RegisterActivity's annotated fields to views found by id under a root view and routes
 * clicks on four of those views to its onViewClicked. The constructor fills each field and fails
 * through Utils if a required id is missing or has another type. unbind undoes this work: it nulls
 * every field, removes the click listeners and then lets the base class clear its own bindings.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity_ViewBinding;

public class RegisterActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * Cleared at the start of unbind; a null value marks the bindings as already released.
   */
  private RegisterActivity target;

  /**
   * The four clickable views are kept so unbind can detach their listeners after the activity's
   * fields are nulled.
   */
  private View tvGetCapView;

  private View ivPsdView;

  private View btnRegView;

  private View ivPicCardView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Binds against the window's decor view, so any id in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind fails fast instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etCap = null;
    target.tvGetCap = null;
    target.etPsd = null;
    target.ivPsd = null;
    target.rbAgree = null;
    target.rgMain = null;
    target.btnReg = null;
    target.etNumber = null;
    target.vLine = null;
    target.ivPicCard = null;
    target.llRescueCard = null;

    tvGetCapView.setOnClickListener(null);
    tvGetCapView = null;
    ivPsdView.setOnClickListener(null);
    ivPsdView = null;
    btnRegView.setOnClickListener(null);
    btnRegView = null;
    ivPicCardView.setOnClickListener(null);
    ivPicCardView = null;

    // Called last so the base class clears its bindings after this class has finished with its
    // own.
    super.unbind();
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    // The base class binds its own views before these are bound.
    super(target, source);

    this.target = target;

    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", AppCompatEditText.class);
    target.etCap = Utils.findRequiredViewAsType(source, R.id.et_cap, "field 'etCap'", AppCompatEditText.class);
    // Fetched as a plain View first, so one reference can be cast into the field and also kept for
    // removing the listener.
    View view = Utils.findRequiredView(source, R.id.tv_get_cap, "field 'tvGetCap' and method 'onViewClicked'");
    target.tvGetCap = Utils.castView(view, R.id.tv_get_cap, "field 'tvGetCap'", AppCompatTextView.class);
    tvGetCapView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPsd = Utils.findRequiredViewAsType(source, R.id.et_psd, "field 'etPsd'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_psd, "field 'ivPsd' and method 'onViewClicked'");
    target.ivPsd = Utils.castView(view, R.id.iv_psd, "field 'ivPsd'", AppCompatImageView.class);
    ivPsdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rbAgree = Utils.findRequiredViewAsType(source, R.id.rb_agree, "field 'rbAgree'", AppCompatCheckBox.class);
    target.rgMain = Utils.findRequiredViewAsType(source, R.id.rg_main, "field 'rgMain'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'btnReg' and method 'onViewClicked'");
    target.btnReg = Utils.castView(view, R.id.tv_register, "field 'btnReg'", AppCompatTextView.class);
    btnRegView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'etNumber'", AppCompatEditText.class);
    // vLine is a plain View field, so no cast is needed.
    target.vLine = Utils.findRequiredView(source, R.id.v_line, "field 'vLine'");
    view = Utils.findRequiredView(source, R.id.pic_card, "field 'ivPicCard' and method 'onViewClicked'");
    target.ivPicCard = Utils.castView(view, R.id.pic_card, "field 'ivPicCard'", ImageView.class);
    ivPicCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llRescueCard = Utils.findRequiredViewAsType(source, R.id.ll_rescue_card, "field 'llRescueCard'", ViewGroup.class);
  }
}
