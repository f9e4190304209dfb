/*
 * Activity that shows a title, a message and an optional link, set up entirely from intent extras
 * that the static factory methods store under the KEY_ constants. onCreate reads the extras, hides
 * the settings button and the postpone checkbox, and then shows each one only when its own extra
 * asks for it. The close button finishes the activity; when the sync alert extra is set it first
 * reschedules the sync reminder alarm, and when the exit extra is true it ends the whole process.
 * The settings button opens the system location settings.
 */
package com.rd.android.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rd.android.core.receivers.AlertSyncReceiver;
import com.rd.android.core.utils.Constants;
import com.rd.android.core.utils.Functions;
import com.rd.android.core.utils.Settings;

public class ActivityDialog extends Activity {
    /**
     * These extra keys are written by the factory methods below and read back in onCreate. A
     * missing boolean extra reads as false and a missing resource id reads as 0.
     */
    public static final String KEY_TITLE 			= "TITLE";
	public static final String KEY_CONTENT 			= "CONTENT";
    public static final String KEY_EXIT 			= "EXIT";
    public static final String KEY_SHOW_LOCATION_SETTINGS 	= "_LOCATION_SETTINGS";
	public static final String KEY_SHOW_SYNC_ALERT 	="SYNC_ALERT";
    public static final String KEY_CONTENT_RES		= "CONTENT_RES";
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String  title 			= getIntent().getStringExtra(ActivityDialog.KEY_TITLE);
		String  content 		= getIntent().getStringExtra(ActivityDialog.KEY_CONTENT);
		// 0, which is also the default when the extra is absent, means no link text; only a
		// positive id shows tv_link.
		int		content_res_id	= getIntent().getIntExtra(KEY_CONTENT_RES, 0);
		// Flags used inside the click listeners are final so the anonymous classes can capture
		// them.
		final boolean exit 			= getIntent().getBooleanExtra(ActivityDialog.KEY_EXIT, false);
        boolean show_settings 	= getIntent().getBooleanExtra(ActivityDialog.KEY_SHOW_LOCATION_SETTINGS, false);
        final boolean show_alert_sync = getIntent().getBooleanExtra(ActivityDialog.KEY_SHOW_SYNC_ALERT, false);
		
		setContentView(R.layout.layout_activity_dialog);
					
		final CheckBox chk			= (CheckBox) findViewById(R.id.chk_postpone);
				
		TextView txv_title 			= (TextView) findViewById(R.id.tv_title);
		txv_title.setText(title);
		
		TextView txv_content 		= (TextView) findViewById(R.id.tv_content);
		txv_content.setText(content);

		if(content_res_id > 0) {
			TextView tv_link = (TextView)findViewById(R.id.tv_link);
			// LinkMovementMethod makes links in the resource text respond to taps.
			tv_link.setMovementMethod(new LinkMovementMethod());
			tv_link.setText(content_res_id);
		} else findViewById(R.id.tv_link).setVisibility(View.GONE);
		
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(show_alert_sync) {
					// Postpone the sync alert 3 hours if checked, otherwise 10 minutes
					long alarm_time = System.currentTimeMillis() + (chk.isChecked() ? Constants.THREE_HOURS_IN_MILLIS : Constants.TEN_MINUTES_IN_MILLIS);
					// Stores the reminder time in Settings, then schedules a broadcast to
					// AlertSyncReceiver at that same time, waking the device if it is asleep.
					Settings.get(ActivityDialog.this).setAlarmSync(alarm_time);
					
					Intent alert_sync_intent 	= new Intent(ActivityDialog.this, AlertSyncReceiver.class);
					// The fixed request code and FLAG_UPDATE_CURRENT make every postpone reuse one
					// PendingIntent, so setting the alarm again replaces the previous alarm
					// instead of adding another.
					PendingIntent pending_sync	= PendingIntent.getBroadcast(ActivityDialog.this, AlertSyncReceiver.ALARM_MAKE_DIALOG, alert_sync_intent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager am_sync 		= (AlarmManager) getSystemService(ALARM_SERVICE);
					am_sync.set(AlarmManager.RTC_WAKEUP, alarm_time, pending_sync);
				}
				
				ActivityDialog.this.finish();
				// System.exit ends the whole process, not just this activity, right after finish
				// is requested.
				if(exit) System.exit(0);
			}
		});
		
		// Both controls start hidden; each is shown below only for its own extra.
		findViewById(R.id.btn_settings).setVisibility(View.GONE);
		findViewById(R.id.chk_postpone).setVisibility(View.GONE);
		if(show_settings) {
			findViewById(R.id.btn_settings).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					Intent target = Functions.getDefaultIntentForSettings(intent, ActivityDialog.this);		
					// When no settings target is returned (null), nothing is started, but the
					// dialog still closes.
					if (target != null) {
						startActivity(target);
					}
					
					ActivityDialog.this.finish();
				}
			});						
		}
		
		if(show_alert_sync) {
			chk.setVisibility(View.VISIBLE);
			// The listener does nothing; the checkbox state is read only when the close button is
			// pressed.
			chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton chk, boolean check) {
				}
			});
		}
	}
    
    /**
     * NEW_TASK lets a non-activity context such as a receiver or service start the dialog, and
     * EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
     */
    public static final Intent makeIntent(Context context, String title, String content, boolean exit) {
    	Intent intent = new Intent(context, ActivityDialog.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
    	intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        	
    	intent.putExtra(KEY_TITLE, title);
    	intent.putExtra(KEY_CONTENT, content);
    	intent.putExtra(KEY_EXIT, exit);
    	
    	return intent;
    }
    
    /**
     * Same as makeIntent, but also shows the button that opens location settings.
     */
    public static final Intent makeIntentToShowLocationSettings(Context context, String title, String content, boolean exit) {
    	Intent intent = new Intent(context, ActivityDialog.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
    	intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        	
    	intent.putExtra(KEY_TITLE, title);
    	intent.putExtra(KEY_CONTENT, content);
		intent.putExtra(KEY_EXIT, exit);
    	intent.putExtra(KEY_SHOW_LOCATION_SETTINGS, true);
    	
    	return intent;
    }
    
    /**
     * Adds a string resource id that is shown as clickable link text; unlike the first two
     * factories, this one does not exclude the dialog from recents.
     */
    public static final Intent makeIntent(Context context, String title, String content, int content_res_id, boolean exit) {
    	Intent intent = new Intent(context, ActivityDialog.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        	
    	intent.putExtra(KEY_TITLE, title);
    	intent.putExtra(KEY_CONTENT, content);
    	intent.putExtra(KEY_CONTENT_RES, content_res_id);
		intent.putExtra(KEY_EXIT, exit);
    	
    	return intent;
    }
    
    /**
     * No exit extra is set, so closing this dialog never ends the process, and the postpone
     * checkbox is shown.
     */
    public static final Intent makeIntentToShowSyncAlert(Context context, String title, String content) {
    	Intent intent = new Intent(context, ActivityDialog.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        	
    	intent.putExtra(KEY_TITLE, title);
    	intent.putExtra(KEY_CONTENT, content);
    	intent.putExtra(KEY_SHOW_SYNC_ALERT, true);
    	
    	return intent;
    }
}
