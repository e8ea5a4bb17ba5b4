/*
 * Binds UserAgreeActivity's app bar and web view on top of the toolbar bindings of the base class.
 * There are no click handlers, so unbind only clears the two fields before the base cleans up.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity_ViewBinding;

public class UserAgreeActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private UserAgreeActivity target;

  @UiThread
  public UserAgreeActivity_ViewBinding(UserAgreeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserAgreeActivity_ViewBinding(UserAgreeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    // Both lookups throw at bind time if the layout lacks the id or holds a different view type.
    target.webMain = Utils.findRequiredViewAsType(source, R.id.web_main, "field 'webMain'", WebView.class);
  }

  @Override
  public void unbind() {
    UserAgreeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.webMain = null;

    super.unbind();
  }
}
