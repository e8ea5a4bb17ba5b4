package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity_ViewBinding;

/**
 * Looks up ForgetPsdActivity's five view fields under the source root, attaches the shared
 * onViewClicked handler to the get-code and confirm views, and unbind reverses both. The lookups
 * are required, so a missing or wrongly typed view makes building the binding throw.
 */
public class ForgetPsdActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private ForgetPsdActivity activity;

  private View getCapView;

  private View confirmView;

  @UiThread
  public ForgetPsdActivity_ViewBinding(ForgetPsdActivity target) {
    // The decor view is the root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    ForgetPsdActivity activity = this.activity;
    // A second unbind throws, because the first one nulls this reference.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    // Clearing the fields drops the activity's references to views of the layout being torn down.
    activity.etPhone = null;
    activity.etCap = null;
    activity.tvGetCap = null;
    activity.etPwd = null;
    activity.etPwd2 = null;

    // Removing the listeners breaks the link from the views back to the activity the listeners
    // capture.
    getCapView.setOnClickListener(null);
    getCapView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    super.unbind();
  }

  @UiThread
  public ForgetPsdActivity_ViewBinding(final ForgetPsdActivity target, View source) {
    super(target, source);

    activity = target;

    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", AppCompatEditText.class);
    target.etCap = Utils.findRequiredViewAsType(source, R.id.et_cap, "field 'etCap'", AppCompatEditText.class);
    View view = Utils.findRequiredView(source, R.id.tv_get_cap, "field 'tvGetCap' and method 'onViewClicked'");
    target.tvGetCap = Utils.castView(view, R.id.tv_get_cap, "field 'tvGetCap'", AppCompatTextView.class);
    getCapView = view;
    // Debounced, so a rapid double tap on get-code sends one request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_psd, "field 'etPwd'", AppCompatEditText.class);
    target.etPwd2 = Utils.findRequiredViewAsType(source, R.id.et_re_psd, "field 'etPwd2'", AppCompatEditText.class);
    // tv_confirm has no field; only its view is kept so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }
}
