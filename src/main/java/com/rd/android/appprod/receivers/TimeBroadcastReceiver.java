/*
 * Receives the broadcasts it is registered for and does nothing with them, because onReceive is
 * empty.
 */
package com.rd.android.appprod.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
