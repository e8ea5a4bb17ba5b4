/*
 * A stand-in for ImagePicker's ImageGridActivity (com.lzy.imagepicker), which no registry here serves: it
 * lists the images in the phone's pictures folder, Environment.getExternalStoragePublicDirectory(
 * DIRECTORY_PICTURES), newest first, one row each with its thumbnail and file name, and returns the tapped
 * one (cropped as ImagePicker's settings ask) in EXTRA_RESULT_ITEMS with RESULT_CODE_ITEMS.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageGridActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        list.addView(title);

        // Only files directly in that folder whose names end in a common image extension are
        // listed, with no subfolders; the library's picker queries the device's media store for
        // images instead.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles(f -> f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)"));
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            int size = (int) (64 * getResources().getDisplayMetrics().density);
            ImageLoader loader = ImagePicker.getInstance().getImageLoader();
            for (File file : files) {
                ImageItem item = new ImageItem(file.getName(), Uri.fromFile(file));
                LinearLayout row = new LinearLayout(this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                ImageView thumb = new ImageView(this);
                row.addView(thumb, size, size);
                if (loader != null) {
                    loader.displayImage(this, item.uri, thumb, size, size);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);
                    options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / size);
                    options.inJustDecodeBounds = false;
                    thumb.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
                }
                TextView name = new TextView(this);
                name.setText(item.name);
                row.addView(name);
                View.OnClickListener pick = v -> {
                    ArrayList<ImageItem> items = new ArrayList<>();
                    items.add(ImagePicker.getInstance().crop(this, item));
                    setResult(ImagePicker.RESULT_CODE_ITEMS,
                            new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
                    finish();
                };
                row.setOnClickListener(pick);
                name.setOnClickListener(pick);
                list.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
