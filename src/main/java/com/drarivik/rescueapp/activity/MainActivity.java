/*
 * Main screen with three pages in a pager that cannot be swiped; it opens on the rescue page. The
 * bottom tabs mark their own icon and label as selected and switch pages without animation. On
 * creation it requests user info and asks for exemption from battery optimisation, both through
 * the system settings screen and through the Sdk helper. A back press is first offered to
 * SchoolPage when that page is showing, and result code 111 sends the user back to LoginActivity.
 */
package com.drarivik.rescueapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.rescue.core.base.BaseActivity;
import app.base.BaseFragment;
import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.biggerlens.social.widget.CostomViewPager;
import com.df.deamon.sdk.Sdk;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.page.MinePage;
import com.drarivik.rescueapp.page.RescuePage;
import com.drarivik.rescueapp.page.SchoolPage;

import java.util.ArrayList;
import java.util.List;


import org.json.JSONObject;
import io.reactivex.disposables.Disposable;

public class MainActivity extends BaseActivity {
    @BindView(R.id.vp_main)
    public CostomViewPager vpMain;
    @BindView(R.id.tv_home)
    public AppCompatTextView tvHome;
    @BindView(R.id.iv_home)
    public AppCompatImageView ivHome;
    @BindView(R.id.ll_home)
    public LinearLayoutCompat llHome;
    @BindView(R.id.tv_rescue)
    public AppCompatTextView tvSuce;
    @BindView(R.id.iv_rescue)
    public AppCompatImageView ivResuce;
    @BindView(R.id.ll_rescue)
    public LinearLayoutCompat llResuce;
    @BindView(R.id.tv_mine)
    public AppCompatTextView tvMine;
    @BindView(R.id.iv_mine)
    public AppCompatImageView ivMine;
    @BindView(R.id.ll_mine)
    public LinearLayoutCompat llMine;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Holds the pages in tab order, 0 school, 1 rescue and 2 mine, and the item numbers in
     * onViewClicked rely on this order. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the page
     * on screen in the resumed state.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        public List<BaseFragment> fragments = new ArrayList<>();

        /**
         * Read by onBackPressed.
         */
        public SchoolPage schoolPage;

        public MainPagerAdapter(@NonNull FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

            schoolPage = new SchoolPage();
            fragments.add(schoolPage);
            fragments.add(new RescuePage());
            fragments.add(new MinePage());
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /** A recreated screen gets back the pages that the fragment manager restored, not the new ones. */
        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BaseFragment page = (BaseFragment) super.instantiateItem(container, position);
            // Updating the list entry keeps getItem and schoolPage pointing at the instance
            // actually shown.
            fragments.set(position, page);
            if (position == 0) {
                schoolPage = (SchoolPage) page;
            }
            return page;
        }
    }


    /**
     * Each case selects only its own tab's icon and label, clears the other two, and jumps to the
     * page with smoothScroll false.
     */
    @OnClick({R.id.ll_home, R.id.ll_mine, R.id.ll_rescue})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_home:
                ivHome.setSelected(true);
                tvHome.setSelected(true);
                ivResuce.setSelected(false);
                tvSuce.setSelected(false);
                ivMine.setSelected(false);
                tvMine.setSelected(false);
                vpMain.setCurrentItem(0, false);
                break;
            case R.id.ll_rescue:
                ivHome.setSelected(false);
                tvHome.setSelected(false);
                ivResuce.setSelected(true);
                tvSuce.setSelected(true);
                ivMine.setSelected(false);
                tvMine.setSelected(false);
                vpMain.setCurrentItem(1, false);
                break;
            case R.id.ll_mine:
                ivHome.setSelected(false);
                tvHome.setSelected(false);
                ivResuce.setSelected(false);
                tvSuce.setSelected(false);
                ivMine.setSelected(true);
                tvMine.setSelected(true);
                vpMain.setCurrentItem(2, false);
                break;
        }
    }

    /**
     * The default getItemPosition in FragmentPagerAdapter keeps each page, so this call leaves the
     * page instances in place.
     */
    public void refreshPages() {
        if (vpMain != null && vpMain.getAdapter() != null) {
            vpMain.getAdapter().notifyDataSetChanged();
        }
    }

    private void initPages() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        ButterKnife.bind(this);
        // The rescue tab starts selected to match setCurrentItem(1) below.
        ivResuce.setSelected(true);
        tvSuce.setSelected(true);

        vpMain.setNoScroll(true);
        // A limit of 3 is more than the two neighbours any page can have, so all three pages stay
        // created once they are loaded.
        vpMain.setOffscreenPageLimit(3);
        vpMain.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        vpMain.setCurrentItem(1);

        initPages();

        checkBatteryOptimization();
    }

    private void checkBatteryOptimization() {
        // isIgnoringBatteryOptimizations and the settings action exist only from API 23 (M), which
        // is why this guard matches the @RequiresApi methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isIgnoringBatteryOptimization()) {
                requestBatteryOptimizationSettings();
            }
        }
    }

    private void openUpdateUrl(JSONObject result, View view) {
        String updateURL = result.optString("updateURL");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (updateURL.contains("http")) {
            intent.setData(Uri.parse(updateURL));
        } else {
            intent.setData(Uri.parse("http://" + updateURL));
        }
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 111 from a screen started here reopens LoginActivity and closes this one.
        if (resultCode == 111) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back action is skipped only on the school page, and only when
        // SchoolPage.goBack() returns true.
        if (vpMain != null && vpMain.getCurrentItem() == 0 && ((MainPagerAdapter) vpMain.getAdapter()).schoolPage.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isIgnoringBatteryOptimization() {
        // Stays false when the PowerManager service is unavailable, so checkBatteryOptimization
        // then asks for the exemption.
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return isIgnoring;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestBatteryOptimizationSettings() {
        // The catch stops a device without this settings screen from crashing; the failure is only
        // printed.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApiService.getUserInfo(new ResultObserver() {
            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {

            }

            @Override
            public void onFailure(ApiResult result, Disposable disposable) {

            }
        });

        if (!Sdk.isBatteryOptimizations(this)) {
            Sdk.requestBatteryOptimizations(this);
        }

    }

    /**
     * The dialog cannot be cancelled, and the cancel button is added only when forceUpdate is
     * false, so a forced update leaves the update button as the only control.
     */
    private void showUpdateDialog(JSONObject result) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle(R.string.update_tip)
                .setMessage(result.optString("updateDesc"))
                .setCancelable(false)
                .setPositiveButton(R.string.to_update, null);
        boolean needForceUpdate = result.optBoolean("forceUpdate");
        if (!needForceUpdate) {
            builder.setNegativeButton(R.string.pickerview_cancel, null);
        }

        final AlertDialog dialog = builder.show();
        // The listener is set on the button after show(), so a tap opens the URL and keeps the
        // dialog open; a listener passed to setPositiveButton would close it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((view) -> openUpdateUrl(result, view));
    }
}
