/*
 * Reports whether any network the ConnectivityManager lists with type name WIFI or MOBILE is
 * connected; other types, such as Ethernet, do not count.
 */
package com.solvano.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtilClass {

    public static boolean isInterNetAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo[] = connectivityManager.getAllNetworkInfo();
        boolean isConn = false;
        // The loop does not stop at the first match. Any connected WIFI or MOBILE entry sets the
        // result to true, and nothing sets it back to false.
        for (NetworkInfo info: networkInfo) {
            if (info.getTypeName().equalsIgnoreCase("WIFI") && info.isConnected()) {
                isConn = true;
            }
            if (info.getTypeName().equalsIgnoreCase("MOBILE") && info.isConnected()) {
                isConn = true;
            }
        }
        return isConn;
    }
}
