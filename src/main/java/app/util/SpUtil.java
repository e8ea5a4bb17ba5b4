package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file, opened by init; get returns a value of the type of its default.
 */
public class SpUtil {
    /**
     * Null until init; every other method throws NullPointerException before it.
     */
    private static SharedPreferences sp;

    public static void init(Context context, String fileName) {
        sp = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Stores String, Long, Boolean and Integer values as themselves, anything else as its text.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Other types are stored as text: a Float 1.5f becomes "1.5", and get with a Float
            // default then returns a String. A null value removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background; get sees the new value at once.
        editor.apply();
    }

    /**
     * The default's type picks the getter. A key stored with another type makes SharedPreferences
     * throw ClassCastException.
     */
    public static Object get(String key, Object def) {
        if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        }
        return sp.getString(key, def == null ? null : def.toString());
    }

    public static boolean contains(String key) {
        return sp.contains(key);
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
