/*
 * Tracks connectivity in the static networkType field: 0 for none, 1 for Wi-Fi, 2 for any other
 * connected type. Each broadcast and each getNetworkType call query ConnectivityManager and
 * overwrite the field, and isConnected reads the field without querying, so it reports false until
 * one of them has run.
 */
package vn.com.mimenix.projectbase.network2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateReceiver extends BroadcastReceiver {

    // 0 : None
    // 1 : WiFi
    // 2 : Data Network
    public static int networkType;

    @Override
    public void onReceive(Context context, Intent intent) {
        networkType = getNetworkType(context);
    }

    public static boolean isConnected() {
        return networkType != 0;
    }

    public static int getNetworkType(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network and an active but unconnected one both give 0.
        if (ni == null) {
            networkType = 0;
        } else if (ni.isConnected()) {
            // WiFi
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = 1;
            }
            // Data Network
            else {
                networkType = 2;
            }
        } else {
            networkType = 0;
        }
        return networkType;
    }
}
