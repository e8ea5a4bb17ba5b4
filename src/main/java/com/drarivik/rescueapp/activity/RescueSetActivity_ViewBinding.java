/*
 * Binds RescueSetActivity: its two time labels become fields, and three rows become click targets.
 * Each click target forwards the tapped view to onViewClicked, which switches on its id. unbind
 * undoes both and then lets the toolbar base class clear its part.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity_ViewBinding;

public class RescueSetActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private RescueSetActivity target;

  /**
   * Kept only so unbind can remove the click listeners; the activity has no fields for these three
   * views.
   */
  private View viewLlStart;

  private View viewLlEnd;

  private View viewTvUpdate;

  @UiThread
  public RescueSetActivity_ViewBinding(RescueSetActivity target) {
    // The decor view is the search root, so the ids are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RescueSetActivity_ViewBinding(final RescueSetActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws IllegalStateException naming the field if tv_start or tv_end is missing from the
    // layout or is not an AppCompatTextView.
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", AppCompatTextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", AppCompatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_start, "method 'onViewClicked'");
    viewLlStart = view;
    // The debouncing listener lets one click through until the main thread has handled it, so a
    // fast double tap does not open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_end, "method 'onViewClicked'");
    viewLlEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_update, "method 'onViewClicked'");
    viewTvUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RescueSetActivity target = this.target;
    // target is checked and nulled first, so calling unbind twice throws instead of dereferencing
    // listeners that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStart = null;
    target.tvEnd = null;

    viewLlStart.setOnClickListener(null);
    viewLlStart = null;
    viewLlEnd.setOnClickListener(null);
    viewLlEnd = null;
    viewTvUpdate.setOnClickListener(null);
    viewTvUpdate = null;

    super.unbind();
  }
}
