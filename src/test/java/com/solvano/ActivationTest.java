package com.solvano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.solvano.activity.MainActivity;
import com.solvano.activity.UserActivationScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivationTest extends SiteTestBase {

    @Test
    public void launcherSendsNewDeviceToActivationAndGoodKeyActivates() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserActivationScreen.class.getName(), next.getComponent().getClassName());

        final UserActivationScreen screen = Robolectric.buildActivity(UserActivationScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.activationKeyEt)).setText("NGP-1001");
        screen.findViewById(R.id.activateBtn).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", prefs().getString("clientSiteId", "0"));
        System.out.println(ShadowToast.getTextOfLatestToast());
    }
}
