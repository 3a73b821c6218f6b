package com.meldelix.basic.model;

import android.location.Address;
import android.location.Geocoder;

import java.util.List;

/**
 * Looks up the street info of a place and hands the result to the game's listener. When the
 * geocoder fails or finds nothing, the listener gets latitude and longitude alone.
 */
public class StreetInfoTask implements Runnable {
    private final double lat;
    private final double lon;

    public StreetInfoTask(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public void run() {
        try {
            List<Address> addresses = new Geocoder(BasicLocationManager.context).getFromLocation(lat, lon, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                BasicLocationManager.jsonObject.put("country", address.getCountryName());
                BasicLocationManager.jsonObject.put("province", address.getAdminArea());
                BasicLocationManager.jsonObject.put("city", address.getLocality());
                BasicLocationManager.jsonObject.put("street", address.getThoroughfare());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BasicLocationManager.listener.locationFinish(BasicLocationManager.jsonObject);
    }
}
