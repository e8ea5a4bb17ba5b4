package app.base;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the main screen's pages: lazyLoad runs the first time the page is shown, a loading
 * indicator, and permission results handed to EasyPermissions.
 */
public class BaseFragment extends Fragment {

    private ProgressDialog loadingDialog;

    private boolean loaded;

    /**
     * Called once, when the page first becomes the current one. The pager resumes only its
     * current page, so the first onResume marks it.
     */
    public void lazyLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            lazyLoad();
        }
    }

    /**
     * Shows the non-cancelable loading dialog over the given activity; does nothing while it is
     * showing or once the activity is finishing.
     */
    public void showLoading(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()
                || (loadingDialog != null && loadingDialog.isShowing())) {
            return;
        }
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public void hideLoadingIfActive(Activity activity) {
        hideLoading();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs the page's @AfterPermissionGranted method once the user allows.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
