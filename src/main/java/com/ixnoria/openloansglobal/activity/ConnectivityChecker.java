package com.ixnoria.openloansglobal.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, as the ConnectivityManager reports it.
 */
public class ConnectivityChecker {

    private final Context context;

    private ConnectivityChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A checker bound to the caller's application.
     */
    public static ConnectivityChecker getInstance(Context context) {
        return new ConnectivityChecker(context);
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
