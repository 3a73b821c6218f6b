/*
 * Checks the device detail JSON and the single getters against values the test plants in
 * Robolectric shadows: the Android ID, the IMEI, the Wi-Fi address, the network type and the
 * screen qualifiers. The network helper replaces the active connection, and one device object is
 * reused while the network type changes, so the detail is rebuilt on each call.
 */
package com.meldelix.basic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeldelixDeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Granted so the IMEI can be read; the ANDROID_ID below is what device_id reports.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active connection; otherwise a connected network of that type
        // is set.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void deviceDetailGivesEveryKey() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[] {10, 0, 2, 15}));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        MeldelixDevice device = new MeldelixDevice(app);

        JSONObject detail = new JSONObject(device.getDeviceDetail());
        TreeSet<String> keys = new TreeSet<>();
        for (Iterator<String> it = detail.keys(); it.hasNext(); ) keys.add(it.next());
        // Comparing sets checks the exact key list regardless of order: no key missing, none
        // extra.
        assertEquals(new TreeSet<>(Arrays.asList("model", "device_id", "mac", "network", "os_version",
                "system_name", "cpu_abi", "broken", "sdk_version", "brand", "imei", "total_memory", "room_size",
                "sdcard_size", "country_code", "carrier", "local_ipv4", "screen_height", "screen_width")), keys);
        assertEquals("a1b2c3", detail.getString("device_id"));
        assertEquals("861234567890123", detail.getString("imei"));
        assertEquals("WIFI", detail.getString("network"));
        assertEquals("android", detail.getString("system_name"));
        // Only digits with no leading zero, so the total memory is a positive whole number.
        assertTrue(detail.getString("total_memory").matches("[1-9]\\d*"));
        assertEquals("10.0.2.15", detail.getString("local_ipv4"));
        assertEquals("a1b2c3", device.getDeviceID());
        assertEquals("10.0.2.15", MeldelixDevice.getLocalIpAddress());
        assertEquals("720", MeldelixDevice.getScreenWidth());
        assertEquals("1280", MeldelixDevice.getScreenHeight());
        assertTrue(device.getNetworkStatus());
    }

    @Test
    public void networkLabels() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        MeldelixDevice device = new MeldelixDevice(app);
        // A mobile connection on LTE is labelled 4G.
        assertEquals("4G", new JSONObject(device.getDeviceDetail()).getString("network"));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        // An unknown mobile type falls back to GPRS.
        assertEquals("GPRS", new JSONObject(device.getDeviceDetail()).getString("network"));

        network(-1);
        // With no connection the label is NO_NET and getNetworkStatus is false.
        assertEquals("NO_NET", new JSONObject(device.getDeviceDetail()).getString("network"));
        assertFalse(device.getNetworkStatus());
    }
}
