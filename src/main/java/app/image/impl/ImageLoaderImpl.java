package app.image.impl;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import app.image.ImageLoader;
import com.drarivik.rescueapp.R;

/**
 * Adapter from the picker's ImageLoader interface onto ImageLoader requests; both placeholder and error drawable
 * are ic_default_image.
 */
public class ImageLoaderImpl implements com.lzy.imagepicker.loader.ImageLoader {
    @Override
    public void displayImage(Activity activity, Uri uri, ImageView view, int width,
                  int height) {
        ImageLoader.getActivityRequestManager(activity).load(uri).placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image)
                .override(width, height).centerInside().into(view);
    }

    /**
     * Intentionally empty; this implementation keeps no state that would need releasing.
     */
    @Override
    public void clearMemoryCache() {

    }
}
