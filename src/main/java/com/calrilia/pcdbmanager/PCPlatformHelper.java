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
	private static Activity sActivity = null;
	
	private static String formateFileSize(long a) 
	{
		return Formatter.formatFileSize(sActivity, a);
	}
	
	public static String getExternalStoragePath() {
		boolean bRet = false;
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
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
	
	
	public static String getRunningAppProcessInfo() {
		ActivityManager am = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		int tatolPss = 0;
		for (RunningAppProcessInfo appProcInfo : procList) {
			int pid = appProcInfo.pid;
			int uid = appProcInfo.uid;
			String processName = appProcInfo.processName;
			Debug.MemoryInfo meminfo =  am.getProcessMemoryInfo(new int[]{pid})[0];
			tatolPss += meminfo.dalvikPrivateDirty;
		}
		
		return String.valueOf(tatolPss/1024);
	}
	
	public static String getPssTatalMemory() {
		ActivityManager am = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		StringBuffer tatol = null;
		for (RunningAppProcessInfo appProcInfo : procList) {
			System.out.println(appProcInfo.processName+ String.format(",pid = %d", appProcInfo.pid ));
			if (appProcInfo.processName.indexOf(sActivity.getPackageName())!=-1){
				Debug.MemoryInfo[] outInfo = am.getProcessMemoryInfo(new int[]{appProcInfo.pid});
				tatol = new StringBuffer();
				tatol.append("DalvikPss:" + outInfo[0].dalvikPss + ",");
				tatol.append("DalvikPrivateDirty:" + outInfo[0].dalvikPrivateDirty + ",");
				tatol.append("DalvikSharedDirty:" + outInfo[0].dalvikSharedDirty + ",");
				tatol.append("NativePss:" + outInfo[0].nativePss + ",");
				tatol.append("NativePrivateDirty:" + outInfo[0].nativePrivateDirty + ",");
				tatol.append("NativeSharedDirty:" + outInfo[0].nativeSharedDirty + ",");
				tatol.append("OtherPrivateDirty:" + outInfo[0].otherPrivateDirty + ",");
				tatol.append("OtherSharedDirty:" + outInfo[0].otherSharedDirty + ",");
				tatol.append("OtherPss:" + outInfo[0].otherPss + ",");
				tatol.append("TotalPss:" + outInfo[0].getTotalPss() + ",");
				tatol.append("TotalSharedDirty:" + outInfo[0].getTotalSharedDirty() + ",");
				tatol.append("TotalPrivateDirty:" + outInfo[0].getTotalPrivateDirty());
				break;
			}
			
		}
		if(tatol == null) {
			return "";
		}
		return tatol.toString();
		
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
		return formateFileSize(mi.availMem);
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
	
	public static void init(Activity activity)
	{
		sActivity = activity;
	}
}
