/*
 * A stand-in for ImagePicker's CropImageView (com.lzy.imagepicker), which no registry here serves: only the
 * crop shape that the app passes to ImagePicker.setStyle.
 */
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style { RECTANGLE, CIRCLE }
}
