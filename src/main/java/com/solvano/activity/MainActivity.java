package com.solvano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvano.R;
import com.solvano.Utils.Configs;
import com.solvano.adapters.MyViewPagerAdapter;
import com.solvano.database.DataBaseHelper;
import com.solvano.fragments.StaffFragments.StaffFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The kiosk's home: the client's slides, the staff sign in / out screens, and the entries to the
 * visitor book, staff attendance, approvals and sync. A device that isn't activated yet is sent to
 * the activation screen.
 */
public class MainActivity extends BaseActivity {

    public LinearLayout trueInImgLay;
    public TextView backButton;
    public SwipeRefreshLayout loginSwipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sync stores both ids once the site server has accepted the activation key.
        if (getClientSiteId().equals("0") || getClientDeviceId().equals("0")) {
            startActivity(new Intent(this, UserActivationScreen.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        trueInImgLay = (LinearLayout) findViewById(R.id.trueInImgLay);
        backButton = (TextView) findViewById(R.id.backButton);
        loginSwipe = (SwipeRefreshLayout) findViewById(R.id.loginSwipe);
        // Only a running request shows the spinner: the fragments enable it while they wait.
        loginSwipe.setEnabled(false);

        trueInImgLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrueinInfo(MainActivity.this);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.visitorBookEntry).setOnClickListener(entry(DashboardActivity.class));
        findViewById(R.id.staffAttendanceEntry).setOnClickListener(entry(StaffDashboardActivity.class));
        findViewById(R.id.approvalsEntry).setOnClickListener(entry(ApprovalListActivity.class));
        findViewById(R.id.syncEntry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncRecords();
            }
        });

        // The site's configuration, from the server's last sync, picks the staff flows.
        HashMap<String, String> config = appDB.getConfigData();
        boolean showBigLogo = "1".equals(config.get("showBigLogo"));
        showSlides(showBigLogo);

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            if (config.get("staffFlow") != null) {
                args.putString("staffFlow", config.get("staffFlow"));
            }
            if (config.get("staffOutFlow") != null) {
                args.putString("staffOutFlow", config.get("staffOutFlow"));
            }
            args.putBoolean("showBigLogo", showBigLogo);
            StaffFragment staffFragment = new StaffFragment();
            staffFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_staff_layout, staffFragment)
                    .commit();
        }
    }

    private View.OnClickListener entry(final Class<?> screen) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        };
    }

    /**
     * The client logo comes first; the company slides follow when the site has them switched on.
     */
    private void showSlides(boolean showBigLogo) {
        ArrayList<String> slides = new ArrayList<>();
        slides.add(configurationPref.getString(Configs.KEY_CLIENT_LOGO, ""));
        boolean companySlides = "1".equals(getClientSlider());
        if (companySlides) {
            slides.addAll(DataBaseHelper.getPictureUrls());
        }
        ViewPager slidePager = (ViewPager) findViewById(R.id.slidePager);
        slidePager.setAdapter(new MyViewPagerAdapter(this, slides,
                configurationPref.getString(Configs.KEY_CLIENT_TAG_LINE, ""), companySlides, showBigLogo));
    }

    /**
     * Shows a result message on the home after the given delay in ms.
     */
    public void customMessageSnackB(final String message, int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(findViewById(R.id.main_staff_layout), message, Snackbar.LENGTH_LONG).show();
            }
        }, delay);
    }

    /**
     * Greets a staff member who has signed in, after the given delay in ms.
     */
    public void showSnackBar(String staffName, boolean flag, int delay) {
        customMessageSnackB(getString(R.string.text_welcome) + " " + staffName, delay);
    }
}
