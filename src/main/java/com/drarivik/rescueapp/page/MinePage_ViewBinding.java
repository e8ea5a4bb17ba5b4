/*
 * Connects a MinePage to its inflated layout: the constructor stores twelve required views in the
 * page's fields and gives each of eight views found by raw id a debouncing click listener that
 * calls onViewClicked. unbind reverses both, nulling the fields and detaching the listeners, and
 * may run only once. The fields named by raw id keep the views that got listeners so unbind can
 * reach them.
 */
package com.drarivik.rescueapp.page;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;

/**
 * Binds MinePage's profile views, and routes clicks on the eight raw ids of its @OnClick to
 * onViewClicked.
 */
public class MinePage_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null here marks the binding as released.
   */
  private MinePage target;

  /**
   * Each of these eight holds a view only if its raw-id lookup found it, so unbind detaches
   * exactly the listeners that were attached.
   */
  private View view2131231061;

  private View view2131231073;

  private View view2131231064;

  private View view2131231063;

  private View view2131231075;

  private View view2131231078;

  private View view2131231069;

  private View view2131231084;

  /**
   * Runs on the UI thread with the inflated layout root as source; each required lookup throws if
   * its id is missing or its view has another type, naming the field in the message.
   */
  @UiThread
  public MinePage_ViewBinding(final MinePage target, View source) {
    this.target = target;

    // Reused for each raw-id lookup in turn.
    View view;
    // Required lookups: unlike the raw ids below, these views must exist.
    target.llCount = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'llCount'", FrameLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", AppCompatImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", AppCompatTextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", AppCompatTextView.class);
    target.tvIdentity = Utils.findRequiredViewAsType(source, R.id.tv_identity, "field 'tvIdentity'", AppCompatTextView.class);
    target.tvRescueMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tvRescueMode'", AppCompatTextView.class);
    target.tvStartRescueCount = Utils.findRequiredViewAsType(source, R.id.tv_start_rescue_count, "field 'tvStartRescueCount'", AppCompatTextView.class);
    target.tvHelpCount = Utils.findRequiredViewAsType(source, R.id.tv_help_count, "field 'tvHelpCount'", AppCompatTextView.class);
    target.llJoinCount = Utils.findRequiredViewAsType(source, R.id.ll_help, "field 'llJoinCount'", LinearLayoutCompat.class);
    target.tvHealStatus = Utils.findRequiredViewAsType(source, R.id.tv_heal_status, "field 'tvHealStatus'", AppCompatTextView.class);
    target.llRescueSet = Utils.findRequiredViewAsType(source, R.id.ll_rescue_set, "field 'llRescueSet'", LinearLayoutCompat.class);
    target.llUp2rescuer = Utils.findRequiredViewAsType(source, R.id.ll_up2rescuer, "field 'llUp2rescuer'", LinearLayoutCompat.class);
    // The raw ids are looked up as optional: two of the eight belong to no view of mine_page, and a
    // required lookup would throw for them.
    view = source.findViewById(2131231061);
    // A missing view is skipped with no field set and no listener attached, which the null checks
    // in unbind rely on.
    if (view != null) {
      view2131231061 = view;
      // The debouncing listener ignores further clicks until the main thread has run once more, so
      // a quick double tap reaches onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The clicked view is passed on, since all eight sources share this one handler.
          target.onViewClicked(p0);
        }
      });
    }
    // The remaining raw ids repeat the same find, store and listen pattern.
    view = source.findViewById(2131231073);
    if (view != null) {
      view2131231073 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(2131231064);
    if (view != null) {
      view2131231064 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(2131231063);
    if (view != null) {
      view2131231063 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(2131231075);
    if (view != null) {
      view2131231075 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(2131231078);
    if (view != null) {
      view2131231078 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(2131231069);
    if (view != null) {
      view2131231069 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(2131231084);
    if (view != null) {
      view2131231084 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  /**
   * May run once; a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    MinePage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind fails at the check above before touching any field.
    this.target = null;

    // Dropping these references means the page no longer keeps its views alive.
    target.llCount = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvIdentity = null;
    target.tvRescueMode = null;
    target.tvStartRescueCount = null;
    target.tvHelpCount = null;
    target.llJoinCount = null;
    target.tvHealStatus = null;
    target.llRescueSet = null;
    target.llUp2rescuer = null;

    // These checks match the optional lookups: a view never found has no listener to remove.
    if (view2131231061 != null) {
      // Removing the listener also drops its hold on the page, which the click callback reaches
      // through target.
      view2131231061.setOnClickListener(null);
      view2131231061 = null;
    }
    if (view2131231073 != null) {
      view2131231073.setOnClickListener(null);
      view2131231073 = null;
    }
    if (view2131231064 != null) {
      view2131231064.setOnClickListener(null);
      view2131231064 = null;
    }
    if (view2131231063 != null) {
      view2131231063.setOnClickListener(null);
      view2131231063 = null;
    }
    if (view2131231075 != null) {
      view2131231075.setOnClickListener(null);
      view2131231075 = null;
    }
    if (view2131231078 != null) {
      view2131231078.setOnClickListener(null);
      view2131231078 = null;
    }
    if (view2131231069 != null) {
      view2131231069.setOnClickListener(null);
      view2131231069 = null;
    }
    if (view2131231084 != null) {
      view2131231084.setOnClickListener(null);
      view2131231084 = null;
    }
  }
}
