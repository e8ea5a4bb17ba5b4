/*
 * A stand-in for ImagePicker's image loader interface (com.lzy.imagepicker), which no registry here serves;
 * the app implements it, and the picker shows its thumbnails through it.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, Uri uri, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
