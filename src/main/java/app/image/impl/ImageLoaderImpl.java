package app.image.impl;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import app.image.ImageLoader;
import com.aid.app.R;
import e.k.a.g.a_2;

/**
 * Adapter from the a_2 interface onto ImageLoader requests; both placeholder and error drawable
 * are ic_default_image.
 */
public class ImageLoaderImpl implements a_2 {
    @Override
    public void Q(Activity activity, Uri uri, ImageView view, int width,
                  int height) {
        ImageLoader.getActivityRequestManager(activity).e(uri).J0(R.drawable.ic_default_image).x(R.drawable.ic_default_image)
                .I0(width, height).j().y1(view);
    }

    /**
     * Intentionally empty; this implementation keeps no state that would need releasing.
     */
    @Override
    public void a1() {

    }
}
