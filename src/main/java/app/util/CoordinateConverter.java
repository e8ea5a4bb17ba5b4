/*
 * Converts latitude/longitude pairs between the wgs84, gcj02 and bd09 systems. wgs84 to gcj02 adds
 * offsets from transformLat and transformLon, scaled by the ellipsoid constants. gcj02 and bd09
 * differ by a fixed shift plus a small polar perturbation. gcj02 to wgs84 approximates the inverse
 * by applying the forward offset once. Points outside the isOutOfChina box pass the wgs84/gcj02
 * steps unchanged, and every coordinate pair is passed and returned latitude first.
 */
package app.util;

import java.util.Locale;

public class CoordinateConverter {

    public static double pi = 3.1415926535897932384626;
    /**
     * Equals pi * 3000 / 180; the bd09 methods multiply coordinates by it inside sin and cos.
     */
    public static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
    public static double a = 6378245.0;
    public static double ee = 0.00669342162296594323;// 偏心率的平方

    /**
     * Undoes the bd09 shift. It subtracts 0.006 from lat and 0.0065 from lon, turns the point into
     * a radius z and an angle theta, removes the small sine and cosine perturbations, and converts
     * back. The result is gcj02, unrounded, lat first.
     */
    public static double[] bd09ToGcj02Raw(double lat, double lon) {
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);

        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};

    }

    /**
     * Chains bd09ToGcj02Raw and gcj02ToWgs84, then rounds each value to six decimals; for example,
     * 39.90876543 becomes 39.908765.
     */
    public static double[] bd09ToWgs84(double lat, double lon) {
        double[] doubles = bd09ToGcj02Raw(lat, lon);
        doubles = gcj02ToWgs84(doubles[0], doubles[1]);
        doubles[0] = roundSixDecimals(doubles[0]);
        doubles[1] = roundSixDecimals(doubles[1]);
        return doubles;
    }

    /*
     * 将GCJ-02(火星坐标)转为百度坐标系(BD-09)
     *
     * @param lat @param lon
     */
    public static double[] gcj02ToBd09Raw(double lat, double lon) {

        // Inverse of bd09ToGcj02Raw. atan2 takes lat as y and lon as x, the perturbations are
        // added to the radius and the angle, and 0.006 and 0.0065 are added back to lat and lon.
        double z = Math.sqrt(lat * lat + lon * lon) + 0.00002 * Math.sin(lat * x_pi);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * x_pi);

        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /*
     * 火星坐标系 (GCJ-02) 与WGS84坐标系的转换算法
     *
     * gcj 转 wgs
     *
     * @param lat @param lon
     */
    public static double[] gcj02ToWgs84(double lat, double lon) {
        // g84 holds the forward-transformed point, lat + dLat, so lat * 2 - g84[0] yields lat -
        // dLat, using the offset computed at the gcj02 point itself. With an offset of +0.002 the
        // result is lat - 0.002. Outside the box, g84 equals the input, so the input comes back
        // unchanged.
        double[] g84 = wgs84ToGcj02Offset(lat, lon);
        return new double[]{lat * 2 - g84[0],
                lon * 2 - g84[1]};
    }

    /*
     * 84 转 火星坐标  * @param wgs84_lat * @param wgs84_lng * @return
     */
    public static double[] wgs84ToGcj02(double wgs84_lat, double wgs84_lng) {
        // Outside the box no offset is applied, and the input values are returned in a new array.
        if (isOutOfChina(wgs84_lat, wgs84_lng)) {
            return new double[]{wgs84_lat, wgs84_lng};
        }
        double dLat = transformLat(wgs84_lng - 105.0, wgs84_lat - 35.0);
        double dLon = transformLon(wgs84_lng - 105.0, wgs84_lat - 35.0);
        double radLat = wgs84_lat / 180.0 * pi;
        // magic becomes 1 - ee*sin²(lat). Dividing a*(1-ee) by magic^1.5 gives the meridian radius
        // of curvature, and a/sqrt(magic)*cos(lat) gives the parallel radius. Dividing by these
        // times pi/180 turns the transformLat and transformLon values into degree offsets.
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        double mgLat = wgs84_lat + dLat;
        double mgLng = wgs84_lng + dLon;
        return new double[]{mgLat, mgLng};
    }

    /*
     * 84 转百度坐标
     *
     * @param lat @param lon
     */
    public static double[] wgs84ToBd09(double lat, double lon) {
        double[] ret = wgs84ToGcj02(lat, lon);
        return gcj02ToBd09Raw(ret[0], ret[1]);
    }

    private static double roundSixDecimals(double v) {
        // Locale.US forces '.' as the decimal separator; with ',' the formatted text would not
        // parse back through Double.valueOf. %.6f rounds half up.
        return Double.valueOf(String.format(Locale.US, "%.6f", v));
    }

    /*   * 坐标转换后变化值       * @param lat       * @param lon       * @return   */
    public static double[] wgs84ToGcj02Offset(double lat, double lon) {
        // Same computation as wgs84ToGcj02. gcj02ToWgs84 calls it to get the forward-transformed
        // point at a gcj02 position.
        if (isOutOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        double mgLat = lat + dLat;
        double mgLng = lon + dLon;
        return new double[]{mgLat, mgLng};
    }

    public static double transformLat(double x, double y) {
        // Both callers pass x as the longitude offset from 105 and y as the latitude offset from
        // 35. The result is a polynomial in x and y plus sine terms; sqrt(|x|) keeps the root
        // defined for negative x.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
                + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLon(double x, double y) {
        // Same form as transformLat with other coefficients; here every sine term depends on x
        // alone.
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    /*
     * 判断是否在国内，不在国内则不做偏移   * @param lat   * @param lon   * @return
     */
    public static boolean isOutOfChina(double lat, double lon) {
        // Rectangle test in degrees, where the bounds themselves count as inside. For example, lon
        // 72.004 with lat 30 returns false.
        if (lon < 72.004 || lon > 137.8347) {
            return true;
        }
        if (lat < 0.8293 || lat > 55.8271) {
            return true;
        }
        return false;
    }
}
