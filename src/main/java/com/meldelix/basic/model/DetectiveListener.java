package com.meldelix.basic.model;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import org.json.JSONException;

/**
 * One fix finishes the request: the updates stop, and the place is looked up for its street info.
 */
public class DetectiveListener implements LocationListener {
    private final BasicLocationManager manager;

    public DetectiveListener(BasicLocationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLocationChanged(Location location) {
        manager.stopLocation();
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        try {
            BasicLocationManager.jsonObject.put("latitude", lat);
            BasicLocationManager.jsonObject.put("longitude", lon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BasicLocationManager.getStreetInfo(lat, lon);
    }

    // Abstract before Android 11, so older systems call these.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
