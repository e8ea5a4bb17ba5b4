/*
 * A stand-in for ImagePicker (com.lzy.imagepicker, its Uri fork), which no registry here serves: the settings
 * the app makes, and the result's code and extra. Its picker, ui.ImageGridActivity, returns one image as it is:
 * it shows no camera and neither crops nor scales, so of these settings only the image loader is used.
 */
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;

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
    }

    public void setSaveRectangle(boolean saveRectangle) {
    }

    public void setSelectLimit(int selectLimit) {
    }

    public void setOrigin(boolean origin) {
    }

    public void setStyle(CropImageView.Style style) {
    }

    public void setFocusWidth(int focusWidth) {
    }

    public void setFocusHeight(int focusHeight) {
    }

    public void setOutPutX(int outPutX) {
    }

    public void setOutPutY(int outPutY) {
    }
}
