/*
 * Click binding for FindPage. The constructor looks up the four tile views in the inflated layout,
 * keeps a reference to each, and routes their clicks to FindPage.onViewClicked.
 * DebouncingOnClickListener drops rapid repeat clicks. unbind undoes this by clearing the target,
 * every listener and every view reference. It may run only once: a second call finds target null
 * and throws IllegalStateException.
 */
package com.drarivik.rescueapp.page;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;

public class FindPage_ViewBinding implements Unbinder {
  private FindPage target;

  private View llApply;

  private View llQuery;

  private View llTrain;

  private View llRestudy;

  @UiThread
  public FindPage_ViewBinding(final FindPage target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the bound method in that error.
    view = Utils.findRequiredView(source, R.id.ll_apply, "method 'onViewClicked'");
    llApply = view;
    // The listener captures the final constructor parameter, not the field, so clicks would still
    // reach the fragment after target is cleared; unbind removes the listeners to stop that.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_query, "method 'onViewClicked'");
    llQuery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_train, "method 'onViewClicked'");
    llTrain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_restudy, "method 'onViewClicked'");
    llRestudy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is detached before its view reference is dropped, so the views stop holding
    // the fragment through the listeners.
    llApply.setOnClickListener(null);
    llApply = null;
    llQuery.setOnClickListener(null);
    llQuery = null;
    llTrain.setOnClickListener(null);
    llTrain = null;
    llRestudy.setOnClickListener(null);
    llRestudy = null;
  }
}
