/*
 * Queries the Android platform through one static Activity that init stores. The memory queries
 * dereference sActivity without a null check, so init must run before them; getPackageName returns
 * an empty string when it is unset. The methods report external storage state, per-process memory
 * figures from ActivityManager and free system memory as text, with an empty string when nothing
 * applies.
 */
package com.calrilia.pcdbmanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;
import java.util.List;

public class PCPlatformHelper {
	/**
	 * Holds the context for every ActivityManager lookup and for size formatting; only init
	 * assigns it.
	 */
	private static Activity sActivity = null;
	
	/**
	 * Formats a byte count as a readable size, using the stored Activity as context.
	 */
	private static String formatFileSize(long a) 
	{
		return Formatter.formatFileSize(sActivity, a);
	}
	
	/**
	 * Returns the external storage directory's absolute path only when storage is mounted and the
	 * directory exists; otherwise returns an empty string.
	 */
	public static String getExternalStoragePath() {
		boolean bRet = false;
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
			if (sdDir != null) {
				if (sdDir.exists() && sdDir.isDirectory()) {
					File sddirFile = new File(sdDir.getAbsolutePath());
					if (sddirFile.exists()) {
						bRet = true;
					}
				}
			}
		}
		if (bRet)
			return sdDir.getAbsolutePath();
		else
			return "";
	}
	
	
	/**
	 * Sums dalvikPrivateDirty, reported in kilobytes, over every running process, querying one pid
	 * at a time. The total is then divided by 1024 with integer truncation, so 3000 kB returns
	 * "2".
	 */
	public static String getRunningAppProcessInfo() {
		ActivityManager am = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		int totalPss = 0;
		for (RunningAppProcessInfo appProcInfo : procList) {
			int pid = appProcInfo.pid;
			Debug.MemoryInfo meminfo =  am.getProcessMemoryInfo(new int[]{pid})[0];
			totalPss += meminfo.dalvikPrivateDirty;
		}
		
		return String.valueOf(totalPss/1024);
	}
	
	/**
	 * Prints each running process's name and pid, then reports the first process whose name
	 * contains this package name as comma-separated label:value pairs. A suffixed process name
	 * such as "package:remote" also matches. Returns an empty string when no process matches.
	 */
	public static String getPssTatalMemory() {
		ActivityManager am = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		StringBuffer total = null;
		for (RunningAppProcessInfo appProcInfo : procList) {
			System.out.println(appProcInfo.processName+ String.format(",pid = %d", appProcInfo.pid ));
			if (appProcInfo.processName.indexOf(sActivity.getPackageName())!=-1){
				Debug.MemoryInfo[] outInfo = am.getProcessMemoryInfo(new int[]{appProcInfo.pid});
				total = new StringBuffer();
				total.append("DalvikPss:" + outInfo[0].dalvikPss + ",");
				total.append("DalvikPrivateDirty:" + outInfo[0].dalvikPrivateDirty + ",");
				total.append("DalvikSharedDirty:" + outInfo[0].dalvikSharedDirty + ",");
				total.append("NativePss:" + outInfo[0].nativePss + ",");
				total.append("NativePrivateDirty:" + outInfo[0].nativePrivateDirty + ",");
				total.append("NativeSharedDirty:" + outInfo[0].nativeSharedDirty + ",");
				total.append("OtherPrivateDirty:" + outInfo[0].otherPrivateDirty + ",");
				total.append("OtherSharedDirty:" + outInfo[0].otherSharedDirty + ",");
				total.append("OtherPss:" + outInfo[0].otherPss + ",");
				total.append("TotalPss:" + outInfo[0].getTotalPss() + ",");
				total.append("TotalSharedDirty:" + outInfo[0].getTotalSharedDirty() + ",");
				total.append("TotalPrivateDirty:" + outInfo[0].getTotalPrivateDirty());
				break;
			}
			
		}
		if(total == null) {
			return "";
		}
		return total.toString();
		
	}
	
	
	/**
	 * 获取系统当前可用内存大小
	 * **/
	public static String getSysAvailableMemory() {// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) sActivity.getSystemService(
				Context.ACTIVITY_SERVICE);
		MemoryInfo mi = new MemoryInfo();
		am.getMemoryInfo(mi);
		// mi.availMem; 当前系统的可用内存
		return formatFileSize(mi.availMem);
	}
	/**
	 * 获取包名
	 * **/
	public static String getPackageName()
	{
		String result = "";
		if(sActivity != null)
		{
			result = sActivity.getApplication().getPackageName();
		}
		
		return result;
	}
	
	/**
	 * Stores the activity used by every later lookup; a second call replaces it.
	 */
	public static void init(Activity activity)
	{
		sActivity = activity;
	}
}
