/*
 * Turns each received broadcast into a version check by starting CheckAppVersionService, ignoring
 * the intent contents.
 */
package com.rd.android.appprod.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rd.android.appprod.services.CheckAppVersionService;

/**
 * Recibe el PendingIntent para disparar el {@link CheckAppVersionService}.
 */
public class VersionAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive runs on the main thread, so the network work is left to the service's worker
        // thread.
        CheckAppVersionService.startActionCheck(context);
    }
}
