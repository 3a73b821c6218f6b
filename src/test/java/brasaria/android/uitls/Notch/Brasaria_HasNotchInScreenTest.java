/*
 * Checks the notch helper under Robolectric by setting the device brand and faking the settings,
 * system properties and package features each brand is read from. Each brand answers through its
 * own source, and a brand the helper does not recognize gets false and 0 everywhere.
 */
package brasaria.android.uitls.Notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class Brasaria_HasNotchInScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void huaweiFollowsItsNotchSwitch() {
        ShadowBuild.setBrand("huawei");
        // A secure setting holds the switch: 1 reads as open, 0 as closed.
        Settings.Secure.putInt(app.getContentResolver(), "display_notch_status", 1);
        assertTrue(Brasaria_HasNotchInScreen.IsNotchSwitchOpen(app));
        Settings.Secure.putInt(app.getContentResolver(), "display_notch_status", 0);
        assertFalse(Brasaria_HasNotchInScreen.IsNotchSwitchOpen(app));
        // no HwNotchSizeUtil on this device: no notch, size 0
        assertFalse(Brasaria_HasNotchInScreen.hasNotchInScreen(app));
        assertEquals(0, Brasaria_HasNotchInScreen.getNotchPixelSize_width(app));
    }

    @Test
    public void xiaomiReadsItsPropertyAndForceBlack() {
        ShadowBuild.setBrand("Xiaomi");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        // getInt returns the overridden property's value, 1 here, rather than the default 0.
        assertEquals(Integer.valueOf(1), Brasaria_HasNotchInScreen.getInt(app, "ro.miui.notch", 0));
        assertTrue(Brasaria_HasNotchInScreen.hasNotchInScreen(app));
        assertTrue(Brasaria_HasNotchInScreen.hasNotchInScreen_CurrentState(app));
        // With this global setting at 1, the switch counts as open and the current-state check
        // turns false while the property still says 1.
        Settings.Global.putInt(app.getContentResolver(), "force_black", 1);
        assertTrue(Brasaria_HasNotchInScreen.IsNotchSwitchOpen(app));
        assertFalse(Brasaria_HasNotchInScreen.hasNotchInScreen_CurrentState(app));
    }

    @Test
    public void oppoAndVivoHeights() {
        ShadowBuild.setBrand("OPPO");
        // This brand's notch is read from a system feature the package manager reports.
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(Brasaria_HasNotchInScreen.hasNotchInScreen(app));
        assertEquals(80, Brasaria_HasNotchInScreen.getNotchPixelSize_height(app));
        // Changing the brand on the same app changes the next answer, so the helper reads the
        // brand on each call.
        ShadowBuild.setBrand("vivo");
        // 27dp at density 3
        assertEquals(81, Brasaria_HasNotchInScreen.getNotchPixelSize_height(app));
        assertEquals(0, Brasaria_HasNotchInScreen.getNotchPixelSize_width(app));
    }

    @Test
    public void anUnknownBrandHasNoNotch() {
        ShadowBuild.setBrand("Pixel Phone");
        assertFalse(Brasaria_HasNotchInScreen.hasNotchInScreen(app));
        assertFalse(Brasaria_HasNotchInScreen.hasNotchInScreen_CurrentState(app));
        assertFalse(Brasaria_HasNotchInScreen.IsNotchSwitchOpen(app));
        assertEquals(0, Brasaria_HasNotchInScreen.getNotchPixelSize_height(app));
        assertEquals(0, Brasaria_HasNotchInScreen.getNotchPixelSize_width(app));
    }
}
