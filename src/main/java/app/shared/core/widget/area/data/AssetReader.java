package app.shared.core.widget.area.data;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import cn.hutool.core.io.IORuntimeException;
import cn.hutool.core.io.IoUtil;

/**
 * Reads a whole file from assets as UTF-8 text, such as the province list of the area picker.
 */
public class AssetReader {

    /**
     * @return the text, or "" when the file cannot be read
     */
    public String read(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return IoUtil.read(in, StandardCharsets.UTF_8);
        } catch (IOException | IORuntimeException e) {
            e.printStackTrace();
            return "";
        }
    }
}
