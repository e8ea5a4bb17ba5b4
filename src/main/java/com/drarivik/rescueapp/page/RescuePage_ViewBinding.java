/*
 * Connects a RescuePage to its inflated layout: the constructor fills nine view fields and gives
 * eight views a debouncing click listener that calls onViewClicked; tv_call and p_tip are both
 * fields and click sources. Every lookup is required, so the layout must hold all these ids with
 * matching types. unbind clears the nine fields and detaches the eight listeners.
 */
package com.drarivik.rescueapp.page;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.drarivik.rescueapp.R;

/**
 * Binds RescuePage's map, status views and map buttons; every click goes to onViewClicked.
 */
public class RescuePage_ViewBinding implements Unbinder {
  /**
   * Null only after unbind, which checks it to refuse a second call.
   */
  private RescuePage target;

  /**
   * These eight keep each clickable view, including those with no page field, so unbind can detach
   * its listener.
   */
  private View ivMarkerAedView;

  private View ivLocationView;

  private View tvCallView;

  private View ivMarkerSearchView;

  private View tvOpenView;

  private View pTipView;

  private View iv120View;

  private View ivMarkerRescuerView;

  /**
   * Runs on the UI thread with the inflated layout root as source; any missing id or wrong type
   * throws here, naming the field.
   */
  @UiThread
  public RescuePage_ViewBinding(final RescuePage target, View source) {
    this.target = target;

    View view;
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.tvRescueMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tvRescueMode'", AppCompatTextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", AppCompatTextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", AppCompatTextView.class);
    // One lookup serves both the field and the click; its description names both for the error
    // message.
    view = Utils.findRequiredView(source, R.id.tv_call, "field 'tvCall' and method 'onViewClicked'");
    // castView checks the type of the view already found.
    target.tvCall = Utils.castView(view, R.id.tv_call, "field 'tvCall'", AppCompatTextView.class);
    // Kept apart from target.tvCall, which unbind nulls before it removes listeners.
    tvCallView = view;
    // Debounced: further clicks are ignored until the main thread runs once more.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view, since all eight share onViewClicked.
        target.onViewClicked(p0);
      }
    });
    target.llTip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'llTip'", LinearLayoutCompat.class);
    target.tvConnecting = Utils.findRequiredViewAsType(source, R.id.tv_connecting, "field 'tvConnecting'", TextView.class);
    target.pConnectingBar = Utils.findRequiredViewAsType(source, R.id.p_connecting, "field 'pConnectingBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.p_tip, "field 'pTip' and method 'onViewClicked'");
    target.pTip = Utils.castView(view, R.id.p_tip, "field 'pTip'", ImageView.class);
    pTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Click-only views from here: found as plain View, with no page field.
    view = Utils.findRequiredView(source, R.id.iv_marker_aed, "method 'onViewClicked'");
    ivMarkerAedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_location, "method 'onViewClicked'");
    ivLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_marker_search, "method 'onViewClicked'");
    ivMarkerSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open, "method 'onViewClicked'");
    tvOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_120, "method 'onViewClicked'");
    iv120View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_marker_rescuer, "method 'onViewClicked'");
    ivMarkerRescuerView = view;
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
    RescuePage target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Page fields are cleared first; listeners are then removed through this binding's own
    // references.
    target.mMapView = null;
    target.tvRescueMode = null;
    target.tvAddress = null;
    target.tvCity = null;
    target.tvCall = null;
    target.llTip = null;
    target.tvConnecting = null;
    target.pConnectingBar = null;
    target.pTip = null;

    // No null checks needed: the constructor's required lookups set all eight or threw.
    ivMarkerAedView.setOnClickListener(null);
    ivMarkerAedView = null;
    ivLocationView.setOnClickListener(null);
    ivLocationView = null;
    tvCallView.setOnClickListener(null);
    tvCallView = null;
    ivMarkerSearchView.setOnClickListener(null);
    ivMarkerSearchView = null;
    tvOpenView.setOnClickListener(null);
    tvOpenView = null;
    pTipView.setOnClickListener(null);
    pTipView = null;
    iv120View.setOnClickListener(null);
    iv120View = null;
    ivMarkerRescuerView.setOnClickListener(null);
    ivMarkerRescuerView = null;
  }
}
