/*
 * Binds MainActivity's pager and three tab rows (icon, label and clickable container) from a root
 * view onto the activity's fields, and routes taps on each container to the activity's
 * onViewClicked. The constructor looks up every view and fails at once if one is absent or of the
 * wrong type. unbind later clears the fields and detaches the listeners. The three kept view
 * references exist only so that unbind can remove the listeners the constructor set, and unbind
 * may run once per binding.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.biggerlens.social.widget.CostomViewPager;
import com.drarivik.rescueapp.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
   */
  private MainActivity target1;

  private View view1;

  private View view2;

  private View view3;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so the activity must already have set its
    // content view or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target1 = target;

    View view;
    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'vpMain'", CostomViewPager.class);
    target.ivHome = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'ivHome'", AppCompatImageView.class);
    target.tvHome = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tvHome'", AppCompatTextView.class);
    // One lookup serves both the field and the click handler, so the description names both for
    // the error message if the id is missing.
    view = Utils.findRequiredView(source, R.id.ll_home, "field 'llHome' and method 'onViewClicked'");
    target.llHome = Utils.castView(view, R.id.ll_home, "field 'llHome'", LinearLayoutCompat.class);
    view1 = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three rows share one handler, and the activity tells them apart by the id of the
        // view passed in.
        target.onViewClicked(p0);
      }
    });
    target.ivResuce = Utils.findRequiredViewAsType(source, R.id.iv_rescue, "field 'ivResuce'", AppCompatImageView.class);
    target.tvSuce = Utils.findRequiredViewAsType(source, R.id.tv_rescue, "field 'tvSuce'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ll_rescue, "field 'llResuce' and method 'onViewClicked'");
    target.llResuce = Utils.castView(view, R.id.ll_rescue, "field 'llResuce'", LinearLayoutCompat.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivMine = Utils.findRequiredViewAsType(source, R.id.iv_mine, "field 'ivMine'", AppCompatImageView.class);
    target.tvMine = Utils.findRequiredViewAsType(source, R.id.tv_mine, "field 'tvMine'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ll_mine, "field 'llMine' and method 'onViewClicked'");
    target.llMine = Utils.castView(view, R.id.ll_mine, "field 'llMine'", LinearLayoutCompat.class);
    view3 = view;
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
    MainActivity target = this.target1;
    // A second call throws because target1 was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target1 = null;

    target.vpMain = null;
    target.ivHome = null;
    target.tvHome = null;
    target.llHome = null;
    target.ivResuce = null;
    target.tvSuce = null;
    target.llResuce = null;
    target.ivMine = null;
    target.tvMine = null;
    target.llMine = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // listeners that capture the activity.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }
}
