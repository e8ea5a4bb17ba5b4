package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.hutool.core.io.IoUtil;

/**
 * Turns a picked Uri into the path of a readable file for an upload.
 */
public class FilePathUtils {

    /**
     * A file Uri gives its own path; a content Uri gives its _data column when that file can be
     * read, else its stream is copied to a file in the cache dir. Null when nothing can be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri without a scheme is treated as a plain path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String name = null;
        // If the query fails or finds no row, the code falls through to copying the stream.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = dataIndex >= 0 ? cursor.getString(dataIndex) : null;
                // The _data path is used only when that file can be read; under scoped storage it
                // may be missing or unreadable, and the copy below is used.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
            }
        } catch (Exception e) {
            LogUtil.logError("query " + uri + ": " + e);
        }
        if (name == null) {
            // Without a display name, the last path segment names the copy.
            name = uri.getLastPathSegment();
        }
        // The time prefix keeps copies with equal names apart. getName drops any directory part of
        // the name, and a null name becomes the text "null". Each call leaves a new file in the
        // cache dir.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + new File(String.valueOf(name)).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                // openInputStream may return null for some providers.
                return null;
            }
            IoUtil.copy(in, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.logError("copy " + uri + ": " + e);
            return null;
        }
    }

    public static String getPath(Context context, Uri uri) {
        return getFilePath(context, uri);
    }
}
