/*
 * Static helpers that start every load from ImageLoader.getContextRequestManager(context) and end
 * it in an ImageView. They differ only in the source type (String URL, Uri or resource id), the
 * fallback drawables and the transformation. Avatar methods fall back to me_default_avatar and
 * crop to a circle; the others fall back to image_placeholder_icon. Methods that take a plain View
 * cast it to ImageView at the into call, so passing any other view type throws ClassCastException
 * there.
 */
package app.image.util;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import app.image.ImageLoader;
import app.util.DensityUtils;
import com.drarivik.rescueapp.R;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoadUtils {
    /**
     * Avatar loads use me_default_avatar both while loading and on failure, and apply a CircleCrop
     * transformation through RequestOptions.bitmapTransform.
     */
    public static void loadAvatar(Context context, String url, View view) {
        ImageLoader.getContextRequestManager(context).load(url).placeholder(R.drawable.me_default_avatar).error(R.drawable.me_default_avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) view);
    }

    /**
     * Same chain as loadAvatar, but the source is a Uri instead of a URL string.
     */
    public static void loadAvatarFromUri(Context context, Uri uri, View view) {
        ImageLoader.getContextRequestManager(context).load(uri).placeholder(R.drawable.me_default_avatar).error(R.drawable.me_default_avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) view);
    }

    /**
     * Despite the name, this applies CircleCrop exactly as loadAvatar does; RoundedCorners is used
     * only by the two loadRounded methods below.
     */
    public static void loadRoundAvatar(Context context, String url, View view) {
        ImageLoader.getContextRequestManager(context).load(url).placeholder(R.drawable.me_default_avatar).error(R.drawable.me_default_avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) view);
    }

    /**
     * No placeholder is set here; image_placeholder_icon appears only when the resource fails to
     * load.
     */
    public static void loadResourceImage(Context context, int resourceId, View view) {
        ImageLoader.getContextRequestManager(context).load(resourceId).error(R.drawable.image_placeholder_icon).into((ImageView) view);
    }

    /**
     * Uri version of the same load, again with an error image and no placeholder.
     */
    public static void loadImageFromUri(Context context, Uri uri, View view) {
        ImageLoader.getContextRequestManager(context).load(uri).error(R.drawable.image_placeholder_icon).into((ImageView) view);
    }

    /**
     * Width and height are passed straight to override with no placeholder, only the error image.
     */
    public static void loadSizedImage(Context context, String url, View view, int width, int height) {
        ImageLoader.getContextRequestManager(context).load(url).override(width, height).error(R.drawable.image_placeholder_icon).into((ImageView) view);
    }

    /**
     * Takes an ImageView directly, so no cast is needed, and shows image_placeholder_icon both
     * while loading and on failure.
     */
    public static void loadImageView(Context context, String url, ImageView imageView) {
        ImageLoader.getContextRequestManager(context).load(url).placeholder(R.drawable.image_placeholder_icon).error(R.drawable.image_placeholder_icon).into(imageView);
    }

    /**
     * cornerRadius is given in dp and converted to pixels with DensityUtils.dp2px before RoundedCorners is
     * built, so callers must not pass pixels.
     */
    public static void loadRoundedImageFromUri(Context context, Uri uri, View view, int cornerRadius) {
        ImageLoader.getContextRequestManager(context).load(uri).placeholder(R.drawable.image_placeholder_icon).error(R.drawable.image_placeholder_icon).apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(context, cornerRadius)))).into((ImageView) view);
    }

    /**
     * String-URL twin of loadRoundedImageFromUri, with the same dp-to-pixel conversion of the
     * radius.
     */
    public static void loadRoundedImage(Context context, String url, View view, int cornerRadius) {
        ImageLoader.getContextRequestManager(context).load(url).placeholder(R.drawable.image_placeholder_icon).error(R.drawable.image_placeholder_icon).apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(context, cornerRadius)))).into((ImageView) view);
    }
}
