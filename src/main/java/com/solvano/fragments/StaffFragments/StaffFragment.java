/*
 * Shows the staff home screen, with sign-in and sign-out buttons and branding taken from the
 * "CONFIGURATION_PREF" shared preferences: a text color and a client logo that Glide loads.
 * onCreate reads the caller's arguments, which choose the flow each button opens and whether the
 * big logo is used. onCreateView then builds the view, shows the activity's logo bar and hides its
 * back button. A click first checks for a connected Wi-Fi or mobile network, then calls
 * switchModules. That swaps the main_staff_layout container for a scan or list fragment, passes it
 * the sign-in flag and flow name, and adds it to the back stack.
 */
package com.solvano.fragments.StaffFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solvano.R;

public class StaffFragment extends Fragment {

    /**
     * The view with id main_staff_layout, the same id switchModules uses as the container that the
     * next fragment replaces into.
     */
    public LinearLayout rootLayout;

    public StaffFragment() {
        // Required empty public constructor
    }

    TextView backButton;
    public FragmentTransaction fragmentTransaction;
    public TextView smartAttendanceTv, welcomeText, signInTv, signOutTv;
    public String tagLine;
    public ImageView mainLogo, bigMainLogo;
    public LinearLayout mainLogoLay, trueinLogo;
    public boolean showBigLogo = false;
    String logoPic;
    public SharedPreferences.Editor sharedPrefEditor;

    private SharedPreferences sharedPreferences;

    /**
     * Flow name for the sign-out button; switchModules only acts on "qr", "fm" or "list"
     * (case-insensitive, trimmed), so any other value makes the button do nothing.
     */
    String staffOutFlow = "list";

    /**
     * Flow name for the sign-in button, under the same matching rule as staffOutFlow.
     */
    public String flow = "qr";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Read in onCreate so it is ready when onCreateView needs the logo color and client logo.
        sharedPreferences = getActivity().getSharedPreferences("CONFIGURATION_PREF", Context.MODE_PRIVATE);

        Bundle args = this.getArguments();

        // With no arguments the defaults stay as they are: flow is "qr", staffOutFlow is "list"
        // and the small logo is used.
        if (args != null) {

            flow = args.getString("staffFlow", "qr");
            staffOutFlow = args.getString("staffOutFlow", "list");

            // Only matters when a client logo URL is stored; with no stored logo the small view is
            // used whatever this flag says.
            showBigLogo = args.getBoolean("showBigLogo", false);
        }

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_staff_layout, container, false);

        rootLayout = (LinearLayout) view.findViewById(R.id.main_staff_layout);

        // These two views belong to the hosting activity, not this fragment; StaffListFragment
        // reverses both (hides the logo bar, shows the back button), so coming back here restores
        // them.
        trueinLogo = (LinearLayout) getActivity().findViewById(R.id.trueInImgLay);
        trueinLogo.setVisibility(View.VISIBLE);
        backButton = (TextView) getActivity().findViewById(R.id.backButton);
        backButton.setVisibility(View.GONE);

        welcomeText = (TextView) view.findViewById(R.id.welcome_text);

        mainLogoLay = (LinearLayout) view.findViewById(R.id.main_logo_lay);

        mainLogo = (ImageView) view.findViewById(R.id.img_main_logo);
        bigMainLogo = (ImageView)view.findViewById(R.id.img_main_logo_big);
        signInTv = (TextView) view.findViewById(R.id.staff_sign_in);

        signOutTv = (TextView) view.findViewById(R.id.staff_sign_out);

        smartAttendanceTv = (TextView) view.findViewById(R.id.smartAttendanceTxt);

        // The same "logoColor" value tints both the attendance text and the welcome text, falling
        // back to dark gray when it has never been saved.
        smartAttendanceTv.setTextColor(sharedPreferences.getInt("logoColor", Color.DKGRAY));

        logoPic = sharedPreferences.getString("clientLogo", "");

        // An empty "clientLogo" string means no client logo, so the bundled drawable goes into the
        // small view. A stored URL goes into the big view when showBigLogo is true and into the
        // small one otherwise; the view not used is set to GONE.
        if (!logoPic.isEmpty()) {

            if (showBigLogo) {

                bigMainLogo.setVisibility(View.VISIBLE);
                mainLogo.setVisibility(View.GONE);

                Glide.with(getActivity()).load(logoPic).into(bigMainLogo);
            } else {
                bigMainLogo.setVisibility(View.GONE);
                mainLogo.setVisibility(View.VISIBLE);

                Glide.with(getActivity()).load(logoPic).into(mainLogo);
            }
        } else {
            bigMainLogo.setVisibility(View.GONE);
            mainLogo.setVisibility(View.VISIBLE);

            Glide.with(getActivity()).load(R.drawable.logo).into(mainLogo);
        }

        welcomeText.setTextColor(sharedPreferences.getInt("logoColor", Color.DKGRAY));

        signInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("signInPressed", "yes");

                if (isInterNetAvailable(getActivity())) {
                    // Sign-in opens the flow from the "staffFlow" argument and passes true;
                    // sign-out uses staffOutFlow and passes false.
                    switchModules(flow, true);

                } else {
                    Toast.makeText(getActivity(), "Please check your internet connection!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        signOutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("signOutPressed", "yes");

                if (isInterNetAvailable(getActivity())) {
                    switchModules(staffOutFlow, false);
                } else {
                    Toast.makeText(getActivity(), "Please check your internet connection!", Toast.LENGTH_SHORT).show();
                }


            }
        });

        return view;
    }

    /**
     * Walks every network the ConnectivityManager reports and returns true once any network typed
     * "WIFI" or "MOBILE" is connected; other types are not counted.
     */
    public boolean isInterNetAvailable(Context context) {

        boolean wifiDataAvailable = false;
        boolean mobileDataAvailable = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    wifiDataAvailable = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    mobileDataAvailable = true;
        }

        return wifiDataAvailable || mobileDataAvailable;
    }

    /**
     * Matches on a lowercased, trimmed copy, but the child gets the flow string as it was passed,
     * so " QR " opens the scan fragment with flow " QR ".
     */
    public void switchModules(String flow, boolean signIn) {

        switch (flow.toLowerCase().trim()) {

            // Both names share the scan fragment; the "flow" argument tells it which of the two it
            // is running.
            case "qr":
            case "fm":

                StaffScanFragment staffScanFragment = new StaffScanFragment();

                Bundle args = new Bundle();
                args.putBoolean("signIn", signIn);
                args.putString("flow", flow);

                staffScanFragment.setArguments(args);

                fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.main_staff_layout, staffScanFragment);
                // Kept on the back stack so pressing back returns to this screen;
                // commitAllowingStateLoss lets the commit run even after the activity has saved
                // its state.
                fragmentTransaction.addToBackStack("staffScanFragment");
                fragmentTransaction.commitAllowingStateLoss();


                break;

            // Opens the list of staff, which fetches its own data from the server.
            case "list":

                StaffListFragment staffListFragment = new StaffListFragment();
                Bundle argsList = new Bundle();
                argsList.putBoolean("signIn", signIn);
                argsList.putString("flow", flow);
                staffListFragment.setArguments(argsList);

                fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.main_staff_layout, staffListFragment);
                fragmentTransaction.addToBackStack("listFragment");
                fragmentTransaction.commitAllowingStateLoss();

                break;
        }
    }

}
