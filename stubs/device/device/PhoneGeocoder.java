/*
 * The phone's geocoder, a stand-in (Robolectric's own answers nothing): it knows one district, Nanjing's
 * Xuanwu, where the phone starts, and names each point within 30 km of it so; elsewhere it finds no address.
 */
package device;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class PhoneGeocoder {
    static final double XUANWU_LATITUDE = 32.0603;
    static final double XUANWU_LONGITUDE = 118.7969;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /**
     * One address whatever maxResults is; Geocoder may give up to that many.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        float[] metres = new float[1];
        Location.distanceBetween(latitude, longitude, XUANWU_LATITUDE, XUANWU_LONGITUDE, metres);
        if (metres[0] > 30000) {
            return Collections.emptyList();
        }
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("江苏省");
        a.setLocality("南京市");
        a.setSubLocality("玄武区");
        return Collections.singletonList(a);
    }
}
