/*
 * Shows the result of a staff photo match and, when the match failed or the user denies being the
 * named person, collects a mobile number and posts it to the server. onCreate reads the arguments
 * and preferences, and onCreateView opens either the success state or the failed state depending
 * on askMobile. Each state installs its own Done listener, replacing the previous one. On the
 * failed path, Done starts one of three AsyncTasks, chosen by staffAttendanceId and signInMode.
 * Each task shows the activity's swipe-refresh spinner, posts a URL-encoded form built from stored
 * preferences, reports the reply through MainActivity snackbars and then calls gotoMainFragment.
 */
package com.solvano.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solvano.R;
import com.solvano.Utils.Configs;
import com.solvano.activity.GlideApp;
import com.solvano.activity.MainActivity;
import com.solvano.activity.TrueinApplication;
import com.solvano.network.AppWebService;
import com.solvano.network.JSONFunction;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeFragment extends Fragment {
    /**
     * Preferences file "CONFIGURATION_PREF", read for the logo colour and staff_pic_url; the
     * sign-in task also writes staff_pic_url here.
     */
    SharedPreferences sharedPreferences;
    /**
     * An empty staffAttendanceId sends the failed path to the sign-in or sign-out task; a
     * non-empty one sends it to the update task.
     */
    public String staffNameData, staffAttendanceId;
    /**
     * Only consulted when staffAttendanceId is empty: true picks the sign-in task, false the
     * sign-out task.
     */
    boolean signInMode = false;
    /**
     * True makes the view open straight in the failed state, without the success step.
     */
    public boolean askMobile = false;
    /**
     * Taken from the host activity's layout rather than this fragment's view, so it outlives this
     * fragment's view.
     */
    TextView backButton;
    TextView notYou, welcomeTv;
    ImageView photoMatchStatus;
    TextView staffNameTv, photoFailedTv;
    /**
     * Also belongs to the host activity; here it only serves as a busy indicator through
     * startRefresh and stopRefresh.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    TextInputEditText staffMobileEdt;
    TextInputLayout staffMobileLay;
    Button doneBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Each key missing from the arguments falls back to an empty string or false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            staffNameData = bundle.getString("staffName", "");
            staffAttendanceId = bundle.getString("staffAttendanceId", "");
            askMobile = bundle.getBoolean("askMobile", false);
            signInMode = bundle.getBoolean("signInMode", false);
        }
        // Read before super.onCreate, which relies on the fragment already being attached to its
        // activity at this point.
        sharedPreferences = getActivity().getSharedPreferences("CONFIGURATION_PREF", Context.MODE_PRIVATE);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);

        backButton = getActivity().findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
        notYou = view.findViewById(R.id.not_you_txt);
        welcomeTv = view.findViewById(R.id.welcome_text_msg);
        photoMatchStatus = view.findViewById(R.id.photo_match_status_iv);
        staffNameTv = view.findViewById(R.id.staff_name_tv);
        photoFailedTv = view.findViewById(R.id.photo_failed_info_tv);
        swipeRefreshLayout = getActivity().findViewById(R.id.loginSwipe);
        staffMobileLay = view.findViewById(R.id.staffMobileNumberLay);
        staffMobileEdt = view.findViewById(R.id.staffMobileNumberEdt);
        doneBtn = view.findViewById(R.id.done_button);

        welcomeTv.setText(getResources().getString(R.string.welcome));
        // Both texts take the stored "logoColor", falling back to dark grey when it has never been
        // saved.
        welcomeTv.setTextColor(sharedPreferences.getInt("logoColor", Color.DKGRAY));
        staffNameTv.setTextColor(sharedPreferences.getInt("logoColor", Color.DKGRAY));

        staffMobileEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears any error left by a rejected Done press as soon as the user edits the
                // number.
                staffMobileLay.setErrorEnabled(false);
                staffMobileLay.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Chooses the starting state. The success state can still switch to the failed state later
        // through the "not you" link.
        if (askMobile) {
            matchFailedSteps(false);
        } else {
            matchSuccessSteps();
        }
        return view;
    }

    /**
     * Success state: hides the mobile field and failure text, shows the staff name and link, and
     * plays the checkmark animation; Done simply leaves the screen.
     */
    public void matchSuccessSteps() {
        photoFailedTv.setVisibility(View.GONE);
        staffMobileLay.setVisibility(View.GONE);
        staffNameTv.setText(staffNameData);
        notYou.setVisibility(View.VISIBLE);

        // The listener returns false in both callbacks, so Glide still puts the drawable into the
        // view itself. For an animated GIF, the loop count of 1 makes the checkmark play once and
        // stop. clearOnDetach cancels and clears the request when the ImageView is detached.
        GlideApp.with(getActivity())
                .load(R.raw.checkmarkslow)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A non-GIF result is shown unchanged.
                        if (resource instanceof GifDrawable) {
                            ((GifDrawable) resource).setLoopCount(1);
                        }
                        return false;
                    }
                }).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(photoMatchStatus)
                .clearOnDetach();

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoMainFragment();
            }
        });
        // A staff name of Sam gives the link text "Not Sam?".
        notYou.setText("Not " + staffNameData + "?");
        notYou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the failed state with wrongPerson true, which also replaces the Done
                // listener with the mobile-number submit.
                matchFailedSteps(true);
            }
        });
    }

    /**
     * The layout is enabled only while spinning. The guard avoids restarting a spinner that is
     * already running.
     */
    public void startRefresh() {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Disables the layout again once the spinner stops, so the user cannot start a pull-to-refresh
     * gesture.
     */
    public void stopRefresh() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Failed state: wrongPerson picks between the wrong-person and no-match messages. It hides the
     * welcome text, name and link, shows the mobile field, and swaps the icon for the orange
     * alert.
     */
    public void matchFailedSteps(boolean wrongPerson) {
        welcomeTv.setVisibility(View.GONE);
        photoFailedTv.setVisibility(View.VISIBLE);
        if (wrongPerson) {
            photoFailedTv.setText(getResources().getText(R.string.photo_wrong_match));
        } else {
            photoFailedTv.setText(getResources().getText(R.string.photo_not_match));
        }
        staffMobileLay.setVisibility(View.VISIBLE);
        notYou.setVisibility(View.GONE);
        staffNameTv.setVisibility(View.GONE);

        Glide.with(getActivity())
                .load(getResources().getDrawable(R.drawable.orange_alert))
                .into(photoMatchStatus);

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length is checked on the trimmed text, exactly 10 characters. The task,
                // however, receives the untrimmed text as typed.
                if (staffMobileEdt.getText().toString().trim().length() == 10) {
                    // With no attendance record, signInMode decides between signing in and signing
                    // out. Otherwise the existing record identified by staffAttendanceId is
                    // updated.
                    if (staffAttendanceId.isEmpty()) {
                        if (signInMode) {
                            new signInStaffFMTask(staffMobileEdt.getText().toString()).execute();
                        } else {
                            new signOutStaffFMTask(staffMobileEdt.getText().toString()).execute();
                        }
                    } else {
                        new updateStaffAttendanceTask(staffMobileEdt.getText().toString(), staffAttendanceId).execute();
                    }
                    // Hides the keyboard using the Done button's window token. Failures are only
                    // printed.
                    if (view != null) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null)
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The error stays visible until the next keystroke clears it through the
                    // TextWatcher.
                    staffMobileLay.setErrorEnabled(true);
                    staffMobileLay.setError(getResources().getString(R.string.err_msg_mobile));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        try {
            // Drops the drawable and the view reference so the destroyed view's image is not held
            // by this fragment.
            photoMatchStatus.setImageDrawable(null);
            photoMatchStatus.setImageBitmap(null);
            photoMatchStatus = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Hides the keyboard for whichever view has focus, then pops the back stack down to the
     * "staffScanFragment" entry. Flag 0 keeps that entry itself. onBackPressed then steps one
     * further back. Any exception, such as a missing activity, is printed and swallowed.
     */
    public void gotoMainFragment() {
        try {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            getActivity().getSupportFragmentManager().popBackStack("staffScanFragment", 0);
            ((MainActivity) getActivity()).onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCurrentTimeStamp() {
        // Local time in a form like "yyyy-MM-dd HH:mm:ss". Locale.US keeps the digits ASCII
        // whatever the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        return dateFormat.format(new Date());
    }

    /**
     * Reads "gcm_id", which every task sends as auth_key. It is an empty string when never stored.
     */
    public String getGCMId() {
        Context context = TrueinApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE);
        return sharedPreferences.getString("gcm_id", "");
    }

    public String getClientSiteId() {
        //clientSiteId identifier used for this user
        Context context = TrueinApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE);
        // Falls back to "0" when no site id has been stored.
        return sharedPreferences.getString("clientSiteId", "0");
    }

    public String getClientDeviceId() {
        //clientDeviceId identifier used for this user
        Context context = TrueinApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Context.MODE_PRIVATE);
        // Falls back to "0" when no device id has been stored.
        return sharedPreferences.getString("clientDeviceId", "0");
    }


    /**
     * Used when an attendance id came with the arguments. It posts the number against that record
     * and stamps in_time with the current time.
     */
    public class updateStaffAttendanceTask extends AsyncTask<Void, Void, Void> {
        /**
         * Starts empty, so a request that throws leaves it empty and onPostExecute takes the
         * generic error branch.
         */
        String result = "";
        String mobile, staffAttendanceId;

        public updateStaffAttendanceTask(String mobile, String staffAttendanceId) {
            this.mobile = mobile;
            this.staffAttendanceId = staffAttendanceId;
        }

        @Override
        protected void onPreExecute() {
            startRefresh();
            // Making Done unclickable stops a second tap from launching another request while this
            // one runs.
            doneBtn.setClickable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Each value is URL-encoded as UTF-8, and the body starts with '&'. staff_flow is
                // always "fm".
                final String POST_PARAMS = "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8") +
                        "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8") +
                        "&mobile=" + URLEncoder.encode(mobile, "UTF-8") +
                        "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8") +
                        "&staff_attendance_id=" + URLEncoder.encode(staffAttendanceId, "UTF-8") +
                        "&in_time=" + URLEncoder.encode(getCurrentTimeStamp(), "UTF-8") +
                        "&staff_flow=" + URLEncoder.encode("fm", "UTF-8");
                Log.d("welcomeSend", staffAttendanceId);
                // Runs on the background thread. Any exception here is printed and leaves result
                // unchanged.
                result = JSONFunction.sendPostRequest(AppWebService.URL_UPDATE_STAFF_ATTENDANCE, POST_PARAMS);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void response) {
            stopRefresh();
            // Once the user has left this screen there is no activity to show the reply on.
            if (getActivity() == null) return;
            // Reply codes: "0" is an error and "-1" means already signed in. Anything else is
            // parsed as a JSON array whose first object's "name" goes to showSnackBar. A parse
            // failure falls to the catch. Every branch after the activity check ends with
            // gotoMainFragment.
            if (!result.isEmpty()) {
                try {
                    switch (result) {
                        case "0":
                            ((MainActivity) getActivity()).customMessageSnackB("Error occurred! Please try again", 300);
                            gotoMainFragment();
                            break;
                        case "-1":
                            //Already Signed in!
                            ((MainActivity) getActivity()).customMessageSnackB("Already signed in!", 300);
                            gotoMainFragment();
                            break;
                        default:
                            JSONArray jArray = new JSONArray(result);
                            // JSONArray.isNull also returns true for an index past the end, so an
                            // empty array "[]" takes the error branch.
                            if (!jArray.isNull(0)) {
                                JSONObject jObject = jArray.getJSONObject(0);
                                String staffName = jObject.getString("name");
                                ((MainActivity) getActivity()).showSnackBar(staffName, false, 300);
                                gotoMainFragment();
                            } else {
                                ((MainActivity) getActivity()).customMessageSnackB("Error occurred! Please try again", 300);
                                gotoMainFragment();
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((MainActivity) getActivity()).customMessageSnackB("Error occurred! (Caught) Please try again", 300);
                    gotoMainFragment();
                }
            } else {
                ((MainActivity) getActivity()).customMessageSnackB("Error occurred! Please try again", 300);
                gotoMainFragment();
            }
            super.onPostExecute(response);
        }
    }

    /**
     * Sign-out request used when there is no attendance record and signInMode is false. It sends
     * neither the attendance id nor a photo URL.
     */
    public class signOutStaffFMTask extends AsyncTask<Void, Void, Void> {
        String result = "";
        String mobile = "";

        public signOutStaffFMTask(String mobile) {
            this.mobile = mobile;
        }

        @Override
        protected void onPreExecute() {
            startRefresh();
            doneBtn.setClickable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Same form as the update task, without staff_attendance_id.
                final String POST_PARAMS = "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8") +
                        "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8") +
                        "&mobile=" + URLEncoder.encode(mobile, "UTF-8") +
                        "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8") +
                        "&in_time=" + URLEncoder.encode(getCurrentTimeStamp(), "UTF-8") +
                        "&staff_flow=" + URLEncoder.encode("fm", "UTF-8");
                result = JSONFunction.sendPostRequest(AppWebService.URL_SIGN_OUT_STAFF, POST_PARAMS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void response) {
            // Unlike the update task, this method has no check for a missing activity. A cast or
            // null failure lands in the catch, which still calls gotoMainFragment.
            try {
                stopRefresh();
                if (!result.isEmpty()) {
                    // Reply codes: "-2" means already signed out and "0" means an unknown mobile
                    // number. Any other non-empty reply counts as signed out.
                    if (result.equals("-2")) {
                        ((MainActivity) getActivity()).customMessageSnackB("Already signed out!", 300);
                    } else if (!result.equals("0")) {
                        ((MainActivity) getActivity()).customMessageSnackB("Signed Out!", 300);
                    } else {
                        //Incorrect Mobile number
                        ((MainActivity) getActivity()).customMessageSnackB("Incorrect Mobile number!", 300);
                    }
                } else {
                    ((MainActivity) getActivity()).customMessageSnackB("Error occurred! Please try again", 300);
                }
                gotoMainFragment();
            } catch (Exception e) {
                e.printStackTrace();
                gotoMainFragment();
            }
            super.onPostExecute(response);
        }
    }

    /**
     * Sign-in request used when there is no attendance record and signInMode is true. Unlike
     * sign-out, it also sends the stored staff_pic_url.
     */
    public class signInStaffFMTask extends AsyncTask<Void, Void, Void> {
        String result = "";
        String mobile = "";

        public signInStaffFMTask(String mobile) {
            this.mobile = mobile;
        }

        @Override
        protected void onPreExecute() {
            startRefresh();
            doneBtn.setClickable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // staff_pic_url is read from preferences on the background thread and sent empty
                // if none is stored.
                final String POST_PARAMS = "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8") +
                        "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8") +
                        "&mobile=" + URLEncoder.encode(mobile, "UTF-8") +
                        "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8") +
                        "&in_time=" + URLEncoder.encode(getCurrentTimeStamp(), "UTF-8") +
                        "&staff_pic_url=" + URLEncoder.encode(sharedPreferences.getString("staff_pic_url", ""), "UTF-8") +
                        "&staff_flow=" + URLEncoder.encode("fm", "UTF-8");
                result = JSONFunction.sendPostRequest(AppWebService.URL_SIGN_IN_STAFF, POST_PARAMS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void response) {
            try {
                stopRefresh();
                // The stored photo URL is cleared whatever the reply, so a later sign-in does not
                // resend it unless it is stored again. apply writes asynchronously.
                SharedPreferences.Editor sharedPreferencesEdit = sharedPreferences.edit();
                sharedPreferencesEdit.putString("staff_pic_url", "");
                sharedPreferencesEdit.apply();

                if (!result.isEmpty()) {

                    // Reply codes: "0" means an unknown mobile number and "-1" means already
                    // signed in. Any other reply is parsed as a JSON array; when it is empty, no
                    // message is shown before leaving the screen.
                    switch (result) {
                        case "0":
                            //Incorrect Mobile number
                            ((MainActivity) getActivity()).customMessageSnackB("Incorrect mobile number!", 300);
                            break;
                        case "-1":
                            //Already Signed in!
                            ((MainActivity) getActivity()).customMessageSnackB("Already signed in!", 300);
                            break;
                        default:
                            JSONArray jArray = new JSONArray(result);
                            if (!jArray.isNull(0)) {
                                JSONObject jObject = jArray.getJSONObject(0);
                                String staffName = jObject.getString("name");
                                ((MainActivity) getActivity()).showSnackBar(staffName, false, 300);
                            }
                            break;
                    }
                } else {
                    ((MainActivity) getActivity()).customMessageSnackB("Error occurred! Please try again", 300);
                }
                gotoMainFragment();
            } catch (Exception e) {
                e.printStackTrace();
                gotoMainFragment();
            }
            super.onPostExecute(response);
        }
    }
}
