/*
 * On every broadcast, whatever its intent, asks XHL.libXHW() to refresh its networks list; context
 * and intent go unused.
 */
package com.gartaro.djapp.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartaro.xhl.XHL;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        XHL.libXHW().refreshNetworksList();
    }
}
