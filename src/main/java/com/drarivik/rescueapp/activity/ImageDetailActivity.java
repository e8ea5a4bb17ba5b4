/*
 * Shows one image full screen: the image named by the "url" intent extra is loaded into the bound
 * view, and tapping the image closes the screen.
 */
package com.drarivik.rescueapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.rescue.core.base.BaseActivity;
import app.image.util.ImageLoadUtils;
import app.util.ActivityUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarivik.rescueapp.R;

public class ImageDetailActivity extends BaseActivity {
    @BindView(R.id.iv_main)
    public AppCompatImageView ivMain;

    @Override
    public int getLayoutId() {
        return R.layout.image_layout;
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Binding must come first, because ivMain stays null until this call fills it.
        ButterKnife.bind(this);
        ActivityUtils.setStatusBarColor(this, 0);

        // The URL comes only from the intent that opened this screen; nothing is loaded from saved
        // state.
        ImageLoadUtils.loadImageView(this, getIntent().getStringExtra("url"), ivMain);
        ivMain.setOnClickListener(view -> onBackClicked(view));
    }
}
