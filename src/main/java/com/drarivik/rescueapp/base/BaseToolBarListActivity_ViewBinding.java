/*
 * Adds the list view and app bar lookups on top of the toolbar bindings. The constructor lets the
 * parent bind the toolbar views first, then finds rv_main and app_bar in the same source view.
 * unbind clears these two fields and then defers to the parent, which clears the toolbar fields; a
 * second unbind throws before touching anything.
 */
package com.drarivik.rescueapp.base;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.drarivik.rescueapp.R;

public class BaseToolBarListActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private BaseToolBarListActivity activity;

  @UiThread
  public BaseToolBarListActivity_ViewBinding(BaseToolBarListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    BaseToolBarListActivity activity;
    activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    activity.easyRecyclerView = null;
    activity.appBar = null;

    super.unbind();
  }

  @UiThread
  public BaseToolBarListActivity_ViewBinding(BaseToolBarListActivity target, View source) {
    super(target, source);

    this.activity = target;

    target.easyRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'easyRecyclerView'", EasyRecyclerView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
  }
}
