/*
 * Butter Knife binding for ImageDetailActivity: the constructor finds iv_main in the given view
 * tree and stores it in the activity's ivMain field, and unbind clears that field and drops the
 * held activity.
 */
package com.drarivik.rescueapp.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.drarivik.rescueapp.R;

public class ImageDetailActivity_ViewBinding implements Unbinder {
	private ImageDetailActivity target;

	@UiThread public ImageDetailActivity_ViewBinding(ImageDetailActivity target) {
		// The one-argument form searches the whole window through its decor view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ImageDetailActivity_ViewBinding(ImageDetailActivity target, View source) {
		this.target = target;

		// Throws if iv_main is missing or has another type; the quoted text names the field in
		// that error.
		target.ivMain = Utils.findRequiredViewAsType(source, R.id.iv_main, "field 'ivMain'", AppCompatImageView.class);
	}

	@CallSuper @Override public void unbind() {
		ImageDetailActivity target = this.target;
		// A second unbind call fails here, because the first one set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivMain = null;
	}
}
