/*
 * Reads device and locale facts: Android ID, network operator, SIM country, telephony device ID,
 * locale tag and time zone offset. The identifier methods build one '|'-joined string from the
 * serial and eight Build fields. getDeviceFingerprint returns that string as is. getDeviceDid and
 * getDeviceUuid hash it into a name-based UUID and store the result in SpUtil under their own
 * keys, so later calls return the stored value. The READ_PHONE_STATE reads check the permission
 * first and fall back to an empty string, or to null in getSimCountryIso2.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceInfo {
    private static final String EMPTY = "";

    private static final String DEVICE_UUID_KEY = "sp_device_uuid";
    private static final String DID_KEY = "sp_did";

    /**
     * Maps both null and "" to EMPTY, so the result is never null.
     */
    private static String emptyIfNull(final String value) {
        return TextUtils.isEmpty(value) ? EMPTY : value;
    }

    public static String getAndroidId(final Context context) {
        try {
            // Looks up the ANDROID_ID constant by reflection. If the field is not declared,
            // NoSuchFieldException yields "" and no query is made.
            Field field = Settings.Secure.class.getDeclaredField("ANDROID_ID");
            if (null == field) {
                return "";
            }
            return queryAndroidId(context);
        } catch (NoSuchFieldException e) {
            return "";
        }
    }

    private static String queryAndroidId(final Context context) {
        try {
            // Any Throwable raised while reading the secure setting yields EMPTY instead of
            // propagating.
            return emptyIfNull(Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } catch (Throwable e) {
            return EMPTY;
        }
    }

    public static String getOperatorName(final Context context) {
        String name = EMPTY;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            name = telephonyManager.getNetworkOperatorName();
        }
        // A null service, a null operator name or an empty operator name all yield EMPTY.
        return name != null && name.length() != 0 ? name : EMPTY;
    }

    public static String getSimCountryIso2(final Context context) {
        // Without READ_PHONE_STATE this returns null, whereas getDeviceId2 returns EMPTY in the
        // same case.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return  getTelephonyManager(context).getSimCountryIso();
    }

    public static String getDeviceFingerprint() {
        final StringBuilder deviceId = new StringBuilder();
        // On API 26 and above, Build.getSerial() can throw when the permission is missing; the
        // catch falls back to Build.SERIAL. The serial is then joined with MODEL, MANUFACTURER,
        // BOARD, BRAND, DEVICE, HARDWARE, ID and PRODUCT, separated by '|'.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                deviceId.append(Build.getSerial());
            } catch (Throwable t) {
                deviceId.append(Build.SERIAL);
            }
        } else {
            deviceId.append(Build.SERIAL);
        }

        return deviceId.append("|" + Build.MODEL)
                .append("|")
                .append(Build.MANUFACTURER)
                .append("|")
                .append(Build.BOARD)
                .append("|")
                .append(Build.BRAND)
                .append("|")
                .append(Build.DEVICE)
                .append("|")
                .append(Build.HARDWARE)
                .append("|")
                .append(Build.ID)
                .append("|")
                .append(Build.PRODUCT)
                .toString();
    }

    public static String getDeviceDid() {
        // Once a value is stored, it is returned without recomputing, even if the Build fields
        // later differ.
        if (SpUtil.contains(DID_KEY)) {
            return (String) SpUtil.get(DID_KEY, "null_did");
        }

        final StringBuilder deviceId = new StringBuilder();
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                deviceId.append(Build.getSerial());
            } catch (Throwable t) {
                deviceId.append(Build.SERIAL);
            }
        } else {
            deviceId.append(Build.SERIAL);
        }

        // nameUUIDFromBytes hashes the same string that getDeviceFingerprint builds, so identical
        // device fields give an identical UUID. getBytes uses the platform default charset.
        final String id = UUID.nameUUIDFromBytes(deviceId.append("|" + Build.MODEL)
                .append("|")
                .append(Build.MANUFACTURER)
                .append("|")
                .append(Build.BOARD)
                .append("|")
                .append(Build.BRAND)
                .append("|")
                .append(Build.DEVICE)
                .append("|")
                .append(Build.HARDWARE)
                .append("|")
                .append(Build.ID)
                .append("|")
                .append(Build.PRODUCT)
                .toString()
                .getBytes()).toString();

        // Stored under DID_KEY, so the next call returns it from the contains branch.
        SpUtil.put(DID_KEY, id);
        return id;
    }

    public static String getDeviceId2(final Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            return EMPTY;
        }
        String deviceId = getTelephonyManager(context).getDeviceId();
        // A null device ID becomes EMPTY.
        return deviceId != null ? deviceId : EMPTY;
    }

    public static String getLocaleTag() {
        final Locale locale = Locale.getDefault();
        // Joins language and country with '_', for example en_US; a locale without a country gives
        // en_.
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    private static TelephonyManager getTelephonyManager(final Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static int getTimeZoneOffsetMinutes() {
        final TimeZone timeZone = TimeZone.getDefault();
        // getOffset is evaluated at the current instant, so it includes any daylight saving in
        // effect now.
        int offsetMillis = timeZone.getOffset(new Date().getTime());
        // Integer division truncates toward zero: 19800000 ms gives 330 and -18000000 ms gives
        // -300.
        return offsetMillis / 60 / 1000;
    }

    public static String getDeviceUuid() {
        if (SpUtil.contains(DEVICE_UUID_KEY)) {
            return (String) SpUtil.get(DEVICE_UUID_KEY, "null_uuid");
        }

        final StringBuilder deviceId = new StringBuilder();
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                deviceId.append(Build.getSerial());
            } catch (Throwable t) {
                deviceId.append(Build.SERIAL);
            }
        } else {
            deviceId.append(Build.SERIAL);
        }

        // Unlike getDeviceDid, the current time in milliseconds is appended before hashing, so
        // each fresh generation gives a different UUID. Only the stored value keeps the result
        // stable across calls.
        final String id = UUID.nameUUIDFromBytes((deviceId.append("|" + Build.MODEL)
                .append("|")
                .append(Build.MANUFACTURER)
                .append("|")
                .append(Build.BOARD)
                .append("|")
                .append(Build.BRAND)
                .append("|")
                .append(Build.DEVICE)
                .append("|")
                .append(Build.HARDWARE)
                .append("|")
                .append(Build.ID)
                .append("|")
                .append(Build.PRODUCT)
                .toString() + System.currentTimeMillis()).getBytes())
                .toString();

        SpUtil.put(DEVICE_UUID_KEY, id);
        return id;
    }

    private static void writeUuidFile(final String uuid, final String fileName) {
        String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File f = new File(sdCardDir, fileName);
        // Writes the uuid as UTF-8 to a file in the external storage root, and only if no file
        // with that name exists yet. I/O exceptions are printed and not rethrown.
        if (!f.exists()) {
            try {
                OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(f), "utf-8");
                writer.write(uuid);
                writer.flush();
                writer.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
