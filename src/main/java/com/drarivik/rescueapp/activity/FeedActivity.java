/*
 * Shows the help-feed screen with a title and a single button that opens ToFeedActivity.
 */
package com.drarivik.rescueapp.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity;

public class FeedActivity extends BaseToolBarActivity {

    @Override
    public int getLayoutId() {
        return R.layout.feed_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        ButterKnife.bind(this);
        setTitleText(getString(R.string.help_feed));
    }

    @OnClick(R.id.tv_feed)
    public void onViewClicked() {
        // Started without requesting a result, and this activity is not finished, so it stays
        // underneath on the back stack.
        Intent intent = new Intent(this, ToFeedActivity.class);
        startActivity(intent);
    }
}
