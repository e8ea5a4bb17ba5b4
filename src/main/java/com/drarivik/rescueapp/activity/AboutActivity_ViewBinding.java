/*
 * Connects AboutActivity to its layout. The constructor finds the two text views and stores them
 * in the activity, keeps the two link views in its own fields, and sends clicks on both links to
 * onViewClicked. unbind undoes all of this and works only once: it clears activity first and
 * throws if it finds that field already null.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity_ViewBinding;

public class AboutActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private AboutActivity activity;

  private View privacyPolicyView;

  private View userAgreementView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Without an explicit root, the lookup searches the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    AboutActivity activity = this.activity;
    if (activity == null) {
      // A second unbind call finds activity already null and stops here, before it touches the
      // cleared view fields.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    activity.tvVersion = null;
    activity.tvContent = null;

    // The listeners are removed before the view references are dropped, because each anonymous
    // listener captures target and would otherwise keep the activity reachable through the view.
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;

    super.unbind();
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    super(target, source);

    this.activity = target;

    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", AppCompatTextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", AppCompatTextView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onViewClicked'");
    privacyPolicyView = view;
    // DebouncingOnClickListener ignores rapid repeat taps and forwards a click to onViewClicked,
    // which tells the two links apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_agreement, "method 'onViewClicked'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }
}
