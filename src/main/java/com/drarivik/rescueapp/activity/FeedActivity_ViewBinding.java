package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity_ViewBinding;

/**
 * Attaches FeedActivity's only click handler to tv_feed and detaches it on unbind. There are no
 * view fields to fill, so the binding keeps just the activity reference and the clicked view.
 */
public class FeedActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private FeedActivity activity;

  private View feedView;

  @UiThread
  public FeedActivity_ViewBinding(FeedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    // No fields on the activity are cleared here; the null check alone stops a second unbind.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    activity = null;

    feedView.setOnClickListener(null);
    feedView = null;

    super.unbind();
  }

  @UiThread
  public FeedActivity_ViewBinding(final FeedActivity target, View source) {
    super(target, source);

    activity = target;

    View view = Utils.findRequiredView(source, R.id.tv_feed, "method 'onViewClicked'");
    feedView = view;
    // The listener calls the no-argument onViewClicked, because the handler never needs the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }
}
