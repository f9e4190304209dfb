/*
 * Sends a free-text message typed by the user through Func_WebService. The send button rejects an
 * empty message and otherwise starts a background task. The task shows a progress dialog, sends
 * the sanitized text, then reports the outcome in a dialog. Only an "OK" result closes this screen
 * and returns to Menu_inicio.
 */
package com.rd.android.appprod.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.rd.android.appprod.R;
import com.rd.android.appprod.data.ws.Func_WebService;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.utils.Functions;

public class Contacto_rd extends Activity {

    /**
     * Kept as a field because the background task reads its text when sending.
     */
    private EditText txt_mensaje;
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacto_rd);

        Button btn_enviar_msje = (Button) this.findViewById(R.id.btn_enviar);
        Button btn_salir = (Button) this.findViewById(R.id.btn_salir);
        txt_mensaje = (EditText) this.findViewById(R.id.txt_mensaje);

        btn_salir.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Pasar_anterior();
            }
        });

        btn_enviar_msje.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Only a completely empty message is rejected; whitespace-only text still gets
                // sent.
                if (txt_mensaje.getText().toString().equals("")) {
                    Funciones.Crear_Alert_Dialogo("Error en mensaje", "No ha escrito ningún mensaje. Intentelo nuevamente", Contacto_rd.this);
                    return;
                }

                //SI TENGO TODOS LOS DATOS CARGADOS CORRECTAMENTE
                //ENVIO EL MJE

                new LoginAsyncTask().execute();
            }
        });
    }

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
            mProgressDialog = ProgressDialog.show(Contacto_rd.this, "Mensaje", "Enviando su mensaje. Espere...");
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Sends the text after Functions.sanitize rather than exactly as typed.
            return Func_WebService.send_msje(Functions.sanitize(txt_mensaje.getText().toString()));
        }

        @Override
        protected void onProgressUpdate(String... values) {
            mProgressDialog.setMessage(values[0]);
        }

        @Override
        protected void onPostExecute(final String resultado) {
            super.onPostExecute(resultado);

            mProgressDialog.dismiss();
            // Fallback message for any result other than "OK" or "Usuario NO activo".
            String men = "Su mensaje no a podido ser enviado. Intentelo nuevamente";
            if (resultado.equals("OK"))
                men = "Su mensaje a sido enviado correctamente. A la brevedad será respondido a su dirección de email";
            if (resultado.equals("Usuario NO activo"))
                men = "Su usuario no se encuentra más activo, consulte con quien corresponda";

            //ABRO LA ALERTA PARA MOSTRAR MENSAJE
            AlertDialog.Builder builder = new AlertDialog.Builder(Contacto_rd.this);
            builder.setIcon(R.drawable.cia_logo_chico);
            builder.setTitle("Envio de mensaje");
            builder.setMessage(men);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    // Only a successful send leaves the screen; after a failure the typed message
                    // stays in place for another try.
                    if (resultado.equals("OK"))
                        Pasar_anterior();
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }
}
