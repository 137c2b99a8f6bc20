/*
 * Shows one day's staff attendance list, fetched from a web service and filtered by three toggle
 * check boxes (signed in, signed out, not in) and a date picker. A second mode lists staff whose
 * photo is still pending. The list loads run as AsyncTasks: onPreExecute clears the shared
 * staffListDataset and installs a fresh StaffListAdapter on it, doInBackground posts form-encoded
 * device, site and auth values read from SharedPreferences, and onPostExecute parses the JSON
 * reply into that same list. A photo returned through onActivityResult is downscaled, rotated to
 * its EXIF orientation, JPEG-compressed and Base64-encoded before upload, and its row is removed
 * on success. pressedUpdateStaff records which mode is shown and decides what back does.
 */
package com.solvano.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.media.ExifInterface;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.solvano.R;
import com.solvano.adapters.StaffListAdapter;
import com.solvano.model.StaffModel;
import com.solvano.network.AppWebService;
import com.solvano.network.JSONFunction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffDashboardActivity extends AppCompatActivity {

    /**
     * Request code checked in onActivityResult; that result's extras carry staffId, position and
     * two image paths for updateStaffTask.
     */
    public static final int PHOTO_TAKEN = 46;
    public TextSwitcher staffTitlePageTv;
    public TextView datePicker, noStaffDataTv, noStaffPendingDataTv;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public TextView pendingStaffDetailsIv;
    public RecyclerView staffDataRecycler;
    public StaffListAdapter staffListAdapter;
    public ArrayList<StaffModel> staffListDataset = new ArrayList();
    public SwipeRefreshLayout staffSwipeLay;
    /**
     * True while the pending-photo list is shown. The pending button sets it, showStaffList clears
     * it, each new adapter receives it, and handleBack checks it.
     */
    public boolean pressedUpdateStaff = false;
    /**
     * Set by parseStaffInOutList from the marker entry and read right after parsing to show or
     * hide the pending button. If a reply has no marker, it keeps its previous value.
     */
    public boolean showPendingIcon = false;
    /**
     * Cleared while a getStaffList request runs, so the pending button shows a toast instead of
     * starting a second load into the same list.
     */
    public boolean pendingIconEnabled = true;
    /**
     * Selected day as yyyy-MM-dd, today at start. It is sent with each getStaffList request and
     * reset to today by showStaffList.
     */
    public String date;
    public LinearLayout filterLay;
    CheckBox signedIn, signedOut, notIn;
    // Comma-separated status codes sent as the list filter
    String status = "1,2,20";
    /**
     * IN, OUT and NOTIN are the code groups the check box listeners join with commas. OUT already
     * holds two codes, so all three boxes checked gives "1,2,20,0", and the initial "1,2,20" is IN
     * plus OUT.
     */
    String IN = "1";
    String OUT = "2,20";
    String NOTIN = "0";
    public RecyclerView.LayoutManager mLayoutManager;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff);

        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });

        staffTitlePageTv = (TextSwitcher) findViewById(R.id.staff_page_titleTv);
        staffTitlePageTv.setInAnimation(this, android.R.anim.fade_in);
        staffTitlePageTv.setOutAnimation(this, android.R.anim.fade_out);
        // The factory builds both TextViews the switcher alternates between; each later setText
        // fades from one to the other.
        staffTitlePageTv.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView myText = new TextView(StaffDashboardActivity.this);
                myText.setText(getResources().getString(R.string.staff_page));
                myText.setGravity(Gravity.CENTER);
                myText.setTextColor(ContextCompat.getColor(StaffDashboardActivity.this, android.R.color.white));
                myText.setTextSize(getResources().getDimensionPixelSize(R.dimen.dashboard_header_text_size));
                return myText;
            }
        });

        datePicker = (TextView) findViewById(R.id.datePicker);
        // A transparent drawable replaces the check box buttons, so each box shows only the
        // segmented background that changeBackground sets.
        final ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        filterLay = (LinearLayout) findViewById(R.id.filterLay);
        pendingStaffDetailsIv = (TextView) findViewById(R.id.pendingStaffDetailsIv);
        signedIn = (CheckBox) findViewById(R.id.signedInCheck);
        signedOut = (CheckBox) findViewById(R.id.signedOutCheck);
        notIn = (CheckBox) findViewById(R.id.notInCheck);

        // MODE_PRIVATE keeps the file private to the app. It also holds gcm_id, clientSiteId,
        // clientDeviceId and syncOn.
        sharedPreferences = getSharedPreferences("CONFIGURATION_PREF", MODE_PRIVATE);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.myCoordinatorLayout);
        staffSwipeLay = (SwipeRefreshLayout) findViewById(R.id.staff_swipe_lay);

        staffSwipeLay.setProgressViewOffset(true, getResources().getDimensionPixelOffset(R.dimen.swipe_offset_lower), getResources().getDimensionPixelOffset(R.dimen.swipe_offset_lower));
        staffSwipeLay.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

        noStaffDataTv = (TextView) findViewById(R.id.no_staff_Tv);
        noStaffPendingDataTv = (TextView) findViewById(R.id.no_pending_staff_Tv);
        staffDataRecycler = (RecyclerView) findViewById(R.id.staff_data_recycler);
        mLayoutManager = new LinearLayoutManager(this);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        staffDataRecycler.setLayoutAnimation(controller);
        staffDataRecycler.setLayoutManager(mLayoutManager);

        // The swipe gesture stays off. startRefresh enables the layout only so the spinner can
        // show, and stopRefresh disables it again.
        staffSwipeLay.setEnabled(false);

        signedIn.setButtonDrawable(drawable);
        signedOut.setButtonDrawable(drawable);
        notIn.setButtonDrawable(drawable);
        // The checked state matches status "1,2,20". It is set before the listeners are attached
        // below, so no request fires here.
        signedIn.setChecked(true);
        signedOut.setChecked(true);
        signedIn.setBackground(ContextCompat.getDrawable(this, R.drawable.check_box_left_blue));
        signedIn.setTextColor(ContextCompat.getColor(this, R.color.white));
        signedOut.setBackground(ContextCompat.getDrawable(this, R.drawable.check_box_blue));
        signedOut.setTextColor(ContextCompat.getColor(this, R.color.white));

        // Locale.US keeps the date string sent to the server independent of the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        date = dateFormat.format(new Date());

        // c is captured once, so the dialog always reopens on the day the screen was created, not
        // on the last day picked.
        final Calendar c = Calendar.getInstance();
        pendingStaffDetailsIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (pendingIconEnabled) {
                    // Set before the task starts, so the adapter created in
                    // getUpdateStaffListTask.onPreExecute is built in pending mode.
                    pressedUpdateStaff = true;

                    // Fades the filter bar out over 300 ms. When the fade ends, the listener swaps
                    // the title and hides the filters, the pending button and the empty-list text.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(filterLay, "alpha", new float[]{1.0F, 0.0F}).setDuration(300L);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(anim);

                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            staffTitlePageTv.setText(getResources().getString(R.string.staff_pending));
                            filterLay.setVisibility(View.GONE);
                            pendingStaffDetailsIv.setVisibility(View.GONE);
                            noStaffDataTv.setVisibility(View.GONE);
                        }
                    });
                    // The fetch starts before the fade and both run at once; the task's
                    // onPreExecute clears the list straight away.
                    new getUpdateStaffListTask().execute();
                    animatorSet.start();

                } else {
                    // Shown while a getStaffList request is running, because pendingIconEnabled is
                    // false then.
                    Toast.makeText(StaffDashboardActivity.this, "Please wait, ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // b is signedIn's new state, and the other two boxes are read as they are. The eight
        // branches cover every combination, building status from IN, OUT and NOTIN in that order.
        // When exactly one box stays checked, that box is disabled so it cannot be cleared; for
        // example, signedIn checked alone gives "1" and disables signedIn. Some two-box branches
        // re-enable a box that an earlier single-box case may have disabled.
        signedIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b && signedOut.isChecked() && notIn.isChecked()) {
                    status = IN + "," + OUT + "," + NOTIN;
                    signedIn.setEnabled(true);
                    notIn.setEnabled(true);
                    signedOut.setEnabled(true);
                } else if (b && !signedOut.isChecked() && !notIn.isChecked()) {
                    status = IN;
                    signedIn.setEnabled(false);
                } else if (b && signedOut.isChecked() && !notIn.isChecked()) {
                    status = IN + "," + OUT;
                    signedOut.setEnabled(true);
                } else if (b && !signedOut.isChecked() && notIn.isChecked()) {
                    status = IN + "," + NOTIN;
                    notIn.setEnabled(true);
                } else if (!b && signedOut.isChecked() && notIn.isChecked()) {
                    status = OUT + "," + NOTIN;
                } else if (!b && !notIn.isChecked() && !signedOut.isChecked()) {
                    status = "";
                    signedIn.setEnabled(true);
                    notIn.setEnabled(true);
                    signedOut.setEnabled(true);
                } else if (!b && !signedOut.isChecked() && notIn.isChecked()) {
                    status = NOTIN;
                    notIn.setEnabled(false);
                } else if (!b && signedOut.isChecked() && !notIn.isChecked()) {
                    status = OUT;
                    signedOut.setEnabled(false);
                }

                // Restyles the box from its new state; "in" selects the left-edge drawables.
                changeBackground(signedIn, b, "in");

                // Every change sends a new request with the rebuilt status. Offline, only a toast
                // is shown, while the box keeps its new look and status keeps its new value.
                if (isInterNetAvailable(getApplicationContext()))
                    new getStaffList(status, date).execute();
                else
                    Toast.makeText(StaffDashboardActivity.this, "No Internet!", Toast.LENGTH_SHORT).show();
            }
        });
        signedOut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same table with the roles rotated, b being signedOut's new state. For example,
                // signedIn and notIn checked while signedOut is cleared gives "1,0".
                if (signedIn.isChecked() && b && notIn.isChecked()) {
                    status = IN + "," + OUT + "," + NOTIN;
                    signedIn.setEnabled(true);
                    notIn.setEnabled(true);
                    signedOut.setEnabled(true);
                } else if (signedIn.isChecked() && !b && !notIn.isChecked()) {
                    status = IN;
                    signedIn.setEnabled(false);
                } else if (signedIn.isChecked() && b && !notIn.isChecked()) {
                    status = IN + "," + OUT;
                    signedIn.setEnabled(true);
                } else if (signedIn.isChecked() && !b && notIn.isChecked()) {
                    status = IN + "," + NOTIN;
                } else if (!signedIn.isChecked() && b && notIn.isChecked()) {
                    status = OUT + "," + NOTIN;
                    notIn.setEnabled(true);
                } else if (!signedIn.isChecked() && !b && !notIn.isChecked()) {
                    status = "";
                    signedIn.setEnabled(true);
                    notIn.setEnabled(true);
                    signedOut.setEnabled(true);
                } else if (!signedIn.isChecked() && !b && notIn.isChecked()) {
                    status = NOTIN;
                    notIn.setEnabled(false);
                } else if (!signedIn.isChecked() && b && !notIn.isChecked()) {
                    status = OUT;
                    signedOut.setEnabled(false);
                }

                // "out" selects the middle-segment drawables.
                changeBackground(signedOut, b, "out");

                if (isInterNetAvailable(getApplicationContext()))
                    new getStaffList(status, date).execute();
                else
                    Toast.makeText(StaffDashboardActivity.this, "No Internet!", Toast.LENGTH_SHORT).show();
            }
        });
        notIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same table with b as notIn's new state. For example, only signedOut checked
                // while notIn is newly checked gives "2,20,0" and re-enables signedOut.
                if (signedIn.isChecked() && signedOut.isChecked() && b) {
                    status = IN + "," + OUT + "," + NOTIN;
                    signedIn.setEnabled(true);
                    notIn.setEnabled(true);
                    signedOut.setEnabled(true);
                } else if (signedIn.isChecked() && !signedOut.isChecked() && !b) {
                    status = IN;
                    signedIn.setEnabled(false);
                } else if (signedIn.isChecked() && signedOut.isChecked() && !b) {
                    status = IN + "," + OUT;
                } else if (signedIn.isChecked() && !signedOut.isChecked() && b) {
                    status = IN + "," + NOTIN;
                    signedOut.setEnabled(true);
                    signedIn.setEnabled(true);
                } else if (!signedIn.isChecked() && signedOut.isChecked() && b) {
                    status = OUT + "," + NOTIN;
                    signedOut.setEnabled(true);
                } else if (!signedIn.isChecked() && !signedOut.isChecked() && !b) {
                    status = "";
                    signedIn.setEnabled(true);
                    notIn.setEnabled(true);
                    signedOut.setEnabled(true);
                } else if (!signedIn.isChecked() && !signedOut.isChecked() && b) {
                    status = NOTIN;
                    notIn.setEnabled(false);
                } else if (!signedIn.isChecked() && signedOut.isChecked() && !b) {
                    status = OUT;
                    signedOut.setEnabled(false);
                }

                // "notin" selects the right-edge drawables.
                changeBackground(notIn, b, "notin");

                if (isInterNetAvailable(getApplicationContext()))
                    new getStaffList(status, date).execute();
                else
                    Toast.makeText(StaffDashboardActivity.this, "No Internet!", Toast.LENGTH_SHORT).show();
            }
        });

        // Built once with the creation day. onDateSet receives a zero-based month.
        final DatePickerDialog datePick = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int y, int mo, int d) {

                SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d", Locale.US);
                Date outDate = new Date();

                try {
                    // Joins year, month + 1 and day without padding, matching the "yyyy-M-d"
                    // pattern above. If parsing throws, outDate keeps the current time, so today
                    // is used.
                    outDate = df.parse(String.valueOf(y) + "-" + String.valueOf(mo + 1) + "-" + String.valueOf(d));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reformatted with zero padding: the form the server receives and the form
                // compared with today below.
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(outDate);

                // Today shows the "today" label; any other day shows the day and short month, as
                // in the "d MMM" pattern.
                if (date.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))) {
                    StaffDashboardActivity.this.datePicker.setText(getResources().getString(R.string.today));
                } else {
                    SimpleDateFormat dFormat = new SimpleDateFormat("d MMM", Locale.US);
                    StaffDashboardActivity.this.datePicker.setText(dFormat.format(outDate));
                }

                // A new date reloads with the current status filter, not with a filter reset.
                if (isInterNetAvailable(getApplicationContext())) {
                    new getStaffList(status, date).execute();
                } else {
                    Toast.makeText(StaffDashboardActivity.this, "No Internet!", Toast.LENGTH_SHORT).show();
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePick.show();
                // updateDate runs after show and resets the dialog to c's day each time it opens.
                datePick.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }
        });

        // First load, without the connectivity check the listeners use.
        new getStaffList(status, date).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the photo request with data is handled. position defaults to 0 when the extra is
        // missing, and the task uploads the image and removes that row on success.
        if (requestCode == PHOTO_TAKEN && data != null) {
            new updateStaffTask(data.getStringExtra("staffId"), data.getIntExtra("position", 0), data.getStringExtra("imageAbsolutePath"), data.getStringExtra("imagePath")).execute();
        }
    }

    /**
     * Decodes FILE_PATH at a quarter of each dimension (inSampleSize 4, so 4000x3000 becomes
     * 1000x750) and reads the EXIF orientation from FILE_LOCATION. It rotates by 90, 180 or 270
     * degrees to match, then returns a quality-60 JPEG as Base64 text. Any failure, including a
     * file that cannot be decoded, returns "". It runs on updateStaffTask's background thread.
     */
    public String getStringImage(String FILE_PATH, String FILE_LOCATION) {

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap bm = BitmapFactory.decodeFile(FILE_PATH, options);

            // rotation stays 0 for normal, mirrored or unknown orientations and when the EXIF data
            // cannot be read.
            int rotation = 0;

            try {
                ExifInterface exif = new ExifInterface(FILE_LOCATION);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }
            } catch (IOException e) {
            }

            Matrix matrix = new Matrix();
            // With rotation 0 the matrix is the identity, so the bitmap is only copied.
            matrix.postRotate(rotation);

            Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (rotatedBitmap != null) {
                if (!rotatedBitmap.isRecycled()) {
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                }
                byte[] imageBytes = baos.toByteArray();
                // Base64.DEFAULT output contains '+', '/' and line breaks; the caller URL-encodes
                // it before posting.
                return Base64.encodeToString(imageBytes, Base64.DEFAULT);
            } else return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        // Same path as the toolbar's back arrow.
        handleBack();
    }

    /**
     * Appends one StaffModel per JSON object to staffListDataset, which the calling task's
     * onPreExecute has already cleared. An object whose text contains "pending_staff_pic" is a
     * marker rather than a staff row. A missing field or malformed JSON stops parsing at that
     * point and keeps the rows added so far.
     */
    private void parseStaffInOutList(String json) {
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);

                if (!jsonObj.toString().contains("pending_staff_pic")) {
                    StaffModel staff = new StaffModel();
                    staff.setStaffName(jsonObj.getString("name"));
                    staff.setStaffMobile(jsonObj.getString("mobile"));
                    staff.setInTime(jsonObj.getString("in_time"));
                    staff.setOutTime(jsonObj.getString("out_time"));
                    staff.setStaffStatus(jsonObj.getString("status"));
                    staff.setStaffPic(jsonObj.getString("staff_pic"));
                    staffListDataset.add(staff);
                } else {
                    // Marker entry telling whether staff are waiting for a photo
                    String pendingStaff = jsonObj.getString("pending_staff_pic");
                    // Only the string "1" turns the pending button on; any other value turns it
                    // off.
                    showPendingIcon = pendingStaff.equals("1");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills staffListDataset with staff still needing a photo. Entries are built for every
     * element, but only those whose staff_pic is blank after trimming are added. If the first
     * element's text is empty, nothing is parsed. Any exception ends parsing and keeps the rows
     * added so far.
     */
    private void parseUpdateStaffList(String json) {
        try {
            JSONArray jArray = new JSONArray(json);

            if (!jArray.get(0).toString().isEmpty()) {
                for (int i = 0; i < jArray.length(); i++) {
                    StaffModel staff = new StaffModel();
                    JSONObject jsonObj = jArray.getJSONObject(i);
                    staff.setStaffId(jsonObj.getString("staff_id"));
                    staff.setStaffName(jsonObj.getString("name"));
                    staff.setStaffMobile(jsonObj.getString("mobile"));
                    staff.setStaffPic(jsonObj.getString("staff_pic").trim());
                    staff.setStaffStatus(jsonObj.getString("current_status"));

                    if (jsonObj.getString("staff_pic").trim().isEmpty())
                        staffListDataset.add(staff);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRefresh() {
        // Does nothing when the spinner is not showing; otherwise it hides the spinner and
        // disables the swipe layout again.
        if (staffSwipeLay.isRefreshing()) {
            staffSwipeLay.setRefreshing(false);
            staffSwipeLay.setEnabled(false);
        }
    }

    public void startRefresh() {
        // Skipped if already refreshing, so overlapping tasks share one spinner. The layout is
        // enabled first so setRefreshing can show it.
        if (!staffSwipeLay.isRefreshing()) {
            staffSwipeLay.setEnabled(true);
            staffSwipeLay.setRefreshing(true);
        }
    }

    /**
     * Returns true as soon as a network of type WIFI or MOBILE reports connected. Other types are
     * ignored, and false means neither was found.
     */
    public boolean isInterNetAvailable(Context mcontext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mcontext.getSystemService(mcontext.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        boolean isDataOn = false;
        boolean isWifiOn = false;

        for (final NetworkInfo netinfo : info) {
            if (netinfo.getTypeName().equalsIgnoreCase("WIFI")) {
                if (netinfo.isConnected())
                    isWifiOn = true;
            }

            if (netinfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (netinfo.isConnected())
                    isDataOn = true;
            }

            if (isWifiOn || isDataOn)
                return true;
        }
        return false;
    }

    public String getGCMId() {
        // Read from the configuration preferences, "0" when absent; every request sends it as
        // auth_key.
        return sharedPreferences.getString("gcm_id", "0");
    }

    public String getClientSiteId() {
        // "0" when absent; sent as client_site_id in every request.
        return sharedPreferences.getString("clientSiteId", "0");
    }

    public String getClientDeviceId() {
        // "0" when absent; sent as client_device_id in every request.
        return sharedPreferences.getString("clientDeviceId", "0");
    }

    /**
     * type is matched case-insensitively: "in" uses the left-edge shapes, "notin" the right-edge
     * ones, and "out" or any other value the middle ones. A checked box gets a blue background
     * with white text, a cleared one a grey border with goodGreen text.
     */
    public void changeBackground(CheckBox checkBox, boolean status, String type) {
        switch (type.toLowerCase()) {
            case "in":
                if (status) {
                    checkBox.setBackground(ContextCompat.getDrawable(this, R.drawable.check_box_left_blue));
                    checkBox.setTextColor(ContextCompat.getColor(this, R.color.white));
                } else {
                    checkBox.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_border_left_side_grey));
                    checkBox.setTextColor(ContextCompat.getColor(this, R.color.goodGreen));
                }
                break;
            case "out":
                if (status) {
                    checkBox.setBackground(ContextCompat.getDrawable(this, R.drawable.check_box_blue));
                    checkBox.setTextColor(ContextCompat.getColor(this, R.color.white));
                } else {
                    checkBox.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_border_grey));
                    checkBox.setTextColor(ContextCompat.getColor(this, R.color.goodGreen));
                }
                break;
            case "notin":
                if (status) {
                    checkBox.setBackground(ContextCompat.getDrawable(this, R.drawable.check_box_right_blue));
                    checkBox.setTextColor(ContextCompat.getColor(this, R.color.white));
                } else {
                    checkBox.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_border_right_side_grey));
                    checkBox.setTextColor(ContextCompat.getColor(this, R.color.goodGreen));
                }
                break;
            default:
                if (status) {
                    checkBox.setBackground(ContextCompat.getDrawable(this, R.drawable.check_box_blue));
                    checkBox.setTextColor(ContextCompat.getColor(this, R.color.white));
                } else {
                    checkBox.setBackground(ContextCompat.getDrawable(this, R.drawable.rect_border_grey));
                    checkBox.setTextColor(ContextCompat.getColor(this, R.color.goodGreen));
                }
                break;
        }
    }

    /**
     * In pending mode, back returns to the attendance list instead of leaving. Otherwise it starts
     * MainActivity in a new, cleared task with empty message extras, unless the syncOn preference
     * is true; then it only shows a toast and stays.
     */
    public void handleBack() {

        if (pressedUpdateStaff) {
            showStaffList();
        } else {
            if (!sharedPreferences.getBoolean("syncOn", false)) {
                Intent i = new Intent(StaffDashboardActivity.this, MainActivity.class);
                i.putExtra("ERROR_MSG", "");
                i.putExtra("MSG", "");
                // FLAG_ACTIVITY_CLEAR_TASK takes effect only with FLAG_ACTIVITY_NEW_TASK, added
                // next. Together they replace this task, so back from MainActivity does not return
                // here.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                // No enter animation; this screen fades out.
                overridePendingTransition(0, android.R.anim.fade_out);
            } else {
                Toast.makeText(this, "Syncing, Please try again..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Leaves pending mode. It resets the date and label to today but keeps the current status
     * filter, fades the filter bar back in, restores the title, filters and pending button when
     * the fade ends, and reloads the list.
     */
    public void showStaffList() {
        // Cleared before the fetch, so the adapter that getStaffList creates is in list mode.
        pressedUpdateStaff = false;

        ObjectAnimator anim = ObjectAnimator.ofFloat(filterLay, "alpha", new float[]{0.0F, 1.0F}).setDuration(300L);

        AnimatorSet animatorSet = new AnimatorSet();
        datePicker.setText(getResources().getString(R.string.today));
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        animatorSet.play(anim);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                staffTitlePageTv.setText(getResources().getString(R.string.staff_page));
                filterLay.setVisibility(View.VISIBLE);
                pendingStaffDetailsIv.setVisibility(View.VISIBLE);
                noStaffDataTv.setVisibility(View.GONE);
            }
        });
        new getStaffList(status, date).execute();
        animatorSet.start();
    }

    /**
     * Reloads the fall-down layout animation and schedules it, so the rows animate in on the next
     * layout after each successful load.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Loads the attendance list for the status and date copied at construction, so later filter
     * changes do not alter a running request. onPreExecute and onPostExecute run on the main
     * thread and share staffListDataset and staffListAdapter with the other tasks. doInBackground
     * only builds the request and stores the reply in result.
     */
    public class getStaffList extends AsyncTask<Void, Void, Void> {

        /**
         * result starts as "". If the request throws, it stays "" and onPostExecute shows the
         * error toast.
         */
        String result = "", status, date;

        public getStaffList(String status, String date) {
            this.status = status;
            this.date = date;
        }

        @Override
        protected void onPreExecute() {
            startRefresh();
            // Blocks the pending button until onPostExecute runs, because both loads write into
            // the same list.
            pendingIconEnabled = false;
            // Clearing and installing a fresh adapter on the same list makes the old rows vanish
            // at once. The pressedUpdateStaff value at this moment fixes the adapter's mode.
            staffListDataset.clear();
            staffListAdapter = new StaffListAdapter(StaffDashboardActivity.this, staffListDataset, staffDataRecycler, pressedUpdateStaff);
            staffListAdapter.notifyDataSetChanged();
            staffDataRecycler.setAdapter(staffListAdapter);
            noStaffPendingDataTv.setVisibility(View.GONE);
            noStaffDataTv.setVisibility(View.GONE);
            // The filters and the date cannot be changed while the request is running. Both paths
            // of onPostExecute make them clickable again.
            signedIn.setClickable(false);
            signedOut.setClickable(false);
            notIn.setClickable(false);
            datePicker.setClickable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Each value is URL-encoded and joined as form fields; the leading "&" yields an
                // empty first pair. filter is always "all". An empty status, when every box is
                // cleared, is sent as "status=".
                String postData = "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8") + "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8") +
                        "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8") + "&status=" + URLEncoder.encode(status, "UTF-8") + "&date=" + URLEncoder.encode(date, "UTF-8") + "&filter=" + URLEncoder.encode("all", "UTF-8");
                result = JSONFunction.sendPostRequest(AppWebService.URL_STAFF_IN_OUT_LIST, postData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                stopRefresh();
                // Re-enabled before parsing, and again in the catch, so the pending button works
                // even if parsing throws.
                pendingIconEnabled = true;
                // An empty result counts as no data, and so does "[]". An empty result is also a
                // failed request, since result keeps its initial "", and says so.
                if (result != null && !result.isEmpty() && !result.equals("[]")) {
                    // Fills staffListDataset and may update showPendingIcon from the marker entry.
                    parseStaffInOutList(result);

                    if (showPendingIcon) {
                        pendingStaffDetailsIv.setVisibility(View.VISIBLE);
                    } else {
                        pendingStaffDetailsIv.setVisibility(View.GONE);
                    }

                    if (!staffListDataset.isEmpty()) {
                        noStaffDataTv.setVisibility(View.GONE);
                        staffDataRecycler.setVisibility(View.VISIBLE);
                        // swapItems receives the same list the adapter was built with in
                        // onPreExecute.
                        staffListAdapter.swapItems(staffListDataset);
                        runLayoutAnimation(staffDataRecycler);
                        staffListAdapter.notifyDataSetChanged();
                    } else {
                        noStaffDataTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    noStaffDataTv.setVisibility(View.VISIBLE);
                    // result stays "" only when the request failed; a day without records is "[]".
                    if (result == null || result.isEmpty())
                        Toast.makeText(StaffDashboardActivity.this, "Error occurred! Please try again", Toast.LENGTH_SHORT).show();
                }
                signedIn.setClickable(true);
                signedOut.setClickable(true);
                notIn.setClickable(true);
                datePicker.setClickable(true);
            } catch (Exception e) {
                // Restores every control locked in onPreExecute, so an exception here does not
                // leave the filters and date picker unclickable.
                e.printStackTrace();
                pendingIconEnabled = true;
                signedIn.setClickable(true);
                signedOut.setClickable(true);
                notIn.setClickable(true);
                datePicker.setClickable(true);
            }
        }
    }

    /**
     * Loads staff still without a photo. Only the device, site and auth values are sent, with no
     * status or date. Like getStaffList, it clears the shared list and installs a fresh adapter,
     * here in pending mode because pressedUpdateStaff is already true. It leaves
     * pendingIconEnabled and the date picker's clickability as they are.
     */
    public class getUpdateStaffListTask extends AsyncTask<Void, Void, Void> {

        String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startRefresh();
            noStaffDataTv.setVisibility(View.GONE);
            noStaffPendingDataTv.setVisibility(View.GONE);

            staffListDataset.clear();
            staffListAdapter = new StaffListAdapter(StaffDashboardActivity.this, staffListDataset, staffDataRecycler, pressedUpdateStaff);
            staffListAdapter.notifyDataSetChanged();
            staffDataRecycler.setAdapter(staffListAdapter);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String postData = "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8") + "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8") + "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8");
                result = JSONFunction.sendPostRequest(AppWebService.URL_STAFF_IN_OUT_DETAILS, postData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                stopRefresh();
                // "[]" and an empty reply both show the general empty-list text rather than the
                // pending one.
                if (result != null && !result.isEmpty() && !result.equals("[]")) {
                    parseUpdateStaffList(result);
                    // The reply can hold staff yet add none after the blank-photo filter; the
                    // pending-specific empty text then shows.
                    if (!staffListDataset.isEmpty()) {
                        staffDataRecycler.setVisibility(View.VISIBLE);
                        staffListAdapter.swapItems(staffListDataset);
                        runLayoutAnimation(staffDataRecycler);
                        staffListAdapter.notifyDataSetChanged();
                    } else
                        noStaffPendingDataTv.setVisibility(View.VISIBLE);
                } else {
                    noStaffDataTv.setVisibility(View.VISIBLE);
                    // result stays "" only when the request failed; a day without records is "[]".
                    if (result == null || result.isEmpty())
                        Toast.makeText(StaffDashboardActivity.this, "Error occurred! Please try again", Toast.LENGTH_SHORT).show();
                }
                signedIn.setClickable(true);
                signedOut.setClickable(true);
                notIn.setClickable(true);
            } catch (Exception e) {
                e.printStackTrace();
                signedIn.setClickable(true);
                signedOut.setClickable(true);
                notIn.setClickable(true);
            }
        }
    }

    /**
     * Uploads one staff member's photo. On "1" it removes the row at position from the shared
     * list; "-1" asks for a clearer photo, and any other non-empty reply shows "Error". position
     * must still index the same row when the reply arrives, because the list is not reloaded in
     * between.
     */
    public class updateStaffTask extends AsyncTask<Void, Void, Void> {

        String result = "", staffId, absolutePath, imagePath;
        int position;

        private updateStaffTask(String staffId, int position, String absolutePath, String imagePath) {
            this.staffId = staffId;
            this.absolutePath = absolutePath;
            this.imagePath = imagePath;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            startRefresh();
            // Only the empty-list texts are hidden. The current list stays visible while the
            // upload runs.
            noStaffPendingDataTv.setVisibility(View.GONE);
            noStaffDataTv.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // getStringImage runs here on the background thread. If encoding fails it returns
                // "", and the request is still sent with an empty staff_pic.
                String postData = "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8") +
                        "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8") + "&staff_id=" + URLEncoder.encode(staffId, "UTF-8") + "&auth_key=" +
                        URLEncoder.encode(getGCMId(), "UTF-8")
                        + "&staff_pic=" + URLEncoder.encode(getStringImage(absolutePath, imagePath), "UTF-8");
                result = JSONFunction.sendPostRequest(AppWebService.URL_STAFF_UPDATE, postData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                stopRefresh();
                if (result != null && !result.isEmpty() && !result.equals("[]")) {
                    // The reply is compared as exact text, so surrounding whitespace would fall
                    // through to the default branch.
                    switch (result) {
                        case "1":
                            // Removes by index. An out-of-range position throws
                            // IndexOutOfBoundsException, which the catch below logs.
                            staffListDataset.remove(position);
                            staffListAdapter.notifyDataSetChanged();

                            if (staffListDataset.isEmpty()) {
                                // Shown once the last pending staff member has been updated.
                                noStaffPendingDataTv.setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(StaffDashboardActivity.this, "Staff details have been updated!", Toast.LENGTH_SHORT).show();
                            break;
                        case "-1":
                            Toast.makeText(StaffDashboardActivity.this, "Please try again with a clearer photo", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(StaffDashboardActivity.this, "Error", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    Toast.makeText(StaffDashboardActivity.this, "Error empty data", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Logs the failure and makes the three filter boxes clickable.
                e.printStackTrace();
                signedIn.setClickable(true);
                signedOut.setClickable(true);
                notIn.setClickable(true);
            }
        }
    }

}
