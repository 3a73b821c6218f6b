/*
 * Robolectric tests for MeldelixSystem's clipboard text round trip and its two-button alert
 * dialog.
 */
package com.meldelix.basic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MeldelixSystemTest {
    @Test
    public void clipboardGivesTheTextBack() {
        MeldelixSystem system = new MeldelixSystem(RuntimeEnvironment.getApplication());
        // An empty clipboard reads back as an empty string, not null.
        assertEquals("", system.getCopyStr());
        // Non-ASCII text must survive the round trip unchanged.
        system.setCopyStr("邀请码 8K2Q");
        assertEquals("邀请码 8K2Q", system.getCopyStr());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip holding a URI instead of text also reads back as an empty string.
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("https://example.com/")));
        assertEquals("", system.getCopyStr());
    }

    @Test
    public void dialogShowsTitleMessageAndTwoButtonsThatDismiss() {
        // The dialog needs a real activity, so one is built and taken through setup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The whole scenario repeats for each button, so each button is checked to dismiss a
        // freshly shown dialog.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            new MeldelixSystem(activity).showDialog(activity, "Update", "A new version is out");
            // getLatestAlertDialog returns the dialog shown most recently, which here is the one
            // just created.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Update", shadowOf(dialog).getTitle().toString());
            assertEquals("A new version is out", shadowOf(dialog).getMessage().toString());
            assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            dialog.getButton(button).performClick();
            // Idling the main looper lets the dismissal from the click finish before isShowing is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }
}
