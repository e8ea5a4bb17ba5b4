/*
 * Binds the web view activity's lWebview field to the LinearLayoutCompat with id l_webview, on top
 * of the toolbar bindings the parent binding sets up. The two-argument constructor lets the parent
 * bind its views first. unbind clears this class's field before delegating upward, and a second
 * unbind throws.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity_ViewBinding;

public class WebViewActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private WebViewActivity activity;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    WebViewActivity activity;
    activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    activity.lWebview = null;

    super.unbind();
  }

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    super(target, source);

    this.activity = target;

    target.lWebview = Utils.findRequiredViewAsType(source, R.id.l_webview, "field 'lWebview'", LinearLayoutCompat.class);
  }
}
