/*
 * Shows a site's visitors and members for a chosen date and status filter, fetched from the server
 * once a three-part pin is known, and switches the same screen to an alerts list or a settings
 * panel. onCreate finds the views and attaches listeners. Pin entry, the filter boxes, the date
 * dialog, pull-to-refresh, the alert bell and returning from a subpage all start a getVisitors
 * task. That task resets the shared lists and adapter, posts the request off the main thread, then
 * parses the reply and sets which views are visible. The preference flag "alertBellPressed" and
 * the title text record the current subpage, and handleBack and onDestroy reset them.
 */
package com.solvano.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.solvano.R;
import com.solvano.Utils.BounceInterpolator;
import com.solvano.Utils.CustomEditText;
import com.solvano.Utils.UtilFunctions;
import com.solvano.adapters.AlertDataAdapter;
import com.solvano.adapters.DashboardDataAdapter;
import com.solvano.database.DataBaseHelper;
import com.solvano.model.AlertModel;
import com.solvano.model.DashboardListData;
import com.solvano.network.AppWebService;
import com.solvano.network.JSONFunction;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardActivity extends BaseActivity {
    /**
     * Status codes sent in the status parameter of the visitor request. The filter boxes join
     * several of them with commas, so Invited plus Signed In gives "0,1".
     */
    private static final String SHOW_INVITED = "0";
    private static final String SHOW_SIGNED_IN = "1";
    private static final String SHOW_SIGNED_OUT = "2";
    public SwipeRefreshLayout swipeLayout;
    public Toolbar toolbar;
    public RecyclerView.LayoutManager mLayoutManager;
    public RecyclerView visitorDataRecycler;
    public DashboardDataAdapter dashboardDataAdapter;
    /**
     * These three lists are shared. getVisitors clears them in onPreExecute and refills them in
     * onPostExecute, both on the main thread, and hands these same list objects to the adapters it
     * builds.
     */
    public ArrayList<DashboardListData> visitorListDataSet = new ArrayList<DashboardListData>();
    public ArrayList<DashboardListData> memberListDataSet = new ArrayList<DashboardListData>();
    public ArrayList<AlertModel> alertDataSet = new ArrayList<>();

    public LinearLayout filterLay;
    public LinearLayout countLayout;
    public LinearLayout askPinLay;
    public TextView askPinText;
    public TextView totalVisSiteCountTv;
    public TextView totalVisDeviceCountTv;
    public TextView noVisitors;
    public TextView datePicker;
    public ImageView searchIcon, alertIcon;
    public TextView settingsIv;
    public TextInputLayout searchDashboardLay;
    public TextInputEditText searchDashboardEdt;

    public RelativeLayout settingsPageLay;
    public CheckBox disableSMSCheckBox;

    public TextSwitcher pageTitleTv;

    public CheckBox invitedCheck;
    public CheckBox signedInCheck;
    public CheckBox signedOutCheck;
    /**
     * Day sent to the server as yyyy-MM-dd. onCreate sets it to today, and only the date dialog
     * changes it after that.
     */
    public String date;

    public AlertDataAdapter alertDataAdapter;
    /**
     * Copied from the "gotNewAlert" preference when each fetch starts. When the reply arrives, it
     * decides whether the bell bounces with the dotted icon or shows the plain one.
     */
    public boolean showAlertBellWithIcon = false;
    public TextView deviceNameTv, siteNameTv, appVersionCodeTv;

    /**
     * Editor of configurationPref, created in onCreate. The listeners, handleBack and onDestroy
     * write the page flags through it, so none of them can run before onCreate assigns it.
     */
    public SharedPreferences.Editor sharedPrefEditor;
    /**
     * Feature switches read once in onCreate and passed to every adapter getVisitors builds.
     * callEnabled goes to both adapters, while passEnabled and loadingParamsEnabled go only to the
     * visitor adapter.
     */
    public boolean callEnabled = false, passEnabled = false;
    /**
     * Date label saved when the alerts or settings page opens, so handleBack can put it back. An
     * empty value makes handleBack show "Today" instead.
     */
    public String datePickerBeforeAlertTxt = "";
    public boolean loadingParamsEnabled = false;

    public CustomEditText pin1;
    public CustomEditText pin2;
    public CustomEditText pin3;
    /**
     * Combined pin sent with each fetch. Empty means no pin is known yet, and pull-to-refresh then
     * fetches nothing. It is "000" when the pin prompt is off, and it is cleared again after a "0"
     * or empty reply.
     */
    public String pin = "";
    /**
     * Both counts are reset to "0" at the start of each fetch. They are overwritten only when the
     * reply carries a total_count entry.
     */
    public String visitorSiteCount = "0";
    public String visitorDeviceCount = "0";
    /**
     * Starts true so that a user's uncheck of the SMS box sends the "0" request. The dialog's
     * cancel paths set it false for exactly one event.
     */
    public boolean smsToggle = true;
    /**
     * Current filter sent with each fetch. It starts as signed in, which matches the only box
     * checked in onCreate, and the three box listeners rebuild it.
     */
    public String status = SHOW_SIGNED_IN;

    /**
     * Builds the screen in a fixed order: views and feature switches first, then listeners, and
     * the first fetch only at the end. That order matters because getVisitors.onPreExecute touches
     * the swipe layout, filter boxes, search icon and recycler, so they must already be assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The toolbar's back arrow goes through the same handleBack path as the hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_settings));

        HashMap<String, String> configData = appDB.getConfigData();
        try {
            // Pass numbers are enabled only when the local table has a visitor_pass_no column. Any
            // exception from that lookup leaves passEnabled false.
            passEnabled = DataBaseHelper.getAllFieldNames().contains("visitor_pass_no");
        } catch (Exception e) {
            e.printStackTrace();
        }
        sharedPrefEditor = configurationPref.edit();
        boolean alertBellPressed = configurationPref.getBoolean("alertBellPressed", false);

        // Each switch is on only when its config value is exactly "1". The null check keeps a
        // missing key from throwing, and the switch stays false in that case.
        callEnabled = configData.get("fnVisitorCalling") != null && configData.get("fnVisitorCalling").equals("1");
        loadingParamsEnabled = configData.get("fnLoadingParams") != null && configData.get("fnLoadingParams").equals("1");

        visitorDataRecycler = (RecyclerView) findViewById(R.id.visitor_data_recycler);
        mLayoutManager = new LinearLayoutManager(this);
        // Loads the fall-down item animation and hides the list until a reply has something to
        // show. onPostExecute makes the list visible again.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        visitorDataRecycler.setLayoutAnimation(controller);
        visitorDataRecycler.setLayoutManager(mLayoutManager);
        visitorDataRecycler.setVisibility(View.GONE);

        settingsPageLay = (RelativeLayout) findViewById(R.id.settingsPageLay);
        disableSMSCheckBox = (CheckBox) findViewById(R.id.disableSMSCheckBox);
        deviceNameTv = (TextView) findViewById(R.id.deviceNameTv);
        siteNameTv = (TextView) findViewById(R.id.siteNameTv);
        appVersionCodeTv = (TextView) findViewById(R.id.versionCodeTv);

        filterLay = (LinearLayout) findViewById(R.id.filterLay);
        askPinLay = (LinearLayout) findViewById(R.id.askPinLayout);
        askPinText = (TextView) findViewById(R.id.askPinText);
        datePicker = (TextView) findViewById(R.id.datePicker);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        searchIcon.setVisibility(View.GONE);
        alertIcon = (ImageView) findViewById(R.id.alertNotificationBellIv);
        settingsIv = (TextView) findViewById(R.id.settingsIv);

        searchDashboardLay = (TextInputLayout) findViewById(R.id.searchDashboardLay);
        searchDashboardEdt = (TextInputEditText) findViewById(R.id.searchDashboardEditText);

        noVisitors = (TextView) findViewById(R.id.noVisitorsText);
        noVisitors.setVisibility(View.GONE);
        countLayout = (LinearLayout) findViewById(R.id.visitorCountLay);
        countLayout.setVisibility(View.GONE);

        // The factory builds the TextViews the switcher alternates between, and setText fades from
        // one to the other. handleBack casts getCurrentView to TextView to learn whether the
        // alerts or settings title is showing, so the factory must keep returning TextViews.
        pageTitleTv = (TextSwitcher) findViewById(R.id.pageTitleTv);
        pageTitleTv.setInAnimation(this, android.R.anim.fade_in);
        pageTitleTv.setOutAnimation(this, android.R.anim.fade_out);
        pageTitleTv.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(DashboardActivity.this);
                t.setText(getResources().getString(R.string.visitor_book));
                t.setGravity(Gravity.CENTER);
                t.setTextColor(ContextCompat.getColor(DashboardActivity.this, android.R.color.white));
                t.setTextSize(getResources().getDimensionPixelSize(R.dimen.dashboard_header_text_size));
                return t;
            }
        });
        // Long-pressing the title clears the "syncOn" and "StaffTaskExecuting" flags. handleBack
        // refuses to leave while "syncOn" is true, so this lets the user leave. Returning false
        // leaves the long click unconsumed.
        pageTitleTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SharedPreferences.Editor editor = configurationPref.edit();
                editor.putBoolean("syncOn", false);
                editor.putBoolean("StaffTaskExecuting", false);
                editor.apply();
                Toast.makeText(DashboardActivity.this, "Lock released", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        // The transparent drawable removes the check mark from the three filter boxes. Their
        // checked state then shows only through the backgrounds that changeBackground sets.
        ColorDrawable noTint = new ColorDrawable(Color.TRANSPARENT);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_contain);
        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        swipeLayout.setProgressViewOffset(true, getResources().getDimensionPixelOffset(R.dimen.swipe_offset_lower), getResources().getDimensionPixelOffset(R.dimen.swipe_offset_lower));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling refreshes only when a pin is known and a network is present. Otherwise,
                // if the spinner is showing, it is stopped with a toast so it does not spin
                // forever.
                if (!pin.isEmpty() && isInterNetAvailable(DashboardActivity.this)) {
                    new getVisitors(pin, date, status).execute();
                } else if (swipeLayout.isRefreshing()) {
                    Toast.makeText(DashboardActivity.this, "No Internet!", Toast.LENGTH_SHORT).show();
                    swipeLayout.setRefreshing(false);
                }
            }
        });

        alertIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is applied before the fetch below starts, because onPreExecute reads it
                // to install AlertDataAdapter and onPostExecute reads it to parse the reply as
                // alerts. apply updates the in-memory preferences at once, so those reads see it.
                // Clearing gotNewAlert makes later fetches show the plain bell.
                sharedPrefEditor.putBoolean("alertBellPressed", true);
                sharedPrefEditor.putBoolean("gotNewAlert", false);
                sharedPrefEditor.apply();
                // Keeps the visible date label so handleBack can restore it when leaving the
                // alerts page.
                datePickerBeforeAlertTxt = datePicker.getText().toString();
                ObjectAnimator fadeFilter = ObjectAnimator.ofFloat(filterLay, "alpha", 1, 0).setDuration(300);
                ObjectAnimator fadeCount = ObjectAnimator.ofFloat(countLayout, "alpha", 1, 0).setDuration(300);
                ObjectAnimator fadeSearch = ObjectAnimator.ofFloat(searchDashboardLay, "alpha", 1, 0).setDuration(300);
                AnimatorSet animSet = new AnimatorSet();
                animSet.play(fadeFilter).with(fadeCount).with(fadeSearch);
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The views leave the layout only after the 300 ms fade ends, so they fade
                        // out rather than vanish. The title change is what handleBack later checks
                        // to know it is on the alerts page.
                        pageTitleTv.setText(getResources().getString(R.string.alerts));
                        filterLay.setVisibility(View.GONE);
                        countLayout.setVisibility(View.GONE);
                        searchDashboardLay.setVisibility(View.GONE);
                        settingsIv.setVisibility(View.GONE);
                        alertIcon.setVisibility(View.GONE);
                        findViewById(R.id.alertsLabel).setVisibility(View.GONE);
                        noVisitors.setVisibility(View.GONE);
                    }
                });
                // The alerts fetch runs alongside the fade, reusing the current pin, date and
                // status.
                new getVisitors(pin, date, status).execute();
                animSet.start();
            }
        });
        settingsIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Refreshes the stored "SMSDisabled" flag from the local config before the
                    // panel reads it. If fnDisableSMS is missing, equals throws, the catch skips
                    // the write, and the previous flag is kept.
                    HashMap<String, String> configData = appDB.getConfigData();
                    if (configData != null && !configData.isEmpty()) {
                        sharedPrefEditor.putBoolean("SMSDisabled", configData.get("fnDisableSMS").equals("1"));
                        sharedPrefEditor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Turns pull-to-refresh off while the settings panel is open. handleBack turns it
                // back on.
                swipeLayout.setEnabled(false);
                sharedPrefEditor.putBoolean("settingsPressed", true);
                sharedPrefEditor.apply();
                // Saves the date label just as the alerts path does, for handleBack to restore.
                datePickerBeforeAlertTxt = datePicker.getText().toString();
                ObjectAnimator fadeFilter = ObjectAnimator.ofFloat(filterLay, "alpha", 1, 0).setDuration(300);
                ObjectAnimator fadeCount = ObjectAnimator.ofFloat(countLayout, "alpha", 1, 0).setDuration(300);
                ObjectAnimator fadeSearch = ObjectAnimator.ofFloat(searchDashboardLay, "alpha", 1, 0).setDuration(300);
                AnimatorSet animSet = new AnimatorSet();
                animSet.play(fadeFilter).with(fadeCount).with(fadeSearch);
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        pageTitleTv.setText(getResources().getString(R.string.settings_page));
                        filterLay.setVisibility(View.GONE);
                        countLayout.setVisibility(View.GONE);
                        searchDashboardLay.setVisibility(View.GONE);
                        settingsIv.setVisibility(View.GONE);
                        alertIcon.setVisibility(View.GONE);
                        findViewById(R.id.alertsLabel).setVisibility(View.GONE);
                        visitorDataRecycler.setVisibility(View.GONE);
                        settingsPageLay.setVisibility(View.VISIBLE);
                        noVisitors.setVisibility(View.GONE);
                        // The old listener is removed before the stored state is applied.
                        // Otherwise restoring a checked box would open the confirmation dialog or
                        // send a request.
                        disableSMSCheckBox.setOnCheckedChangeListener(null);
                        disableSMSCheckBox.setChecked(configurationPref.getBoolean("SMSDisabled", false));
                        // Site and device names come from preferences. Fixed demo names are shown
                        // when either preference is absent.
                        String s1 = "Site name: " + configurationPref.getString("clientSiteName", "Demo Site");
                        siteNameTv.setText(s1);
                        String s2 = "Device name: " + configurationPref.getString("deviceName", "Demo Device");
                        deviceNameTv.setText(s2);
                        appVersionCodeTv.setText("Version: 3.3.8.157");
                        disableSMSCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // A change reaches the server only when a network is present.
                                // Offline, a toast is shown and no request is sent.
                                if (isInterNetAvailable(DashboardActivity.this)) {
                                    if (!b) {
                                        // smsToggle is false only when the uncheck came from the
                                        // dialog's cancel (button or back key). In that case nothing
                                        // was sent to the server, so no "0" request is made. It is
                                        // then reset so the next real uncheck does send one.
                                        if (smsToggle) {
                                            new updateConfigTask("fnDisableSMS", "0").execute();
                                        }
                                        smsToggle = true;
                                    } else {
                                        // Checking the box sends nothing by itself. The "1"
                                        // request goes out only from the OK button, and either
                                        // cancel path unchecks the box again.
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
                                        builder.setTitle("Sure want to disable all SMS?");
                                        builder.setMessage("All visitor pass SMS and host notification SMS will be stopped if you click OK.");

                                        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Only confirming sends "1". updateConfigTask shows
                                                // a toast when the server answers "1".
                                                new updateConfigTask("fnDisableSMS", "1").execute();
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                smsToggle = false;
                                                disableSMSCheckBox.setChecked(false);
                                                dialog.dismiss();
                                            }
                                        });
                                        // This runs when the dialog is cancelled with the back key.
                                        // It unchecks the box with smsToggle false, so the
                                        // unchecked event that follows sends no request.
                                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                smsToggle = false;
                                                disableSMSCheckBox.setChecked(false);
                                                dialog.dismiss();
                                            }
                                        });
                                        AlertDialog alert = builder.create();
                                        // Taps outside the dialog do not close it. The back key
                                        // still can, and that goes through the cancel listener.
                                        alert.setCanceledOnTouchOutside(false);
                                        alert.show();
                                    }
                                } else
                                    Toast.makeText(DashboardActivity.this, "No Internet Available", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                animSet.start();
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon toggles the search bar. Opening slides it in by the padding_for_search
                // offset, then clears and focuses the field; closing slides it back and hides it
                // once the 200 ms animation ends.
                if (searchDashboardLay.getVisibility() == View.GONE) {
                    searchDashboardLay.setVisibility(View.VISIBLE);
                    searchDashboardLay.animate().translationX(getResources().getDimensionPixelOffset(R.dimen.padding_for_search)).alpha(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            searchDashboardEdt.setText("");
                            searchDashboardEdt.requestFocus();
                        }
                    });
                } else {
                    searchDashboardLay.animate().translationX(-getResources().getDimensionPixelOffset(R.dimen.padding_for_search)).alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            searchDashboardLay.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        totalVisSiteCountTv = (TextView) findViewById(R.id.totalSiteTv);
        totalVisDeviceCountTv = (TextView) findViewById(R.id.totalDeviceTv);

        // If the alerts flag is already set at creation, the title starts on the alerts text. This
        // matches the alert mode the first fetch will use, since onPreExecute reads the same flag.
        if (alertBellPressed) {
            pageTitleTv.setText(getResources().getString(R.string.alerts));
        }

        // Locale.US keeps the digits and separators fixed, so the server always receives the same
        // yyyy-MM-dd shape.
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Captured once and never updated. The dialog's initial date, and the date it is reset to
        // on every opening, is therefore the day the activity was created.
        final Calendar c = Calendar.getInstance();
        pin1 = (CustomEditText) findViewById(R.id.pin1);
        pin1.requestFocus();
        pin2 = (CustomEditText) findViewById(R.id.pin2);
        pin3 = (CustomEditText) findViewById(R.id.pin3);

        invitedCheck = (CheckBox) findViewById(R.id.invitedCheck);
        signedInCheck = (CheckBox) findViewById(R.id.signedInCheck);
        signedOutCheck = (CheckBox) findViewById(R.id.signedOutCheck);

        invitedCheck.setButtonDrawable(noTint);
        signedInCheck.setButtonDrawable(noTint);
        signedOutCheck.setButtonDrawable(noTint);

        // Matches the initial SHOW_SIGNED_IN status. It is set before the listeners are attached,
        // so it starts no fetch.
        signedInCheck.setChecked(true);
        signedInCheck.setBackground(ContextCompat.getDrawable(DashboardActivity.this, R.drawable.check_box_blue));
        signedInCheck.setTextColor(ContextCompat.getColor(DashboardActivity.this, R.color.white));

        invitedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Rebuilds status from this box's new state (b) and the other two boxes. For
                // example, checking Invited while only Signed In is checked gives "0,1". A box
                // left as the sole checked one is disabled so it cannot be unchecked, and checking
                // a second box re-enables it. The all-unchecked branch sets status to "" and
                // enables all three.
                if (b && signedInCheck.isChecked() && signedOutCheck.isChecked()) {
                    status = "0,1,2";
                    invitedCheck.setEnabled(true);
                    signedOutCheck.setEnabled(true);
                    signedInCheck.setEnabled(true);
                } else if (b && !signedInCheck.isChecked() && !signedOutCheck.isChecked()) {
                    status = SHOW_INVITED;
                    invitedCheck.setEnabled(false);
                } else if (b && signedInCheck.isChecked() && !signedOutCheck.isChecked()) {
                    status = "0,1";
                    signedInCheck.setEnabled(true);
                } else if (b && !signedInCheck.isChecked() && signedOutCheck.isChecked()) {
                    status = "0,2";
                    signedOutCheck.setEnabled(true);
                } else if (!b && signedInCheck.isChecked() && signedOutCheck.isChecked()) {
                    status = "1,2";
                } else if (!b && !signedOutCheck.isChecked() && !signedInCheck.isChecked()) {
                    status = "";
                    invitedCheck.setEnabled(true);
                    signedOutCheck.setEnabled(true);
                    signedInCheck.setEnabled(true);
                } else if (!b && !signedInCheck.isChecked() && signedOutCheck.isChecked()) {
                    status = SHOW_SIGNED_OUT;
                    signedOutCheck.setEnabled(false);
                } else if (!b && signedInCheck.isChecked() && !signedOutCheck.isChecked()) {
                    status = SHOW_SIGNED_IN;
                    signedInCheck.setEnabled(false);
                }
                // Repaints this box, then fetches with the new status. The fetch uses whatever pin
                // is stored, even "" before one has been entered.
                changeBackground(invitedCheck, b, "Invited");
                if (isInterNetAvailable(getApplicationContext())) {
                    new getVisitors(pin, date, status).execute();
                } else {
                    Toast.makeText(DashboardActivity.this, "No Internet!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        signedInCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same table as the Invited listener, with b now standing for Signed In. For
                // example, unchecking Signed In while Invited and Signed Out stay checked gives
                // "0,2".
                if (invitedCheck.isChecked() && b && signedOutCheck.isChecked()) {
                    status = "0,1,2";
                    invitedCheck.setEnabled(true);
                    signedOutCheck.setEnabled(true);
                    signedInCheck.setEnabled(true);
                } else if (invitedCheck.isChecked() && !b && !signedOutCheck.isChecked()) {
                    status = SHOW_INVITED;
                    invitedCheck.setEnabled(false);
                } else if (invitedCheck.isChecked() && b && !signedOutCheck.isChecked()) {
                    status = "0,1";
                    invitedCheck.setEnabled(true);
                } else if (invitedCheck.isChecked() && !b && signedOutCheck.isChecked()) {
                    status = "0,2";
                } else if (!invitedCheck.isChecked() && b && signedOutCheck.isChecked()) {
                    status = "1,2";
                    signedOutCheck.setEnabled(true);
                } else if (!invitedCheck.isChecked() && !b && !signedOutCheck.isChecked()) {
                    status = "";
                    invitedCheck.setEnabled(true);
                    signedOutCheck.setEnabled(true);
                    signedInCheck.setEnabled(true);
                } else if (!invitedCheck.isChecked() && !b && signedOutCheck.isChecked()) {
                    status = SHOW_SIGNED_OUT;
                    signedOutCheck.setEnabled(false);
                } else if (!invitedCheck.isChecked() && b && !signedOutCheck.isChecked()) {
                    status = SHOW_SIGNED_IN;
                    signedInCheck.setEnabled(false);
                }
                changeBackground(signedInCheck, b, "IN");
                if (isInterNetAvailable(getApplicationContext())) {
                    new getVisitors(pin, date, status).execute();
                } else {
                    Toast.makeText(DashboardActivity.this, "No Internet!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        signedOutCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same table again, with b standing for Signed Out. For example, checking Signed
                // Out when only Signed In is checked gives "1,2" and re-enables Signed In.
                if (invitedCheck.isChecked() && signedInCheck.isChecked() && b) {
                    status = "0,1,2";
                    invitedCheck.setEnabled(true);
                    signedOutCheck.setEnabled(true);
                    signedInCheck.setEnabled(true);
                } else if (invitedCheck.isChecked() && !signedInCheck.isChecked() && !b) {
                    status = SHOW_INVITED;
                    invitedCheck.setEnabled(false);
                } else if (invitedCheck.isChecked() && signedInCheck.isChecked() && !b) {
                    status = "0,1";
                } else if (invitedCheck.isChecked() && !signedInCheck.isChecked() && b) {
                    status = "0,2";
                    signedInCheck.setEnabled(true);
                    invitedCheck.setEnabled(true);
                } else if (!invitedCheck.isChecked() && signedInCheck.isChecked() && b) {
                    status = "1,2";
                    signedInCheck.setEnabled(true);
                } else if (!invitedCheck.isChecked() && !signedInCheck.isChecked() && !b) {
                    status = "";
                    invitedCheck.setEnabled(true);
                    signedOutCheck.setEnabled(true);
                    signedInCheck.setEnabled(true);
                } else if (!invitedCheck.isChecked() && !signedInCheck.isChecked() && b) {
                    status = SHOW_SIGNED_OUT;
                    signedOutCheck.setEnabled(false);
                } else if (!invitedCheck.isChecked() && signedInCheck.isChecked() && !b) {
                    status = SHOW_SIGNED_IN;
                    signedInCheck.setEnabled(false);
                }
                changeBackground(signedOutCheck, b, "OUT");
                if (isInterNetAvailable(getApplicationContext())) {
                    new getVisitors(pin, date, status).execute();
                } else {
                    Toast.makeText(DashboardActivity.this, "No Internet!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        datePicker.setText(getResources().getString(R.string.today));

        pin1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing any character moves focus to the next box, so the pin can be entered
                // without tapping each field.
                if (editable.toString().length() >= 1) {
                    pin2.requestFocus();
                }
            }
        });
        pin2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() >= 1) {
                    pin3.requestFocus();
                }
            }
        });
        pin3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires once the third box gets text while the first two are filled and a network
                // is present. The pieces are joined in order, so "4", "7" and "2" give pin "472".
                // This first check uses SHOW_SIGNED_IN rather than the current status.
                if (editable.toString().length() >= 1 && editable.toString().length() >= 1 && !pin1.getText().toString().isEmpty() && !pin2.getText().toString().isEmpty() && !pin3.getText().toString().isEmpty() && isInterNetAvailable(DashboardActivity.this)) {
                    pin = pin1.getText().toString() + pin2.getText().toString() + pin3.getText().toString();
                    new getVisitors(pin, date, SHOW_SIGNED_IN).execute();
                }
            }
        });

        pin2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete on an already empty second box clears the first box and moves focus back
                // to it. Returning true consumes the key; otherwise the key is left for normal
                // deletion.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (pin2.getText().toString().isEmpty()) {
                        pin1.setText("");
                        pin1.requestFocus();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
        pin3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete on an empty third box clears both earlier boxes and restarts entry at the
                // first one.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (pin3.getText().toString().isEmpty()) {
                        pin2.setText("");
                        pin1.setText("");
                        pin1.requestFocus();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
        final DatePickerDialog datePick = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from 0, so January arrives as 0 and becomes "1" here. The
                // unpadded pattern "yyyy-M-d" accepts the single-digit month and day this builds.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.US);
                // If parsing fails, selectedDate stays as the current moment, so the fetch falls
                // back to today.
                Date selectedDate = new Date();
                try {
                    selectedDate = sdf.parse(String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reformatting pads the month and day to two digits, so a month written as "1" is
                // sent as "01".
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedDate);

                // The label reads "Today" when the chosen day is the current one. Any other day is
                // shown as day and short month name, such as "5 Mar".
                if (date.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))) {
                    datePicker.setText(getResources().getString(R.string.today));
                } else {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM", Locale.US);
                    datePicker.setText(dateFormat.format(selectedDate));
                }
                if (isInterNetAvailable(getApplicationContext())) {
                    new getVisitors(pin, date, status).execute();
                } else {
                    Toast.makeText(DashboardActivity.this, "No Internet!", Toast.LENGTH_SHORT).show();
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown and then reset to the creation-day Calendar, so it does not
                // remember the last pick.
                datePick.show();
                datePick.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }
        });
        // With the pin prompt off, the pin boxes are hidden and "000" is used, so the list loads
        // at once. With it on, a non-empty "dashboardPin" extra skips the prompt in the same way.
        // Without that extra, nothing is fetched until the three boxes are filled.
        boolean askPinBool = configurationPref.getBoolean("askPin", false);
        if (!askPinBool) {
            askPinLay.setVisibility(View.GONE);
            askPinText.setVisibility(View.GONE);
            pin = "000";
            new getVisitors(pin, date, status).execute();
        } else {
            hideKeyboard();
            if (getIntent().getExtras() != null && !getIntent().getExtras().getString("dashboardPin", "").isEmpty()) {
                askPinLay.setVisibility(View.GONE);
                askPinText.setVisibility(View.GONE);
                pin = getIntent().getExtras().getString("dashboardPin", "");
                new getVisitors(pin, date, status).execute();
            }
        }
    }

    /**
     * The hardware back key takes the same route as the toolbar arrow, so leaving a subpage never
     * closes the screen directly.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Hides the soft keyboard for whichever view has focus. With no focused view it does nothing.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The lower-cased tag chooses which drawable pair to use. "invited" and "out" each have their
     * own pair, and "in" and any unknown tag share one. A checked box gets a blue background and
     * white text, and an unchecked box gets a grey border and goodGreen text.
     */
    public void changeBackground(CheckBox checkBox, boolean b, String checkText) {
        switch (checkText.toLowerCase()) {
            case "in":
                if (b) {
                    checkBox.setBackground(ContextCompat.getDrawable(DashboardActivity.this, R.drawable.check_box_blue));
                    checkBox.setTextColor(ContextCompat.getColor(DashboardActivity.this, R.color.white));
                } else {
                    checkBox.setBackground(ContextCompat.getDrawable(DashboardActivity.this, R.drawable.rect_border_grey));
                    checkBox.setTextColor(ContextCompat.getColor(DashboardActivity.this, R.color.goodGreen));
                }
                break;
            case "invited":
                if (b) {
                    checkBox.setBackground(ContextCompat.getDrawable(DashboardActivity.this, R.drawable.check_box_left_blue));
                    checkBox.setTextColor(ContextCompat.getColor(DashboardActivity.this, R.color.white));
                } else {
                    checkBox.setBackground(ContextCompat.getDrawable(DashboardActivity.this, R.drawable.rect_border_left_side_grey));
                    checkBox.setTextColor(ContextCompat.getColor(DashboardActivity.this, R.color.goodGreen));
                }
                break;
            case "out":
                if (b) {
                    checkBox.setBackground(ContextCompat.getDrawable(DashboardActivity.this, R.drawable.check_box_right_blue));
                    checkBox.setTextColor(ContextCompat.getColor(DashboardActivity.this, R.color.white));
                } else {
                    checkBox.setBackground(ContextCompat.getDrawable(DashboardActivity.this, R.drawable.rect_border_right_side_grey));
                    checkBox.setTextColor(ContextCompat.getColor(DashboardActivity.this, R.color.goodGreen));
                }
                break;
            default:
                if (b) {
                    checkBox.setBackground(ContextCompat.getDrawable(DashboardActivity.this, R.drawable.check_box_blue));
                    checkBox.setTextColor(ContextCompat.getColor(DashboardActivity.this, R.color.white));
                } else {
                    checkBox.setBackground(ContextCompat.getDrawable(DashboardActivity.this, R.drawable.rect_border_grey));
                    checkBox.setTextColor(ContextCompat.getColor(DashboardActivity.this, R.color.goodGreen));
                }
        }
    }

    /**
     * One visitor or alert fetch. Its stages run in AsyncTask order: onPreExecute and
     * onPostExecute on the main thread, doInBackground on a worker thread.
     */
    public class getVisitors extends AsyncTask<String, String, String> {
        /**
         * Stays "" when there is no network or the request throws. onPostExecute treats that as an
         * error, because doInBackground returns null and the reply is read from this field
         * instead.
         */
        String result = "";
        String pin, date, status;

        /**
         * Copies pin, date and status when the task is created. Later changes to the activity's
         * fields do not alter a request already in flight.
         */
        private getVisitors(String pin, String date, String status) {
            this.pin = pin;
            this.date = date;
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            // Shows the spinner for fetches not started by a pull. The huge trigger distance stops
            // another pull from starting a refresh meanwhile, and onPostExecute sets it back to
            // 400.
            if (!swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(true);
                swipeLayout.setDistanceToTriggerSync(999999);
            }
            // The filter boxes stop accepting clicks while loading. Every outcome of
            // onPostExecute, including its catch, makes them clickable again.
            invitedCheck.setClickable(false);
            signedInCheck.setClickable(false);
            signedOutCheck.setClickable(false);
            Log.d("statusDashboard", status);
            // Read now so the bell state reflects the flag when this fetch began. The alert click
            // clears the flag before its own fetch starts.
            showAlertBellWithIcon = configurationPref.getBoolean("gotNewAlert", false);

            // Empties the shared lists and counts before a new adapter is built on them. This way
            // the screen never shows rows from the previous filter or page.
            visitorListDataSet.clear();
            memberListDataSet.clear();
            alertDataSet.clear();
            visitorDeviceCount = "0";
            visitorSiteCount = "0";
            searchIcon.setClickable(false);
            // Builds a fresh adapter for each fetch. The preference flag decides whether it is the
            // visitor adapter or the alert adapter, and onPostExecute later feeds whichever one
            // was built.
            if (!configurationPref.getBoolean("alertBellPressed", false)) {
                dashboardDataAdapter = new DashboardDataAdapter(DashboardActivity.this, visitorListDataSet, memberListDataSet,
                        visitorDataRecycler, searchDashboardEdt, countLayout, noVisitors, status, callEnabled, passEnabled, loadingParamsEnabled);
                visitorDataRecycler.setAdapter(dashboardDataAdapter);
            } else {
                alertDataAdapter = new AlertDataAdapter(DashboardActivity.this, alertDataSet, visitorDataRecycler, countLayout, noVisitors, callEnabled);
                visitorDataRecycler.setAdapter(alertDataAdapter);
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The form body starts with "&", and each value is URL-encoded as UTF-8. Site,
                // device and auth values come from the base activity.
                String data = "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8")
                        + "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8")
                        + "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8")
                        + "&pin=" + URLEncoder.encode(pin, "UTF-8")
                        + "&date=" + URLEncoder.encode(date, "UTF-8")
                        + "&status=" + URLEncoder.encode(status, "UTF-8");
                Log.d("dateStaff", date);
                // The network is checked again here because it may have dropped since the task
                // started. Without it, result stays "".
                if (isInterNetAvailable(getApplicationContext())) {
                    try {
                        result = JSONFunction.sendPostRequest(AppWebService.URL_GET_VISITOR_LIST, data);
                        Log.d("Visitor Data:", result);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.d("Error occured", "here");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Stops the spinner and restores the normal 400 trigger distance before the reply
                // is handled.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setDistanceToTriggerSync(400);
                }
                // A reply of "0" is reported as an incorrect pin. The boxes and pin are cleared,
                // so pull-to-refresh does nothing until a new pin is typed.
                if (result.equals("0")) {
                    Toast.makeText(DashboardActivity.this, "Incorrect Pin!", Toast.LENGTH_SHORT).show();
                    pin1.setText("");
                    pin2.setText("");
                    pin3.setText("");
                    pin = "";
                    invitedCheck.setClickable(true);
                    signedInCheck.setClickable(true);
                    signedOutCheck.setClickable(true);
                } else if (result.isEmpty()) {
                    Toast.makeText(DashboardActivity.this, "Error, Please contact support@company.example", Toast.LENGTH_SHORT).show();
                    pin1.setText("");
                    pin2.setText("");
                    pin3.setText("");
                    pin = "";
                    invitedCheck.setClickable(true);
                    signedInCheck.setClickable(true);
                    signedOutCheck.setClickable(true);
                } else {
                    // The settings and bell icons come back only on the visitor page. The alerts
                    // label then mirrors the bell's visibility.
                    if (settingsIv.getVisibility() == View.GONE && !configurationPref.getBoolean("alertBellPressed", false))
                        settingsIv.setVisibility(View.VISIBLE);
                    if (alertIcon.getVisibility() == View.GONE && !configurationPref.getBoolean("alertBellPressed", false))
                        alertIcon.setVisibility(View.VISIBLE);
                    findViewById(R.id.alertsLabel).setVisibility(alertIcon.getVisibility());
                    // The bounce with the dotted icon plays only if "gotNewAlert" was set when
                    // this fetch started. Otherwise the plain bell icon is set.
                    if (showAlertBellWithIcon) {
                        Animation alertAnim = AnimationUtils.loadAnimation(DashboardActivity.this, R.anim.bounce_anim);
                        alertAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                alertIcon.setImageDrawable(ContextCompat.getDrawable(DashboardActivity.this, R.drawable.ic_approval_white_with_dot));
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        BounceInterpolator interpolator = new BounceInterpolator(0.3, 25.0);
                        alertAnim.setInterpolator(interpolator);
                        alertIcon.startAnimation(alertAnim);
                    } else {
                        alertIcon.setImageDrawable(ContextCompat.getDrawable(DashboardActivity.this, R.drawable.ic_approval_white));
                    }
                    if (result != null && !result.isEmpty()) {
                        // Hides the keyboard so the typed pin does not cover the results.
                        View view = getCurrentFocus();
                        if (view != null) {
                            try {
                                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (inputManager != null) {
                                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A fetch started while this one was in flight cleared the shared
                        // lists before this reply came, and an earlier reply may have filled them
                        // since: this reply replaces what they hold.
                        visitorListDataSet.clear();
                        memberListDataSet.clear();
                        alertDataSet.clear();
                        //If in Dashboard, parse as Visitor & Member data.
                        if (!configurationPref.getBoolean("alertBellPressed", false)) {
                            // Parsing depends on the page flag read now, not when the task
                            // started. This matches the adapter choice in onPreExecute unless the
                            // page changed in between.
                            parseVisitorDataResult(result);
                            //If in Alert Page, parse as Alert data.
                        } else {
                            parseAlertDataResult(result);
                        }
                        //IF ALERT, SWAP ALERT ADAPTER
                        if (alertDataSet.isEmpty()) {
                            //IF Visitor data is empty, don't swap anything.
                            if (!visitorListDataSet.isEmpty()) {
                                // On the visitor page alertDataSet stays empty, so this branch is
                                // taken. The visitor adapter built in onPreExecute receives the
                                // lists only when there is at least one visitor.
                                dashboardDataAdapter.swapVisitorItems(visitorListDataSet, memberListDataSet);
                                runLayoutAnimation(visitorDataRecycler);
                            }
                        } else {
                            // On the alerts page, the alert adapter built in onPreExecute gets the
                            // parsed list and the rows animate in.
                            alertDataAdapter.swapItems(alertDataSet);
                            runLayoutAnimation(visitorDataRecycler);
                        }
                        if (!configurationPref.getBoolean("alertBellPressed", false)) {
                            // The shared empty-state view gets back its own text after the alerts page.
                            noVisitors.setText(getResources().getString(R.string.no_visitors));
                            // The visitor page has three outcomes. With visitors, the list is
                            // shown and search is enabled. With only members, the member rows show
                            // beside the no-visitors text. With neither, the list is hidden and
                            // only that text shows.
                            if (visitorListDataSet.isEmpty()) {
                                // Search stays disabled whenever there are no visitor rows, even
                                // when member rows are showing.
                                searchIcon.setClickable(false);
                                //If Members Data is not empty but visitor data is, (valid pin), then display animations
                                if (!memberListDataSet.isEmpty() && visitorListDataSet.isEmpty()) {
                                    //FOR ANIMATION, SWAP MEMBER ADAPTER FIRST
                                    dashboardDataAdapter.swapVisitorItems(visitorListDataSet, memberListDataSet);
                                    runLayoutAnimation(visitorDataRecycler);
                                    searchDashboardLay.setVisibility(View.VISIBLE);
                                    searchDashboardLay.animate().translationX(getResources().getDimensionPixelOffset(R.dimen.padding_for_search)).alpha(1).setDuration(300);
                                    visitorDataRecycler.setVisibility(View.VISIBLE);
                                    noVisitors.setVisibility(View.VISIBLE);
                                } else {
                                    // No visitors and no members: the search bar still slides in,
                                    // but the list is hidden and only the no-visitors text shows.
                                    searchDashboardLay.setVisibility(View.VISIBLE);
                                    searchDashboardLay.animate().translationX(getResources().getDimensionPixelOffset(R.dimen.padding_for_search)).alpha(1).setDuration(300);
                                    visitorDataRecycler.setVisibility(View.GONE);
                                    noVisitors.setVisibility(View.VISIBLE);
                                }
                                askPinLay.setVisibility(View.GONE);
                                askPinText.setVisibility(View.GONE);
                                // Restores full alpha because the alerts and settings transitions
                                // faded these bars to 0. Making them visible again would otherwise
                                // leave them invisible.
                                countLayout.setVisibility(View.VISIBLE);
                                countLayout.setAlpha(1);
                                filterLay.setAlpha(1);
                                filterLay.setVisibility(View.VISIBLE);
                            } else {
                                // With visitors present, the list, search, counts and filters are
                                // all shown and the empty-state text is hidden.
                                noVisitors.setVisibility(View.GONE);
                                searchDashboardLay.setVisibility(View.VISIBLE);
                                searchDashboardLay.animate().translationX(getResources().getDimensionPixelOffset(R.dimen.padding_for_search)).alpha(1).setDuration(300);
                                searchIcon.setClickable(true);
                                askPinLay.setVisibility(View.GONE);
                                askPinText.setVisibility(View.GONE);
                                countLayout.setAlpha(1);
                                countLayout.setVisibility(View.VISIBLE);
                                visitorDataRecycler.setVisibility(View.VISIBLE);
                                filterLay.setAlpha(1);
                                filterLay.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // The alerts page hides the visitor controls and shows either the
                            // alert rows or the no-alerts text.
                            askPinLay.setVisibility(View.GONE);
                            askPinText.setVisibility(View.GONE);
                            countLayout.setVisibility(View.GONE);
                            noVisitors.setVisibility(View.GONE);
                            filterLay.setVisibility(View.GONE);
                            if (alertDataSet.isEmpty()) {
                                visitorDataRecycler.setVisibility(View.GONE);
                                noVisitors.setText(getResources().getString(R.string.no_alerts));
                                noVisitors.setVisibility(View.VISIBLE);
                            } else {
                                visitorDataRecycler.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Re-enables the filter boxes after a successful reply. The error branches
                    // above and the catch below do the same.
                    invitedCheck.setClickable(true);
                    signedInCheck.setClickable(true);
                    signedOutCheck.setClickable(true);
                }
            } catch (Exception e) {
                // Any exception while updating the views still makes the filter boxes clickable,
                // so they cannot stay locked.
                invitedCheck.setClickable(true);
                signedInCheck.setClickable(true);
                signedOutCheck.setClickable(true);
                e.printStackTrace();
            }
        }

        /**
         * Fills the visitor and member lists from the reply's visitor_data and members arrays and
         * sets the count labels. Each visitor field except flat_no_details and desk_map is read
         * with getString, which throws on a missing key. The catch then ends parsing: entries
         * already added are kept, but the rest, the counts and the members are skipped.
         */
        private void parseVisitorDataResult(String result) {
            try {
                JSONObject jVisitor = new JSONObject(result);
                JSONArray jsonArray = jVisitor.getJSONArray("visitor_data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DashboardListData data = new DashboardListData();
                        JSONObject jo = jsonArray.getJSONObject(i);
                        data.setDashboardListType("visitor");
                        data.setVisitorName(jo.getString("name"));
                        data.setMaskedVisitorMobile(jo.getString("masked_mobile"));
                        data.setPersonToMeet(jo.getString("person_to_meet"));
                        data.setPersonToMeetMobile(jo.getString("host_mobile"));
                        data.setVisitorMobile(jo.getString("mobile"));
                        data.setVisitorVehicle(jo.getString("vehicle_no"));
                        data.setVisitorPurpose(jo.getString("purpose"));
                        data.setVisitorStatus(jo.getString("status"));
                        data.setVisitorInTime(jo.getString("in_time"));
                        data.setVisitorOutTime(jo.getString("out_time"));
                        data.setVisitorCode(jo.getString("pre_code"));
                        data.setVisitorPassNo(jo.getString("visitor_pass_no"));
                        data.setCompany(jo.getString("company"));
                        data.setEmail(jo.getString("email"));
                        data.setVisitorForm(jo.getString("visitor_from"));
                        data.setVisitorType(jo.getString("visitor_type"));
                        data.setDesignation(jo.getString("designation"));
                        data.setVisitorReq(jo.getString("visitor_req"));
                        data.setVisitorPic(jo.getString("visitor_pic"));
                        data.setVisitorIdPic(jo.getString("id_pic"));
                        data.setVisitorId(jo.getString("visitor_id"));
                        // isNull is true for both a missing key and a JSON null. In either case
                        // the flat details and desk map become "" instead of throwing.
                        if (!jo.isNull("flat_no_details")) {
                            data.setVisitiedFlatNos(jo.getString("flat_no_details"));
                        } else
                            data.setVisitiedFlatNos("");
                        data.setSiteVisitorId(jo.getString("site_visitor_id"));
                        data.setBlackList(jo.getString("is_blacklist"));
                        data.setInWeight(jo.getString("weight_in"));
                        data.setOutWeight(jo.getString("weight_out"));
                        if (!jo.isNull("desk_map")) {
                            data.setHostMapGif(jo.getString("desk_map"));
                        } else
                            data.setHostMapGif("");
                        visitorListDataSet.add(data);
                    }
                }
                //Getting total visitor counts under total_count key.
                JSONArray jArr = jVisitor.getJSONArray("total_count");
                // Only the first element of total_count is read. Its values go straight into the
                // labels, so total_site "12" shows "Total Visitors: 12".
                if (jArr != null && jArr.length() > 0) {
                    JSONObject jObj = jArr.getJSONObject(0);
                    visitorSiteCount = jObj.getString("total_site");
                    visitorDeviceCount = jObj.getString("total_device");
                    String s1 = "Total Visitors: " + visitorSiteCount;
                    totalVisSiteCountTv.setText(s1);
                    String s2 = "Total from Device: " + visitorDeviceCount;
                    totalVisDeviceCountTv.setText(s2);
                }
                //Getting And parsing Members Details here in the Dashboard
                JSONArray memberArray = jVisitor.getJSONArray("members");
                // An empty members array adds nothing, and the visitor-only display path is used.
                if (memberArray != null && memberArray.length() > 0 && !memberArray.toString().equals("[]")) {
                    for (int i = 0; i < memberArray.length(); i++) {
                        DashboardListData data = new DashboardListData();
                        JSONObject jsonObject = memberArray.getJSONObject(i);
                        data.setDashboardListType("resident");
                        data.setResidentName(jsonObject.getString("name"));
                        // A missing or JSON-null flat_no, or the literal text "null", all become
                        // an empty flat number.
                        if (!jsonObject.isNull("flat_no"))
                            data.setResidentFlatNo(jsonObject.getString("flat_no").equals("null") ? "" : jsonObject.getString("flat_no"));
                        else
                            data.setResidentFlatNo("");
                        data.setResidentVehicleNo(jsonObject.getString("vehicle_no"));
                        memberListDataSet.add(data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills alertDataSet from the reply's alerts array. A missing key in any alert throws, and
         * the catch keeps only the alerts added before it.
         */
        private void parseAlertDataResult(String result) {
            try {
                JSONObject jVisitor = new JSONObject(result);
                JSONArray jArr = jVisitor.getJSONArray("alerts");
                if (jArr != null && jArr.length() > 0) {
                    for (int i = 0; i < jArr.length(); i++) {
                        AlertModel model = new AlertModel();
                        JSONObject jObj = jArr.getJSONObject(i);
                        model.setAlertTitle(jObj.getString("title"));
                        model.setSiteVisitorId(jObj.getString("site_visitor_id"));
                        model.setAlertDescription(jObj.getString("description"));
                        model.setAlertType(jObj.getString("type"));
                        model.setVisitorCurrentPic(jObj.getString("visitor_pic"));
                        model.setVisitorPrevPic(jObj.getString("visitor_pic_prev"));
                        model.setAlertTime(jObj.getString("created_time"));
                        alertDataSet.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        // The receiver is registered in onStart and removed in onStop. Bell bounces therefore
        // happen only while the screen is visible, and the receiver is not left registered after
        // stop.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("showAlertNotification"));
        super.onStart();
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            // Resets the alerts flag so the next creation of this screen starts on the visitor
            // page. Detaching the adapter releases the recycler's link to it.
            sharedPrefEditor.putBoolean("alertBellPressed", false);
            sharedPrefEditor.apply();
            visitorDataRecycler.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("adapter null", e.toString());
        }
        super.onDestroy();
    }

    /**
     * The flags are cleared first, so any fetch started below runs in visitor mode. The current
     * title decides the rest: from alerts or settings it returns to the visitor list; otherwise it
     * leaves to the home screen.
     */
    private void handleBack() {
        sharedPrefEditor.putBoolean("alertBellPressed", false);
        sharedPrefEditor.putBoolean("settingsPressed", false);
        sharedPrefEditor.apply();
        // The cast holds because the switcher's factory only creates TextViews.
        TextView textView = (TextView) pageTitleTv.getCurrentView();

        if (textView.getText().toString().equals(getResources().getString(R.string.alerts))
                || textView.getText().toString().equals(getResources().getString(R.string.settings_page))) {
            // Returning from a subpage hides the settings panel, turns pull-to-refresh back on,
            // refetches with the unchanged pin, date and status, then restores the date label and
            // title.
            settingsPageLay.setVisibility(View.GONE);
            swipeLayout.setEnabled(true);
            new getVisitors(pin, date, status).execute();
            datePicker.setText(datePickerBeforeAlertTxt.isEmpty() ? "Today" : datePickerBeforeAlertTxt);
            pageTitleTv.setText(getResources().getString(R.string.visitor_book));
        } else {
            try {
                View view = getCurrentFocus();
                if (view != null) {
                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Leaving is refused while "syncOn" is set. Long-pressing the title clears that flag.
            if (!configurationPref.getBoolean("syncOn", false)) {
                UtilFunctions.callHomeScreen(this, "", "");
            } else {
                Toast.makeText(this, "Syncing, Please try again..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*******************************************************************************
     * RecyclerView animation
     *******************************************************************************/

    private void runLayoutAnimation(final RecyclerView recyclerView) {
        // Sets a freshly loaded fall-down controller and schedules it, so the item animation plays
        // again on the next layout. onPostExecute calls this right after each adapter swap.
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Sends one config change, name and value, to the server. Only a "1" reply for fnDisableSMS
     * gets any feedback; other replies and failures are silent.
     */
    private class updateConfigTask extends AsyncTask<String, Void, Void> {
        String result = "";
        String configName, value;

        private updateConfigTask(String configName, String value) {
            this.configName = configName;
            this.value = value;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // Uses the same "&"-prefixed, UTF-8 encoded form shape as the visitor request,
                // with the config name and value added.
                String data = "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8")
                        + "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8")
                        + "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8")
                        + "&config_name=" + URLEncoder.encode(configName, "UTF-8")
                        + "&value=" + URLEncoder.encode(value, "UTF-8");
                result = JSONFunction.sendPostRequest(AppWebService.URL_UPDATE_CONFIG_SETTINGS, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The toast text follows the value that was sent: "1" reports that SMS was disabled,
            // and anything else reports that it was enabled.
            if (result.equals("1") && configName.equals("fnDisableSMS")) {
                if (value.equals("1")) {
                    Toast.makeText(DashboardActivity.this, "All SMS have been disabled", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DashboardActivity.this, "All SMS have been enabled", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reacts to local "showAlertNotification" broadcasts. Only the "notificationAlert" type does
     * anything, and null, empty or other types are ignored.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String notificationType = intent.getStringExtra("notificationType");
            if (notificationType != null && !notificationType.isEmpty()) {
                switch (notificationType) {
                    case "notificationAlert":
                        // The bell bounces with the dotted icon only once the pin prompt is
                        // hidden, meaning a pin was accepted or none is required.
                        if (askPinLay.getVisibility() == View.GONE) {
                            Animation alertAnim = AnimationUtils.loadAnimation(DashboardActivity.this, R.anim.bounce_anim);
                            alertAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    alertIcon.setImageDrawable(ContextCompat.getDrawable(DashboardActivity.this, R.drawable.ic_approval_white_with_dot));
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            BounceInterpolator interpolator = new BounceInterpolator(0.3, 30);
                            alertAnim.setInterpolator(interpolator);
                            alertIcon.startAnimation(alertAnim);
                        }
                        break;
                }
            }
        }
    };
}
