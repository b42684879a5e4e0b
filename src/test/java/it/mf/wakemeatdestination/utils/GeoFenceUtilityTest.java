/*
 * Tests how a fence is read back from its request id and how fences are removed by id.
 * getFromRequestId splits an id of underscore-separated tokens into whenEnters, lat, lon and
 * radius, and removeGeoFence is checked by whether a fix inside the fence still sends an intent.
 */
package it.mf.wakemeatdestination.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import it.mf.wakemeatdestination.data.GeoFence;

import org.junit.Test;

import java.util.Collections;
import java.util.NoSuchElementException;

public class GeoFenceUtilityTest extends AppTest {

    @Test
    public void getFromRequestIdParsesAFence() {
        GeoFence fence = GeoFenceAddUtility.getFromRequestId("false_45.5_9.2_300");
        assertFalse(fence.whenEnters);
        assertEquals(45.5, fence.lat, 0);
        assertEquals(9.2, fence.lon, 0);
        assertEquals(300, fence.radius, 0);
    }

    @Test(expected = NoSuchElementException.class)
    public void getFromRequestIdNeedsFourTokens() {
        // With three tokens, reading the radius runs out of tokens and throws
        // NoSuchElementException.
        GeoFenceAddUtility.getFromRequestId("true_45.5_9.2");
    }

    @Test
    public void removeGeoFenceByIdsRemovesThoseFences() {
        grantLocation();
        GeoFence fence = new GeoFence();
        fence.lat = LAT;
        fence.lon = LON;
        fence.radius = 500;
        GeoFenceAddUtility.addAllGeoFences(start(), new GeoFence[]{fence});
        settle();
        fix(LAT, LON);
        assertNotNull(sentToService());
        // The device leaves before the removal, so coming back afterwards would be a fresh entry
        // if the fence were still registered.
        fix(LAT + FAR, LON);
        GeoFenceRemoveUtility.removeGeoFence(app, Collections.singletonList("WAKEMEATDESTINATION"));
        settle();
        fix(LAT, LON);
        assertNull(sentToService());
    }
}
