/*
 * Generated ButterKnife binding for the activity. The constructor looks up each required view by
 * id, assigns it to the activity's public fields, and gives four views debounced click listeners
 * that call onViewClicked. unbind reverses this: it nulls every field, removes the listeners and
 * fails if called twice.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity_ViewBinding;

public class HealthyRecordActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private HealthyRecordActivity target;

  /**
   * Views holding click listeners are kept so unbind can detach them.
   */
  private View viewPrevious;

  private View viewFamily;

  private View viewSave;

  private View viewAddress;

  @UiThread
  public HealthyRecordActivity_ViewBinding(HealthyRecordActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    HealthyRecordActivity target = this.target;
    // A second unbind throws instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUserName = null;
    target.etIdCard = null;
    target.etHeight = null;
    target.etWeight = null;
    target.tvBmi = null;
    target.etName = null;
    target.etPhone = null;
    target.tvPrevious = null;
    target.tvFamily = null;
    target.tvAddress = null;
    target.etAddressDetail = null;
    target.tvSave = null;

    viewPrevious.setOnClickListener(null);
    viewPrevious = null;
    viewFamily.setOnClickListener(null);
    viewFamily = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewAddress.setOnClickListener(null);
    viewAddress = null;

    // The base binding is cleared after this class's own fields and listeners.
    super.unbind();
  }

  @UiThread
  public HealthyRecordActivity_ViewBinding(final HealthyRecordActivity target, View source) {
    // The base binding binds its own views first.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is missing or the
    // view is not of the given type.
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUserName'", AppCompatEditText.class);
    target.etIdCard = Utils.findRequiredViewAsType(source, R.id.et_id_num, "field 'etIdCard'", AppCompatEditText.class);
    target.etHeight = Utils.findRequiredViewAsType(source, R.id.et_height, "field 'etHeight'", AppCompatEditText.class);
    target.etWeight = Utils.findRequiredViewAsType(source, R.id.et_weight, "field 'etWeight'", AppCompatEditText.class);
    target.tvBmi = Utils.findRequiredViewAsType(source, R.id.tv_bmi, "field 'tvBmi'", AppCompatTextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", AppCompatEditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", AppCompatEditText.class);
    // The same view serves as a bound field and as a click target, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.tv_previous, "field 'tvPrevious' and method 'onViewClicked'");
    target.tvPrevious = Utils.castView(view, R.id.tv_previous, "field 'tvPrevious'", AppCompatTextView.class);
    viewPrevious = view;
    // DebouncingOnClickListener ignores rapid repeated clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_family, "field 'tvFamily' and method 'onViewClicked'");
    target.tvFamily = Utils.castView(view, R.id.tv_family, "field 'tvFamily'", AppCompatTextView.class);
    viewFamily = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", AppCompatTextView.class);
    target.etAddressDetail = Utils.findRequiredViewAsType(source, R.id.et_address_detail, "field 'etAddressDetail'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", AppCompatTextView.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ll_address has no field; it is bound only to route its clicks.
    view = Utils.findRequiredView(source, R.id.ll_address, "method 'onViewClicked'");
    viewAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }
}
