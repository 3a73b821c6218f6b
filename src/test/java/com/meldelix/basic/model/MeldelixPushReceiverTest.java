/*
 * Robolectric tests that broadcast the local push action to MeldelixPushReceiver and inspect the
 * notifications it posts through the shadow NotificationManager. The alarm helper sends the
 * broadcast, drains the main looper so the receiver runs, and picks out the posted notification by
 * its title. The tap test registers a launcher activity. It then fires the notification's content
 * intent twice: once with no running tasks, and once with that activity reported as the top task.
 */
package com.meldelix.basic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.meldelix.basicsdk.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeldelixPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private Notification alarm(String title, String message) {
        app.sendBroadcast(new Intent(MeldelixPushReceiver.LOCAL_PUSH_RECEIVER)
                .putExtra("title", title).putExtra("message", message));
        // The broadcast is delivered on the main looper, so without idling, no notification would
        // exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Matching by title finds the notification from this call even when earlier ones are still
        // posted. If none matches, the test fails with an AssertionError.
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        throw new AssertionError("no notification titled " + title);
    }

    @Test
    public void anAlarmPostsItsNotification() {
        Notification first = alarm("Energy full", "Come back and play");
        assertEquals("Come back and play", first.extras.getString(Notification.EXTRA_TEXT));
        // The small icon must be the SDK's own icon drawable resource.
        assertEquals(R.drawable.icon, first.getSmallIcon().getResId());
        // A second alarm must yield a notification carrying its own text.
        Notification second = alarm("Daily reward", "Your gift is waiting");
        assertEquals("Your gift is waiting", second.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aTapStartsTheGameOnlyWhenItIsNotOnTop() throws Exception {
        ComponentName game = new ComponentName(app.getPackageName(), "com.example.GameActivity");
        // Registering an activity with a MAIN/LAUNCHER filter lets a launcher lookup for this
        // package resolve to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        Notification notification = alarm("Energy full", "Come back and play");

        // No running tasks are set yet, so the game is not on top and a tap is expected to start
        // it.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(game, started.getComponent());
        // Masking with FLAG_ACTIVITY_NEW_TASK checks only that flag, so any other flags do not
        // affect the assertion.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // With the game reported as the top task, a second tap must start nothing, so the next
        // started activity is null.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = game;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
