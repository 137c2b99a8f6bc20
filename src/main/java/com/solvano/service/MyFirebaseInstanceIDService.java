/*
 * Keeps the push token current on the server. When Firebase reports a new token, onTokenRefresh
 * reads it and saveRegistration stores it in the configuration preferences under the GCM id key. A
 * background DefaultDataTask then posts it to the default data setup endpoint together with the
 * stored auth key and the client device id. The post is skipped while UtilFunctions.hasInternet is
 * false, and any failure is only printed.
 */
package com.solvano.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.solvano.Utils.Configs;
import com.solvano.Utils.UtilFunctions;
import com.solvano.activity.TrueinApplication;
import com.solvano.database.DataBaseHelper;
import com.solvano.network.AppWebService;
import com.solvano.network.JSONFunction;

import java.net.URLEncoder;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    protected SharedPreferences configurationPref;
    protected DataBaseHelper appDB;

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        saveRegistration(refreshedToken);
    }

    private void saveRegistration(String token) {
        configurationPref = getSharedPreferences("CONFIGURATION_PREF", MODE_PRIVATE);
        appDB = DataBaseHelper.getInstance(this);

        SharedPreferences.Editor editor = configurationPref.edit();
        editor.putString(UtilFunctions.GCM_ID, token);
        // commit writes synchronously, so the token is stored before the upload task is started.
        editor.commit();
        DefaultDataTask defaultDataTask = new DefaultDataTask("auth_key", token);  // send refreshed token to server
        defaultDataTask.execute();
    }

    /**
     * Posts a single named value to the default data setup endpoint.
     */
    private static class DefaultDataTask extends AsyncTask<Void, Void, Void> {

        String value = "";
        String variableName = "";

        private DefaultDataTask(String name, String value) {
            // The name is wrapped as "&name=", so for "auth_key" the body begins "&auth_key=<new
            // token>" and then carries a second auth_key read from preferences.
            this.variableName = "&" + name + "=";
            this.value = value;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                SharedPreferences sharedPreferences = TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE);
                String data = variableName + URLEncoder.encode(value, "UTF-8")
                        + "&auth_key=" + URLEncoder.encode(sharedPreferences.getString("gcm_id",""), "UTF-8")
                        + "&client_device_id=" + URLEncoder.encode(UtilFunctions.getClientDeviceId(), "UTF-8");

                // Without a connection the token is not sent from here; the stored copy remains in
                // preferences.
                if (UtilFunctions.hasInternet) {
                    JSONFunction.sendPostRequest(AppWebService.DEFAULT_DATA_SETUP, data);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
