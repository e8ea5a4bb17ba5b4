/*
 * Connects the tv_check view of ApplySuccessActivity to onViewClicked through a debouncing
 * listener. The view is kept here so that unbind can remove the listener, and the activity field
 * records whether the binding is still live.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity_ViewBinding;

public class ApplySuccessActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private ApplySuccessActivity activity;

  private View checkView;

  @UiThread
  public ApplySuccessActivity_ViewBinding(ApplySuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    // A second unbind call finds activity null and throws here.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    activity = null;

    // Removing the listener drops its captured reference to the activity before the view field is
    // cleared.
    checkView.setOnClickListener(null);
    checkView = null;

    super.unbind();
  }

  @UiThread
  public ApplySuccessActivity_ViewBinding(final ApplySuccessActivity target, View source) {
    super(target, source);

    this.activity = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_check, "method 'onViewClicked'");
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }
}
