/*
 * Shows a screen explaining which permissions the app needs and opens the most specific settings
 * page that can be started. On one manufacturer it replaces the layout's tips with step-by-step
 * instructions. The button handler either closes the screen or calls openPermissionSettings. That
 * method tries a vendor permission page, then the system app-details page, then the general
 * settings screen, falling back to the next one when a step fails.
 */
package com.drarivik.rescueapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity;

import app.util.LogUtil;

public class PermissionActivity extends BaseToolBarActivity {

  @Override
  public int getLayoutId() {
    return R.layout.activity_permission;
  }

  @Override
  public void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    setTitleText(getString(R.string.permission));
    // Only devices reporting this manufacturer get the replacement text; all others keep the
    // default tips from the layout.
    if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
      ((TextView) findViewById(R.id.p_tip1)).setText("呼救功能的正常工作，需要您手动开启以下权限：\n" +
          "1. 自启动：耗电详情 -> 应用启动管理 -> 关闭“自动管理”，开启“允许自启动”\n" +
          "2. 显示在其他应用的上层： 高级 -> 显示在其他应用的上层 -> 开启“在其他应用上层显示”");
      ((TextView) findViewById(R.id.p_tip2)).setText("点击下方“去开启”按钮\n" +
          "按照上述提示信息依次开启选中");
    }
  }

  @OnClick({R.id.cancel_p, R.id.go_setting})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      // cancel_p closes the screen, while go_setting opens settings and leaves this screen
      // underneath.
      case R.id.cancel_p:
        finish();
        break;
      case R.id.go_setting:
        openPermissionSettings(this);
    }
  }

  public static void openPermissionSettings(Context context) {
    Intent intent = new Intent();
    // vivo 先尝试打开自带的权限管理页面，失败后再走系统的应用详情页
    try {
      // Devices from other manufacturers skip the block and go straight to the system details
      // page.
      if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
        intent.putExtra("packagename", context.getPackageName());
        String model = Build.MODEL;
        // Y85和Y53L使用另一个权限页面，Y85的名字匹配之后，还需要将Y85A排除
        if ((model.contains("Y85") && !model.contains("Y85A")) || (model.contains("vivo Y53L"))) {
          intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
          intent.putExtra("tabId", "1");
        } else {
          intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
          intent.setAction("secure.intent.action.softPermissionDetail");
        }
        // If the vendor activity is missing, startActivity throws and control falls through to the
        // standard attempt; on success the early return skips it.
        context.startActivity(intent);
        return;
      }
    } catch (Throwable th) {
      LogUtil.logError("go custom setting fail, try stander setting, " + th.getMessage());
    }
    try {
      // NEW_TASK lets the call work when the context is not an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      // A package-scheme URI carrying this app's package name selects this app's own details page.
      intent.setData(Uri.fromParts("package", context.getPackageName(), null));
      context.startActivity(intent);
      LogUtil.logDebug("go setting start...");
    } catch (Exception e) {
      LogUtil.logError("go setting detail fail, try go setting");
      LogUtil.logError(e.toString());
      // This is the last resort; if starting the general settings screen also throws, the
      // exception reaches the caller.
      Intent intent2 = new Intent(Settings.ACTION_SETTINGS);
      intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent2);
    }
  }
}
