package com.solvano;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvano.activity.ApprovalListActivity;
import com.solvano.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The kiosk as its user and its host (the push service, the network) reach it: home, approvals, pushes, connectivity. */
abstract class KioskTestBase extends SiteTestBase {

    /** Taps the home's Approvals entry, opens the screen it starts and waits for its first load. */
    protected static ApprovalListActivity openApprovals(MainActivity home) throws Exception {
        home.findViewById(R.id.approvalsEntry).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        ApprovalListActivity list = Robolectric.buildActivity(ApprovalListActivity.class, started).setup().get();
        waitFor(() -> !list.approvalSwipeLay.isRefreshing());
        return list;
    }

    /** The card on screen whose title starts with the text, or null. */
    protected static View card(ApprovalListActivity list, String title) {
        RecyclerView recycler = list.approvalDataRecycler;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View card = recycler.getChildAt(i);
            if (((TextView) card.findViewById(R.id.approval_titleTv)).getText().toString().startsWith(title)) return card;
        }
        return null;
    }

    /** The colour of a card's side strip: its approval state. */
    protected static int strip(View card) {
        return ((ColorDrawable) card.findViewById(R.id.border_view).getBackground()).getColor();
    }

    /** The local broadcasts the app sends to its open screens, from now on. */
    protected static List<Intent> alerts() {
        List<Intent> seen = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent);
            }
        }, new IntentFilter("showAlertNotification"));
        return seen;
    }

    /** The network as the host reports a change: the new state, then its CONNECTIVITY_CHANGE broadcast. */
    protected static void network(boolean connected) {
        setWifi(connected);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the AsyncTasks queued so far on the app's serial executor have run, and their results. */
    protected static void finishTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(15, TimeUnit.SECONDS)) throw new AssertionError("tasks still running");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A table of the server's data, where nothing in the app shows or changes it. */
    protected List<Map<String, String>> serverTable(String name) {
        Object data = ReflectionHelpers.getField(server, "data");
        return ReflectionHelpers.callInstanceMethod(data, "table", ClassParameter.from(String.class, name));
    }

    /** The server's record of this kiosk (by device id), where nothing in the app shows it. */
    protected Map<String, String> serverDevice(String clientDeviceId) {
        for (Map<String, String> device : serverTable("devices")) {
            if (clientDeviceId.equals(device.get("client_device_id"))) return device;
        }
        return null;
    }
}
