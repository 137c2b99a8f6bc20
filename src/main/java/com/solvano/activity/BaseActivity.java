/*
 * Base activity that other screens extend. onCreate sets up a title-less full-screen window and
 * opens the database singleton and the configuration preferences that most later methods read, so
 * subclasses must call super.onCreate first. onResume and onPause register and unregister a
 * connectivity receiver around the time the screen is visible. Helpers read config flags and
 * stored ids, save a scanned bitmap, queue one upload task per pending visitor row and check the
 * network. A welcome dialog opens the home screen when closed, and an info dialog hides a five-tap
 * logout that posts to the server, wipes local data and returns to activation.
 */
package com.solvano.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.solvano.R;
import com.solvano.Utils.Configs;
import com.solvano.Utils.CustomViewGroup;
import com.solvano.Utils.UtilFunctions;
import com.solvano.database.DataBaseHelper;
import com.solvano.model.UserData;
import com.solvano.network.AppWebService;
import com.solvano.network.DownloadJson;
import com.solvano.network.JSONFunction;
import com.solvano.network.UpdateUserDataTask;
import com.solvano.service.NetworkStateReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    /**
     * Shared database singleton, set in onCreate; every method that reads config or visitor rows
     * depends on it being set.
     */
    protected DataBaseHelper appDB;
    protected NetworkStateReceiver networkStateReceiver;
    /**
     * Set in onCreate from the same preference file that getGCMId, getClientSiteId and
     * getClientDeviceId read through the application context, so both routes see the same values.
     */
    protected SharedPreferences configurationPref;
    /**
     * Starts true but is overwritten in onCreate from the running API level.
     */
    protected boolean useCameraApi2 = true;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any setContentView call, which subclasses make after super.onCreate
        // returns; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        networkStateReceiver = new NetworkStateReceiver();

        // True on API 21 and above, false below.
        useCameraApi2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        // To hide the status bar for APIs < 4.1
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager windowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        localLayoutParams.gravity = Gravity.TOP;
        localLayoutParams.flags =

                // the overlay never takes key focus
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

                        // lets touches outside the overlay pass through
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL

                        // Draws over status bar
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Fifty scaled pixels turned into device pixels, e.g. a scaledDensity of 3.0 gives 150.
        localLayoutParams.height = (int) (50 * getResources()
                .getDisplayMetrics().scaledDensity);
        localLayoutParams.format = PixelFormat.TRANSPARENT;

        CustomViewGroup view = new CustomViewGroup(this);

        getClientDeviceId();


        // getInstance receives this activity as its context.
        appDB = DataBaseHelper.getInstance(this);
        configurationPref = this.getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE);
    }

    public SharedPreferences getConfigurationPref() {
        return configurationPref;
    }

    @Override
    protected void onPause() {

        // The receiver is unregistered when the same lookup as in onResume finds no match, as
        // onResume then registered it. Unregistering a receiver that was never registered throws
        // IllegalArgumentException, which the catch absorbs.
        try {
            // Runs the same check as onResume, so the two stay paired as long as the result does
            // not change in between.
            boolean isRunning = isMyServiceRunning(NetworkStateReceiver.class);
            if (!isRunning) {
                unregisterReceiver(networkStateReceiver);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        super.onPause();

    }


    @Override
    protected void onResume() {

        boolean isRunning = isMyServiceRunning(NetworkStateReceiver.class);
        if (!isRunning) {
            // Hands this activity to the receiver before registration so its callbacks have an
            // activity to work with.
            networkStateReceiver.setBaseClassReferance(BaseActivity.this);
            IntentFilter filter = new IntentFilter();
            // Only connectivity changes reach the receiver while it is registered here.
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkStateReceiver, filter);
        }

        super.onResume();
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name against every running service the system reports;
        // Integer.MAX_VALUE puts no limit on the list.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }



    /**
     * Writes the bitmap as a quality-100 JPEG, overwriting the single file scannedCard.jpg on each
     * call. The returned path is the directory, not the file, so callers must append the file name
     * themselves. The path is returned even when compressing or writing failed, because exceptions
     * and OutOfMemoryError are only logged.
     */
    public String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        // private app directory "app_image_dir"
        File directory = cw.getDir("image_dir", Context.MODE_PRIVATE);

        // Target file inside that directory
        File mypath = new File(directory, "scannedCard.jpg");

        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            Log.d("OOM","Happened while saving image");
        }finally
        {
            // The stream is closed in every case, including after OutOfMemoryError, once it has
            // been opened.
            if(fos!=null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return directory.getAbsolutePath();
    }


    //Returns true if the config flag for the given key is set to "1".
    public boolean isConfigurationPresent(String column) {
        // Only the exact string "1" counts: a null column, an empty config map, a missing key, or
        // values such as "true" or " 1" all give false.
        if (column != null) {
            HashMap<String, String> configHm = appDB.getConfigData();
            if (configHm != null && configHm.size() > 0) {
                if (configHm.get(column) != null && configHm.get(column).equals("1")) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Reads every pending visitor row and starts one UpdateUserDataTask per row; with no rows
     * nothing runs. The tasks run asynchronously, so this method returns before any upload ends.
     */
    public void uploadUserData() {
        ArrayList<HashMap> dataSet = appDB.getVisitorDataList();
        Log.d("VisitorApp","abc in uploadUserData isUploadingInBackground: ");
        for (int pos = 0; pos < dataSet.size(); pos++) {
            HashMap visitorRow = dataSet.get(pos);
            String purpose = (String) visitorRow.get("purpose");
            String localID = (String) visitorRow.get("local_id");
            String localInTime = (String) visitorRow.get("local_in_time");
            String visitorMobileNo = (String) visitorRow.get("mobile");
            String vehicleNo = (String) visitorRow.get("vehicle_no");
            String visitorEmail = (String) visitorRow.get("email");
            String personMeet = (String) visitorRow.get("person_meet");
            String hostID = (String) visitorRow.get("host_id");
            String visitorName = (String) visitorRow.get("name");
            String visitorCompany = (String) visitorRow.get("company");
            String tenantCompany = (String) visitorRow.get("tenant_company");
            String flats = (String) visitorRow.get("flats");
            String visitorSiteId = (String) visitorRow.get("site_visitor_id");
            String visitorIdCard = (String) visitorRow.get("idcard_pic");
            String visitorPic = (String) visitorRow.get("visitor_pic");
            String visitorType = (String) visitorRow.get("visitor_from");
            String visitorCategory = (String) visitorRow.get("visitor_category");
            String visitorReq = (String) visitorRow.get("visitor_req");
            String subscribe = (String) visitorRow.get("subscribe");
            String visitorStatus = (String) visitorRow.get("status");
            String visitorPassNo = (String) visitorRow.get("visitorPassNo");
            String clientEventId = (String) visitorRow.get("client_event_id");
            String eventName = (String) visitorRow.get("event_name");
            String visitorDynamicValues = (String) visitorRow.get("dynamic_field_values");
            String visitorIdType = (String) visitorRow.get("id_type");
            String visitorIdNumber =  (String) visitorRow.get("id_number");
            String desination =  (String) visitorRow.get("designation");
            String visitorCountryCode=  (String) visitorRow.get("country_code");
            String vrLrNo=  (String) visitorRow.get("lr_number");
            String visitorDeviceDetail = (String) visitorRow.get("device_details");
            String visitorFromPhone=  (String) visitorRow.get("continue_from_phone");
            String visitor_pic_url=  (String) visitorRow.get("visitor_pic_url");
            // The star column must hold an integer string; a null or non-numeric value throws
            // NumberFormatException, which ends the loop and leaves the remaining rows unqueued.
            int visitorEventStar = Integer.parseInt((String) visitorRow.get("star"));



            UserData userData = new UserData(localInTime, localID, hostID, visitorSiteId,
                    visitorPic, visitorIdCard, visitorMobileNo, vehicleNo, visitorEmail, personMeet, visitorCompany, visitorName, purpose,
                    visitorType, visitorCategory, subscribe, visitorReq, visitorStatus, visitorPassNo, clientEventId, eventName,
                    visitorIdType, visitorIdNumber, desination, visitorCountryCode, vrLrNo, visitorEventStar, tenantCompany, visitorDeviceDetail, visitorDynamicValues, flats, visitorFromPhone, visitor_pic_url);

           new UpdateUserDataTask(BaseActivity.this, userData,true).execute();

        }
        Log.d("VisitorApp", "out uploadUserData isUploadingInBackground : ");
    }

    /**
     * The GCM id is read before clearing so it survives logout; the editor is reused after apply,
     * so the second apply writes only that id back into the emptied file.
     */
    public void clearPrefrances() {
        String gcmId = getGCMId();
        SharedPreferences.Editor prefEditor = configurationPref.edit();
        prefEditor.clear();
        prefEditor.apply();
        // Local tables are wiped along with the preferences, so pending visitor rows that were not
        // uploaded are lost.
        appDB.resetAllTables();
        prefEditor.putString(UtilFunctions.GCM_ID,gcmId);
        prefEditor.apply();
    }


    /**
     * The uploads only start here and finish in the background, so the download that follows does
     * not wait for them.
     */
    protected void syncRecords() {
        uploadUserData();
        new DownloadJson(this).setConfiguration("", false, "all");
    }

    public void enableRecever(){
        ComponentName receiver = new ComponentName(this, NetworkStateReceiver.class);
        PackageManager pm = getPackageManager();

        // Changes the declared component's enabled state in the package manager; DONT_KILL_APP
        // keeps the running process alive through the change.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void disableReciver(){
        ComponentName receiver = new ComponentName(this, NetworkStateReceiver.class);
        PackageManager pm = getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * The logo is loaded by URL from the stored client logo preference, and the greeting is the
     * localized welcome string, a space and the user name.
     */
    protected void showWelcomeScreen(String userName) {

        final MaterialDialog welcomeScreenDialog = new MaterialDialog.Builder(BaseActivity.this)
                .customView(R.layout.welcome_screen_dialog, false)
                .cancelable(true)
                .positiveText("OK")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // OK dismisses the dialog, and its dismiss listener opens the home screen.
                    }
                })
                .show();


        TextView learnMoreText = (TextView) welcomeScreenDialog.findViewById(R.id.learnMoreText);
        TextView welcomeText   = (TextView) welcomeScreenDialog.findViewById(R.id.welcomeText1);
        ImageView trueinImageView = (ImageView) welcomeScreenDialog.findViewById(R.id.trueInImg);
        String logoUrl = configurationPref.getString(Configs.KEY_CLIENT_LOGO,null);

        //set image here
        Glide.with(BaseActivity.this)
                .load(logoUrl)
                .into(trueinImageView);

        welcomeText.setText(getResources().getString(R.string.text_welcome)
                + " " + userName);

        learnMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the info dialog on top of the welcome dialog, which stays open underneath.
                showTrueinInfo(BaseActivity.this);
            }
        });

        // Every way of closing the welcome dialog, including OK, back and outside taps, leads to
        // the home screen, once.
        welcomeScreenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UtilFunctions.callHomeScreen(BaseActivity.this, "", "");
            }
        });
    }


    public String getGCMId() {
        // Empty string when no id has been stored.
        return TrueinApplication.getAppContext().
                getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE)
                .getString(UtilFunctions.GCM_ID, "");
    }

    public String getClientSiteId() {
        // Falls back to "0", not an empty string, when no site id is stored.
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE)
                .getString(Configs.KEY_CLIENT_SITE_ID, "0");
    }

    public String  getClientDeviceId() {
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE)
                .getString(Configs.KEY_CLIENT_DEVICE_ID, "0");
    }

    public String getTimestamp() {
        // Whole seconds since the epoch as a decimal string; integer division drops the
        // milliseconds, e.g. 12345678 ms gives "12345".
        long timestamp = System.currentTimeMillis() / 1000;
        return timestamp + "";
    }

    public void executeDefaultDataSetup(String key, String value) {
        // The request runs on a background thread, so config and event data change after this
        // method has already returned.
        new DefaultDataTask(key,value).execute();
    }

    /**
     * Returns "0" only when the config map is null or empty; when it has entries but lacks the
     * slider key, the map lookup returns null.
     */
    public String getClientSlider(){
        HashMap<String, String> hm = appDB.getConfigData();

        String clientSlider ="0";

        if (hm != null && hm.size() > 0) {

            clientSlider = hm.get(Configs.FUN_COMPANY_SLIDE);
        }
        return clientSlider;
    }

    public String getCurrentTimeStamp(){
        // Locale.US keeps ASCII digits whatever the device language; the time uses the device's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return sdf.format(new Date());
    }
    public boolean isInterNetAvailable(Context c){
        boolean isNetWorkAvailable=false;
        final ConnectivityManager connectivityManager = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A network counts only if its type name is WIFI or MOBILE, compared ignoring case, and it
        // reports connected; any other type, such as ethernet, is ignored.
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

        for (NetworkInfo netInfo : networkInfo) {

            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    isNetWorkAvailable=true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    isNetWorkAvailable=true;
        }
        return isNetWorkAvailable;
    }

    /**
     * The view supplies the window token; the view passed in must be attached to a window for the
     * keyboard to close.
     */
    public void hideKeyboard(View view,Context context){
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {

        SharedPreferences.Editor prefsEditor = configurationPref.edit();
        // The sync flag is cleared when the activity is destroyed so a later screen does not treat
        // a sync as still running.
        prefsEditor.putBoolean("syncOn",false);
        prefsEditor.apply();

        super.onDestroy();
    }

    public void showTrueinInfo(final BaseActivity act) {

        final MaterialDialog trueinInfoDialog = new MaterialDialog.Builder(act)
                .customView(R.layout.truein_info_dialog, false)
                .cancelable(true)
                .positiveText("OK")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {

                    }
                })
                .show();

        TextView learnMore = (TextView) trueinInfoDialog.findViewById(R.id.learnMoreText);
        ImageView trueinInfoLogo = (ImageView) trueinInfoDialog.findViewById(R.id.trurInInfoLogo);

        // Loads the bundled logo drawable, not the client logo used by the welcome dialog.
        Glide.with(act)
                .load(getResources().getDrawable(R.drawable.logo))
                .into(trueinInfoLogo);

        // Tapping the logo five times offers a logout
        trueinInfoLogo.setOnClickListener(new View.OnClickListener() {
            // Per-dialog tap counter; it lives in this listener, so a new info dialog starts from
            // zero.
            int iCount = 0;
            @Override
            public void onClick(View v) {
                iCount += 1;
                // The confirmation opens only when the count equals 5 exactly; Yes does not reset
                // it, so later taps reach 6 and up and do not reopen it, while No resets it and
                // five more taps are needed.
                if(iCount == 5) {
                    final MaterialDialog materialDialog = new MaterialDialog.Builder(act)
                            .content("Sure want to logout? You will loose any local visitor data pending sync with server.")
                            .autoDismiss(false)
                            .cancelable(false)
                            .positiveText("Yes")
                            .negativeText("No")
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    // Logout needs a live connection; offline, a toast is shown
                                    // and nothing is cleared.
                                    boolean isInterNetAvailable = isInterNetAvailable(getApplicationContext());
                                    if (!isInterNetAvailable) {
                                        Toast.makeText(act, act.getResources().getString(R.string.error_network_not_available), Toast.LENGTH_SHORT).show();
                                    }else{
                                        act.executeLogout();
                                    }
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                    dialog.dismiss();
                                    iCount = 0;
                                }
                            }).build();
                    materialDialog.show();
                }
            }
        });

        // Long press resets the sync flags
        trueinInfoLogo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clears both the sync and staff-task flags; returning false leaves the press
                // unconsumed.
                SharedPreferences.Editor prefsEditor = configurationPref.edit();
                prefsEditor.putBoolean("syncOn",false);
                prefsEditor.putBoolean("StaffTaskExecuting",false);
                prefsEditor.apply();
                return false;
            }
        });


        learnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On tablets, tapping learn more does nothing.
                if (!TrueinApplication.getAppContext().getResources().getBoolean(R.bool.isTablet)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor-site.example"));
                    act.startActivity(browserIntent);
                }
            }
        });

    }

    public void executeLogout(){
        new LogoutTask().execute();
    }
    /**
     * Posts one key/value pair together with the site id, auth key, country code, device id and
     * app version, then replaces the stored events with the events in the response.
     */
    private class DefaultDataTask extends AsyncTask<Void, Void, Void> {

        String res = "";
        String variableName = "";
        String value = "";

        private DefaultDataTask(String key, String value) {
            // Builds the query fragment for the key, e.g. key purpose and value Meeting give
            // &purpose=Meeting after encoding.
            this.variableName = "&" + key + "=";
            this.value = value;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                String countryCode = "";
                // The country code is looked up only when countryInitials is stored and not empty;
                // otherwise an empty code is sent.
                if (!configurationPref.getString("countryInitials", "").isEmpty()) {
                    countryCode = URLEncoder.encode(appDB.getCountryDetails("phonecode", "iso", configurationPref.getString("countryInitials", "IN")), "UTF-8");
                }

                StringBuilder sbPostData = new StringBuilder();
                sbPostData.append("&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8") + variableName + URLEncoder.encode(value, "UTF-8") + "&auth_key="
                        + URLEncoder.encode(getGCMId(), "UTF-8") + "&country_code=" + URLEncoder.encode(countryCode, "UTF-8")
                        + "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8") + "&app_version=" + URLEncoder.encode(String.valueOf(157), "UTF-8"));
                boolean isInterNetAvailable = isInterNetAvailable(getApplicationContext());
                if (isInterNetAvailable) {
                    try {
                        res = JSONFunction.sendPostRequest(AppWebService.DEFAULT_DATA_SETUP, sbPostData.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {

                        if (res != null) {

                            // Parsing happens before the event table is cleared, so a response
                            // that is not a JSON array leaves the stored events as they were.
                            final JSONArray eventsArray = new JSONArray(res);
                            if (eventsArray != null) {
                                appDB.deleteTableData("tbl_event");
                                // Each event overwrites the same visitor_category config value, so
                                // the last event in the array decides it. An event missing one of
                                // the three keys throws, leaving only the events before it
                                // inserted.
                                for (int i = 0; i < eventsArray.length(); i++) {

                                    JSONObject jObjEvent = eventsArray.getJSONObject(i);
                                    if (jObjEvent != null) {

                                        String clientEventId = jObjEvent.getString("client_event_id");
                                        String eventName = jObjEvent.getString("event_name");
                                        String visitor_category = jObjEvent.getString("visitor_category");

                                        appDB.insertEventDetails(clientEventId, eventName);
                                        appDB.updateConfigField("value", visitor_category, "visitor_category");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }


    /**
     * Sends the logout request only when a network is found, then always runs onPostExecute, which
     * clears local data whatever the server answered or whether the request was sent at all.
     */
    private class LogoutTask extends AsyncTask<Void, Void, Void> {

        String res;
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                StringBuilder sbPostData = new StringBuilder();
                sbPostData.append("&client_device_id="+ URLEncoder.encode(getClientDeviceId(), "UTF-8")+
                        "&auth_key="+ URLEncoder.encode(getGCMId(), "UTF-8"));
                boolean isInterNetAvailable=isInterNetAvailable(getApplicationContext());
                if(isInterNetAvailable) {
                    try {
                        res = JSONFunction.sendPostRequest(AppWebService.URL_USER_LOG_OUT, sbPostData.toString());
                        Log.d("abc LOGOUT",res);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                Log.d("Error occured","here");
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid){
            try {
                // Preferences and tables are cleared on the main thread before the activation
                // screen opens, so that screen starts from empty configuration.
                clearPrefrances();
                Toast.makeText(BaseActivity.this, "Logged out successfully!", Toast.LENGTH_SHORT).show();
                Intent in = new Intent(BaseActivity.this, UserActivationScreen.class);
                BaseActivity.this.startActivity(in);
                BaseActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Finishing after starting the next activity takes this screen off the back stack,
                // so Back cannot return to it.
                BaseActivity.this.finish();
            }catch (Exception e){

            }
        }
    }

}
