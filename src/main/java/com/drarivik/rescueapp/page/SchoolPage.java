package com.drarivik.rescueapp.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarivik.rescueapp.R;

import app.base.BaseFragment;
import app.network.ApiUrls;

/**
 * Home tab: the school (learning) web page, loaded when the tab is first shown.
 */
public class SchoolPage extends BaseFragment {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.school_page, container, false);
        webView = view.findViewById(R.id.web_school);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside the page, so back walks its history.
        webView.setWebViewClient(new WebViewClient());
        return view;
    }

    @Override
    public void lazyLoad() {
        // Expects onCreateView to have run first, since webView is set only there. The URL is read
        // on each call, so a changed ApiUrls.schoolPageUrl applies to the next load.
        webView.loadUrl(ApiUrls.schoolPageUrl);
    }

    /**
     * @return true when the page went back in its own history, false when it has none
     */
    public boolean goBack() {
        // Null before the view exists, so a back press then falls through to the caller.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
