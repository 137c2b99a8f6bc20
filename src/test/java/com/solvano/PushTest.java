/*
 * Checks how the app's Firebase messaging service reacts to data messages. push() builds a
 * RemoteMessage, finds the service through the manifest, runs onMessageReceived on a worker thread
 * and then idles the main looper. Tests activate first with home() and sometimes change server
 * state directly through AppWebService.sendByPost, using the kiosk's clientDeviceId from the
 * preferences. Each push is then followed by checks on toasts, preferences, the local config table
 * and the local broadcasts that alerts() captures. alerts() records only broadcasts sent after it
 * is called, so it has to run before the push it observes.
 */
package com.solvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solvano.activity.ApprovalListActivity;
import com.solvano.activity.TrueinApplication;
import com.solvano.activity.UserActivationScreen;
import com.solvano.database.DataBaseHelper;
import com.solvano.network.AppWebService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import siteserver.SiteServer;

/** The data messages the site server sends through Firebase, handed to the app's messaging service. */
public class PushTest extends KioskTestBase {

    @Test
    public void approvalAlertReloadsTheOpenApprovalList() throws Exception {
        // openApprovals waits for the first load, so the next refresh the list does comes from the
        // push.
        ApprovalListActivity list = openApprovals(home("NGP-1001"));
        // Broadcasts land in push order: index 0 for the first push, 1 for the second and 2 for
        // the third.
        List<Intent> alerts = alerts();
        // Meanwhile the host approves Sunita Rao (sent here with the app's own form post), and the server pushes.
        Map<String, String> approval = new LinkedHashMap<>();
        approval.put("site_visitor_id", "1004");
        approval.put("client_device_id", prefs().getString("clientDeviceId", "0"));
        approval.put("approve_reject", "approve");
        // The server answers "1" when it accepts the approval.
        assertEquals("1", AppWebService.sendByPost(AppWebService.URL_APPROVE_REJECT_VISITOR, approval));

        // push takes key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        push("fcm_call_api", "approval_alert", "fcm_message", "Sunita Rao - waiting for approval", "show_welcome_bar", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sunita Rao - waiting for approval", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("newApprovalNotification", false));
        assertEquals("approvalAlert", alerts.get(0).getStringExtra("notificationType"));
        // The name is the text before the hyphen, without the surrounding space: "Sunita Rao -
        // waiting for approval" gives "Sunita Rao".
        assertEquals("Sunita Rao", alerts.get(0).getStringExtra("visitorName"));
        // show_welcome_bar "1" arrives as the boolean extra true.
        assertTrue(alerts.get(0).getBooleanExtra("showWelcomeBar", false));

        // The broadcast makes the open list reload; this waits until that load ends.
        waitFor(() -> !list.approvalSwipeLay.isRefreshing());
        // Advances the looper clock by two seconds, so that the delayed UI work has run, the
        // snackbar included.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        TextView snack = list.coordinatorLayout.findViewById(R.id.snackbar_text);
        assertEquals("List has been updated with new approval data..", snack.getText().toString());
        assertEquals(2, list.approvalDataRecycler.getChildCount());
        // The host's approval is sent before the push, so the reloaded card shows the approved
        // colour.
        assertEquals(list.getResources().getColor(R.color.approved_color), strip(card(list, "Sunita Rao")));

        // A name with no space before the hyphen, then a message with no name at all.
        push("fcm_call_api", "approval_alert", "fcm_message", "Sunita Rao- approved");
        // Nothing comes before the hyphen, so the third broadcast carries no visitorName extra.
        push("fcm_call_api", "approval_alert", "fcm_message", "-approved");
        assertEquals("Sunita Rao", alerts.get(1).getStringExtra("visitorName"));
        assertFalse(alerts.get(2).hasExtra("visitorName"));
    }

    /** A configuration changed on the server reaches the kiosk with the next sync push. */
    @Test
    public void syncPullsTheSitesConfiguration() throws Exception {
        home("NGP-1001");
        Map<String, String> setting = new LinkedHashMap<>();
        setting.put("client_site_id", "1");
        setting.put("client_device_id", prefs().getString("clientDeviceId", "0"));
        // Turns fnDisableSMS on at the server for site 1.
        setting.put("config_name", "fnDisableSMS");
        setting.put("value", "1");
        assertEquals("1", AppWebService.sendByPost(AppWebService.URL_UPDATE_CONFIG_SETTINGS, setting));
        // The kiosk's stored copy stays "0" until a sync pulls the change.
        assertEquals("0", config("fnDisableSMS"));
        ShadowToast.reset();

        push("fcm_call_api", "sync", "sync_for", "config");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Sever configuration sync successful", ShadowToast.getTextOfLatestToast());
        assertEquals("1", config("fnDisableSMS"));
        // The default true means this passes only if the sync wrote syncOn as false.
        assertFalse(prefs().getBoolean("syncOn", true));

        // A sync push that can't reach the server claims no success.
        server.stop();
        ShadowToast.reset();
        // A sync push without sync_for.
        push("fcm_call_api", "sync");
        // finishTasks waits for the queued AsyncTasks and their results, so a zero toast count
        // means no toast came, not that it came late.
        finishTasks();
        assertEquals(0, ShadowToast.shownToastCount());
        // Starts the server again on the same port and data, so stopServer in @After has one to
        // stop.
        server = SiteServer.start(Integer.getInteger("siteserver.port"), Paths.get("stubs/server/site-data.txt"));
    }

    /** new_alert flags the bell; kioskHealthCheck reports to the server; any other message changes nothing. */
    @Test
    public void newAlertHealthCheckAndUnknownMessages() throws Exception {
        home("NGP-1001");
        List<Intent> alerts = alerts();
        push("fcm_call_api", "new_alert");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("gotNewAlert", false));
        assertEquals("notificationAlert", alerts.remove(0).getStringExtra("notificationType"));

        // The server's own record for this kiosk, which is read directly because the app never
        // shows it.
        Map<String, String> device = serverDevice(prefs().getString("clientDeviceId", "0"));
        String seen = device.get("last_seen");
        // More than a second passes, so a last_seen written by the health check can differ from
        // the earlier value.
        Thread.sleep(1100);
        push("fcm_call_api", "kioskHealthCheck");
        // The map is the server's record itself, so the wait sees the update when it is made.
        waitFor(() -> !seen.equals(device.get("last_seen")));

        // A snapshot of every preference, compared after the unknown messages.
        Map<String, ?> before = prefs().getAll();
        ShadowToast.reset();
        // "reboot" is an fcm_call_api value the service doesn't handle, and the next message has
        // no fcm_call_api at all.
        push("fcm_call_api", "reboot");
        push("message", "hello");
        finishTasks();
        assertTrue(alerts.isEmpty());
        assertEquals(before, prefs().getAll());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void logoutUnbindsTheKiosk() throws Exception {
        home("NGP-1001");
        String deviceId = prefs().getString("clientDeviceId", "0");
        push("fcm_call_api", "logout");
        waitFor(() -> "Logged out successfully!".equals(ShadowToast.getTextOfLatestToast()));

        // The service starts the screen from the application context, so the intent is queued on
        // the application and needs FLAG_ACTIVITY_NEW_TASK.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserActivationScreen.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The device id is removed while gcm_id stays.
        assertNull(prefs().getString("clientDeviceId", null));
        assertTrue(prefs().contains("gcm_id"));
        assertTrue(DataBaseHelper.getInstance(TrueinApplication.getAppContext()).getConfigData().isEmpty());

        Map<String, String> old = new LinkedHashMap<>();
        old.put("client_device_id", deviceId);
        old.put("client_site_id", "1");
        // The server answers "0" for the old device id once its binding is gone.
        assertEquals("0", AppWebService.sendByPost(AppWebService.URL_GET_VISITOR_APPROVAL_LIST, old));
        // The id was real, so the "0" above can't come from a missing id.
        assertNotEquals("0", deviceId);
    }

    /**
     * One value from the kiosk's local config table, or null when the name is absent.
     */
    private static String config(String name) {
        return DataBaseHelper.getInstance(TrueinApplication.getAppContext()).getConfigData().get(name);
    }
}
