/*
 * Application subclass that sets up process-wide services. Sdk.init runs in attachBaseContext.
 * onCreate runs only in the main process and prepares preferences, the user session, activity
 * tracking, the socket client and dialog styling before initSdks configures the Umeng analytics
 * and sharing settings. getInstance returns null until onCreate reaches the instance assignment,
 * so initSdks and any other caller of it must run after that point.
 */
package com.drarivik.rescueapp.app;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.df.deamon.sdk.Sdk;
import com.kongzue.dialog.util.DialogSettings;
import e.n.a.session.UserSession;
import app.socket.SocketClient;
import app.util.ActivityTracker;
import app.util.SpUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class App extends MultiDexApplication {
    private static App instance;

    public static App getInstance() { return instance; }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Sdk.init(this, "YOUR_DAEMON_SDK_KEY", "");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Secondary processes stop here, so none of the setup below runs in them, including the
        // instance assignment.
        if (!Sdk.isMainProcess(this)) {
            return;
        }

        SpUtil.init(this, "com.aid.app");
        UserSession.updateUserInfo(null);

        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        d.b.a.a.c_2.g(360);

        instance = this;

        SocketClient.getInstance().init(this);
        DialogSettings.style = DialogSettings.STYLE.STYLE_MATERIAL;

        initSdks();
    }

    public static void initSdks() {
        UMConfigure.init(getInstance(),"YOUR_UMENG_APP_KEY","mi",UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.aid.app.fileprovider");
        UMConfigure.setLogEnabled(false);
    }

    @Override
    public void onTerminate() {
        unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
        super.onTerminate();
    }
}
