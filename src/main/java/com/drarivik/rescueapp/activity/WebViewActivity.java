package com.drarivik.rescueapp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity;

import app.network.ApiUrls;
import e.n.a.session.UserSession;
import app.util.LogUtil;
import app.util.MapNavigator;
import app.util.ToastUtils;

public class WebViewActivity extends BaseToolBarActivity {
    /**
     * These are the accepted values of the "action" extra; any other value shows an error toast
     * and loads nothing.
     */
    public static final int ACTION_COURSES = 1;
    public static final int ACTION_RESTUDY = 2;

    public static final int ACTION_UPDATE_USER = 11;

    public static final int ACTION_AED = 22;

    public static final int ACTION_REPORT = 33;

    @BindView(R.id.l_webview)
    public LinearLayoutCompat lWebview;
    private AgentWeb agentWeb;

    private int action;

    // 从链接参数中读取标题和经纬度，弹出地图选择
    private void showMapChoice(String url) {
        // Expects a query after the first "?" and reads each key=value part by its prefix. For
        // example, "x?title=A&lat=30.5&lng=120.1" gives name A, lat 30.5 and lng 120.1, and any
        // absent key keeps its default below. Values are used without URL decoding.
        String[] queryString = url.split("\\?")[1].split("&");
        double lat = 0.0;
        double lng = 0.0;
        String name = "title";

        for (String parameterLine : queryString) {
            if (parameterLine.startsWith("title=")) {
                name = parameterLine.split("=")[1];
            } else if (parameterLine.startsWith("lat=")) {
                lat = Double.parseDouble(parameterLine.split("=")[1]);
            } else if (parameterLine.startsWith("lng=")) {
                lng = Double.parseDouble(parameterLine.split("=")[1]);
            }
        }

        View linearLayout = getLayoutInflater().inflate(R.layout.map_choice_view, lWebview, false);
        MapNavigator.showMapDialog(this, linearLayout, name, lat, lng);
    }

    private void loadPage(int action) {
        String pageUrl = "";
        switch (action) {
            case ACTION_COURSES:
                pageUrl = "file:///android_asset/h5/index.html#/pages/courses";
                break;
            case ACTION_RESTUDY:
                pageUrl = "file:///android_asset/h5/index.html#/pages/restudy";
                break;
            case ACTION_UPDATE_USER:
                pageUrl = "https://203.0.113.10:83/#/updateToRescueUser";
                break;
            case ACTION_AED:
                pageUrl = "https://203.0.113.10:83/#/aedGl";
                break;
            case ACTION_REPORT:
                pageUrl = "https://203.0.113.10:83/#/sjsb";
                break;
            default:
                ToastUtils.show("无效的访问请求");
                return;
        }

        // The query is appended after the "#/..." route, so it becomes part of the fragment that
        // the page's router reads, as in
        // ".../index.html#/pages/courses?token=...&uid=...&baseUrl=...". The values are appended
        // without URL encoding.
        pageUrl = pageUrl + "?token=" + UserSession.getToken() + "&uid=" + UserSession.getUid()+"&baseUrl=" +ApiUrls.apiBaseUrl;

        // AgentWeb 框架设置
        agentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(lWebview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setWebViewClient(new WebViewClient() {
                    // Returning true stops the WebView from navigating on its own. The code loads
                    // every URL itself except the close link, which finishes the activity instead.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        LogUtil.logDebug("url "+url);

                        if (url.equals("rescue://page.close")) {
                            WebViewActivity.this.finish();
                        }else {
                            view.loadUrl(url);
                        }
                        return true;
                    }

                    // The request-based callback handles URLs the same way as the string version
                    // above.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            String url = request.getUrl().toString();
                            LogUtil.logDebug("url: " + url);
                            if (url.equals("rescue://page.close")) {
                                WebViewActivity.this.finish();
                            }
                            else {
                                view.loadUrl(url);
                            }
                        }

                        return true;
                    }
                })
                .createAgentWeb()
                .ready()
                .go(pageUrl);

    }

    @Override
    public void initViews(Bundle viewBundle) {
        super.initViews(viewBundle);
        ButterKnife.bind(this);
        initToolBar(this);
        // action has already been read from the intent in onCreate by the time this runs.
        loadPage(action);
    }

    /**
     * agentWeb stays null when the action was invalid, so back then closes the screen directly.
     * Otherwise the screen closes only once the web history has no page left to go back to.
     */
    @Override
    public void onBackPressed() {
        // 判断是否能回退，如果不能退出 WebView
        if (agentWeb == null || !agentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, which loadPage treats as an invalid action.
            action = intent.getIntExtra("action", 0);
        }

        // action is set before super.onCreate so it already holds the extra if the base class
        // builds the views during creation.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // AgentWeb is torn down after the activity's own teardown, and the field is cleared so
        // later calls skip it.
        super.onDestroy();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();// 销毁agentWeb
            agentWeb = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause(); // 暂停
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();// 恢复
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.webview_layout;
    }
}
