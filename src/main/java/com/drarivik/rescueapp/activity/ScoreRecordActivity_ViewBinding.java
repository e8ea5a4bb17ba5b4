/*
 * Binds ScoreRecordActivity's toolbar subtitle as a click target that calls the no-argument
 * onViewClicked. This sits on top of the list-screen bindings done by the parent. unbind removes
 * that listener and then calls the parent.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarListActivity_ViewBinding;

public class ScoreRecordActivity_ViewBinding extends BaseToolBarListActivity_ViewBinding {
  private ScoreRecordActivity target;

  private View viewTvSubtitle;

  @UiThread
  public ScoreRecordActivity_ViewBinding(ScoreRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScoreRecordActivity_ViewBinding(final ScoreRecordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_subtitle, "method 'onViewClicked'");
    viewTvSubtitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no view because tv_subtitle is the only click target bound here.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Only the target reference is cleared, since this class binds no activity fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewTvSubtitle.setOnClickListener(null);
    viewTvSubtitle = null;

    super.unbind();
  }
}
