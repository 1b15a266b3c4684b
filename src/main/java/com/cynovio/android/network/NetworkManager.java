/*
 * Registers and unregisters a NetworkReceiver for connectivity-change broadcasts on the given
 * context; each unregister must name a receiver that is still registered.
 */
package com.cynovio.android.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public final class NetworkManager {

    private NetworkManager() {
    }

    public static void registerReceiver(Context context, NetworkReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterReceiver(Context context, NetworkReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
