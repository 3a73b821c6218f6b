/*
 * Handles two broadcast actions of its own. An alarm broadcast with LOCAL_PUSH_RECEIVER posts a
 * notification built from its "title" and "message" extras, and tapping it sends
 * LOCAL_NOTIFY_RECEIVER back to this receiver. That second action brings the app up by starting
 * its launcher activity, unless the app's package is already on the top task.
 */
package com.meldelix.basic.model;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.meldelix.basic.core.BasicSDKLog;
import com.meldelix.basicsdk.R;

import java.util.List;

public class MeldelixPushReceiver extends BroadcastReceiver {
    public static  final  String LOCAL_PUSH_RECEIVER = "com.meldelix.basic.utils.ALARM_RECEIVER";
    private static final String LOCAL_NOTIFY_RECEIVER = "com.meldelix.basic.utils.NOTIFY_RECEIVER";

    private boolean isGameRunning(Context context, String pkgName){
        boolean isAPPRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is fetched, so the check is whether the app is in
        // front, not whether it is running at all.
        List<ActivityManager.RunningTaskInfo> al = activityManager.getRunningTasks(1);
        for(ActivityManager.RunningTaskInfo ra: al){
            if (pkgName.equals(ra.topActivity.getPackageName())) {
                isAPPRunning = true;
                break;
            }else{
                isAPPRunning = false;
            }
        }
        return isAPPRunning;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        //publish alarm
        if (LOCAL_PUSH_RECEIVER.equals(intent.getAction())) {
            BasicSDKLog.d("receive alarm");
            Intent intent_notify = new Intent(context, MeldelixPushReceiver.class);
            intent_notify.setAction(LOCAL_NOTIFY_RECEIVER);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent that is updated in place; this works because the notify intent carries
            // no extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent_notify, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder nbuilder = new Notification.Builder(context);
            nbuilder.setAutoCancel(true);
            nbuilder.setContentTitle(intent.getStringExtra("title"));
            nbuilder.setContentText(intent.getStringExtra("message"));
            nbuilder.setDefaults(Notification.DEFAULT_ALL);
            nbuilder.setSmallIcon(R.drawable.icon);
            nbuilder.setContentIntent(pendingIntent);
            Notification notification = nbuilder.build();
            // The id is the current time in whole seconds cut to an int, so notifications posted
            // in different seconds get their own entries, while two in the same second share an id
            // and the later one replaces the earlier.
            notificationManager.notify((int) (System.currentTimeMillis() / 1000L), notification);
        }
        //receive notify
        else if (LOCAL_NOTIFY_RECEIVER.equals(intent.getAction())){
            BasicSDKLog.d("receive notify");
            String packageName = context.getPackageName();
//            判断应用是否在栈顶
            if(!isGameRunning(context,packageName)) {
                //launch application
                Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.setPackage(packageName);

                List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(launchIntent, 0);

                // The first launcher activity returned for the package is the one started.
                ResolveInfo resolveinfo = resolveinfoList.iterator().next();
                String className = resolveinfo.activityInfo.name;

                ComponentName componentName = new ComponentName(packageName, className);

                Intent appIntent = new Intent();
                // NEW_TASK is needed because a receiver's context is not an activity.
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                appIntent.setComponent(componentName);

                context.startActivity(appIntent);
            }
        }
    }
}
