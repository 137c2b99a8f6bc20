/*
 * Runs the device's configuration sync with the server and stores what comes back.
 * setConfiguration checks connectivity and a "syncOn" preference flag, then starts
 * syncConfigDataTask. That inner task sets the flag and may show a blocking dialog, then posts
 * device and activation data to the sync endpoint. It parses the JSON reply into database tables
 * and preferences, clears the flag, and reports the outcome through a toast, navigation, or both.
 * The task shares appDB and configurationPref with the outer object, and it passes wrongResult and
 * the result string from the background step to the UI step.
 */
package com.solvano.network;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvano.R;
import com.solvano.Utils.Configs;
import com.solvano.Utils.UtilFunctions;
import com.solvano.activity.TrueinApplication;
import com.solvano.activity.UserActivationScreen;
import com.solvano.database.DataBaseHelper;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadJson {
    private Context context;
    /**
     * Assigned in setConfiguration; the task uses it in doInBackground, so it must be set before a
     * task runs.
     */
    private DataBaseHelper appDB;
    protected SharedPreferences configurationPref;

    public DownloadJson(Context context) {
        this.context = context;
    }

    /**
     * Sets the database and preference fields the task relies on, then starts a sync only when a
     * WIFI or MOBILE network is connected and no sync is flagged as running. Otherwise it just
     * shows a toast, and any exception is logged and swallowed. syncFor must not be null, because
     * the task constructor calls isEmpty on it.
     */
    public void setConfiguration(String activationKey, boolean isRunInBackground, String syncFor) {
        appDB = DataBaseHelper.getInstance(context);
        configurationPref = context.getSharedPreferences("CONFIGURATION_PREF", Context.MODE_PRIVATE);
        try {
            if (NetworkUtilClass.isInterNetAvailable(context)) {
                if (!configurationPref.getBoolean("syncOn",false)){
                    syncConfigDataTask syncTask= new syncConfigDataTask(activationKey,isRunInBackground,syncFor);
                    syncTask.execute();
                }else{
                    Toast.makeText(context, "Already syncing..", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, "Device not connected to the Internet! SYNC failed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Returns an empty string when no id has been stored yet. getClientSiteId and
     * getClientDeviceId below use "0" as their default instead.
     */
    public String getGCMId() {
        // GCM id Of a particular Client, received from the local storage memory
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE).getString(UtilFunctions.GCM_ID, "");
    }

    /**
     * "0" means no site id is stored; onPostExecute treats that as an activation that did not
     * succeed.
     */
    public String getClientSiteId() {
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE).getString(Configs.KEY_CLIENT_SITE_ID, "0");
    }

    public String getClientDeviceId() {
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE).getString(Configs.KEY_CLIENT_DEVICE_ID, "0");
    }




    /**
     * Async task class to get json by making HTTP call
     */
    public class syncConfigDataTask extends AsyncTask<String, String, String> {
        /**
         * Stays null for background runs, and onPostExecute uses that to choose between the dialog
         * path and the silent path.
         */
        MaterialDialog dialog;
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
         * write visible to the UI-thread callback.
         */
        boolean wrongResult=false;
        String activationKey;
        /**
         * Stays "all" unless the caller passes a non-empty value.
         */
        String syncFor="all";
        boolean isRunInBackground;
        private syncConfigDataTask(String activationKey, boolean isRunInBackground,String syncFor) {
            this.activationKey = activationKey;
            this.isRunInBackground= isRunInBackground;

            if (!syncFor.isEmpty()) {
                this.syncFor = syncFor;
            }
            Log.e("JsonClass Strted","Started");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            SharedPreferences.Editor editor = context.getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE).edit();
            // The flag is set before any background work, so a second setConfiguration call sees
            // it and does not start another task. onPostExecute clears it for every result.
            editor.putBoolean("syncOn", true);
            editor.apply();

            if(!isRunInBackground) {
                // Showing progress dialog
                dialog = new MaterialDialog.Builder(context)
                        .title("Welcome to Truein")
                        .content("Sync in progress...")
                        .progress(true, 0)
                        .cancelable(false)
                        .show();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Used to clear the syncOn flag when parsing finishes or an unexpected exception
            // occurs.
            final SharedPreferences.Editor editor = context.getSharedPreferences("CONFIGURATION_PREF", Context.MODE_PRIVATE).edit();

            String response = null;
            try {
                // using Secure.ANDROID_ID to uniquely identify the android device
                String deviceId = Settings.Secure.getString(TrueinApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                String clientDeviceType = "";
                // The isTablet resource boolean decides whether the device reports itself as
                // "Tablet" or "Mobile".
                if (TrueinApplication.getAppContext().getResources().getBoolean(R.bool.isTablet)) {
                    clientDeviceType = "Tablet";
                } else {
                    clientDeviceType = "Mobile";
                }

                // Every value is URL-encoded, so an activation key such as "AB 12" is sent as
                // "AB+12". auth_key carries the same stored id as gcm_id, app_version is the fixed
                // number 157, and site_visitor_data is always empty. A null activation key makes
                // encoding throw, which the outer catch turns into "ServerError".
                String data = "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8")
                        + "&gcm_id=" + URLEncoder.encode(getGCMId(), "UTF-8")
                        + "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8")
                        + "&app_version=" + URLEncoder.encode(String.valueOf(157), "UTF-8")
                        + "&site_visitor_data=" + URLEncoder.encode("", "UTF-8")
                        + "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8")
                        + "&sync_for=" + URLEncoder.encode(syncFor, "UTF-8")
                        + "&device_sr_no=" + URLEncoder.encode(deviceId, "UTF-8")
                        + "&device_type=" + URLEncoder.encode(clientDeviceType, "UTF-8")
                        + "&device_model=" + URLEncoder.encode(Build.MODEL, "UTF-8")
                        + "&activation_key=" + URLEncoder.encode(activationKey, "UTF-8");

                // Connectivity is checked again because the network can drop between
                // setConfiguration and this background run.
                boolean isConn= NetworkUtilClass.isInterNetAvailable(context);
                Log.i(String.valueOf(isConn),"Internet conn");
                if (isConn) {
                    try {
                        // POST request

                        response = JSONFunction.sendPostRequest(AppWebService.URL_USER_SYNC, data);
                        // The response is logged in full at debug level.
                        Log.d("Truein", "Sync Request : " + AppWebService.URL_USER_SYNC);
                        Log.d("Truein", "Sync Response :" + response);

                        // wrongResult marks a refused sync, so the dialog path does not report it
                        // as a success, and the background path shows no success toast.
                        if(response.equalsIgnoreCase("0") || response.isEmpty()){
                            wrongResult=true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The server could not be reached: reported like a missing connection.
                        return "NoInternet";
                    }

                    // "2" (key already used) and "0" skip parsing and are returned unchanged.
                    if (response != null && !response.equalsIgnoreCase("2") && !response.trim().equals("0")) {
                        try {
                            // Each section below is fetched with a getJSON call that throws when
                            // its key is missing. Such a throw stops all later sections and
                            // returns "ServerError", while writes already made stay in place.
                            JSONObject overAllObject = new JSONObject(response);
                            JSONArray configArray = overAllObject.getJSONArray("config");
                            appDB.resetTable();
                            // The config table is cleared only when the server sends at least one
                            // entry, so an empty array keeps the old configuration rows.
                            if (configArray != null && configArray.length() > 0 && !configArray.toString().equals("[]")) {
                                // Erase the existing config data & re-set from server
                                appDB.deleteTableData("tbl_configuration");
                                for (int count = 0; count < configArray.length(); count++) {
                                    JSONObject jArrayObj = configArray.getJSONObject(count);
                                    if (jArrayObj != null){
                                        String configName = jArrayObj.getString("name");
                                        String value = jArrayObj.getString("value");
                                        appDB.insertConfigData(configName, value);
                                    }
                                    else {Log.d("Configs error", "Activation key mismatch");}
                                }
                            }

                            JSONObject jWelcomeScreenObj = overAllObject.getJSONObject("welcome_screen");
                            if (jWelcomeScreenObj != null) {
                                String clientName = jWelcomeScreenObj.getString("name");
                                String tagLine = jWelcomeScreenObj.getString("tag_line");
                                String clientLogo = jWelcomeScreenObj.getString("logo");
                                String deviceName = jWelcomeScreenObj.getString("device_name");
                                String clientSiteId = jWelcomeScreenObj.getString("client_site_id");
                                String site_name = jWelcomeScreenObj.getString("site_name");
                                String module = jWelcomeScreenObj.getString("module");
                                String clientDeviceId = jWelcomeScreenObj.getString("client_device_id");
                                String gcmId = jWelcomeScreenObj.getString("gcm_id");

                                SharedPreferences pref = context.getSharedPreferences("CONFIGURATION_PREF", Context.MODE_PRIVATE);
                                SharedPreferences.Editor configEditor = pref.edit();

                                configEditor.putString(Configs.KEY_CLIENT_NAME, clientName);
                                configEditor.putString(Configs.KEY_CLIENT_TAG_LINE, tagLine);
                                configEditor.putString(Configs.KEY_CLIENT_LOGO, clientLogo);

                                // Ids are stored only when they are non-empty and not "0" or "-1".
                                // For example, a reply with client_site_id "-1" keeps a previously
                                // stored "17", and the success check in onPostExecute then still
                                // sees "17".
                                if (!clientDeviceId.isEmpty() && !clientDeviceId.equals("0") && !clientDeviceId.equals("-1")) {
                                    configEditor.putString(Configs.KEY_CLIENT_DEVICE_ID, clientDeviceId);
                                }
                                if (!clientSiteId.isEmpty() && !clientSiteId.equals("0") && !clientSiteId.equals("-1")) {
                                    configEditor.putString(Configs.KEY_CLIENT_SITE_ID, clientSiteId);
                                }
                                if (!site_name.isEmpty() && !site_name.equals("0") && !site_name.equals("-1")) {
                                    configEditor.putString("clientSiteName", site_name);
                                }
                                if (!deviceName.isEmpty()) {
                                    configEditor.putString("deviceName", deviceName);
                                }

                                // Check if device is switched from 1 module to another
                                if (!configurationPref.getString("selectedModule","").isEmpty()){
                                    configEditor.remove("selectedModule");
                                }
                                // An empty module from the server falls back to "visitor".
                                if (!module.isEmpty()) {
                                    configEditor.putString("moduleString", module);
                                } else {
                                    configEditor.putString("moduleString", "visitor");
                                }
                                // used to make sure gcmId is saved at least in 1 place
                                if (pref.getString(UtilFunctions.GCM_ID, "").equals("")) {
                                    configEditor.putString(UtilFunctions.GCM_ID, gcmId);
                                }
                                // apply updates the in-memory preferences at once, so the id reads
                                // in onPostExecute already see these values.
                                configEditor.apply();

                            }

                            // Get host/employee details
                            JSONArray jHostArray = overAllObject.getJSONArray("host");
                            // As with config, the employee table is replaced only when the server
                            // sends at least one host.
                            if (jHostArray != null && jHostArray.length() > 0 && !jHostArray.toString().equals("[]")) {
                                // Erase the existing employee data & re-set from server
                                appDB.deleteTableData("tbl_employee");
                                for (int count = 0; count < jHostArray.length(); count++) {
                                    JSONObject jArrayObj = jHostArray.getJSONObject(count);
                                    if (jArrayObj != null) {
                                        String employeeName = jArrayObj.getString("name");
                                        String mobile = jArrayObj.getString("mobile");
                                        String employeeId = jArrayObj.getString("id");
                                        // The tenant company id is trimmed before storage.
                                        String tenantCompanyId = jArrayObj.getString("tenant_company_id").trim();
                                        String office_email = jArrayObj.getString("office_email");
                                        appDB.insertEmployeeData(employeeId,employeeName, mobile, office_email, tenantCompanyId);
                                    }
                                }
                            }

                            // Downloads the client side slider image urls
                            JSONArray jClientSlideArray = overAllObject.getJSONArray("client_slider");
                            // Unlike config, hosts, dynamic fields and apartments, slider URLs are
                            // inserted without a deleteTableData call first. Event details and
                            // tenant companies below follow the same pattern.
                            if (jClientSlideArray != null && jClientSlideArray.length() > 0 && !jClientSlideArray.toString().equals("[]")) {
                                for (int count = 0; count < jClientSlideArray.length(); count++) {
                                    JSONObject jArrayObj = jClientSlideArray.getJSONObject(count);
                                    if (jArrayObj != null) {
                                        String slidePic = jArrayObj.getString("slide_pic");
                                        String slidePicId = jArrayObj.getString("slide_pic_id");
                                        appDB.insertPictureUrls(slidePicId,slidePic);

                                    }
                                }
                            }


                            JSONArray jEventDetailsArray = overAllObject.getJSONArray("event_details");
                            if (jEventDetailsArray != null && jEventDetailsArray.length() > 0 &&
                                    jEventDetailsArray.length() > 0 && !jEventDetailsArray.toString().equals("[]")) {
                                for (int count = 0; count < jEventDetailsArray.length(); count++) {
                                    JSONObject jArrayObj = jEventDetailsArray.getJSONObject(count);
                                    if (jArrayObj != null) {
                                        String client_event_id = jArrayObj.getString("client_event_id");
                                        String event_name = jArrayObj.getString("event_name");

                                        appDB.insertEventDetails(client_event_id,event_name);
                                    }
                                }
                            }

                            JSONArray jTenantCompanyArray = overAllObject.getJSONArray("tenant_company");
                            if (jTenantCompanyArray != null && jTenantCompanyArray.length() > 0 &&
                                    jTenantCompanyArray.length() > 0 && !jTenantCompanyArray.toString().equals("[]")) {
                                for (int count = 0; count < jTenantCompanyArray.length(); count++) {
                                    JSONObject jArrayObj = jTenantCompanyArray.getJSONObject(count);
                                    if (jArrayObj != null) {
                                        String tenant_company_id = jArrayObj.getString("tenant_company_id");
                                        String tenant_name = jArrayObj.getString("tenant_name");
                                        String tenant_no = jArrayObj.getString("tenant_no");
                                        String tenant_logo = jArrayObj.getString("tenant_logo");
                                        appDB.insertTenantCompany(tenant_company_id,tenant_name,tenant_no,tenant_logo);
                                    }
                                }
                            }


                            JSONObject jOtherObj = overAllObject.getJSONObject("other_data");
                            if (jOtherObj != null) {
                                // A failure in this block is logged and parsing carries on with
                                // the society section, unlike failures in the sections above.
                                try {
                                    JSONArray jDynamicArray = jOtherObj.getJSONArray("dynamic_fields");
                                    // On org.json, isNull returns true for an index past the end,
                                    // so an empty array is skipped and the fields table is left
                                    // unchanged.
                                    if (!jDynamicArray.isNull(0) && jDynamicArray.length() > 0 && !jDynamicArray.toString().equals("[]")) {
                                        // Erase the existing dynamic fields data & re-set from server
                                        appDB.deleteTableData("tbl_fields");
                                        for (int dynamicCount = 0; dynamicCount < jDynamicArray.length(); dynamicCount++) {
                                            JSONObject dynamicArrayObj = jDynamicArray.getJSONObject(dynamicCount);
                                            // All nine keys must be present. A missing key in any
                                            // entry throws into the catch below after the table
                                            // has been cleared, leaving only the entries inserted
                                            // before it.
                                            appDB.insertFieldValues(dynamicArrayObj.getString("icon_name"), dynamicArrayObj.getString("view_type"), dynamicArrayObj.getString("hint"),
                                                    dynamicArrayObj.getString("input_type"), dynamicArrayObj.getString("field_name"), dynamicArrayObj.getString("field_values"),
                                                    dynamicArrayObj.getString("field_limit"), dynamicArrayObj.getString("is_required"), dynamicArrayObj.getString("position"));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            // Erase the existing apartments data if any & re-set from server
                            JSONObject jSociety = overAllObject.getJSONObject("society");
                            if (jSociety != null) {
                                // Also handled locally: an error here is logged and does not turn
                                // the sync into "ServerError".
                                try {
                                    SharedPreferences configPref = context.getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor societyEditor = configPref.edit();
                                    // Floor and flat counts are stored as the strings the server
                                    // sends, without parsing.
                                    societyEditor.putString("flatsOnFloor", jSociety.getString("flats_on_floor"));
                                    societyEditor.putString("totalFloors", jSociety.getString("total_floors"));
                                    societyEditor.apply();

                                    JSONArray aparmentArray = jSociety.getJSONArray("apartments");
                                    // The apartment table is replaced only when the array holds
                                    // entries.
                                    if (aparmentArray.length() > 0 && !aparmentArray.toString().equals("[]")) {
                                        appDB.deleteTableData("tbl_apartment");
                                        for (int apartmentCount = 0; apartmentCount < aparmentArray.length(); apartmentCount++) {
                                            JSONObject apartmentObject = aparmentArray.getJSONObject(apartmentCount);
                                            String buildingName = apartmentObject.getString("building_name");
                                            String floorNo = apartmentObject.getString("floor_no");
                                            String flatNo = apartmentObject.getString("flat_no");
                                            String apartmentId = apartmentObject.getString("apartment_id");

                                            appDB.insertApartmentDetails(buildingName, floorNo, flatNo, apartmentId);

                                        }
                                    }
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // Cleared only after every section has been handled; onPostExecute
                            // clears the flag again in every case.
                            editor.putBoolean("syncOn", false);
                            editor.apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any JSON or database error in the sections above ends here.
                            return "ServerError";
                        }
                    }
                } else {
                    return "NoInternet";
                }
            } catch (Exception e) {
                // commit writes synchronously, so the cleared flag is saved before the error
                // result is returned.
                editor.putBoolean("syncOn", false);
                editor.commit();
                e.printStackTrace();
                return "ServerError";
            }
            // This is the raw response: JSON on success, or "0" or "2" unparsed.
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Clears the flag for every result, including the early "NoInternet" and "ServerError"
            // returns.
            SharedPreferences.Editor editor = context.getSharedPreferences("CONFIGURATION_PREF", Context.MODE_PRIVATE).edit();
            editor.putBoolean("syncOn", false);
            editor.apply();

            // Read after the background writes, so these are the ids just stored by this sync, or
            // the ones kept from an earlier sync.
            String clientSiteId = getClientSiteId();
            String clientDeviceId = getClientDeviceId();

            if(dialog!=null) {
                // Dismiss the progress dialog
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Explicit result codes are checked first. A refused sync ("0" or empty) is never a
                // success, even when ids kept from an earlier sync are stored. Otherwise success
                // depends on both stored ids being non-"0".
                if (result != null && result.equalsIgnoreCase("2")) {
                    Toast.makeText(context, "Key already used. Contact help@vendor.example for help.", Toast.LENGTH_LONG).show();
                    // Sends the user back to the activation screen with CLEAR_TOP so a new key can
                    // be entered. For example, a reply of "2" lands here and never reaches the id
                    // check.
                    context.startActivity(new Intent(context, UserActivationScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else if (result != null && result.equals("ServerError")) {
                    Toast.makeText(context, "Server error. Please contact help@vendor.example", Toast.LENGTH_LONG).show();
                } else if (result != null && result.equals("NoInternet")) {
                    Toast.makeText(context, "No internet! Please connect and try again.", Toast.LENGTH_LONG).show();
                } else if (!wrongResult && !clientSiteId.equalsIgnoreCase("0") && !clientDeviceId.equalsIgnoreCase("0")) {
                    Toast.makeText(context, "Sever configuration sync successful", Toast.LENGTH_SHORT).show();
                    // Go to Home Screen
                    UtilFunctions.callHomeScreen(context,null,"");
                } else {
                    // Covers a refused reply; for example, "0" sets wrongResult and ends here. It
                    // also covers a parsed reply that left either stored id at "0".
                    Toast.makeText(context, "Incorrect Activation key! Try again or contact help@vendor.example for help.", Toast.LENGTH_LONG).show();
                }
            }else{
                // Background runs report nothing except this toast, shown only when the sync went
                // through: not for a refused ("0", empty or "2") sync, a server error or no internet.
                if(!wrongResult && !"2".equalsIgnoreCase(result) && !"ServerError".equals(result) && !"NoInternet".equals(result)){
                 // The toast is posted through a Handler on the main looper and uses the
                 // application context, so it shows after this callback has returned.
                 new Handler(context.getMainLooper()).post(new Runnable() {
                     @Override
                     public void run() {
                         Toast.makeText(context.getApplicationContext(), "Sever configuration sync successful",Toast.LENGTH_SHORT).show();
                     }
                 });}
            }
        }
    }

}
