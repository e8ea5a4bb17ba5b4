/*
 * Binds SnedPictureActivity's image view and wires both the cancel and send views to the single
 * onViewClicked(View) handler. It passes the tapped view so the handler can branch on its id.
 * There is no base binding class here, so this class handles all cleanup itself.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;

public class SnedPictureActivity_ViewBinding implements Unbinder {
  private SnedPictureActivity target;

  private View viewCancel;

  private View viewSend;

  @UiThread
  public SnedPictureActivity_ViewBinding(SnedPictureActivity target) {
    // The one-argument form searches the whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SnedPictureActivity_ViewBinding(final SnedPictureActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has another view type, so a layout
    // change fails at bind time rather than later.
    target.ivMain = Utils.findRequiredViewAsType(source, R.id.iv_main, "field 'ivMain'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    viewCancel = view;
    // The debouncing listener suppresses rapid repeat taps, so a quick double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send, "method 'onViewClicked'");
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this one so these views and listeners are released.
   */
  @Override
  @CallSuper
  public void unbind() {
    SnedPictureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMain = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
