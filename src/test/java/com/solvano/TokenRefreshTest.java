package com.solvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.solvano.service.MyFirebaseInstanceIDService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

/**
 * A refreshed push token is stored as gcm_id and reported to the server (defaultDataSetup).
 * Only Google's servers issue the token: FirebaseInstanceId.getInstance() needs the default FirebaseApp, which
 * this app never gets (it has no google-services options; FirebaseInitProvider logs "no default options"), so
 * onTokenRefresh stops there. The token is then handed to the rest of the same method, the app's saveRegistration.
 */
public class TokenRefreshTest extends KioskTestBase {

    @Test
    public void refreshedTokenIsStoredAndReportedOnceTheNetworkIsKnown() throws Exception {
        home("NGP-1001");
        Map<String, String> device = serverDevice(prefs().getString("clientDeviceId", "0"));
        MyFirebaseInstanceIDService service = Robolectric.setupService(MyFirebaseInstanceIDService.class);

        IllegalStateException blocked = assertThrows(IllegalStateException.class, service::onTokenRefresh);
        assertTrue(blocked.getMessage().startsWith("Default FirebaseApp is not initialized"));

        // No connectivity broadcast has reached this process yet: the token is kept, not reported.
        token(service, "fcm-token-1");
        assertEquals("fcm-token-1", prefs().getString("gcm_id", ""));
        assertEquals("", device.get("token"));

        network(true);
        token(service, "fcm-token-2");
        assertEquals("fcm-token-2", prefs().getString("gcm_id", ""));
        assertEquals("fcm-token-2", device.get("token"));
    }

    /** What onTokenRefresh does with the token getToken() returns. */
    private static void token(MyFirebaseInstanceIDService service, String token) throws Exception {
        ReflectionHelpers.callInstanceMethod(service, "saveRegistration", ClassParameter.from(String.class, token));
        finishTasks();
    }
}
