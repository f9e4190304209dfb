/*
 * Sends unsent inspections to the server on a background thread and schedules retries when sending
 * fails. The static isRunning and dontSync flags make a start request return at once while a run
 * is active or syncing is stopped. On OK, the service broadcasts ACTION and cancels both alarms.
 * On an error that catchSincroError accepts, setAlarm books a retry through AlarmReceiver one
 * minute later, and at most once per ten-minute window it also books an AlertSyncReceiver alarm
 * and shows an alert.
 */
package com.rd.android.appprod.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.rd.android.appprod.MyApplication;
import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.receivers.AlarmReceiver;
import com.rd.android.appprod.utils.Estados_Sincro;
import com.rd.android.appprod.utils.Func_Sincro;
import com.rd.android.appprod.utils.Func_gene;
import com.rd.android.core.ActivityDialog;
import com.rd.android.core.receivers.AlertSyncReceiver;
import com.rd.android.core.utils.Constants;
import com.rd.android.core.utils.Settings;

public class SyncService extends Service {
    public static boolean isRunning = false;
    public static boolean dontSync = false;
    public static int ANOTHER = 12;
    public static final String OPERACIONES = "OPERACION_KEY";

    //--- Tipos de operaciones a ejecutar.
    public static final int NEW_INPS = 10;
    public static final int FULL = 11;

    public final static String ACTION = "sgi.android.actualizar_menu_inicio";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent,flags,startId);
        // Si se detuvo la sincro.
        if(dontSync){
            Log.d("my_tag","Stop_SyncAdapter=true");
            return START_NOT_STICKY;
        }

        if ( isRunning ) {
            Log.d(getClass().getSimpleName(), "Sync Already Running..." );
            return START_NOT_STICKY;
        }

        // Set before the worker starts. Every exit path of the worker clears it again and stops the
        // service.
        isRunning = true;

        // Database and network work run on this thread because onStartCommand is called on the
        // main thread.
        new Thread(  new Runnable(){
            @Override
            public void run() {
                //---- Averiguar si hay inspecciones por enviar.
                if( Func_gene.verif_inps_no_enviadas() ) {
                    Log.d("my_tag","Sincronizando vía --> ServerSyncAdapter");
                    //--- Cargar info de usuario y demás datos necesarios...
                    try{
                        Log.d("my_tag","Verificando Variables.SIGLA desde ServerAdapter");
                        // Get_User runs before SIGLA is read. An empty SIGLA or any exception
                        // stops the run before anything is sent.
                        Func_db.getInstance().Get_User();
                        if(Variables.SIGLA.equals("")){
                            Log.d("my_tag","Variables.SIGLA no encontrada desde ServerAdapter");
                            isRunning = false;
                            stopSelf();
                            return;
                        }
                    }catch (Exception e){
                        Log.d("my_tag","Fallo Adquiriendo Variables.SIGLA desde ServerAdapter");
                        isRunning = false;
                        stopSelf();
                        return;
                    }

                    Log.d("my_tag","Comenzando syncro by --> ServerSyncAdapter");
                    String error = Func_Sincro.Enviar_Inspecciones(true);
                    if(error.equals("OK")){
                        Intent i = new Intent(ACTION);
                        sendBroadcast(i);
                        removeAlarms();
                    } else if(Estados_Sincro.catchSincroError(error)){
                        setAlarm();
                    }
                } else {
                    Log.d("my_tag","No info para enviar via --> ServerSyncAdapter");
                }
                isRunning = false;
                stopSelf();
            }
        }).start();

        // The intent is never read, so a sticky restart with a null intent runs the same checks.
        return START_STICKY;
    }

    private void setAlarm(){
        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, AlarmReceiver.ALARM_MAKE_SYNC, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);

        long time = System.currentTimeMillis() + Constants.MINUTE_IN_MILLIS;
        // RTC_WAKEUP wakes the device, and on newer Android versions set may deliver late, so one
        // minute is a lower bound.
        manager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent);

        Log.d(SyncService.class.getSimpleName(),"Alarm Sync SET... ");

        Settings.AppPrefs Prefs = Settings.get(this);
        long alert_time = Prefs.getAlarmSync();

        // Example: a failure at time t whose stored alert time is earlier books the alert for t
        // plus ten minutes and saves that time. Failures before then only rebook the one-minute
        // sync alarm.
        if(System.currentTimeMillis() > alert_time){
            Intent alert_intent = new Intent(this, AlertSyncReceiver.class);
            // The request code must match the one used in removeAlarms.
            PendingIntent alert_pending_intent = PendingIntent.getBroadcast(this, AlertSyncReceiver.ALARM_MAKE_DIALOG, alert_intent, PendingIntent.FLAG_UPDATE_CURRENT);

            time = System.currentTimeMillis() + Constants.TEN_MINUTES_IN_MILLIS;
            manager.set(AlarmManager.RTC_WAKEUP, time, alert_pending_intent);

            Log.d(SyncService.class.getSimpleName(),"Alarm Dialog Sync SET... ");

            Prefs.setAlarmSync(time);

            // This dialog opens right away, separately from the alert alarm booked ten minutes
            // ahead.
            Intent dialogo = ActivityDialog.makeIntentToShowSyncAlert(
                    MyApplication.getAppContext(),
                    getString(R.string.sync_alarm_title) ,
                    getString(R.string.sync_alarm));

            startActivity(dialogo);
        }
    }

    /**
     * getBroadcast with the same receiver class and request code yields a PendingIntent equal to
     * the one set earlier, and cancel matches on that equality.
     */
    private void removeAlarms(){
        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, AlarmReceiver.ALARM_MAKE_SYNC, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.cancel(alarmIntent);

        Intent alert_intent = new Intent(this, AlertSyncReceiver.class);
        PendingIntent alert_pending_intent = PendingIntent.getBroadcast(this, AlertSyncReceiver.ALARM_MAKE_DIALOG, alert_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(alert_pending_intent);
    }
}
