/*
 * A stand-in for AgentWeb (com.just.agentweb), which no registry here serves: the builder chain the app calls
 * puts a plain WebView, with JavaScript and DOM storage on, into the given parent. It shows no progress bar.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AgentWeb {
    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    /** Goes back in the page history; false when there is none. */
    public boolean back() {
        if (!webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public class WebLifeCycle {
        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }

    public static class AgentBuilder {
        private final WebView webView;

        AgentBuilder(Activity activity) {
            webView = new WebView(activity);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            parent.addView(webView, params);
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            webView.setWebViewClient(client);
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(webView);
        }
    }
}
