/*
 * Previews an image passed in by Uri and returns the caller's choice. Cancel returns result code
 * 117, and send returns 109 with the same Uri under the "image" extra; both then close the screen.
 */
package com.drarivik.rescueapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarivik.rescueapp.R;

import com.rescue.core.base.BaseActivity;
import app.image.util.ImageLoadUtils;

public class SnedPictureActivity extends BaseActivity {

    @BindView(R.id.iv_main)
    public AppCompatImageView ivMain;
    private Uri imageUri;

    @Override
    public void initViews(Bundle viewBundle) {
        super.initViews(viewBundle);
        ButterKnife.bind(this);
        // The Uri arrives as the parcelable "image" extra; if the extra is absent, the value is
        // null and goes to the loader as is.
        imageUri = getIntent().getParcelableExtra("image");
        ImageLoadUtils.loadImageFromUri(this, imageUri, ivMain);
    }

    @OnClick(value = {R.id.tv_cancel, R.id.tv_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                setResult(117);
                finish();
                break;
            case R.id.tv_send:
                // The exact Uri that was received is sent back, so the caller gets back what it
                // passed in.
                setResult(109, new Intent().putExtra("image", imageUri));
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.send_pic_layout;
    }
}
