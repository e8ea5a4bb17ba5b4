package app.base;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.rescue.core.base.LoadingIndicator;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the main screen's pages: lazyLoad runs the first time the page is shown, a loading
 * indicator, and permission results handed to EasyPermissions.
 */
public class BaseFragment extends Fragment {

    private final LoadingIndicator loading = new LoadingIndicator();

    /**
     * Set on the first onResume and never cleared, so lazyLoad runs at most once per fragment
     * instance, however often the page is paused and resumed again.
     */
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
        loading.show(activity);
    }

    public void hideLoading() {
        loading.hide(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs the page's @AfterPermissionGranted method once the user allows.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onDestroy() {
        // Hides the loading dialog before the fragment goes, so a page destroyed while loading
        // does not leave it on screen.
        hideLoading();
        super.onDestroy();
    }
}
