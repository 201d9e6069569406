package com.torrivik.lib.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** Runs outside Robolectric, in a class loader where no course has been loaded. */
public class HelpersTest {

    @Test
    public void distancesAreMetresAndGreatCircleYards() {
        GeoPoint equator = new GeoPoint(0, 0);
        // one degree of latitude at the equator on the WGS84 ellipsoid, and on a sphere in yards
        assertEquals(110574, equator.distanceTo(new GeoPoint(1, 0)), 1);
        assertEquals(121740, equator.distanceToOther(new GeoPoint(1, 0)), 1);
        assertEquals(0, equator.distanceTo(0, 0), 0);
    }

    @Test
    public void holesCannotBeReadBeforeALoad() {
        assertThrows(Exception.class, () -> HoleManager.getHole(0, 1));
    }
}
