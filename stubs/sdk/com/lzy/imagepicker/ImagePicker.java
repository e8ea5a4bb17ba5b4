/*
 * A stand-in for ImagePicker (com.lzy.imagepicker, its Uri fork), which no registry here serves: the settings
 * the app makes, and the result's code and extra. Its picker, ui.ImageGridActivity, returns one image: it shows
 * no camera, and with crop on it hands back the middle of the picture scaled to outPutX by outPutY (a circle
 * for the CIRCLE style unless saveRectangle) instead of cropping by hand.
 */
package com.lzy.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private boolean crop, saveRectangle;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int outPutX = 800, outPutY = 800;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setSelectLimit(int selectLimit) {
    }

    public void setOrigin(boolean origin) {
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    /**
     * Ignored here, as is the focus height: the crop takes the middle, not the library's focus
     * box.
     */
    public void setFocusWidth(int focusWidth) {
    }

    public void setFocusHeight(int focusHeight) {
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    /** The picked image as the settings ask: itself with crop off, else a PNG in the cache dir (the item with none). */
    public ImageItem crop(Context context, ImageItem item) {
        if (!crop) {
            return item;
        }
        Bitmap source = BitmapFactory.decodeFile(item.uri.getPath());
        if (source == null) { // unreadable: handed back as it is
            return item;
        }
        Bitmap out = Bitmap.createBitmap(outPutX, outPutY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (style == CropImageView.Style.CIRCLE && !saveRectangle) {
            canvas.drawCircle(outPutX / 2f, outPutY / 2f, Math.min(outPutX, outPutY) / 2f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        float scale = Math.max((float) outPutX / source.getWidth(), (float) outPutY / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((outPutX - source.getWidth() * scale) / 2, (outPutY - source.getHeight() * scale) / 2);
        canvas.drawBitmap(source, matrix, paint);
        File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            return item;
        }
        return new ImageItem(file.getName(), Uri.fromFile(file));
    }
}
