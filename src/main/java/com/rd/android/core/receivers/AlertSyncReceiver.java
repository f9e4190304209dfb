/*
 * Whenever any broadcast arrives, this receiver starts the sync alert dialog activity, with a
 * localized title and message. It uses the application context and reads neither the incoming
 * context nor the intent.
 */
package com.rd.android.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rd.android.core.ActivityDialog;
import com.rd.android.core.CoreApp;
import com.rd.android.core.R;

public class AlertSyncReceiver extends BroadcastReceiver
{
	public final static int ALARM_MAKE_DIALOG = 71;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		CoreApp.getAppContext().startActivity(ActivityDialog.makeIntentToShowSyncAlert(CoreApp.getAppContext(), CoreApp.getAppContext().getString(R.string.sync_alarm_title), CoreApp.getAppContext().getString(R.string.sync_alarm)));
	}
}
