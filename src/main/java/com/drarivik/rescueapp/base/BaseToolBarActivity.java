/*
 * Base activity for screens with a toolbar header. initViews binds the toolbar and title views,
 * installs the toolbar as the support action bar and routes its navigation click to onBackPressed.
 * The layout from getLayoutId must contain the toolbar, tv_title, tv_subtitle and iv_more views.
 * The setTitle helpers switch the header between an icon mode and a subtitle mode by toggling
 * visibility.
 */
package com.drarivik.rescueapp.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rescue.core.base.BaseActivity;
import com.drarivik.rescueapp.R;

public abstract class BaseToolBarActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.tv_title)
    public AppCompatTextView tvTitle;
    @BindView(R.id.tv_subtitle)
    public AppCompatTextView tvSubTitle;
    @BindView(R.id.iv_more)
    public AppCompatImageView ivMore;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The view fields are null until this bind, so it must come before toolbar is used below.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    public void setTitleWithIcon(int title, int icon) {
        ivMore.setVisibility(View.VISIBLE);
        tvSubTitle.setVisibility(View.GONE);

        tvTitle.setText(title);
        ivMore.setBackgroundResource(icon);
    }

    public void setTitleWithSubtitle(int title, int subTitle) {
        ivMore.setVisibility(View.GONE);
        tvSubTitle.setVisibility(View.VISIBLE);

        tvTitle.setText(title);
        tvSubTitle.setText(subTitle);
    }

    /**
     * The subtitle's visibility stays as the previous call left it.
     */
    public void setTitleText(String title) {
        ivMore.setVisibility(View.GONE);
        tvTitle.setText(title);
    }

    @Override
    public abstract int getLayoutId();
}
