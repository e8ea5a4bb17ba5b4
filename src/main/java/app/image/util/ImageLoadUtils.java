package app.image.util;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import app.image.ImageLoader;
import app.util.DensityUtils;
import com.aid.app.R;

import e.b.a.q.r.d.e0;
import e.b.a.q.r.d.n_2;
import e.b.a.u.h_2;

/**
 * Static helpers that load into a view through the Context-scoped request manager; every View
 * argument is cast to ImageView, so passing any other view type throws ClassCastException.
 */
public class ImageLoadUtils {
    /**
     * Avatar loads use me_default_avatar both while loading and on failure, and apply an n_2
     * transformation through h_2.h1.
     */
    public static void loadAvatar(Context context, String url, View view) {
        ImageLoader.getContextRequestManager(context).r(url).J0(R.drawable.me_default_avatar).x(R.drawable.me_default_avatar).a(h_2.h1(new n_2())).y1((ImageView) view);
    }

    public static void loadAvatarFromUri(Context context, Uri uri, View view) {
        ImageLoader.getContextRequestManager(context).e(uri).J0(R.drawable.me_default_avatar).x(R.drawable.me_default_avatar).a(h_2.h1(new n_2())).y1((ImageView) view);
    }

    /**
     * Currently builds the same request as loadAvatar, so the two produce identical results.
     */
    public static void loadRoundAvatar(Context context, String url, View view) {
        ImageLoader.getContextRequestManager(context).r(url).J0(R.drawable.me_default_avatar).x(R.drawable.me_default_avatar).a(h_2.h1(new n_2())).y1((ImageView) view);
    }

    /**
     * Only an error drawable is set here, so nothing is shown until the resource resolves.
     */
    public static void loadResourceImage(Context context, int resourceId, View view) {
        ImageLoader.getContextRequestManager(context).m(resourceId).x(R.drawable.image_placeholder_icon).y1((ImageView) view);
    }

    public static void loadImageFromUri(Context context, Uri uri, View view) {
        ImageLoader.getContextRequestManager(context).e(uri).x(R.drawable.image_placeholder_icon).y1((ImageView) view);
    }

    /**
     * Width and height are passed straight to I0 with no placeholder, only the error image.
     */
    public static void loadSizedImage(Context context, String url, View view, int width, int height) {
        ImageLoader.getContextRequestManager(context).r(url).I0(width, height).x(R.drawable.image_placeholder_icon).y1((ImageView) view);
    }

    public static void loadImageView(Context context, String url, ImageView imageView) {
        ImageLoader.getContextRequestManager(context).r(url).J0(R.drawable.image_placeholder_icon).x(R.drawable.image_placeholder_icon).y1(imageView);
    }

    /**
     * cornerRadius is given in dp and converted to pixels with DensityUtils.dp2px before e0 is
     * built, so callers must not pass pixels.
     */
    public static void loadRoundedImageFromUri(Context context, Uri uri, View view, int cornerRadius) {
        ImageLoader.getContextRequestManager(context).e(uri).J0(R.drawable.image_placeholder_icon).x(R.drawable.image_placeholder_icon).a(h_2.h1(new e0(DensityUtils.dp2px(context, cornerRadius)))).y1((ImageView) view);
    }

    public static void loadRoundedImage(Context context, String url, View view, int cornerRadius) {
        ImageLoader.getContextRequestManager(context).r(url).J0(R.drawable.image_placeholder_icon).x(R.drawable.image_placeholder_icon).a(h_2.h1(new e0(DensityUtils.dp2px(context, cornerRadius)))).y1((ImageView) view);
    }
}
