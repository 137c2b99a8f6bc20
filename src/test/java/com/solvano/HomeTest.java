/*
 * Tests the kiosk home screen against the site server that SiteTestBase starts. Each test first
 * activates a device through home(), which leaves a running MainActivity, then drives its views
 * and checks the screens it starts, its toasts, its preferences and its database. started() takes
 * the next start intent off a queue, so consecutive calls see the started screens in order. Sync
 * and logout run on real threads and are awaited with waitFor. A test that stops the server starts
 * it again on the same port so that the @After stopServer still has a server to stop.
 */
package com.solvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvano.activity.ApprovalListActivity;
import com.solvano.activity.BaseActivity;
import com.solvano.activity.DashboardActivity;
import com.solvano.activity.MainActivity;
import com.solvano.activity.StaffDashboardActivity;
import com.solvano.activity.UserActivationScreen;
import com.solvano.database.DataBaseHelper;
import com.solvano.fragments.StaffFragments.StaffFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.file.Paths;

import siteserver.SiteServer;


public class HomeTest extends KioskTestBase {

    /**
     * Takes the next start intent off Robolectric's queue, so each call consumes one; it throws
     * NullPointerException when nothing was started.
     */
    private static String started(MainActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeFollowsTheSiteConfigurationAndOpensEachEntry() throws Exception {
        MainActivity home = home("NGP-1001");

        // The staff fragment carries the settings that key NGP-1001's site sends: flow "qr" and
        // the big logo.
        StaffFragment staff = (StaffFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_staff_layout);
        assertEquals("qr", staff.flow);
        assertTrue(staff.showBigLogo);
        ViewPager slides = (ViewPager) home.findViewById(R.id.slidePager);
        // One page more than the stored picture URLs: with 3 pictures the pager has 4 pages, and
        // with none it has 1, as for LKV-2001 below.
        assertEquals(1 + DataBaseHelper.getPictureUrls().size(), slides.getAdapter().getCount());
        // The site must have at least one picture, or the check above would see only the single
        // extra page.
        assertTrue(slides.getAdapter().getCount() > 1);

        // Reading started() right after each click pairs each entry with the one screen it opened.
        home.findViewById(R.id.visitorBookEntry).performClick();
        assertEquals(DashboardActivity.class.getName(), started(home));
        home.findViewById(R.id.staffAttendanceEntry).performClick();
        assertEquals(StaffDashboardActivity.class.getName(), started(home));
        home.findViewById(R.id.approvalsEntry).performClick();
        assertEquals(ApprovalListActivity.class.getName(), started(home));
    }

    @Test
    public void siteWithoutCompanySlidesShowsTheLogoOnly() throws Exception {
        // Changes the server's second sites row before activation, so the activation sync delivers
        // this GIF logo.
        serverTable("sites").get(1).put("logo", "desk_map_11.gif"); // a GIF logo: its colour still tints the welcome
        MainActivity home = home("LKV-2001");
        assertEquals(1, ((ViewPager) home.findViewById(R.id.slidePager)).getAdapter().getCount());
        assertEquals("fm", ((StaffFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_staff_layout)).flow);
        // The logo URL reaches the preferences later than the activity setup, hence the wait.
        waitFor(() -> prefs().getString("logoUrl", "").endsWith("desk_map_11.gif"));
    }

    @Test
    public void syncUploadsStoredVisitorsThenSyncsTheConfiguration() throws Exception {
        MainActivity home = home("NGP-1001");
        // A stored visitor row marked "R", which the sync must upload before it syncs the
        // configuration.
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertVisitorDetail("2026-12-17 10:00:00", "7", "11", "",
                "", "", "Meeting", "Asha Rao", "9811100000", "asha@example.com", "Anjali Desai", "", "Acme", "Pune", "Visitor",
                "0", "", "R", "", "", "", "", "", "", "+91", "", 0, "", "", "", "", "0", "");
        // Drops the activation toast, so the wait below sees only the toast from the sync.
        ShadowToast.reset();

        home.findViewById(R.id.syncEntry).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waits for both the toast and the upload to finish, since either can come first.
        waitFor(() -> ShadowToast.getLatestToast() != null && DataBaseHelper.getVisitorDataList().isEmpty());
        assertEquals("Sever configuration sync successful", ShadowToast.getTextOfLatestToast());
        // A successful sync restarts the home.
        assertEquals(MainActivity.class.getName(), started(home));
    }

    /** A sync that can't reach the server says so and doesn't open the home again. */
    @Test
    public void syncWithoutTheServerIsNotASuccess() throws Exception {
        MainActivity home = home("NGP-1001");
        // Drops the starts queued during setup, so the null check below sees only what the failed
        // sync starts.
        shadowOf(home).clearNextStartedActivities();
        // Wi-Fi is still reported as connected, so only the server is out of reach.
        server.stop();
        ShadowToast.reset();

        home.findViewById(R.id.syncEntry).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No internet! Please connect and try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        server = SiteServer.start(Integer.getInteger("siteserver.port"), Paths.get("stubs/server/site-data.txt"));
    }

    @Test
    public void okOnTheWelcomeDialogOpensTheHomeOnce() throws Exception {
        MainActivity home = home("NGP-1001");
        // The empty loop drains the queue, because each call removes one intent.
        while (shadowOf(home).getNextStartedActivity() != null) { } // forget the screens opened so far
        ReflectionHelpers.callInstanceMethod(BaseActivity.class, home, "showWelcomeScreen", ClassParameter.from(String.class, "Asha Rao"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the main looper so the start posted by the button's handler has happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), started(home));
        // A second start would show up here; the positive button opens the home exactly once.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void fiveTapsOnTheInfoLogoLogOut() throws Exception {
        MainActivity home = home("NGP-1001");
        home.findViewById(R.id.trueInImgLay).performClick();
        MaterialDialog info = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Five taps on the logo inside the info dialog bring up the logout confirmation.
        for (int i = 0; i < 5; i++) {
            info.findViewById(R.id.trurInInfoLogo).performClick();
        }
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Logged out successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(UserActivationScreen.class.getName(), started(home));
        // Passing "0" as the default means the site id was either removed or reset to "0".
        assertEquals("0", prefs().getString("clientSiteId", "0"));
        assertTrue(DataBaseHelper.getInstance(home).getConfigData().isEmpty());
        // The server freed the key: another device may now take it.
        android.provider.Settings.Secure.putString(home.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "kiosk-0002");
        // This succeeds only if the server released the key at logout.
        activate("NGP-1001");
        assertEquals("Sever configuration sync successful", ShadowToast.getTextOfLatestToast());
    }
}
