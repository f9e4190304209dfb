/*
 * Saves vehicle data from a scanned QR code into the local database. onHandleIntent runs on the
 * IntentService worker thread: it takes the CedulaObject from the ACTION_QR_FINISHED extras,
 * stores it with insertCedulaFromQr and calls resolveDataSaving. That method updates or inserts
 * the Carga1 row for the current inspection id, then rewrites brand, model and plate through
 * EDITAR_Input. It uses the cedula values when the web service was consumed, and 'Qr_scaneado'
 * placeholders when it was not. Dialogs are posted to the main looper because this code runs off
 * the UI thread.
 */
package com.rd.android.appprod.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.rd.android.appprod.AppConstants;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.AppUtils;
import com.rd.android.core.models.CedulaObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class QRIntentService extends IntentService {

    public QRIntentService() {
        super("QRIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (AppConstants.ACTION_QR_FINISHED.equals(action)) {
                // A missing extras bundle throws below. The catch prints the stack trace and asks
                // for the data to be loaded by hand.
                Bundle bundle = intent.getExtras();
                try {
                    CedulaObject object = (CedulaObject) bundle.getSerializable(AppConstants.QR_EXTRA);
                    if (object != null) {
                        // The current inspection id keys both this insert and the Carga1 lookup in
                        // resolveDataSaving.
                        long idInsp = Variables.getId(getApplicationContext());
                        Func_db.getInstance().insertCedulaFromQr(idInsp, object);
                        resolveDataSaving(object);
                    } else {
                        // A null object is only logged: no dialog is shown and nothing is written.
                        Log.d(QRIntentService.class.getSimpleName(), "Failed to parse Serializable Cedula");
                    }
                } catch (Exception e) {
                    // An exception from the cast, either insert or resolveDataSaving ends here,
                    // possibly after some rows were already written.
                    e.printStackTrace();
                    showDialogWsResponseError();
                }
            }
        }
    }

    private void resolveDataSaving(CedulaObject cedula) {
        long idInsp = Variables.getId(this);

        String query_inspe = "SELECT ID_INSPEC FROM Carga1 where ID_INSPEC=" + String.valueOf(idInsp);
        Cursor cursor = Func_db.getInstance().Get_Datos(query_inspe);

        // Only existence matters here. moveToFirst is true when at least one row matched, which
        // selects update over insert below, so the cursor can be closed at once.
        boolean ExisteC1 = cursor.moveToFirst();

        cursor.close();

        if (!cedula.isWsConsumed()) {
            // insertCedulaFromQr has already run by this point, so this early return keeps that
            // record but leaves Carga1 and Input untouched.
            if (!TextUtils.isEmpty(cedula.getErrorDescription())) {
                showDialogWsResponseError();
                return;
            }

            // Cuando el servicio falla, se graban los datos con valores de QR escaneado
            // para seguir el proceso.
            showDialogWsFails();

            if (ExisteC1) {
                String Edit_DB3 = " PATENTE ='" + escapeSql(cedula.getPatente()) + "',  MARCA='Qr_scaneado', MODELO='Qr_scaneado', " +
                        "CHASIS='Qr_scaneado', MOTOR='Qr_scaneado', VERIFICO='S'";
                Func_db.getInstance().EDITAR_Carga1(Edit_DB3, idInsp);
                EditInput("Qr_scaneado", "Qr_scaneado", cedula.getPatente(), idInsp);
            } else {
                // The sixteen values are positional and keep the same order as the insert in the
                // consumed branch, with marca, modelo, chasis and motor at positions 2, 3, 5 and 6
                // and the plate at 15.
                String Insertar_DB3 = String.valueOf(idInsp) + ", 'Qr_scaneado', 'Qr_scaneado', 0, 'Qr_scaneado', 'Qr_scaneado', 999999, '', " +
                        "'S', '', '', '', '', 0 , '" + escapeSql(cedula.getPatente()) + "', 999999";
                Func_db.getInstance().Insert_Carga1(Insertar_DB3);
                EditInput("Qr_scaneado", "Qr_scaneado", cedula.getPatente(), idInsp);
            }
        } else {
            if (ExisteC1) {

                // Brand and model are cut before both the Carga1 write and EditInput, so both
                // tables get the same shortened text.
                String MyMarca = getMyMarca(cedula.getMarca());
                String MyModelo = getMyModelo(cedula.getModelo());

                String Edit_DB3 = " PATENTE ='" + escapeSql(cedula.getPatente()) + "', MARCA='" + escapeSql(MyMarca) + "', MODELO='" + escapeSql(MyModelo) + "', CHASIS='" +
                        escapeSql(cedula.getChasis()) + "', MOTOR='" + escapeSql(cedula.getMotor()) + "',VERIFICO='S'";
                Func_db.getInstance().EDITAR_Carga1(Edit_DB3, idInsp);
                EditInput(MyMarca, MyModelo, cedula.getPatente(), idInsp);
            } else {
                String MyMarca = getMyMarca(cedula.getMarca());
                String MyModelo = getMyModelo(cedula.getModelo());

                String Insertar_DB3 = String.valueOf(idInsp) + ", '" + escapeSql(MyMarca) + "', '" + escapeSql(MyModelo) + "', 0, '" + escapeSql(cedula.getChasis()) + "', '" + escapeSql(cedula.getMotor()) + "', " +
                        "999999, '', 'S', '', '', '', '', 0 , '" + escapeSql(cedula.getPatente()) + "',  999999";
                Func_db.getInstance().Insert_Carga1(Insertar_DB3);
                EditInput(MyMarca, MyModelo, cedula.getPatente(), idInsp);
            }
        }
    }

    // Duplica las comillas simples para poder incluir el valor en un literal SQL.
    private String escapeSql(String value) {
        // Example: a'b becomes a''b. A null value returns null, which concatenation then writes as
        // the text null.
        return value == null ? null : value.replace("'", "''");
    }

    private String getMyMarca(String marca) {
        // A brand longer than 20 characters is cut to its first 19: 25 characters give 19, while
        // exactly 20 are kept.
        return marca.length() > 20 ? marca.substring(0, 19) : marca;
    }

    private String getMyModelo(String modelo) {
        // Same rule with 50 and 49: a 60-character model becomes 49 characters.
        return modelo.length() > 50 ? modelo.substring(0, 49) : modelo;
    }

    /**
     * Builds the SET clause for EDITAR_Input. marca and modelo are skipped when they equal XXX
     * exactly, values are trimmed and upper-cased, and spaces are also removed from the plate.
     * Example: ford, ka and ab 123 cd give MARCA='FORD', MODELO='KA', PATENTE='AB123CD'.
     */
    private void EditInput(String _marca, String _modelo, String patente, long idInsp) {
        String Edit_input = "";

        if (!_marca.equals("XXX"))
            Edit_input = "MARCA='" + escapeSql(_marca.trim().toUpperCase()) + "'";

        if (!_modelo.equals("XXX"))
            Edit_input += ", MODELO='" + escapeSql(_modelo.trim().toUpperCase()) + "'";

        Edit_input += ", PATENTE='" + escapeSql(patente.trim().toUpperCase().replace(" ", "")) + "'";

        Func_db.getInstance().EDITAR_Input(Edit_input, idInsp);
    }

    private void showDialogWsFails() {
        // This runs on a worker thread, so the dialog call is posted to the main looper and uses
        // the application context.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                String Mensaje = "Se han adquirido los datos.\n Los mismos no estarán visibles por un problema técnico.\n" +
                        "Igualmente usted podrá continuar con la inspección";
                AppUtils.showActivityDialog(getApplicationContext(), "", Mensaje);
            }
        });
    }

    private void showDialogWsResponseError() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showActivityDialog(getApplicationContext(), "", "No se puede procesar el QR, cargue los datos en forma manual");
            }
        });
    }
}
