/*
 * A stand-in for ImagePicker's ImageItem (com.lzy.imagepicker), which no registry here serves: one picked
 * image. It travels in the result intent as a Serializable; a Uri isn't one, so its text is kept and the
 * Uri is made again from it when the item is read back.
 */
package com.lzy.imagepicker.bean;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public transient Uri uri;
    private final String uriText;

    public ImageItem(String name, Uri uri) {
        this.name = name;
        this.uri = uri;
        uriText = uri.toString();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        uri = Uri.parse(uriText);
    }
}
