/*
 * Drives the location flow end to end: start registers a listener on a provider, a simulated fix
 * goes through that listener, the shadowed geocoder supplies the street fields, and the JSON text
 * reaches a blocking queue. BasicLocationManager keeps its JSON object, context and listener in
 * static fields, so setUp replaces the object and PlaceGeocoder.place is set before each fix. The
 * tip cases check that no request is left registered when permission or every usable source is
 * missing.
 */
package com.meldelix.basic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BasicLocationManagerTest.PlaceGeocoder.class)
public class BasicLocationManagerTest {
    /** The geocoder's answer for every Geocoder the code makes. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so one value serves every Geocoder instance and stays set between tests until
         * replaced.
         */
        static Address place;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // With no place set, the lookup finds nothing and the result carries only latitude and
            // longitude.
            return place == null ? Collections.<Address>emptyList() : Collections.singletonList(place);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A blocking queue lets the test wait, with a timeout, for a result that may be delivered on
     * another thread.
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        // The JSON object is static and filled in place, so a fresh one keeps fields from earlier
        // tests out.
        BasicLocationManager.jsonObject = new JSONObject();
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The network provider starts enabled; tests turn providers off as they need.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private void start() {
        new BasicLocationManager().startLocation(app, json -> results.add(json.toString()), 0, 0);
    }

    private JSONObject fix(double lat, double lon, String city) throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setCountryName("China");
        address.setAdminArea("Guangdong");
        address.setLocality(city);
        address.setThoroughfare("Main Street");
        PlaceGeocoder.place = address;
        start();
        assertEquals(1, locations.getRequestLocationUpdateListeners().size());
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        locations.simulateLocation(location);
        // Runs work posted to the main looper so the fix is delivered before the test waits.
        shadowOf(Looper.getMainLooper()).idle();
        String json = results.poll(10, TimeUnit.SECONDS);
        // The fix itself stops the updates, so no listener is left.
        assertTrue(locations.getRequestLocationUpdateListeners().isEmpty());
        return new JSONObject(json);
    }

    @Test
    public void aFixGivesItsStreetInfo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JSONObject first = fix(22.54, 114.05, "Shenzhen");
        assertEquals(22.54, first.getDouble("latitude"), 0);
        assertEquals(114.05, first.getDouble("longitude"), 0);
        assertEquals("China", first.getString("country"));
        assertEquals("Guangdong", first.getString("province"));
        assertEquals("Shenzhen", first.getString("city"));
        assertEquals("Main Street", first.getString("street"));

        // A second run reuses the same static object; its fields are overwritten with the new fix.
        JSONObject second = fix(23.13, 113.26, "Guangzhou");
        assertEquals(23.13, second.getDouble("latitude"), 0);
        assertEquals("Guangzhou", second.getString("city"));
        // Each fix gives exactly one result.
        assertTrue(results.isEmpty());
    }

    @Test
    public void withNoUsableSourceTheGameGetsATip() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // No active network and GPS off; though the network provider stays enabled, the test
        // expects a tip.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        assertTrue(results.poll().contains("\"tip\""));
        assertTrue(locations.getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutPermissionTheGameGetsATip() {
        start();
        assertTrue(locations.getRequestLocationUpdateListeners().isEmpty());
        assertTrue(results.poll().contains("\"tip\""));
    }

    @Test
    public void aRepeatedStartKeepsOneRequestOnAnEnabledSource() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only GPS is enabled; starting twice must still leave one listener and one GPS request.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        start();
        start();
        assertEquals(1, locations.getRequestLocationUpdateListeners().size());
        assertEquals(1, locations.getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }
}
