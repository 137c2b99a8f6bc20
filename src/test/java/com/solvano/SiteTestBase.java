package com.solvano;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.solvano.activity.TrueinApplication;
import com.solvano.activity.UserActivationScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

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
