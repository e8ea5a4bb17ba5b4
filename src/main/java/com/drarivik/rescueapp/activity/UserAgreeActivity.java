/*
 * Shows either the user agreement or the privacy policy in a WebView, chosen by the boolean
 * IS_USER_AGREE intent extra. A missing extra reads as false and gives the privacy policy. The
 * same flag picks both the title resource and the ApiUrls address, so the title always matches the
 * page.
 */
package com.drarivik.rescueapp.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity;

import app.network.ApiUrls;

public class UserAgreeActivity extends BaseToolBarActivity {

    @BindView(R.id.app_bar)
    public AppBarLayout appBar;
    @BindView(R.id.web_main)
    public WebView webMain;

    public static final String EXTRA_IS_USER_AGREE = "IS_USER_AGREE";

    private void loadContent(boolean isUserAgreement) {
        // The subtitle is set to a blank string resource, so only the title shows text.
        setTitleWithSubtitle(isUserAgreement ? R.string.user_agreement : R.string.privacy_policy_title, R.string.blank);
        WebSettings webSettings = webMain.getSettings();
        // JavaScript is enabled so pages that need scripts render. Setting a plain WebViewClient
        // keeps link navigation inside this WebView instead of handing it to an outside browser.
        webSettings.setJavaScriptEnabled(true);
        webMain.setWebChromeClient(new WebChromeClient());
        webMain.setWebViewClient(new WebViewClient());

        String url = isUserAgreement
                ? ApiUrls.serviceAgreementUrl
                : ApiUrls.privacyPolicyUrl;
        webMain.loadUrl(url);
    }

    @Override
    public void initViews(Bundle viewBundle) {
        super.initViews(viewBundle);
        ButterKnife.bind(this);
        boolean isUserAgreement = getIntent().getBooleanExtra(EXTRA_IS_USER_AGREE, false);
        loadContent(isUserAgreement);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_agreement_layout;
    }
}
