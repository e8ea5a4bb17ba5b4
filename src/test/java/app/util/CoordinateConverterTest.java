/*
 * Checks the conversions between WGS-84, GCJ-02 and BD-09 with fixed points: forward values, round
 * trips within set tolerances, no shift outside China, and six-decimal rounding on the way back
 * from BD-09.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoordinateConverterTest {

    private static final double[] TIANANMEN_WGS = {39.907375, 116.391349};

    @Test
    public void gcj02AndBd09ConvertBothWays() {
        double[] bd = CoordinateConverter.gcj02ToBd09Raw(39.908823, 116.397470);
        // Here the BD-09 shift is about 0.0063 degrees in latitude and 0.0064 in longitude.
        assertArrayEquals(new double[]{39.915166, 116.403843}, bd, 1e-6);
        assertArrayEquals(new double[]{39.908823, 116.397470}, CoordinateConverter.bd09ToGcj02Raw(bd[0], bd[1]), 1e-5);
    }

    @Test
    public void wgs84ShiftsInsideChinaOnly() {
        double[] gcj = CoordinateConverter.wgs84ToGcj02(TIANANMEN_WGS[0], TIANANMEN_WGS[1]);
        // about 150 m north and 600 m east in Beijing
        assertEquals(0.0014, gcj[0] - TIANANMEN_WGS[0], 2e-4);
        assertEquals(0.0062, gcj[1] - TIANANMEN_WGS[1], 2e-4);
        // The reverse is approximate; 2e-5 degrees is about 2 m.
        assertArrayEquals(TIANANMEN_WGS, CoordinateConverter.gcj02ToWgs84(gcj[0], gcj[1]), 2e-5);

        double[] tokyo = {35.681236, 139.767125};
        // A tolerance of 0 requires the point outside China to come back exactly unchanged.
        assertArrayEquals(tokyo, CoordinateConverter.wgs84ToGcj02(tokyo[0], tokyo[1]), 0);
        assertArrayEquals(tokyo, CoordinateConverter.gcj02ToWgs84(tokyo[0], tokyo[1]), 0);
    }

    @Test
    public void bd09BackToWgs84RoundsToSixDecimals() {
        double[] bd = CoordinateConverter.wgs84ToBd09(TIANANMEN_WGS[0], TIANANMEN_WGS[1]);
        double[] wgs = CoordinateConverter.bd09ToWgs84(bd[0], bd[1]);
        assertArrayEquals(TIANANMEN_WGS, wgs, 3e-5);
        // Equal to its own six-decimal rounding only if bd09ToWgs84 already rounded it.
        assertEquals(wgs[0], Math.round(wgs[0] * 1e6) / 1e6, 0);
        assertEquals(wgs[1], Math.round(wgs[1] * 1e6) / 1e6, 0);
    }
}
