package com.solvano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solvano.activity.MainActivity;
import com.solvano.activity.UserActivationScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivationTest extends SiteTestBase {

    @Test
    public void launcherSendsNewDeviceToActivation() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserActivationScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void goodKeyStoresTheSiteAndOpensHome() throws Exception {
        UserActivationScreen screen = activate("NGP-1001");
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Sever configuration sync successful", ShadowToast.getTextOfLatestToast());
        assertEquals("1", prefs().getString("clientSiteId", "0"));
    }
}
