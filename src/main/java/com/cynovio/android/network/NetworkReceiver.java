/*
 * Turns each broadcast into a call with the active network as looked up at receive time;
 * subclasses implement only the one-argument onReceive.
 */
package com.cynovio.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives the active network whenever the connectivity changes.
 */
public abstract class NetworkReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so implementations must
        // accept null.
        onReceive(manager.getActiveNetworkInfo());
    }

    public abstract void onReceive(NetworkInfo networkInfo);
}
