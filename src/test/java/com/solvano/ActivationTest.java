/*
 * Robolectric tests of the activation flow. The home of a device with no stored ids hands over to
 * the activation screen. An accepted key stores the site's ids, tag line and configuration and
 * opens the home. A key that is unknown, or already bound to another device, leaves the device
 * unactivated.
 */
package com.solvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.solvano.activity.MainActivity;
import com.solvano.activity.UserActivationScreen;
import com.solvano.database.DataBaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ActivationTest extends SiteTestBase {

    @Test
    public void launcherSendsNewDeviceToActivation() {
        // setup() runs create, start and resume; with no saved ids the home starts the activation
        // screen.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserActivationScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void goodKeyStoresTheSiteAndOpensHome() throws Exception {
        UserActivationScreen screen = activate("NGP-1001");
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Sever configuration sync successful", ShadowToast.getTextOfLatestToast());
        // "0" is both this default and the value MainActivity treats as not activated.
        assertEquals("1", prefs().getString("clientSiteId", "0"));
        assertEquals("Welcome to Northgate Park", prefs().getString("clientTagLine", ""));
        // The staffFlow value lands in the local configuration table, which MainActivity reads
        // into the staff screen's arguments.
        assertEquals("qr", DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).getConfigData().get("staffFlow"));
    }

    @Test
    public void unknownKeyAndKeyOfAnotherDeviceAreRefused() throws Exception {
        UserActivationScreen screen = activate("NO-SUCH-KEY");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Incorrect Activation key!"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("0", prefs().getString("clientSiteId", "0"));

        activate("NGP-1001");
        // The ids of that activation don't turn a refused key into a success.
        activate("NO-SUCH-KEY");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Incorrect Activation key!"));
        // Clearing the saved ids and setting another ANDROID_ID makes the next attempt come from a
        // second device, so the key the first device bound is refused.
        prefs().edit().clear().commit();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "kiosk-0002");
        screen = activate("NGP-1001");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Key already used."));
        // A refused key opens the activation screen again, not the home.
        assertEquals(UserActivationScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", prefs().getString("clientSiteId", "0"));
    }
}
