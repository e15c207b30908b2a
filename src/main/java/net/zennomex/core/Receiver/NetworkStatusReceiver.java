/*
 * Tracks connectivity in static state shared by every instance: each broadcast reaching onReceive
 * calls updateStatus, which re-queries the active network through queryConnectionState, stores the
 * result and notifies the one registered listener. isConnected and getNetworkType return the last
 * stored values until the next refresh.
 */
package net.zennomex.core.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkStatusReceiver extends BroadcastReceiver {
    public static interface NetworkStatusListener {
        public void onNetworkAvailable();
        public void onNetworkUnavailable();
    }

    /**
     * Only one listener is held; setListener replaces the previous one, and null silences
     * notifications.
     */
    protected static NetworkStatusListener listener = null;
    protected static int connectionState = 0;
    protected static int networkType = 0;

    public static void updateStatus(Context context) {
        connectionState = queryConnectionState(context);
        if (listener != null) {
            if (isConnected()) listener.onNetworkAvailable();
            else listener.onNetworkUnavailable();
        }
    }

    public static void setListener(NetworkStatusListener listener) {
        NetworkStatusReceiver.listener = listener;
    }

    public static boolean isConnected() {
        return connectionState != 0;
    }

    public static int getNetworkType() {
        return networkType;
    }

    // Returns 0 when offline, 1 when connected over WiFi, 2 when connected over any other network.
    public static int queryConnectionState(Context context) {
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        try {
            // With no active network this call throws and the exception is swallowed, so
            // networkType keeps its previous value.
            networkType = activeNetwork.getType();
        }
        catch (Exception ex) {}

        if (activeNetwork == null) {
            connectionState = 0;
        }
        else if (activeNetwork.isConnected()) {
            // For example, a connected mobile network gives 2 and connected WiFi gives 1.
            connectionState = (networkType == ConnectivityManager.TYPE_WIFI ? 1 : 2);
        }
        else {
            connectionState = 0;
        }
        return connectionState;
    }

    public static int getWifiSignalLevel(Context context) {
        try {
            // Maps the RSSI to levels 0 to 3; any failure returns 4, outside that range.
            return WifiManager.calculateSignalLevel(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getRssi(), 4);
        }
        catch (Exception ex) {
            return 4;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkStatusReceiver.updateStatus(context);
    }
}
