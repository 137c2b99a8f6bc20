/*
 * Shows a pull-to-refresh list of visitor approvals fetched from a web service, and reloads it
 * when a local broadcast arrives. onCreate wires the toolbar, swipe layout and recycler, then
 * starts a getApprovalList task. The task posts device and site identifiers read from the
 * CONFIGURATION_PREF preferences, parses the JSON array reply into AlertModel objects in the
 * shared approvalListDataset, and hands that list to the adapter. The swipe listener is installed
 * only in onPostExecute, so pull-to-refresh works only after a load has finished. Back navigation
 * leaves for the home screen only while the syncOn preference is false.
 */
package com.solvano.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;

import com.solvano.R;
import com.solvano.Utils.UtilFunctions;
import com.solvano.adapters.ApprovalListAdapter;
import com.solvano.model.AlertModel;
import com.solvano.network.AppWebService;
import com.solvano.network.JSONFunction;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApprovalListActivity extends AppCompatActivity {

    /**
     * Every load and the adapter use this one list instance: tasks clear and refill it rather than
     * replace it, so the adapter built in onPreExecute and swapItems both see the same contents.
     */
    public ArrayList<AlertModel> approvalListDataset = new ArrayList<>();
    public ApprovalListAdapter approvalListAdapter;
    public TextView noApprovalTv;
    public RecyclerView approvalDataRecycler;
    public RecyclerView.LayoutManager mLayoutManager;
    public SwipeRefreshLayout approvalSwipeLay;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public SharedPreferences.Editor sharedPrefEditor;
    /**
     * Opened in onCreate, and read by handleBack and the three identifier getters, so none of
     * those may run before onCreate.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);

        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        sharedPreferences = getSharedPreferences("CONFIGURATION_PREF", MODE_PRIVATE);

        //SnackBar Layout
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.myCoordinatorLayout);
        //Swipe layout
        approvalSwipeLay = (SwipeRefreshLayout) findViewById(R.id.approval_swipe_lay);
        // The start and end offsets are the same dimension, so the spinner appears at one fixed
        // position instead of travelling between two.
        approvalSwipeLay.setProgressViewOffset(true, getResources().getDimensionPixelOffset(R.dimen.swipe_offset_lower), getResources().getDimensionPixelOffset(R.dimen.swipe_offset_lower));
        approvalSwipeLay.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

        noApprovalTv = (TextView) findViewById(R.id.no_approvals_Tv);
        approvalDataRecycler = (RecyclerView) findViewById(R.id.approval_data_recycler);
        mLayoutManager = new LinearLayoutManager(this);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(ApprovalListActivity.this, R.anim.layout_animation_fall_down);
        approvalDataRecycler.setLayoutAnimation(controller);
        approvalDataRecycler.setLayoutManager(mLayoutManager);

        // The swipe layout has no refresh listener yet, so this first load can only be triggered
        // from here.
        new getApprovalList().execute();
    }

    //To display a styled snackbar message after a short delay
    public void customMessageSnackB(final String message) {
        //to display snackbar message
        final Handler handler = new Handler();
        // The bar is shown after a 1000 ms delay and lasts 4000 ms. It is created with empty text,
        // then its own snackbar_text view is restyled and given the message.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "", 4000);

                View snackBarView = snackbar.getView();
                TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
                textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darkGray));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setText(message);
                snackBarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                snackbar.show();
            }
        }, 1000);
    }

    /**
     * Every element must carry all ten keys. getString throws on a missing key, and the catch then
     * ends the loop with a toast. Elements added before the failure stay in the list: if the third
     * element lacks host_mobile, the first two remain.
     */
    private void parseApprovalList(String responseJson) {
        try {
            JSONArray approvalsArray = new JSONArray(responseJson);
            for (int i = 0; i < approvalsArray.length(); i++) {
                JSONObject approvalJson = approvalsArray.getJSONObject(i);
                AlertModel approval = new AlertModel();
                approval.setAlertType(approvalJson.getString("type"));
                approval.setAlertTitle(approvalJson.getString("title"));
                approval.setAlertDescription(approvalJson.getString("description"));
                approval.setAlertTime(approvalJson.getString("created_time"));
                approval.setStatus(approvalJson.getString("status"));
                approval.setVisitorCurrentPic(approvalJson.getString("visitor_pic"));
                approval.setVisitorName(approvalJson.getString("name"));
                approval.setHostName(approvalJson.getString("host_name"));
                approval.setHostMobile(approvalJson.getString("host_mobile"));
                approval.setSiteVisitorId(approvalJson.getString("site_visitor_id"));
                approvalListDataset.add(approval);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Loading a fresh controller and scheduling it replays the fall-down animation on the next
     * layout, so each successful result animates in, not only the first.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * The receiver is registered in onStart and removed in onStop, so approval broadcasts are
     * handled only while the activity is visible.
     */
    @Override
    protected void onStart() {
        // Register to receive message events.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("showAlertNotification"));

        super.onStart();
    }

    @Override
    protected void onStop() {

        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        //Reset the sync flag and release the adapter
        try {
            // Resetting syncOn here clears the flag that handleBack checks whenever the activity
            // is destroyed. The try also covers the recycler being detached from its adapter.
            SharedPreferences.Editor editor = getSharedPreferences("CONFIGURATION_PREF", MODE_PRIVATE).edit();
            editor.putBoolean("syncOn", false);
            editor.apply();
            approvalDataRecycler.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void handleBack() {

        // While syncOn is true, back only shows a toast and the activity stays. Otherwise the
        // new-approval flag is cleared before navigating home with two empty arguments.
        if (!sharedPreferences.getBoolean("syncOn", false)) {
            sharedPrefEditor = sharedPreferences.edit();
            sharedPrefEditor.putBoolean("newApprovalNotification", false);
            sharedPrefEditor.apply();
            UtilFunctions.callHomeScreen(ApprovalListActivity.this, "", "");
        } else
            Toast.makeText(ApprovalListActivity.this, "Syncing, Please try again..", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only networks whose type name is WIFI or MOBILE (case-insensitive) and which are connected
     * count. A device connected only through some other type, such as ethernet, gets false.
     */
    public boolean isInterNetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo[] netInfoArr = connectivityManager.getAllNetworkInfo();
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        for (NetworkInfo netInfo : netInfoArr) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    haveConnectedWifi = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    public String getGCMId() {
        // Falls back to "0" when the key is unset, and that value is sent as auth_key just like a
        // stored one.
        return sharedPreferences.getString("gcm_id", "0");
    }

    public String getClientSiteId() {
        return sharedPreferences.getString("clientSiteId", "0");
    }

    public String getClientDeviceId() {
        return sharedPreferences.getString("clientDeviceId", "0");
    }

    /**
     * result starts as "", so if doInBackground throws before assigning it, onPostExecute takes
     * the empty-state branch.
     */
    private class getApprovalList extends AsyncTask<String, Void, Void> {
        String result = "";

        @Override
        protected void onPreExecute() {

            //Swipe layout loader
            if (!approvalSwipeLay.isRefreshing()) {
                // While a load runs, the huge trigger distance and the null listener keep a pull
                // from starting another task. Both are restored in onPostExecute.
                approvalSwipeLay.setRefreshing(true);
                approvalSwipeLay.setDistanceToTriggerSync(999999);
                approvalSwipeLay.setOnRefreshListener(null);
            }

            // Each load empties the shared list first, and again just before it parses its reply,
            // so neither a reload nor a load started while another waits appends to another result.
            approvalListDataset.clear();
            approvalListAdapter = new ApprovalListAdapter(ApprovalListActivity.this, approvalListDataset, approvalDataRecycler);
            approvalListAdapter.notifyDataSetChanged();
            approvalDataRecycler.setAdapter(approvalListAdapter);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                // The body begins with "&". With nothing stored it becomes
                // "&client_device_id=0&auth_key=0&client_site_id=0". Encoding keeps characters
                // such as spaces or "&" inside a value from breaking the form fields.
                String postData = "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8") +
                        "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8") +
                        "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8");
                // Runs off the UI thread. result is read only in onPostExecute, which also guards
                // against a null reply.
                result = JSONFunction.sendPostRequest(AppWebService.URL_GET_VISITOR_APPROVAL_LIST, postData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            //Remove swipe layout loader
            if (approvalSwipeLay.isRefreshing()) {
                approvalSwipeLay.setRefreshing(false);
                approvalSwipeLay.setDistanceToTriggerSync(300);
                approvalSwipeLay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new getApprovalList().execute();
                    }
                });
            }

            // A reply of exactly "[]" counts as empty, the same as null or "": the empty-state
            // text shows and the list is hidden. A non-empty reply whose parse yields nothing
            // changes neither view.
            if (result != null && !result.isEmpty() && !result.equals("[]")) {
                approvalListDataset.clear();
                parseApprovalList(result);
                if (!approvalListDataset.isEmpty()) {
                    noApprovalTv.setVisibility(View.GONE);
                    approvalDataRecycler.setVisibility(View.VISIBLE);
                    // Passes the same list instance the adapter already holds, now filled with the
                    // parsed items.
                    approvalListAdapter.swapItems(approvalListDataset);
                    runLayoutAnimation(approvalDataRecycler);
                }
            } else {
                noApprovalTv.setVisibility(View.VISIBLE);
                approvalDataRecycler.setVisibility(View.GONE);
            }
        }
    }

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String notificationType = intent.getStringExtra("notificationType");
            // Only the approvalAlert type is acted on, and any other value is ignored. The reload
            // starts only when isInterNetAvailable reports a connection, and the snackbar is
            // queued at the same time, before the reply arrives.
            if (notificationType != null && !notificationType.isEmpty()) {
                switch (notificationType) {
                    case "approvalAlert":
                        if (isInterNetAvailable(ApprovalListActivity.this)) {
                            new getApprovalList().execute();
                            customMessageSnackB("List has been updated with new approval data..");
                        }
                        break;
                }
            }
        }
    };
}
