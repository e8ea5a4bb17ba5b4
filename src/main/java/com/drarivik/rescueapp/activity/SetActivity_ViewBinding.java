/*
 * Binds SetActivity's four settings rows and its logout button as click targets. Each forwards the
 * tapped view to onViewClicked, which picks the action by id. No fields of the activity are
 * assigned. unbind detaches the five listeners and then lets the toolbar base class release its
 * bindings.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity_ViewBinding;

public class SetActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private SetActivity target;

  /**
   * These references are kept only for unbind, which must remove each listener.
   */
  private View viewLlEditPsd;

  private View viewLlPermission;

  private View viewLlFeed;

  private View viewLlAbout;

  private View viewTvLoginOut;

  @UiThread
  public SetActivity_ViewBinding(SetActivity target) {
    // Uses the decor view as the search root, so ids anywhere in the window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetActivity_ViewBinding(final SetActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the handler when the id is absent, so a
    // layout that lacks any of these rows fails at bind time.
    view = Utils.findRequiredView(source, R.id.ll_edit_psd, "method 'onViewClicked'");
    viewLlEditPsd = view;
    // Debouncing keeps a double tap from, for example, sending two logout requests or opening a
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_permission, "method 'onViewClicked'");
    viewLlPermission = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feed, "method 'onViewClicked'");
    viewLlFeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about, "method 'onViewClicked'");
    viewLlAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_loginOut, "method 'onViewClicked'");
    viewTvLoginOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Guards against a second unbind; target is cleared before the listeners, so the check trips
    // on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewLlEditPsd.setOnClickListener(null);
    viewLlEditPsd = null;
    viewLlPermission.setOnClickListener(null);
    viewLlPermission = null;
    viewLlFeed.setOnClickListener(null);
    viewLlFeed = null;
    viewLlAbout.setOnClickListener(null);
    viewLlAbout = null;
    viewTvLoginOut.setOnClickListener(null);
    viewTvLoginOut = null;

    super.unbind();
  }
}
