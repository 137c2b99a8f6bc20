package com.solvano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solvano.Utils.UtilFunctions;
import com.solvano.activity.MainActivity;
import com.solvano.activity.TrueinApplication;
import com.solvano.activity.UserActivationScreen;
import com.solvano.database.DataBaseHelper;
import com.solvano.service.NetworkStateReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import siteserver.SiteServer;

/**
 * Starts the replacement site server (stubs/server) fresh for each test, on the port that the
 * app's truein.base_url setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTestBase {

    protected static final String DEVICE_SR_NO = "kiosk-0001";

    protected SiteServer server;

    @Before
    public void startServer() throws Exception {
        server = SiteServer.start(Integer.getInteger("siteserver.port"), Paths.get("stubs/server/site-data.txt"));
        setWifi(true);
        // Every device has its own ANDROID_ID; the emulated one has none until it is given.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_SR_NO);
    }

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

    /** A finger tap on a view: ignored when the view is disabled or can't be clicked. */
    protected static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The device's networks as the host reports them (the app looks them up by type name): Wi-Fi as given, mobile off. */
    protected static void setWifi(boolean connected) {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        network.setActiveNetworkInfo(connected ? wifi : null);
    }

    private static NetworkInfo networkInfo(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** Activates this device with the key as a user does on the activation screen; returns that screen. */
    protected static UserActivationScreen activate(String key) throws Exception {
        ShadowToast.reset();
        final UserActivationScreen screen = Robolectric.buildActivity(UserActivationScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.activationKeyEt)).setText(key);
        screen.findViewById(R.id.activateBtn).performClick();
        // Every outcome of the activation sync ends with a toast.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return screen;
    }

    /** Runs the main looper until the condition holds: the app's AsyncTasks talk to the server on real threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static SharedPreferences prefs() {
        return TrueinApplication.getAppContext().getSharedPreferences("CONFIGURATION_PREF", Context.MODE_PRIVATE);
    }
}
