/*
 * Lets the logged-in user change their password. The click handler first checks input locally: the
 * old password must match Variables.PASS ignoring case, both new entries need at least 5
 * characters and must be identical, and the text must be unchanged by Functions.sanitize. It then
 * stores the value in new_password and starts a background task that sends it through
 * Func_WebService. On an exact "OK" the task writes the password to the local log table, updates
 * Variables.PASS and returns to Menu_inicio; any other result maps to an error dialog and the
 * screen stays open.
 */
package com.rd.android.appprod.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.data.ws.Func_WebService;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.utils.Functions;

public class Change_pass extends Activity {

    /**
     * Created in onPreExecute and dismissed at the start of onPostExecute, before the result is
     * examined.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set on the UI thread just before the task starts, then read by both doInBackground and
     * onPostExecute.
     */
    private String new_password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pass);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final EditText txt_old_pass = (EditText) findViewById(R.id.txt_old_pass);
        final EditText txt_pass1 = (EditText) findViewById(R.id.txt_pass1);
        final EditText txt_pass2 = (EditText) findViewById(R.id.txt_pass2);

        Button btn_ingresar = (Button) this.findViewById(R.id.btn_ingresar);
        Button btn_salir = (Button) this.findViewById(R.id.btn_salir);

        btn_salir.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Pasar_anterior();
            }
        });

        btn_ingresar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Case-insensitive check: a typed "abc12" matches a stored "ABC12".
                if (!txt_old_pass.getText().toString().toUpperCase().equals(Variables.PASS.toUpperCase())) {
                    Funciones.Crear_Alert_Dialogo("Error de contraseña", "La contraseña antigua es incorrecta. Intentelo nuevamente", Change_pass.this);
                    return;
                }

                // Rejects short entries: "abcd" (4 characters) fails, "abcde" passes.
                if (txt_pass1.getText().toString().equals("") || txt_pass1.length() < 5) {
                    Funciones.Crear_Alert_Dialogo("Error de contraseña 1", "La contraseña(1) no puede estar vacia o tener menos de 5 caracteres. Intentelo nuevamente", Change_pass.this);
                    return;
                }
                if (txt_pass2.getText().toString().equals("") || txt_pass2.length() < 5) {
                    Funciones.Crear_Alert_Dialogo("Error de contraseña 2", "La contraseña(2) no puede estar vacia o tener menos de 5 caracteres. Intentelo nuevamente", Change_pass.this);
                    return;
                }
                // Exact, case-sensitive match is required here, unlike the old-password check.
                if (!txt_pass2.getText().toString().equals(txt_pass1.getText().toString())) {
                    Funciones.Crear_Alert_Dialogo("Error de contraseña", "La contraseña(1), es distinta a la contraseña(2). Intentelo nuevamente", Change_pass.this);
                    return;
                }

                // If sanitizing alters the text, it contains a disallowed character. Only the
                // second field is checked, which is enough because the previous step made both
                // fields equal.
                if (!Functions.sanitize(txt_pass2.getText().toString()).equals(txt_pass2.getText().toString())) {
                    Funciones.Crear_Alert_Dialogo("Error de contraseña", "Las contraseñas, tiene caracteres no permitidos como, ; ) ( { } < > [ ] ' & . Eliminellos de ambas contraseñas e intente nuevamente. Gracias.", Change_pass.this);
                    return;
                }


                //GUARDO LOS DATOS PARA TENERLOS MAS A MANO
                new_password = txt_pass2.getText().toString().trim();

                //SI TENGO TODOS LOS DATOS CARGADOS CORRECTAMENTE
                //ENTONCES ENVIO LA NUEVA CONTRASEÑA
                new LoginAsyncTask().execute();
            }
        });
    }

    /**
     * Both the exit button and back lead here: open Menu_inicio and finish this screen.
     */
    public void Pasar_anterior() {
        Intent intent = new Intent(this, Menu_inicio.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Pasar_anterior();
    }

    private class LoginAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(Change_pass.this,
                    "Cambio de contraseña",
                    "Enviando su nueva contraseña. Espere...");
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread and returns the web service's status string, which
            // onPostExecute compares against known values.
            return Func_WebService.change_password(new_password);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            mProgressDialog.setMessage(values[0]);
        }

        @Override
        protected void onPostExecute(String resultado) {
            super.onPostExecute(resultado);
            mProgressDialog.dismiss();

            // Success requires the exact string "OK"; any other value takes the error branch.
            if (resultado.equals("OK")) {

                try {
                    //GRABO LA NUEVA CONTRASEÑA
                    Func_db.getInstance().EDITAR_Log("Contrasena = " + DatabaseUtils.sqlEscapeString(new_password));
                    // Updated only after the local write succeeds, so the next old-password check
                    // compares against the new value.
                    Variables.PASS = new_password;

                    //ABRO LA ALERTA PARA MOSTRAR MENSAJE
                    AlertDialog.Builder builder = new AlertDialog.Builder(Change_pass.this);
                    builder.setIcon(R.drawable.cia_logo_chico);
                    builder.setTitle("Felicitaciones!!!");
                    builder.setMessage("Su contraseña ha sido cambiada");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            Pasar_anterior();
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    //ABRO LA ALERTA PARA MOSTRAR MENSAJE
                    AlertDialog.Builder builder = new AlertDialog.Builder(Change_pass.this);
                    builder.setIcon(R.drawable.cia_logo_chico);
                    builder.setTitle("Error Inesperado!!!");
                    builder.setMessage("Su contraseña no pudo ser cambiada. Intentelo nuevamente.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            } else {

                // Default title and message for any unrecognised result; the two exact strings
                // checked below override them.
                String tipo_error = "Error de conexión", mensage = "Su contraseña no pudo ser cambiada. Intentelo nuevamente.";

                if (resultado.equals("Usuario NO activo")) {
                    tipo_error = "Usuario NO activo";
                    mensage = "Su usuario NO se encuentra activo, comuniquese con su contacto en la compañía, para que lo habilite nuevamente. Su contraseña NO ha sido modificada.";
                }
                if (resultado.equals("Error Login.")) {
                    tipo_error = "Error de contraseña";
                    // Appends a phone number from string resources to the support message.
                    mensage = "Alguien a modificado su contraseña antigua, comuniquese con Soporte Ejemplo, para que lo ayudemos." + getResources().getString(R.string.tel_rd) + ". Su contraseña NO ha sido modificada.";
                }

                //ABRO LA ALERTA PARA MOSTRAR MENSAJE
                AlertDialog.Builder builder = new AlertDialog.Builder(Change_pass.this);
                builder.setIcon(R.drawable.cia_logo_chico);
                builder.setTitle(tipo_error);
                builder.setMessage(mensage);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        }
    }
}
