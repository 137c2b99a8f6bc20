/*
 * Handles push messages for the kiosk. onMessageReceived reads fcm_call_api from the data payload
 * and either starts a server sync, logs the device out, flags and broadcasts a new or approval
 * alert, or posts a health check; any other value or an empty payload only gets logged. Alerts go
 * out as local broadcasts with action "showAlertNotification" and a notificationType extra, the
 * same action NetworkStateReceiver uses. Logout runs in LogoutTask, whose post-execute step wipes
 * preferences and tables while keeping the push token, then opens UserActivationScreen. The static
 * preference getters let the static health-check task build its request without a service
 * instance.
 */
package com.solvano.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solvano.Utils.Configs;
import com.solvano.Utils.UtilFunctions;
import com.solvano.activity.TrueinApplication;
import com.solvano.activity.UserActivationScreen;
import com.solvano.database.DataBaseHelper;
import com.solvano.network.AppWebService;
import com.solvano.network.DownloadJson;
import com.solvano.network.JSONFunction;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    protected SharedPreferences configurationPref;

    /**
     * Called when message is received.
     *
     * @param message Firebase CloudMessaging object.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Both alert cases write their flags through this one editor, each with apply.
        configurationPref = getApplicationContext().getSharedPreferences("CONFIGURATION_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = configurationPref.edit();

        Log.d(TAG, "From: " + message.getFrom());

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {

            // An absent or null fcm_call_api leaves this empty so the switch falls to default, and
            // sync_for defaults to "all" when absent.
            String fcmCallApi = "";
            String syncFor = "all";
            final Map data = message.getData();

            if(data.containsKey("fcm_call_api") && data.get("fcm_call_api") != null){
                fcmCallApi = (String) data.get("fcm_call_api");
            }

            if(data.containsKey("sync_for")){
                syncFor = (String) data.get("sync_for");
            }

            switch (fcmCallApi) {
                case "sync":
                    syncWithServer(syncFor);
                    break;
                case "logout":
                    executeLogout();
                    break;
                case "new_alert":
                    // A local broadcast with no registered receiver is lost, while this stored
                    // flag remains in preferences.
                    editor.putBoolean("gotNewAlert", true);
                    editor.apply();
                    sendNewAlertBroadcast("notificationAlert", new Bundle());
                    break;

                case "approval_alert":
                    String visitorName = "";
                    Bundle bundle = new Bundle();

                    // A Toast needs a thread with a looper, so it is posted to the main looper
                    // rather than shown from the messaging thread.
                    Handler handler = new Handler(getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (data.get("fcm_message") != null && !((String) data.get("fcm_message")).isEmpty()) {
                                Toast.makeText(getApplicationContext(), (String) data.get("fcm_message"), Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    // The visitor name is the text before the first "-", without surrounding spaces.
                    // For example, "John - arrived" and "John- arrived" both give "John", and a
                    // message that starts with "-" gives no name.
                    if (data.get("fcm_message") != null && !((String) data.get("fcm_message")).isEmpty() && ((String) data.get("fcm_message")).contains("-")) {
                        String fcmMessage = (String) data.get("fcm_message");
                        visitorName = fcmMessage.substring(0, fcmMessage.indexOf("-")).trim();
                    }

                    boolean showWelcomeBar = false;
                    if (data.get("show_welcome_bar") != null && !((String) data.get("show_welcome_bar")).isEmpty()) {
                        // Only the exact string "1" turns the bar on; any other non-empty value or
                        // a missing key leaves it false.
                        showWelcomeBar = ((String) data.get("show_welcome_bar")).equals("1") ? true : false;
                    }

                    // Without a parsed name the bundle stays empty, so receivers get neither
                    // visitorName nor showWelcomeBar, even when show_welcome_bar was "1".
                    if (!visitorName.isEmpty()) {
                        bundle.putString("visitorName", visitorName);
                        bundle.putBoolean("showWelcomeBar", showWelcomeBar);
                    }

                    editor.putBoolean("newApprovalNotification", true);
                    editor.apply();

                    sendNewAlertBroadcast("approvalAlert", bundle);
                    break;

                case "kioskHealthCheck":
                    executeHealthCheck();
                    break;

                default:

                    break;
            }

            Log.d(TAG, "Message data payload: " + message.getData());

        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + message.getNotification().getBody());
        }
    }

    /**
     * Local broadcasts reach only receivers in this app process; the extras from the bundle are
     * copied beside notificationType.
     */
    private void sendNewAlertBroadcast(String notificationType, Bundle bundle) {
        Intent intent = new Intent("showAlertNotification");
        intent.putExtra("notificationType", notificationType);
        intent.putExtras(bundle);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }


    private void syncWithServer(String syncFor) {
        // Sync work is handed to DownloadJson with this service as its context and the sync_for
        // value from the message.
        DownloadJson downloadJson = new DownloadJson(this);
        downloadJson.setConfiguration("", true, syncFor);
    }

    /**
     * Clear app prefrances and reset all tables in db, keeping the GCM id.
     */
    public void clearPrefrances() {
        // The token is read before the clear, because clear removes every key in this preference
        // file, and it is written back with commit after the tables are reset, so the device keeps
        // its push token after logout.
        String gcmId = getGCMId();

        DataBaseHelper appDBHelper = DataBaseHelper.getInstance(this);

        SharedPreferences preferences = getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();

        appDBHelper.resetAllTables();

        editor.putString(UtilFunctions.GCM_ID, gcmId);
        editor.commit();
    }

    /**
     * Static so the static healthCheckTask can call them; missing values become "" for the token
     * and "0" for the ids.
     */
    public static String getGCMId() {
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE).getString(UtilFunctions.GCM_ID, "");
    }

    public static String getClientDeviceId() {
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE).getString(Configs.KEY_CLIENT_DEVICE_ID, "0");
    }

    public static String getClientSiteId() {
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE).getString(Configs.KEY_CLIENT_SITE_ID, "0");
    }

    public void executeLogout() {
        LogoutTask logoutTask = new LogoutTask();
        logoutTask.execute();
    }

    public void executeHealthCheck() {
        healthCheckTask healthCheckTask = new healthCheckTask();
        healthCheckTask.execute();
    }

    /**
     * logout Task
     */
    private class LogoutTask extends AsyncTask<Void, Void, Void> {

        String res;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String data = "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8")
                        + "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8");

                try {
                    // Only IOException is caught here; other failures reach the outer catch, and
                    // in both cases res can stay null.
                    res = JSONFunction.sendPostRequest(AppWebService.URL_USER_LOG_OUT, data);
                    Log.d("abc LOGOUT", res);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("Error occured", "here");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                /**
                 * Clear SharedPreference and navigate user to Activation Screen
                 */
                clearPrefrances();
                Intent userActivationScreen = new Intent(getApplicationContext(), UserActivationScreen.class);
                // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP closes
                // the activities above UserActivationScreen when it is already in the task.
                userActivationScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                userActivationScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(userActivationScreen);

                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Logged out successfully!", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                // Any failure during cleanup or navigation is only logged.
                Log.i("TAG", "" + e);
            }
        }
    }

    private static class healthCheckTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                Log.d("healthCheck", "Yes!");
                // Locale.US keeps ASCII digits in the timestamp whatever the device language; the
                // time uses the device's default zone and follows the pattern yyyy-MM-dd HH:mm:ss.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date now = new Date();
                String strDate = dateFormat.format(now);

                // Unlike the other request bodies in these services, this one starts without a
                // leading "&".
                String data = "client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8")
                        + "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8")
                        + "&current_time=" + URLEncoder.encode(strDate, "UTF-8")
                        + "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8");

                JSONFunction.sendPostRequest(AppWebService.URL_HEALTH_CHECK, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
