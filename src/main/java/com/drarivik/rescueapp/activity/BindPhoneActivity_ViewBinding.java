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
 * Wires BindPhoneActivity's view fields and click handler to its layout. The constructor finds
 * each required view under the source root, casts it into the activity's fields and attaches
 * listeners, and unbind reverses that. Both clickable views route to the same onViewClicked, which
 * branches on the view id.
 */
public class BindPhoneActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private BindPhoneActivity activity;

  private View getCapView;

  private View bindView;

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    BindPhoneActivity activity = this.activity;
    // A second unbind throws, because the first one cleared this reference.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    activity.etPhone = null;
    activity.etCap = null;
    activity.tvGetCap = null;

    // Detaching the listeners releases the anonymous listeners, which capture the activity.
    getCapView.setOnClickListener(null);
    getCapView = null;
    bindView.setOnClickListener(null);
    bindView = null;

    super.unbind();
  }

  @UiThread
  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    super(target, source);

    activity = target;

    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", AppCompatEditText.class);
    target.etCap = Utils.findRequiredViewAsType(source, R.id.et_cap, "field 'etCap'", AppCompatEditText.class);
    // tv_get_cap is looked up once and serves both as the tvGetCap field and as a click source.
    View view = Utils.findRequiredView(source, R.id.tv_get_cap, "field 'tvGetCap' and method 'onViewClicked'");
    target.tvGetCap = Utils.castView(view, R.id.tv_get_cap, "field 'tvGetCap'", AppCompatTextView.class);
    getCapView = view;
    // ButterKnife's debouncing listener ignores extra clicks that arrive in quick succession, so a
    // double tap triggers one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind, "method 'onViewClicked'");
    bindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }
}
