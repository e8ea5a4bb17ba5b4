/*
 * Wires RescueActivity's layout to its fields and click handler in the style of
 * ButterKnife-generated bindings. The constructor looks up each view by id under a root view and
 * casts it into a public field of the activity. It also attaches debouncing click listeners that
 * all forward to the single target.onViewClicked(View). The base class binds the toolbar views
 * first through super, and unbind must be called once, on the UI thread, to release fields and
 * listeners.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.google.android.material.appbar.AppBarLayout;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity_ViewBinding;

public class RescueActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * Activity being bound; unbind sets it to null so that a second unbind call is detected.
   */
  private RescueActivity target;

  /**
   * Views with a click listener are kept here, apart from the activity fields, so unbind can
   * detach the listener even from views such as iv_cancel that have no field.
   */
  private View viewIvVoice;

  private View viewIvStart;

  private View viewTvCancel;

  private View viewTvCommit;

  private View viewIvAdd;

  private View viewIvCancel;

  private View viewIvSend;

  private View viewIvMore;

  /**
   * Uses the window's decor view as the search root, so each id may sit anywhere in the activity's
   * content.
   */
  @UiThread
  public RescueActivity_ViewBinding(RescueActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RescueActivity_ViewBinding(final RescueActivity target, View source) {
    // The parent binding runs first, so the toolbar views are bound before this screen's own
    // views.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // from the layout or the view has another type. A layout change that drops or retypes one of
    // these views therefore fails at bind time, not later with a NullPointerException.
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    target.rvMain = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'rvMain'", EasyRecyclerView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", AppCompatEditText.class);
    target.llInput = Utils.findRequiredViewAsType(source, R.id.ll_input, "field 'llInput'", LinearLayoutCompat.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    // A view that is both a field and a click target is found once and then cast, so the same
    // instance goes into the field and into viewIvVoice. The description string names both roles
    // for the error message.
    View view = Utils.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'onViewClicked'");
    target.ivVoice = Utils.castView(view, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    viewIvVoice = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled on the
    // main thread, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this class passes the tapped view to the same method, so onViewClicked
        // must tell the eight buttons apart by view id.
        target.onViewClicked(p0);
      }
    });
    target.tvSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tvSecond'", AppCompatTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_start, "field 'ivStart' and method 'onViewClicked'");
    target.ivStart = Utils.castView(view, R.id.iv_start, "field 'ivStart'", AppCompatImageView.class);
    viewIvStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", AppCompatTextView.class);
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onViewClicked'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", AppCompatTextView.class);
    viewTvCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llVoice = Utils.findRequiredViewAsType(source, R.id.ll_voice, "field 'llVoice'", LinearLayoutCompat.class);
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", AppCompatImageView.class);
    viewIvAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pProgressBar = Utils.findRequiredViewAsType(source, R.id.p_connecting, "field 'pProgressBar'", ProgressBar.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayoutCompat.class);
    target.rvGroup = Utils.findRequiredViewAsType(source, R.id.rv_group, "field 'rvGroup'", EasyRecyclerView.class);
    target.llReason = Utils.findRequiredViewAsType(source, R.id.ll_reason, "field 'llReason'", ViewGroup.class);
    target.tvCallReason = Utils.findRequiredViewAsType(source, R.id.call_reason, "field 'tvCallReason'", TextView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
    target.ivCallHeader = Utils.findRequiredViewAsType(source, R.id.call_header, "field 'ivCallHeader'", ImageView.class);
    target.tvCallText = Utils.findRequiredViewAsType(source, R.id.call_text, "field 'tvCallText'", TextView.class);
    // iv_cancel, iv_send and iv_more are bound for clicks only; the activity has no field for them
    // and sees them only as onViewClicked's argument.
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onViewClicked'");
    viewIvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_send, "method 'onViewClicked'");
    viewIvSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "method 'onViewClicked'");
    viewIvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Undoes the constructor. Activity fields are nulled so the view tree can be collected,
   * listeners are removed so the views stop holding the activity, then the parent clears the
   * toolbar bindings.
   */
  @Override
  public void unbind() {
    RescueActivity target = this.target;
    // target is nulled just below before any other work, so a second call fails here instead of
    // touching references that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.map = null;
    target.rvMain = null;
    target.etContent = null;
    target.llInput = null;
    target.appBar = null;
    target.ivVoice = null;
    target.tvSecond = null;
    target.tvTime = null;
    target.ivStart = null;
    target.tvCancel = null;
    target.tvCommit = null;
    target.llVoice = null;
    target.ivAdd = null;
    target.pProgressBar = null;
    target.llBottom = null;
    target.rvGroup = null;
    target.llReason = null;
    target.tvCallReason = null;
    target.tvReason = null;
    target.ivCallHeader = null;
    target.tvCallText = null;

    // Listeners are set to null before the references are dropped, because each anonymous listener
    // captures the activity and would otherwise keep it alive as long as the view.
    viewIvVoice.setOnClickListener(null);
    viewIvVoice = null;
    viewIvStart.setOnClickListener(null);
    viewIvStart = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvCommit.setOnClickListener(null);
    viewTvCommit = null;
    viewIvAdd.setOnClickListener(null);
    viewIvAdd = null;
    viewIvCancel.setOnClickListener(null);
    viewIvCancel = null;
    viewIvSend.setOnClickListener(null);
    viewIvSend = null;
    viewIvMore.setOnClickListener(null);
    viewIvMore = null;

    // Parent unbind runs last, clearing the toolbar fields it owns after this class's own.
    super.unbind();
  }
}
