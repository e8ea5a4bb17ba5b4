/*
 * Tracks app-wide activity state from the lifecycle callbacks it receives. onActivityStarted and
 * onActivityStopped keep a count of started activities, which isForeground reads.
 * onActivityResumed records the latest resumed activity behind a weak reference, which
 * getCurrentActivity reads. getInstance creates the one shared tracker on its first call and
 * returns the same object afterwards.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static ActivityTracker instance;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }

        return instance;
    }

    private boolean inBackground;

    /**
     * Weak, so the tracker does not keep a finished activity alive; get() returns null once the
     * activity has been collected.
     */
    public WeakReference<Activity> currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get()
                                       : null;
    }

    public boolean isForeground() {
        // When the app switches between two activities, the next one is started before the
        // previous one is stopped. The count therefore goes 1, 2, 1 and stays above zero for the
        // whole switch.
        return started_num > 0;
    }

    /**
     * number of started, not yet stopped activities
     */
    private int started_num;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        inBackground = false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started_num++;
        if (inBackground) {
            LogUtil.logDebug("bg -> fg, show resume");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        started_num--;
        // More stops than starts means the count is broken. It is reset to zero and the remembered
        // activity is dropped.
        if (started_num < 0) {
            started_num = 0;
            currentActivity = null;
            LogUtil.logError("invalid num in ActivityMonitor!!!");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
