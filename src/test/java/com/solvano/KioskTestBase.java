package com.solvano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solvano.Utils.UtilFunctions;
import com.solvano.activity.ApprovalListActivity;
import com.solvano.activity.MainActivity;
import com.solvano.database.DataBaseHelper;
import com.solvano.service.NetworkStateReceiver;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The kiosk as its user and its host (the push service, the network) reach it: home, approvals, pushes, connectivity. */
abstract class KioskTestBase extends SiteTestBase {

    /** Each test is a new app process: the statics of the app (and of its local broadcasts) start as a process starts them. */
    @Before
    public void newProcess() {
        DataBaseHelper.dataBaseHelper = null;
        UtilFunctions.hasInternet = false;
        ReflectionHelpers.setStaticField(NetworkStateReceiver.class, "firstConnect", true);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // The manifest's NetworkStateReceiver is off (enabled="false") until enableRecever turns it on, and a
        // device delivers nothing to it; Robolectric registers manifest receivers whatever that flag says.
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof NetworkStateReceiver) app.unregisterReceiver(registered.broadcastReceiver);
        }
    }

    /** Activates with the key and opens the home the activation leads to. */
    protected static MainActivity home(String key) throws Exception {
        activate(key);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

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

    /** A finger pulling the list down, as far as the screen allows. */
    protected static void pull(SwipeRefreshLayout swipe) {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1200; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        // The layout tells its listener when its spinner's animation ends, in View.onAnimationEnd, which only a
        // drawn frame calls; Robolectric runs the animation without drawing it: end it as the frame would.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
    }

    /**
     * A data message as Firebase hands it to the app: the service made by the host, onMessageReceived on a
     * worker thread (the library's executor).
     */
    protected static void push(String... keyValues) throws Exception {
        RemoteMessage.Builder message = new RemoteMessage.Builder("1234567890@fcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2) message.addData(keyValues[i], keyValues[i + 1]);
        // Firebase finds the app's service by the MESSAGING_EVENT filter of the manifest.
        Context app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        FirebaseMessagingService service = Robolectric.setupService(Class.forName(found.get(0).serviceInfo.name).asSubclass(FirebaseMessagingService.class));
        Thread worker = new Thread(() -> service.onMessageReceived(message.build()));
        worker.start();
        worker.join(15000);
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

    /** The server's record of this kiosk (by device id), where nothing in the app shows it. */
    @SuppressWarnings("unchecked")
    protected Map<String, String> serverDevice(String clientDeviceId) {
        Object data = ReflectionHelpers.getField(server, "data");
        List<Map<String, String>> devices = ReflectionHelpers.callInstanceMethod(data, "table", ClassParameter.from(String.class, "devices"));
        for (Map<String, String> device : devices) {
            if (clientDeviceId.equals(device.get("client_device_id"))) return device;
        }
        return null;
    }
}
