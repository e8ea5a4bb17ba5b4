/*
 * Wires PermissionActivity's two buttons to its onViewClicked handler on top of the bindings set
 * up by the toolbar base class. The constructor runs the parent binding first, then looks up both
 * buttons and attaches debounced listeners. unbind reverses this, detaching its own listeners
 * before delegating to the parent.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity_ViewBinding;

public class PermissionActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private PermissionActivity target2;

  private View view1;

  private View view2;

  @UiThread
  public PermissionActivity_ViewBinding(PermissionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissionActivity_ViewBinding(final PermissionActivity target, View source) {
    // Runs first so the base class's views are bound before this class adds its own listeners.
    super(target, source);

    this.target2 = target;

    // No field is assigned here; the view is kept only so that unbind can detach its listener.
    view1 = Utils.findRequiredView(source, R.id.cancel_p, "method 'onViewClicked'");
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view2 = Utils.findRequiredView(source, R.id.go_setting, "method 'onViewClicked'");
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PermissionActivity target = this.target2;
    // Throws on a second unbind because target2 was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target2 = null;

    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;

    // The parent is unbound last, which undoes the bindings in the reverse order of construction.
    super.unbind();
  }
}
