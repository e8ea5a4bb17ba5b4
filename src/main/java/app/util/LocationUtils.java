/*
 * Checks whether the GPS location provider is enabled and opens the system location settings
 * screen.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

public class LocationUtils {

    public static final boolean isGpsEnabled(final Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void openLocationSettings(final Fragment from) {
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Started from the fragment's host activity with request code 1567, so the result is
        // delivered to that activity's onActivityResult.
        from.getActivity().startActivityForResult(intent, 1567);
    }
}
