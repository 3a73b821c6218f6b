package com.meldelix.basic.model;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MeldelixDevice {

    private static ConnectivityManager cm;
    private static TelephonyManager tm;
    private static ContentResolver cr;
    private static WifiManager wm;
    private static ActivityManager am;
    private static Context act;

    public MeldelixDevice(Context activity){
        tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        cr = activity.getContentResolver();
        act = activity;
    }
    private  static  String  getAndroidId(ContentResolver cr){
        return Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
    }
    private static String getCarrierInfo(){
        // The carrier lookup needs READ_PHONE_STATE; without it the default label meaning no
        // carrier is returned.
        int permissionCheck_phone = ContextCompat.checkSelfPermission(act,
                Manifest.permission.READ_PHONE_STATE);
        String mtype="无运营商";
        if (permissionCheck_phone == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager phoneManager=(TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);
            // Only when a subscriber ID is present is the operator code compared; any code not in
            // the lists below also keeps the default label.
            if (phoneManager.getSubscriberId()!=null) {

                String operator = phoneManager.getNetworkOperator();
                if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
                    mtype = "中国联通";
                } else if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator) || "46007".equals(operator)) {
                    mtype = "中国移动";
                } else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
                    mtype = "中国电信";
                } else if ("46020".equals(operator)) {
                    mtype = "中国铁通";
                }
            }
        }
        return mtype;
    }
    private static String getCountryCode() {
        String countryCode = "";
        // Without a TelephonyManager the SIM step is skipped.
        if (tm != null) {
            countryCode = tm.getSimCountryIso();
        }
        // The SIM country is used first; when it is empty the country of the app's current locale
        // is used, and either is upper-cased, so "us" becomes "US".
        if (countryCode.isEmpty() && act != null) {
            countryCode = act.getResources().getConfiguration().locale.getCountry();
        }
        return countryCode.toUpperCase();
    }
    private static String getIMEI(TelephonyManager tm){
       String imei = "";
        // Devices whose phone type is NONE skip the lookup and report an empty IMEI, as does any
        // exception from getDeviceId, such as one for a missing permission.
        if(!isTablet()){
            try {
                imei = tm.getDeviceId();
            } catch (Exception e) {
            }
        }
        return imei;
    }
    public static String getLocalIpAddress() {
        String ipaddress="0.0.0.0";
        try{
            WifiManager wifiManager = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // WifiInfo gives the address as an int with the first octet in the lowest byte, so
            // shifting by 0, 8, 16 and 24 rebuilds it: 0x0101A8C0 becomes 192.168.1.1.
            int ipAddress = wifiInfo.getIpAddress();
            ipaddress = String.format(Locale.getDefault(), "%d.%d.%d.%d",
                    (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
            // All zeros means Wi-Fi gave no address, so every interface is scanned and the first
            // IPv4 address that is not loopback is returned.
            if (ipaddress.equals("0.0.0.0")) {
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                while (en.hasMoreElements()) {
                    NetworkInterface intf = en.nextElement();
                    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }

        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return ipaddress;
    }
    private static String getMacAddress(WifiManager mWifi){
        String macAddress = "";
        //androidM不再允许非特权应用使用api获取mac地址
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Only the interface named wlan0 is used; each byte of its hardware address
                // becomes two upper-case hex digits and a colon, and the last colon is cut, so
                // bytes 0A 1B 2C give "0A:1B:2C".
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;

                    byte[] macBytes = nif.getHardwareAddress();
                    // A wlan0 with no hardware address ends the search with an empty string.
                    if (macBytes == null) {
                        return macAddress;
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:",b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    macAddress = res1.toString();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            // Below Android M the address comes straight from the current Wi-Fi connection info.
            WifiInfo mInfo = mWifi.getConnectionInfo();
            if(mInfo != null) {
                macAddress = mInfo.getMacAddress();
            }
        }

        return macAddress;
    }
    private static String getNetworkState(ConnectivityManager cm) {
        // Returns null when no connectivity service was found, "WIFI" for a connected Wi-Fi
        // network, a generation label for mobile data, and "NO_NET" when nothing is connected or
        // the connected network is of any other type.
        if (cm == null) {
            return null;
        } else {
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            if (nInfo != null && nInfo.isConnected()) {
                if (nInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI";
                } else if (nInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile network types are grouped into generation labels. Any code
                    // not listed reports "GPRS".
                    switch(tm.getNetworkType()) {
                        // The mobile subtype is read from the TelephonyManager stored by the
                        // constructor, not from the NetworkInfo; for example LTE gives "4G", HSPA
                        // "3G" and EDGE "2G".
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            return "2G";
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            return "2G";
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            return "2G";
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            return "2G";
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return "2G";
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return "4G";
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return "3G";
                        default:
                            return "GPRS";
                    }
                } else {
                    return "NO_NET";
                }
            } else {
                return "NO_NET";
            }
        }
    }


    private static String getRomSize(){
        String romsize = "";
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free space on the data partition in KB: available blocks times block size, divided by
        // 1024, so 1000 blocks of 4096 bytes give "4000".
        romsize = "" + availableBlocks * blockSize/1024 ;
        return  romsize;
    }
//    手机是否越狱
    private static int getRootStatus(){
        int su;
        try {
        // Reports 1 when an su binary exists at either of two fixed system paths and 0 otherwise,
        // including when the check throws.
        File f = new File("/system/bin/su");
        File f2 = new File("/system/xbin/su");
        if (f.exists() || f2.exists())
        {
            su= 1;
        }
        else
        {
            su = 0;
        }
        } catch (Exception e)
        {
            e.printStackTrace();
            su = 0;
        }
        return su;
    }
    private static String getSDCardSize(){
        String sdcardsize = "";
        // Unmounted external storage gives an empty string rather than 0; when mounted the free
        // size is worked out in KB as for the data partition.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist)
        {
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            long  blockSize = sf.getBlockSize();   //获取单个数据块的大小（Byte）;
            long  blockCount= sf.getAvailableBlocks();  //空闲的数据块的数量
            sdcardsize = "" + blockCount * blockSize/1024;  //单位KB
        }
        return  sdcardsize ;
    }
    public static String getScreenHeight(){
        WindowManager wm=(WindowManager)act.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        // From Jelly Bean MR1 on, getRealMetrics gives the full display size including system
        // decorations; older versions fall back to getMetrics, which can report less.
        int sdk = Build.VERSION.SDK_INT;
        Display disp = wm.getDefaultDisplay();
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            disp.getRealMetrics(metric);
        } else {
            disp.getMetrics(metric);
        }
        return  String.valueOf(metric.heightPixels);
    }
    /**
     * Same lookup as getScreenHeight, returning the width instead.
     */
    public static String getScreenWidth(){
        WindowManager wm=(WindowManager)act.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        int sdk = Build.VERSION.SDK_INT;
        Display disp = wm.getDefaultDisplay();
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            disp.getRealMetrics(metric);
        } else {
            disp.getMetrics(metric);
        }
        return  String.valueOf(metric.widthPixels);
    }
    private static String getTotalMemory(ActivityManager am){
        String line = null;
        String dir = "/proc/meminfo";
        BufferedReader br = null;
        try {
            // Only the first line is read; the finally block closes the reader whether or not
            // reading failed.
            br = new BufferedReader(new FileReader(dir), 8);
            line = br.readLine();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 第一行形如 "MemTotal:  123456 kB"
        String totalMemorySize = line.substring(line.indexOf(':') + 1, line.indexOf('k')).trim();
        // The text between the colon and the first 'k' is trimmed, so "MemTotal:  123456 kB" gives
        // "123456"; anything that is not all digits gives "0".
        return String.valueOf(totalMemorySize.matches("\\d+") ? Integer.parseInt(totalMemorySize) : 0L);
    }
    private static int getSimState(TelephonyManager tm){
        return tm.getSimState();
    }
    private static boolean isTablet() {
        // A device counts as a tablet only when it has no phone radio type; tm must already be set
        // by the constructor.
        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            return true;
        }
        return false;
    }

    /**
     * Returns only the first line of the file, an empty string when the file does not exist, or
     * null when it exists but is empty.
     */
    private String readIDFromFile(File readFile) throws IOException {
        String id = "";

        if(readFile.exists()) {
            BufferedReader br = new BufferedReader(new FileReader(readFile));//构造一个BufferedReader类来读取文件

            id = br.readLine();
            br.close();
        }

        return id;
    }

    private void writeIDToFile(File writeFile,String id) throws IOException{

        // Missing parent directories and the file are created first; the FileWriter then replaces
        // any existing contents with the id.
        if(!writeFile.getParentFile().exists()){
            writeFile.getParentFile().mkdirs();
        }

        if(!writeFile.exists()){
            writeFile.createNewFile();
        }

        FileWriter fw=new FileWriter(writeFile);
        fw.write(id);
        fw.flush();
        fw.close();
    }

    public String getDeviceDetail(){
        JSONObject deviceDetail = new JSONObject();
        // Each value is computed as it is put, in this order; a JSONException stops the rest and
        // the JSON built so far is still returned, while other exceptions from the helpers leave
        // this method.
        try {
            deviceDetail.put("model", Build.MODEL);
            deviceDetail.put("device_id", getAndroidId(cr));
            deviceDetail.put("mac", getMacAddress(wm));
            deviceDetail.put("network", getNetworkState(cm));
            deviceDetail.put("os_version", Build.VERSION.RELEASE);
            deviceDetail.put("system_name", "android");
            deviceDetail.put("cpu_abi", Build.CPU_ABI);
            deviceDetail.put("broken", getRootStatus());
            deviceDetail.put("sdk_version", Build.VERSION.SDK_INT);
            deviceDetail.put("brand", Build.BRAND);
            deviceDetail.put("imei", getIMEI(tm));
            deviceDetail.put("total_memory", getTotalMemory(am));
            deviceDetail.put("room_size", getRomSize());
            deviceDetail.put("sdcard_size", getSDCardSize());
            deviceDetail.put("country_code", getCountryCode());
            deviceDetail.put("carrier", getCarrierInfo());
            deviceDetail.put("local_ipv4", getLocalIpAddress());
            deviceDetail.put("screen_height", getScreenHeight());
            deviceDetail.put("screen_width", getScreenWidth());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceDetail.toString();
    }
    /**
     * The same Android ID that getDeviceDetail reports as device_id.
     */
    public String getDeviceID(){
        return getAndroidId(cr);
    }
    //    获取网络状态，有网络返回true,没有返回false
    public boolean getNetworkStatus(){
        boolean netstatus;
        // True only when an active network exists and is connected; unlike getNetworkState it does
        // not look at the network type.
        if (cm != null) {
            NetworkInfo activityNetwork = cm.getActiveNetworkInfo();
            if(activityNetwork != null && activityNetwork.isConnected()){
                netstatus = true;
            } else {
                netstatus = false;
            }
        } else {
            netstatus = false;
        }
        return netstatus;
    }
}
