package com.solvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.solvano.activity.ApprovalListActivity;
import com.solvano.activity.MainActivity;
import com.solvano.activity.TrueinApplication;
import com.solvano.database.DataBaseHelper;
import com.solvano.model.UserData;
import com.solvano.network.UpdateUserDataTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import siteserver.SiteServer;

/** Visitors registered while the kiosk is offline go to the server when the network comes back. */
public class OfflineVisitorTest extends KioskTestBase {

    @Test
    public void storedVisitorIsUploadedWhenWifiReturnsAndAwaitsItsHost() throws Exception {
        MainActivity home = home("NGP-1001");
        network(false);
        storeVisitor("Farah Khan");
        assertEquals(1, DataBaseHelper.getVisitorDataList().size());

        network(true);
        finishTasks();
        assertTrue(DataBaseHelper.getVisitorDataList().isEmpty());
        // The visitor's details stay out of the device log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("9900000099")));

        // Site 1 asks hosts to approve visitors: the uploaded one now waits for Anjali Desai.
        ApprovalListActivity list = openApprovals(home);
        View farah = card(list, "Farah Khan to meet Anjali Desai");
        assertNotNull(farah);
        assertEquals(View.VISIBLE, farah.findViewById(R.id.resendHostApprovalMsgTxtSwitch).getVisibility());
    }

    /**
     * A server that no longer knows the kiosk answers "0", with no local_id: the visitor stays for the next try, and the
     * kiosk says something went wrong. A visitor registering at the kiosk then gets that message, not the welcome.
     */
    @Test
    public void refusedUploadKeepsTheVisitor() throws Exception {
        MainActivity home = home("NGP-1001");
        network(false);
        storeVisitor("Farah Khan");
        server.stop();
        server = SiteServer.start(Integer.getInteger("siteserver.port"), Paths.get("stubs/server/site-data.txt"));

        network(true);
        finishTasks();
        assertEquals("Farah Khan", DataBaseHelper.getVisitorDataList().get(0).get("name"));
        assertEquals("Something went wrong, please try again or contact support!", ShadowToast.getTextOfLatestToast());

        new UpdateUserDataTask(home, new UserData("2026-12-17 10:00:00", "8", "11", "0", "", "", "9900000098", "", "", "Anjali Desai",
                "", "Ravi Iyer", "Meeting", "Pune", "Visitor", "0", "", "R", "", "", "", "", "", "", "91", "", 0, "", "kiosk", "", "",
                "0", ""), false).execute();
        finishTasks();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The home listens for the network while it is in front: paused it stops, resumed it listens again. */
    @Test
    public void homeListensForTheNetworkOnlyWhileResumed() throws Exception {
        activate("NGP-1001");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Object receiver = ReflectionHelpers.getField(home.get(), "networkStateReceiver");
        home.pause();
        assertEquals(0, registrations(receiver));
        home.resume();
        assertEquals(1, registrations(receiver));
    }

    private static long registrations(Object receiver) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver == receiver).count();
    }

    /** What the visitor registration stores when it can't reach the server: a row ready ("R") for upload. */
    private static void storeVisitor(String name) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        DataBaseHelper.getInstance(TrueinApplication.getAppContext()).insertVisitorDetail(now, "7", "11", "0", "", "",
                "Meeting", name, "9900000099", "farah@mail.example", "Anjali Desai", "", "Orion Traders", "Pune", "Visitor",
                "0", "", "R", "", "", "", "", "", "", "91", "", 0, "", "kiosk", "", "", "0", "");
    }
}
