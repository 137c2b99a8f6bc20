/*
 * Watches connectivity changes and mirrors them into UtilFunctions.hasInternet. On the first
 * connected event after a disconnect it calls uploadUserData on the linked BaseActivity and
 * broadcasts "internetEnabled"; each disconnected event broadcasts "internetDisabled". Both
 * broadcasts use the "showAlertNotification" action shared with the messaging service.
 */
package com.solvano.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.solvano.Utils.UtilFunctions;
import com.solvano.activity.BaseActivity;

public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Static, so the once-per-reconnect gate is shared by every receiver instance; it starts true,
     * so the first connected event in the process also counts.
     */
    private static boolean firstConnect = true;
    BaseActivity baseActivity = null;

    public void setBaseClassReferance(BaseActivity baseActivity){
        this.baseActivity = baseActivity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected())
            {
                // Only react to the first connect event after a disconnect
                if (firstConnect) {
                    Log.d("Truein", "if in onreceve");
                    UtilFunctions.hasInternet=true;

                    // Without a linked activity neither the upload nor the enabled broadcast
                    // happens, yet firstConnect is still cleared below, so both are skipped until
                    // the next disconnect and reconnect.
                    if(baseActivity != null) {
                        baseActivity.uploadUserData();

                        Intent alertIntent = new Intent("showAlertNotification");
                        alertIntent.putExtra("notificationType", "internetEnabled");
                        LocalBroadcastManager.getInstance(baseActivity).sendBroadcast(alertIntent);
                    }

                    firstConnect = false;
                }
            }
            else {
                // Resetting here re-arms the connect branch; repeated disconnect events each send
                // another internetDisabled broadcast, and it uses the receiver's context so it
                // goes out even when no activity is linked.
                firstConnect = true;
                UtilFunctions.hasInternet = false;

                Intent alertIntent = new Intent("showAlertNotification");
                alertIntent.putExtra("notificationType", "internetDisabled");
                LocalBroadcastManager.getInstance(context).sendBroadcast(alertIntent);

                Log.d("Truein", "else in onreceve");
            }
        }catch (Exception e){ e.printStackTrace(); }
    }
}
