/*
 * Checks the platform helper's static getters after init with a real Robolectric activity: package
 * name, external storage path, available memory text, process info and memory summary. Each value
 * comes from a shadow the test sets up beforehand, and DeviceMemory supplies the per-process
 * figures.
 */
package com.calrilia.pcdbmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Registers DeviceMemory so every ActivityManager in the test uses its getProcessMemoryInfo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PCPlatformHelperTest.DeviceMemory.class)
public class PCPlatformHelperTest {
    /** What the device reports of each process's memory, which Robolectric leaves out. */
    @Implements(ActivityManager.class)
    public static class DeviceMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One MemoryInfo per requested pid, all with the same figures, so the result does not
            // depend on which pids are asked for.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = 3000;
                infos[i].dalvikPrivateDirty = 2048;
            }
            return infos;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void platformInfoAfterInit() throws Exception {
        // Before init the name is an empty string, not null.
        assertEquals("", PCPlatformHelper.getPackageName());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PCPlatformHelper.init(activity);
        assertEquals("com.meldelix.basicsdk", PCPlatformHelper.getPackageName());

        File sdcard = tmp.newFolder("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        // The path is given only while storage reads as mounted; once removed it becomes an empty
        // string.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(sdcard.getAbsolutePath(), PCPlatformHelper.getExternalStoragePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("", PCPlatformHelper.getExternalStoragePath());

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1_500_000_000L;
        shadowOf(am).setMemoryInfo(memory);
        // 1,500,000,000 bytes show as 1.50 GB, which means division by 1000³ with two decimals;
        // 1024³ would give 1.40.
        assertEquals("1.50 GB", PCPlatformHelper.getSysAvailableMemory());

        shadowOf(am).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.android.phone", 7, null),
                new ActivityManager.RunningAppProcessInfo("com.meldelix.basicsdk", 8, null)));
        assertEquals("4", PCPlatformHelper.getRunningAppProcessInfo());
        // The summary starts with the shadow's 3000 and 2048, so it comes from
        // getProcessMemoryInfo.
        assertTrue(PCPlatformHelper.getPssTatalMemory().startsWith("DalvikPss:3000,DalvikPrivateDirty:2048,"));
    }
}
