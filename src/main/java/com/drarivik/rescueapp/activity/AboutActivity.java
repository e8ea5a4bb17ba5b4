/*
 * Shows the about screen: it sets the toolbar title, a version label and the body text, and opens
 * the agreement screen from two links. initViews binds the views before it sets any text, since
 * the text view fields are empty until ButterKnife.bind runs. Both links open UserAgreeActivity
 * and differ only in the boolean extra they pass.
 */
package com.drarivik.rescueapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity;

public class AboutActivity extends BaseToolBarActivity
{

    @BindView(R.id.tv_version)
    public AppCompatTextView tvVersion;
    @BindView(R.id.tv_content)
    public AppCompatTextView tvContent;

    @Override
    public int getLayoutId()
    {
        return R.layout.about_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        super.initViews(savedInstanceState);
        ButterKnife.bind(this);
        setTitleText(getString(R.string.about));
        tvVersion.setText("版本 v1.0.0");
        // The body text gets eight leading spaces so that its first line looks indented.
        tvContent.setText("        " + getString(R.string.about_content));
    }

    @OnClick({R.id.privacy_policy, R.id.user_agreement})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.privacy_policy:
                // The privacy policy link passes false for EXTRA_IS_USER_AGREE and the user
                // agreement link passes true, so one screen serves both documents.
                startActivity(new Intent(this, UserAgreeActivity.class).putExtra(UserAgreeActivity.EXTRA_IS_USER_AGREE,false));
                break;
            case R.id.user_agreement:
                startActivity(new Intent(this, UserAgreeActivity.class).putExtra(UserAgreeActivity.EXTRA_IS_USER_AGREE,true));
                break;
        }
    }
}
