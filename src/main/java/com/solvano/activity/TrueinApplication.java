package com.solvano.activity;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for the code that has none (services, tasks, adapters).
 */
public class TrueinApplication extends Application {

    /**
     * The site server's root, ending in "/". Read once from the setting truein.base_url; by
     * default the server on this machine.
     */
    public static final String BASE_URL = System.getProperty("truein.base_url", "http://localhost:8080/");

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
