/*
 * Binds ToFeedActivity's content field and routes taps on the commit view to its no-argument
 * onViewClicked, on top of the toolbar bindings from the base class. unbind clears the field and
 * listener, then lets the base release its own bindings.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity_ViewBinding;

public class ToFeedActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private ToFeedActivity target;

  private View viewCommit;

  @UiThread
  public ToFeedActivity_ViewBinding(ToFeedActivity target) {
    // Requires the activity's content to be set already, since the decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToFeedActivity_ViewBinding(final ToFeedActivity target, View source) {
    super(target, source);

    this.target = target;

    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", AppCompatEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onViewClicked'");
    viewCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ToFeedActivity target = this.target;
    // Guards against unbinding twice; target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;

    viewCommit.setOnClickListener(null);
    viewCommit = null;

    super.unbind();
  }
}
