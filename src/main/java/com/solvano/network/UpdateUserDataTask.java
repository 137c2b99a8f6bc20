/*
 * Sends one locally stored visitor record to the server as a URL-encoded form body and removes the
 * local copy once the server confirms it. onPreExecute picks the status value from the config
 * table and opens the progress dialog. doInBackground builds the body from the stored preferences
 * and the UserData getters, posts it and pulls local_id out of the JSON reply. onPostExecute uses
 * that id to delete the row and, for interactive runs, opens a welcome dialog that moves to the
 * home screen after two seconds. AsyncTask runs these callbacks in that order, so status and
 * dialog are set before the later steps read them.
 */
package com.solvano.network;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.solvano.R;
import com.solvano.Utils.Configs;
import com.solvano.Utils.UtilFunctions;
import com.solvano.activity.BaseActivity;
import com.solvano.activity.TrueinApplication;
import com.solvano.database.DataBaseHelper;
import com.solvano.model.UserData;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one visitor record to the add/update endpoint, then deletes the local row whose id the
 * server echoes back. Interactive runs show a progress dialog during the call and, when the server
 * took the record, a welcome dialog after it; offline runs show neither.
 */
public class UpdateUserDataTask extends AsyncTask<Void, Void, String> {

    /**
     * Record to post; its getters feed every form field, and its local id and user name are also
     * used for logging and the welcome text.
     */
    UserData userData = null;
    BaseActivity context;
    boolean isOfflineLoading;
    /**
     * Sent as the status form field; stays "1" unless onPreExecute finds fnHostEntryApprove set to
     * "1" in the config table, in which case it becomes "5".
     */
    String status="1";
    /**
     * Only created for interactive runs, so it is null for offline runs and onPostExecute checks
     * it before dismissing.
     */
    MaterialDialog dialog;
    SharedPreferences sharedPreferences;

    public UpdateUserDataTask(BaseActivity context, UserData userData, boolean isOfflineLoading) {
        this.userData = userData;
        this.isOfflineLoading = isOfflineLoading;
        this.context = context;
        Log.e("JsonClass Strted", "Started");
    }

    /**
     * Auth key sent with the record; an empty string when no token has been stored.
     */
    public String getGCMId(){
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE).getString(UtilFunctions.GCM_ID,"");
    }

    /**
     * Both id getters fall back to "0" when the preference is missing, so the form always carries
     * a value for them.
     */
    public String getClientSiteId(){
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE).getString(Configs.KEY_CLIENT_SITE_ID,"0");
    }
    public String getClientDeviceId(){
        return TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE).getString(Configs.KEY_CLIENT_DEVICE_ID,"0");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(" SYNC Records ","Start sync record for id = "+userData.getLocalId());

        // The config map is fetched again for each check; when it is null or empty the default "1"
        // is kept.
        if(DataBaseHelper.getInstance(context).getConfigData() !=null && !DataBaseHelper.getInstance(context).getConfigData().isEmpty()){
                status =DataBaseHelper.getInstance(context).getConfigData().get("fnHostEntryApprove").equals("1")?"5":"1" ;
        }

        // Offline runs stay silent; interactive runs get a non-cancelable spinner that stays up
        // until onPostExecute dismisses it.
        if(!isOfflineLoading) {
            dialog = new MaterialDialog.Builder(context)
                    .content(context.getResources().getString(R.string.text_register_user))
                    .progress(true, 0)
                    .cancelable(false).show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = "";
        // Stays null if the post or the response parse throws, so onPostExecute then deletes
        // nothing and shows no welcome.
        String localId = null;
        try {
            Log.d("TokenID" , userData.getLocalId());
            // Every value goes through URLEncoder.encode, which throws on a null argument, so a
            // null getter aborts the request in the outer catch before anything is posted and the
            // task returns null. The body begins with "&", and the status field carries the value
            // chosen in onPreExecute, while the record's own status goes out as status_app.
            String data = "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8")
                    + "&site_visitor_id=" + URLEncoder.encode(userData.getSiteVisitorId(), "UTF-8")
                    + "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8")
                    + "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8")
                    + "&purpose=" + URLEncoder.encode(userData.getPurpose(), "UTF-8")
                    + "&name=" + URLEncoder.encode(userData.getUserName(), "UTF-8")
                    + "&host_id=" + URLEncoder.encode(userData.getHostId(), "UTF-8")
                    + "&mobile=" + URLEncoder.encode(userData.getMobileNumber(), "UTF-8")
                    + "&country_code=" + URLEncoder.encode(userData.getCountryCode(), "UTF-8")
                    + "&email=" + URLEncoder.encode(userData.getEmail(), "UTF-8")
                    + "&person_to_meet=" + URLEncoder.encode(userData.getPersonToMeet(), "UTF-8")
                    + "&vehicle_no=" + URLEncoder.encode(userData.getVehicleNum(), "UTF-8")
                    + "&continue_from_phone=" + URLEncoder.encode(userData.getContinueFromPhone(), "UTF-8")
                    + "&local_id=" + URLEncoder.encode(userData.getLocalId(), "UTF-8")
                    + "&company=" + URLEncoder.encode(userData.getCompName(), "UTF-8")
                    + "&tenant_company=" + URLEncoder.encode(userData.getTenantCompany(), "UTF-8")
                    + "&designation=" + URLEncoder.encode(userData.getDesignation(), "UTF-8")
                    + "&apartment_ids=" + URLEncoder.encode(userData.getApartmentIds(), "UTF-8")
                    + "&visitor_pass_no=" + URLEncoder.encode(userData.getVisitorPassNo(), "UTF-8")
                    + "&visitor_from=" + URLEncoder.encode(userData.getVisitorFrom(), "UTF-8")

                    + "&lr_number=" + URLEncoder.encode(userData.getLrNumber(), "UTF-8")
                    + "&subscribe=" + URLEncoder.encode(userData.getSubscribe(), "UTF-8")
                    + "&category=" + URLEncoder.encode(userData.getVisitorCategory(), "UTF-8")
                    + "&visitor_req=" + URLEncoder.encode(userData.getVisitorReq(), "UTF-8")
                    + "&star=" + URLEncoder.encode(String.valueOf(userData.getStarValue()), "UTF-8")
                    + "&in_time=" + URLEncoder.encode(userData.getLocalInTime(), "UTF-8")
                    + "&status_app=" + URLEncoder.encode(userData.getStatus(), "UTF-8")
                    + "&device_details=" + URLEncoder.encode(userData.getDeviceDetails(), "UTF-8")
                    + "&id_pic=" + URLEncoder.encode(userData.getIdPic(), "UTF-8")
                    + "&client_event_id=" + URLEncoder.encode(userData.getEventid(), "UTF-8")
                    + "&event_name=" + URLEncoder.encode(userData.getEventName(), "UTF-8")

                    + "&dynamic_fields=" + URLEncoder.encode(userData.getDynamicFieldValues(), "UTF-8")
                    + "&id_type=" + URLEncoder.encode(userData.getIdType(), "UTF-8")
                    + "&id_number=" + URLEncoder.encode(userData.getIdNumber(), "UTF-8")
                    + "&status=" + URLEncoder.encode(status, "UTF-8")
                    + "&visitor_pic=" + URLEncoder.encode(userData.getVisitorPic(), "UTF-8")
                    + "&visitor_pic_url=" + URLEncoder.encode(userData.getVisitorPicUrl(), "UTF-8");
            Log.d("Truein : ", "user update  Request   : " + AppWebService.URL_USER_ADD_UPDATE);
            // The reply is read as JSON shaped like {"visitor_details":{"local_id":"42"}}; that
            // "42" becomes the task's result and names the row to delete.
            response = JSONFunction.sendPostRequest(AppWebService.URL_USER_ADD_UPDATE, data);
            Log.d("Truein : ", "add update Response  : "+response );
            try {
                // A reply that is not JSON, or lacks visitor_details or local_id, lands in the
                // inner catch, which tells the user and leaves localId null.
                localId = new JSONObject(response).getJSONObject("visitor_details").getString("local_id");
            } catch (JSONException e) {
                // This runs on the background thread, so the Toast is posted to the main looper.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Something went wrong, please try again or contact support!", Toast.LENGTH_LONG).show();
                    }
                });
                Log.d("abc2222 ", "error in response local id :  " + "0");
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.d("Error occured", "here");
            e.printStackTrace();
        }
        return localId;
    }

    @Override
    protected void onPostExecute(String localId) {
        // Dismissed first so the spinner never stays up behind the welcome dialog or after a
        // failure.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

        // The server-echoed id is used rather than userData's own, so only the row the server
        // acknowledged is removed; on null the row is kept.
        if(localId !=null) {
            // The returned helper is not kept; the delete itself goes through the static
            // deleteTableData.
            DataBaseHelper.getInstance(context);
            DataBaseHelper.deleteTableData("tbl_client_site_visitor", localId);
            Log.d("TokenID" , "deleted record:  "+localId);
        }else{
            Log.d("TokenID" , "error in response local id :  "+ localId);
        }

        // The welcome dialog follows only interactive registrations that the server took,
        // matching the progress dialog shown in onPreExecute.
        if(!isOfflineLoading && localId != null) {
            showWelcomeScreen(userData.getUserName());
        }
    }

    /**
     * Shows the registered name and the client logo, then closes itself after 2000 ms and opens
     * the home screen.
     */
    private void showWelcomeScreen(String userName){
        final MaterialDialog welcomeDialog = new MaterialDialog.Builder(context)
                .customView(R.layout.welcome_screen_dialog, false)
                .cancelable(false).show();

        TextView learnMoreView = (TextView) welcomeDialog.findViewById(R.id.learnMoreText);
        TextView welcomeTextView = (TextView) welcomeDialog.findViewById(R.id.welcomeText1);

        ImageView logoView = (ImageView) welcomeDialog.findViewById(R.id.trueInImg);
        // The logo URL comes from the configuration preferences and is null when none is stored;
        // Glide loads it straight into the dialog's image view.
        String logoUrl =context.getConfigurationPref().getString(Configs.KEY_CLIENT_LOGO, null);
        Glide.with(context).load(logoUrl).into(logoView);

        welcomeTextView.setText(context.getResources().getString(R.string.text_welcome)+" "+userName);

        // Created on the main thread inside onPostExecute, so this handler and its delayed
        // runnable use the main looper.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The isShowing check means the home screen is opened only if the dialog is still
                // up when the two seconds end.
                if (welcomeDialog.isShowing()) {
                    welcomeDialog.dismiss();
                    UtilFunctions.callHomeScreen(context, null,"");
                }
            }
        };

        // If the dialog goes away by any other route before the timer fires, the pending runnable
        // is removed, so no home-screen navigation follows.
        welcomeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                handler.removeCallbacks(runnable);
            }
        });

        // The dialog is not cancelable, so in normal use this timer is what closes it.
        handler.postDelayed(runnable, 2000);
    }
}
