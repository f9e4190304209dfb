/*
 * Asks a web service whether a newer app version is required, then either warns the user or blocks
 * the app. startActionCheck starts the service with ACTION_CHECK, and onHandleIntent runs on the
 * IntentService worker thread, where a blocking network call is allowed. handleActionCheck skips
 * the request when centro is empty or when Variables reports the last check as current. Otherwise
 * it stores the returned version, hours and check time, and opens an ActivityDialog when the
 * version exceeds 90.
 */
package com.rd.android.appprod.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.ws.Func_WebService;
import com.rd.android.core.ActivityDialog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class CheckAppVersionService extends IntentService {
    private static final String TAG = "CheckAppVersionService";
    private static final String ACTION_CHECK = "com.rd.android.appprod.services.action.check";

    public CheckAppVersionService() {
        super("CheckAppVersionService");
    }

    public static void startActionCheck(Context context) {
        Intent intent = new Intent(context, CheckAppVersionService.class);
        intent.setAction(ACTION_CHECK);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent can be null when the system restarts the service. In that case, and for any
        // other action, nothing happens.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CHECK.equals(action)) {
                handleActionCheck();
            }
        }
    }

    /**
     * Lanza la consulta de la version critica.
     * Si hay un error de conexion no se muestra ningun popup al usuario.
     */
    private void handleActionCheck() {
        String centro = String.valueOf(Variables.getEs_Centro(this));
        // When centro is empty, only a debug line is logged and the server is not queried.
        if (TextUtils.isEmpty(centro)) {
            Log.d(TAG, "Usuario aun no logueado...");
        } else {
            Log.d(TAG, "Validando checkeo de version de la aplicacion");
            if (!Variables.isCheckAppVersionUpToDate(this)) {
                Log.d(TAG, "Checkeando version de la aplicacion");
                // The first argument, 90, is the same value the returned version is compared with
                // below.
                String strJSON = Func_WebService.verificar_version_critica(
                            90,
                            centro,
                            "prod");
                // Only this exact text counts as a connection failure. Any other reply is parsed
                // as JSON, and a malformed reply lands in the catch, which also clears the checked
                // flag.
                if (strJSON.equals("Error de coneccion")) {
                    Variables.setNewVersionChecked(false, this);
                } else {
                    try {
                        JSONObject json = new JSONObject(strJSON);

                        int version = json.getInt("version");
                        int hours = json.getInt("horas");

                        // The values are saved before the comparison, so a check that finds no
                        // newer version is still recorded.
                        Variables.setNewVersionCode(version, this);
                        Variables.setNewVersionHours(hours, this);
                        Variables.setNewVersionCheckTime(new Date().getTime(), this);

                        Variables.setNewVersionChecked(true, this);
                        // Example: version 95 with horas 0 opens the dialog with the final flag
                        // true. Version 95 with horas 24 opens one titled Update en 24 hs with the
                        // flag false. Version 90 or lower shows nothing.
                        if (90 < version) {
                            if (hours <= 0) {
                                // Inmediato: bloqueado, necesita actualizar para poder usar.
                                Intent intent = ActivityDialog.makeIntent(this, "Update",getString(R.string.app_blocked), R.string.app_update_link, true);
                                startActivity(intent);
                            } else {
                                // En horas, solo aviso.
                                String message = getString(R.string.app_need_update);
                                Intent intent = ActivityDialog.makeIntent(this, "Update en " + hours + " hs",message, R.string.app_update_link, false);
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        // getInt throws when version or horas is missing or not numeric. Both are
                        // read before any setter runs, so nothing from such a reply is stored.
                        Variables.setNewVersionChecked(false, this);
                        Log.d(TAG, "Checkeo de version de la aplicacion fallo \n" + e.toString());
                    }
                }
            }
        }
    }
}
