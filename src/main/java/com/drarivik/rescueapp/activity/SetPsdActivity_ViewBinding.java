/*
 * Connects a SetPsdActivity to its layout. The constructor fills the two password fields and
 * routes taps on the confirm view to onViewClicked, and unbind undoes all of it. The base binding
 * is built first and torn down last, so the toolbar bindings it owns outlive the bindings made
 * here.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity_ViewBinding;

public class SetPsdActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private SetPsdActivity target;

  private View viewConfirm;

  @UiThread
  public SetPsdActivity_ViewBinding(SetPsdActivity target) {
    // The window's decor view is the search root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPsdActivity_ViewBinding(final SetPsdActivity target, View source) {
    super(target, source);

    this.target = target;

    target.etPsd = Utils.findRequiredViewAsType(source, R.id.et_psd, "field 'etPsd'", AppCompatEditText.class);
    target.etRePsd = Utils.findRequiredViewAsType(source, R.id.et_re_psd, "field 'etRePsd'", AppCompatEditText.class);
    View view;
    // The view is kept in a field only so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SetPsdActivity target = this.target;
    // A second unbind call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPsd = null;
    target.etRePsd = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;

    super.unbind();
  }
}
