/*
 * Starts Android location updates through one shared LocationManager, using the network provider
 * when a connection is up and GPS otherwise, and stops them again. When no provider is usable,
 * both location permissions are missing or a call throws, the caller's listener gets
 * locationFinish with the shared JSON object instead of updates. startLocation must run first,
 * since it sets the static context and manager that getBestProvider and isNetworkAvailable read.
 * getStreetInfo hands a coordinate pair to a StreetInfoTask run through AsyTask.
 */
package com.meldelix.basic.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;

import com.meldelix.basic.interfaces.BasicSDKLocationListener;
import com.meldelix.basic.utils.AsyTask;

import java.util.List;

import org.json.JSONObject;

/**
 * All fields are static, so every instance shares one context, listener and manager. A later
 * startLocation stops the earlier updates and replaces them, and stopLocation on any instance
 * stops the shared updates.
 */
public class BasicLocationManager {
    private static LocationManager location_manager = null;
    private static DetectiveListener detective_listener = null;
    static Context context;
    static BasicSDKLocationListener listener;
    /**
     * One object is reused by every call and never cleared, so a tip put by an earlier call stays
     * in it and is passed again to later locationFinish calls.
     */
    static JSONObject jsonObject=new JSONObject();

    public BasicLocationManager ()
    {
    }

//get目前可用的位置信息来源
private static String getBestProvider()
{
    // Returns the network provider only when a connection is up and that provider exists and is
    // enabled, else GPS when it is enabled, else an empty string. For example, with no connection
    // but GPS on, the result is GPS_PROVIDER.
    String provider = "";
    List<String> providers = location_manager.getAllProviders();
    //如果有网络，优先使用网络定位
    if(isNetworkAvailable() && providers.contains(LocationManager.NETWORK_PROVIDER)
            && location_manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
    {
        provider = LocationManager.NETWORK_PROVIDER;

    }
    //其次使用GPS定位
    else if (location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        provider = LocationManager.GPS_PROVIDER;
    }
    else {
        //连定位信息可能都不存在，说明定位未打开
    }

    return provider;
}

    static void getStreetInfo(double lat,double lon)
    {
        StreetInfoTask task = new StreetInfoTask(lat,lon);
        AsyTask asTask = new AsyTask(task);
        asTask.execute();
    }
    //判断是否连接网络
    private static boolean isNetworkAvailable()
    {
        // Relies on the static context that startLocation stores; this local name hides that
        // field.
        Context context = BasicLocationManager.context;

        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // A network counts only when the active network reports both isConnected and the
            // CONNECTED state; no active network gives false.
            if (info != null && info.isConnected())
            {

                // 判断当前网络是否已经连接
                if (info.getState() == NetworkInfo.State.CONNECTED)
                {
                    return true;
                }
            }
        }
        return false;
    }
    //开始定位
    public void startLocation(Context pContext,BasicSDKLocationListener pListener,long minDistance, long minTime)
    {
        //初始化LocationManager
        stopLocation();
        // Stopping first removes the earlier listener from the earlier manager before these static
        // fields are replaced; otherwise the old listener would keep getting updates with no
        // reference left to remove it.
        context = pContext;
        listener = pListener;
        // The manager must be set before getBestProvider below, which reads it.
        location_manager =  (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //生成DetectiveListener
        detective_listener = new DetectiveListener(this);
        String provider = getBestProvider();
    try
    {
        // getBestProvider gives an empty string rather than null when neither provider is usable.
        if (provider == null || provider.equals("")
                || provider.isEmpty()) {
            //没有可用的定位来源，通知用户手动打开定位
            jsonObject.put("tip","请手动打开定位");
            listener.locationFinish(jsonObject);

        }else{
            // At least one source must be enabled before requesting updates.
            if (location_manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    || location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                // If neither location permission is granted, no updates are requested and the
                // listener gets a tip.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    jsonObject.put("tip","请授予定位权限");
                    listener.locationFinish(jsonObject);
                }else{
                    // Note the argument order: this method takes minDistance before minTime, while
                    // requestLocationUpdates takes time then distance.
                    location_manager.requestLocationUpdates(getBestProvider(), minTime, minDistance, detective_listener);
                }
            }
        }
    }
    catch (Exception e) {
        // Failures are logged, and the listener gets what is known so far.
        e.printStackTrace();
        listener.locationFinish(jsonObject);
    }


    }

    //停止定位
    public void stopLocation() {
        // Clearing the manager makes a repeat call do nothing; the listener object is kept until
        // the next startLocation replaces it.
        if (location_manager != null)
        {
            if (detective_listener != null) {
                location_manager.removeUpdates(detective_listener);
            }
            location_manager = null;
        }
    }
}
