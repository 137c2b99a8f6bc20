/*
 * Lists staff fetched from the server so one can be picked for signing in or out, in a
 * RecyclerView with a search field and a swipe-refresh spinner. onCreate reads the "signIn" flag
 * and flow name set by the caller. onCreateView wires the views, hides the activity's logo bar,
 * shows its back button and starts a getInOutStaffList task, which the refresh gesture also
 * starts. On the main thread each task clears the shared staffListModel and attaches a fresh
 * adapter. In the background it posts the site, device, auth key and status. Back on the main
 * thread it parses the JSON array, sorts by name and hands the rows to the adapter, or shows the
 * empty or error text.
 */
package com.solvano.fragments.StaffFragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvano.R;
import com.solvano.Utils.Configs;
import com.solvano.activity.TrueinApplication;
import com.solvano.adapters.InOutStaffListAdapter;
import com.solvano.model.InOutStaffModel;
import com.solvano.network.AppWebService;
import com.solvano.network.JSONFunction;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffListFragment extends Fragment {

    RecyclerView staffListRecycler;
    public RecyclerView.LayoutManager mLayoutManager;
    public TextView backButton;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView noStaffTv;
    TextInputEditText staffNameEdt;
    TextInputLayout staffNameLay;
    InOutStaffListAdapter inOutStaffListAdapter;
    /**
     * One list, created in the constructor and shared by every task run and adapter; each run
     * clears it before refilling it.
     */
    ArrayList<InOutStaffModel> staffListModel;
    /**
     * True makes the request send status "2", false sends "1"; the adapter also receives it.
     */
    boolean signInSelected = false;
    LinearLayout trueinLogo;
    String flow = "qr";

    public StaffListFragment() {

        staffListModel = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {

            signInSelected = bundle.getBoolean("signIn", false);

            flow = bundle.getString("flow", "qr");

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_staff_list, container, false);

        trueinLogo = (LinearLayout) getActivity().findViewById(R.id.trueInImgLay);
        trueinLogo.setVisibility(View.GONE);
        backButton = (TextView) getActivity().findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);

        staffListRecycler = (RecyclerView) view.findViewById(R.id.staff_list_recycler);

        mLayoutManager = new LinearLayoutManager(getActivity());

        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(
                getActivity(), R.anim.layout_animation_fall_down);

        staffListRecycler.setLayoutAnimation(layoutAnimationController);

        staffListRecycler.setLayoutManager(mLayoutManager);
        staffListRecycler.setNestedScrollingEnabled(true);


        staffNameLay = (TextInputLayout)view.findViewById(R.id.searchStaffListLay);
        staffNameEdt = (TextInputEditText)view.findViewById(R.id.searchStaffListEdt);

        noStaffTv = (TextView) view.findViewById(R.id.no_staff_tv);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.staffInOutListSwipeLay);
        // The gesture stays off except while a load runs: onPreExecute turns it on and
        // onPostExecute turns it off again.
        swipeRefreshLayout.setEnabled(false);

        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts a new task with the spinner already showing, so onPreExecute
                // leaves it as is.
                new getInOutStaffList().execute();
            }
        });

        // Runs on every view creation, so returning from the back stack reloads the list.
        new getInOutStaffList().execute();

        return view;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    public class getInOutStaffList extends AsyncTask<Void, Void, Void> {
        String result = "";
        /**
         * Fixed when the task object is built, from signInSelected at that moment.
         */
        String status = signInSelected ? "2" : "1";

        @Override
        protected void onPreExecute() {
            // Only a load not started by a pull needs the spinner shown here.
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(true);
            }
            // Clearing and attaching a new adapter before the request empties the screen while
            // loading. The adapter gets the search field and flow along with the list.
            staffListModel.clear();

            inOutStaffListAdapter = new InOutStaffListAdapter(getActivity(), staffListModel, staffListRecycler, signInSelected, staffNameEdt, flow);

            staffListRecycler.setAdapter(inOutStaffListAdapter);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            String parameters = "";
            try {
                // Each value is URL-encoded as UTF-8. Missing preferences send "0" for site and
                // device and an empty auth key.
                parameters += "&client_site_id=" + URLEncoder.encode(getClientSiteId(), "UTF-8");
                parameters += "&client_device_id=" + URLEncoder.encode(getClientDeviceId(), "UTF-8");
                parameters += "&auth_key=" + URLEncoder.encode(getGCMId(), "UTF-8");
                parameters += "&status=" + URLEncoder.encode(status, "UTF-8");

                // A blocking POST, safe only because doInBackground runs off the main thread; the
                // string is read later in onPostExecute.
                result = JSONFunction.sendPostRequest(AppWebService.URL_STAFF_LIST, parameters);
            } catch (Exception e) {
                e.printStackTrace();
                // A request that fails reads as the "0" a server error gives.
                result = "0";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
            }

            // This branch leaves the search field's visibility unchanged, whereas an empty parsed
            // list hides it. A failed request shows its error rather than an empty list.
            if (!result.isEmpty() && !result.equals("0")) {
                // Appends to staffListModel, which was cleared in onPreExecute.
                parseStaffData(result);
                if (!staffListModel.isEmpty()) {

                    try {
                        // String.compareTo is case-sensitive, so "Zed" sorts before "bob"
                        // (uppercase letters come first). An exception while comparing is caught
                        // and the list is still shown.
                        Collections.sort(staffListModel, new Comparator<InOutStaffModel>() {
                            @Override
                            public int compare(InOutStaffModel o1, InOutStaffModel o2) {
                                return o1.getStaffName().compareTo(o2.getStaffName());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    noStaffTv.setVisibility(View.GONE);
                    staffListRecycler.setVisibility(View.VISIBLE);
                    staffNameLay.setVisibility(View.VISIBLE);
                    // The adapter was built with staffListModel, so swapItems receives that same
                    // list instance.
                    inOutStaffListAdapter.swapItems(staffListModel);

                    runLayoutAnimation(staffListRecycler);
                } else {
                    staffListRecycler.setVisibility(View.GONE);
                    staffNameLay.setVisibility(View.GONE);
                    noStaffTv.setVisibility(View.VISIBLE);
                }
            } else {
                staffListRecycler.setVisibility(View.GONE);
                // Only a failed request or a "0" reply changes the text; an empty reply keeps the
                // layout's own text.
                if (result.equals("0")) {
                    noStaffTv.setText("Error occurred! Please try again");
                }
                noStaffTv.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Expects a JSON array of objects, each with "staff_id", "name", "mobile", "staff_pic" and
         * "current_status". A missing key throws and the catch ends parsing, so if the third
         * object lacks "mobile" only two rows are kept. An empty array makes get(0) throw, leaving
         * the list empty.
         */
        private void parseStaffData(String result) {

            try {
                JSONArray staffListArray = new JSONArray(result);
                // A first element whose string form is empty skips the whole array.
                if (!staffListArray.get(0).toString().isEmpty()) {
                    for (int i = 0; i < staffListArray.length(); i++) {
                        InOutStaffModel staffModel = new InOutStaffModel();

                        JSONObject staffObj = staffListArray.getJSONObject(i);

                        String staff_id = staffObj.getString("staff_id");
                        String staff_name = staffObj.getString("name");
                        String staff_mobile = staffObj.getString("mobile");
                        String staff_photo = staffObj.getString("staff_pic");
                        String staff_status = staffObj.getString("current_status");

                        staffModel.setStaffId(staff_id);
                        staffModel.setStaffName(staff_name);
                        staffModel.setStaffMobile(staff_mobile);
                        staffModel.setStaffPhotoUrl(staff_photo);
                        staffModel.setStaffStatus(staff_status);

                        staffListModel.add(staffModel);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        /**
         * Reloads and schedules the fall-down animation so rows animate on every load, not only on
         * the first layout.
         */
        private void runLayoutAnimation(final RecyclerView recyclerView) {
            final Context context = recyclerView.getContext();
            final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

            recyclerView.setLayoutAnimation(controller);
            recyclerView.scheduleLayoutAnimation();
        }

        /**
         * Reads through the application context, so it does not depend on the fragment's activity;
         * returns an empty string when no id is stored.
         */
        public String getGCMId() {
            SharedPreferences sharedPreferences = TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Activity.MODE_PRIVATE);
            return sharedPreferences.getString("gcm_id", "");
        }

        public String getClientSiteId() {
            SharedPreferences sharedPreferences = TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Activity.MODE_PRIVATE);
            // Falls back to "0", the same default as getClientDeviceId.
            return sharedPreferences.getString("clientSiteId", "0");
        }

        public String getClientDeviceId() {
            SharedPreferences sharedPreferences = TrueinApplication.getAppContext().getSharedPreferences(Configs.KEY_CONFIGURATION_PREF, Activity.MODE_PRIVATE);
            return sharedPreferences.getString("clientDeviceId", "0");
        }

        /**
         * The same Wi-Fi or mobile scan as StaffFragment's, except that a null context returns
         * true.
         */
        public boolean isInterNetAvailable(Context context) {
            boolean wifiDataAvailable = false;
            boolean mobileDataAvailable = false;

            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

                for (NetworkInfo netInfo : networkInfo) {
                    if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                        if (netInfo.isConnected()) {
                            wifiDataAvailable = true;
                        }
                    }
                    if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                        if (netInfo.isConnected()) {
                            mobileDataAvailable = true;
                        }
                    }
                }
                return wifiDataAvailable || mobileDataAvailable;
            } else {
                return true;
            }

        }
    }
}
