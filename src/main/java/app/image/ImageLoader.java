/*
 * Hands out Glide request managers for a context, an activity or a fragment activity; each method
 * passes its argument straight to Glide.with, so loads follow the lifecycle Glide ties to that
 * argument.
 */
package app.image;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide request managers, tied to the lifecycle of what they are given.
 */
public class ImageLoader {

    public static RequestManager getContextRequestManager(Context context) {
        return Glide.with(context);
    }

    public static RequestManager getActivityRequestManager(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager getFragmentActivityRequestManager(FragmentActivity activity) {
        return Glide.with(activity);
    }
}
