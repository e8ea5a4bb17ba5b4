/*
 * Confirms a submitted application. Its one button opens ApplyDetailActivity and finishes this
 * screen, so Back skips the confirmation.
 */
package com.drarivik.rescueapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity;

public class ApplySuccessActivity extends BaseToolBarActivity
{
    @Override
    public int getLayoutId()
    {
        return R.layout.apply_success_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        super.initViews(savedInstanceState);
        // The bind call attaches the @OnClick handler for tv_check; without it, the button does
        // nothing.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_check)
    public void onViewClicked(View view) {
        startActivity(new Intent(this, ApplyDetailActivity.class));
        this.finish();
    }


}
