package com.rescue.core.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.drarivik.rescueapp.R;

import app.util.ActivityUtils;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of every screen: sets the layout from getLayoutId, then calls initViews; holds the one
 * loading indicator and hands permission results to EasyPermissions.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * One indicator per screen. A show while it is showing is ignored, so nested show calls never
     * stack dialogs.
     */
    private final LoadingIndicator loading = new LoadingIndicator();

    public abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, which looks up its views.
        setContentView(getLayoutId());
        initViews(savedInstanceState);
    }

    public void initViews(@Nullable Bundle savedInstanceState) {
    }

    /** Shows the back arrow on the support action bar. */
    public void initToolBar(Activity activity) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** The layouts carry their own title view, so the action bar shows none. */
    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        if (toolbar != null) {
            // A non-null toolbar has just been installed, so the support action bar exists here.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public void initToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        initToolBar(this);
    }

    public void initStatusBar(Activity activity) {
        ActivityUtils.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.main));
    }

    /**
     * Shows the non-cancelable loading dialog; does nothing while it is showing or once the screen
     * is finishing.
     */
    public void showLoading(Activity activity) {
        // The activity argument is not used; the dialog always belongs to this screen.
        loading.show(this);
    }

    /**
     * Same as showLoading; the argument is not used.
     */
    public void showLoadingDialog(Activity activity) {
        showLoading(activity);
    }

    public void showLoadingIfActive(Activity activity) {
        showLoading(activity);
    }

    public void hideLoading() {
        // A destroyed screen's window is gone, so the dialog is then only forgotten, not
        // dismissed.
        loading.hide(!isDestroyed());
    }

    public void hideLoadingIfActive(Activity activity) {
        hideLoading();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs the @AfterPermissionGranted method and the PermissionCallbacks of this screen.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        // isDestroyed is still false before super.onDestroy, so a showing dialog is dismissed
        // rather than left on the closing window.
        hideLoading();
        super.onDestroy();
    }
}
