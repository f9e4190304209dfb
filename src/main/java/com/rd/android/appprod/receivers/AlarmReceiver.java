package com.rd.android.appprod.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rd.android.appprod.utils.AppUtils;

/**
 * Recibe el PendingIntent de la alarma y dispara la sincronización.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Request code shared with SyncService. setAlarm and removeAlarms must use the same value so
     * that cancel finds the pending retry.
     */
    public static final int ALARM_MAKE_SYNC = 57;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses the application context because the receiver's context is short-lived.
        AppUtils.makeSync(context.getApplicationContext());
    }
}
