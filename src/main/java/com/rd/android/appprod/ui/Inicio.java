/*
 * Start screen that either shows the terms and conditions to a first-time user or asks a returning
 * user for the password. onCreate checks that both database files exist and asks Func_db whether a
 * user is stored, and keeps the answer in existe_usuario, which later decides what the enter
 * button does. With no user, the password controls are hidden and entering needs the terms
 * checkbox before Loggin_0 opens. With a user, the terms are hidden, the password controls are
 * restacked, the version is logged, and a matching password opens Menu_inicio. A background task
 * asks a web service to email the password, and missing permissions can trigger a new request.
 */
package com.rd.android.appprod.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.account.Loggin_0;
import com.rd.android.appprod.account.Loggin_1;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.data.ws.Func_WebService;
import com.rd.android.appprod.utils.AppUtils;
import com.rd.android.appprod.utils.Func_gene;
import com.rd.android.appprod.utils.Funciones;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class Inicio extends Activity {

    /**
     * Every branch of the database check assigns this boxed Boolean, so unboxing it below and in
     * the enter button's listener never meets null; it is fixed once onCreate has run.
     */
    Boolean existe_usuario;
    /**
     * Created lazily by the first password request and reused by later ones; onPostExecute
     * dismisses it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicio);

        final TextView lblPass = (TextView) findViewById(R.id.lbl_pass);
        final EditText txt_pass = (EditText) findViewById(R.id.txt_pass);
        final Button btnEnviarPass = (Button) findViewById(R.id.btn_enviar_pass);
        final TextView lblVersion = (TextView) findViewById(R.id.lbl_version);
        final CheckBox ch_acepto = (CheckBox) findViewById(R.id.ch_acepto);

        final WebView webView = (WebView) findViewById(R.id.webView_condition);
        // JavaScript is enabled for the terms page, which is loaded from the app's assets on the
        // next line.
        webView.getSettings().setJavaScriptEnabled(true); //Habilita la propiedad JavaScript
        webView.loadUrl("file:///android_asset/tyc.htm"); //lee el htm de las condiciones, que esta dentro de Assets del proyecto

        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView_condiciones);

        PackageManager manager = this.getApplicationContext().getPackageManager();

        String packageName = this.getApplicationContext().getPackageName();

        String versionNro;
        Variables.setVersionCode(90, this);

        try {

            String pro = "";

            // The suffix is added only when the professional flag is set, giving text such as
            // "Version: 1.2 Profesional"; otherwise a trailing space follows the version name.
            if (Variables.get_isProfesional(this.getApplicationContext()))
                pro = "Profesional";

            lblVersion.setText("Version: " + manager.getPackageInfo(packageName, 0).versionName + " " + pro);
            // The same versionName is kept for the log and Variables.version_nro; if the package
            // lookup fails, "0" is used instead.
            versionNro = manager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
            versionNro = "0";
        }

        final RelativeLayout layoutColor = (RelativeLayout) findViewById(R.id.layout_color);

        try {
            //file donde esta la base de los datos operativos
            File mypath = new File(Variables.PATH_DBDATOS);

            //file donde esta la base de datos MAESTRA
            File file_Maestros = new File(Variables.PATH_DB_MAESTROS);
            // The stored user is queried only when both database files exist; any exception during
            // the query counts as no user, so the screen falls back to the terms.
            if (file_Maestros.exists() && mypath.exists()) {
                //Verifica en la base de datos, si ya se hizo el Loggin.
                existe_usuario = Func_db.getInstance().Get_User();
                Loggin_1.setear_db(getApplicationContext());
            } else {
                existe_usuario = false;
            }
        } catch (Exception e) {
            existe_usuario = false;
        }

        // First-time path: the password label, field and send button are hidden, and the terms
        // stay visible.
        if (!existe_usuario) {
            //como el usuario aun no hizo el loggin debe ver las condiciones
            txt_pass.setVisibility(View.GONE);
            lblPass.setVisibility(View.GONE);
            btnEnviarPass.setVisibility(View.GONE);
        } else {
            // Writes the version name read above (or "0") into the log through Func_db, and then
            // keeps it in Variables.
            Func_db.getInstance().EDITAR_Log("Version_name = '" + versionNro + "'");


            Variables.version_nro = versionNro;

            // With the terms hidden, each following layout anchors a view below the previous one:
            // imageView1, lbl_pass, txt_pass, linearLayout5, btn_enviar_pass, lbl_version, so the
            // column fills the space the scroll view used.
            scrollView.setVisibility(View.GONE);


            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addRule(RelativeLayout.BELOW, R.id.imageView1);
            lblPass.setLayoutParams(layout);


            layout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addRule(RelativeLayout.BELOW, R.id.lbl_pass);
            txt_pass.setLayoutParams(layout);

            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout5);
            layout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addRule(RelativeLayout.BELOW, R.id.txt_pass);
            linearLayout.setLayoutParams(layout);


            layout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addRule(RelativeLayout.BELOW, R.id.linearLayout5);
            btnEnviarPass.setLayoutParams(layout);

            layout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addRule(RelativeLayout.BELOW, R.id.btn_enviar_pass);
            lblVersion.setLayoutParams(layout);


            float espacio = Funciones.getFree_internal_memory();

            // Warns only on the returning-user path; for example, a free value of 2.5 is below 3
            // and shows "Solo de quedan 2.5 mb" in the dialog.
            if (espacio < 3) {
                Funciones.Crear_Info_Dialogo("Memoria", "Solo de quedan " + espacio + " mb en la memoria interna de su equipo. Podrá tomar pocas fotografías y este sistema podrá dejar de funcionar inesperadamente. Le recomendamos borrar algunos archivos. Saludos", Inicio.this);
            }
        }
        //Esto es para enviar el pass al email
        btnEnviarPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is built on each click because an AsyncTask instance can be executed
                // only once.
                new SendMePassWord().execute();
            }
        });

        Button btn_ingresar = (Button) findViewById(R.id.btn_ingresar);
        btn_ingresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the flag set in onCreate, so the button validates the password only when a
                // stored user was found.
                if (existe_usuario) {
                    String pass = txt_pass.getText().toString();
                    // Valida la contraseña ingresada antes de avanzar
                    validar_pass(pass);
                } else {
                    // Without the checkbox ticked, an alert is shown and the user stays on this
                    // screen.
                    if (ch_acepto.isChecked()) {
                        Intent intent = new Intent(Inicio.this, Loggin_0.class);
                        startActivity(intent);
                        // Finishing removes this screen, so going back from Loggin_0 does not
                        // return here.
                        finish();
                    } else {
                        Funciones.Crear_Alert_Dialogo("Terminos y Condiciones", "Debe leer Antegramente los términos y condiciones  y tildar [Acepto términos y condiciones] al final del texto, antes de poder utilizar esta app, gracias", Inicio.this);
                    }
                }
            }
        });

        Button btn_salir = (Button) findViewById(R.id.btn_salir);
        btn_salir.setOnClickListener(v -> Salir());

        // Asks for permissions on every creation; the answer arrives in
        // onRequestPermissionsResult.
        AppUtils.shouldAskPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and grant results are ignored; storage and camera are checked again
        // directly, so any callback with one of them still missing opens the explanation.
        if (AppUtils.needStoragePermission(this) || AppUtils.needCameraPermission(this))
            DialogExplainPermission();
    }

    /**
     * The dialog cannot be cancelled: "No" ends the process, and "Si" asks again, which can lead
     * back here until the permissions are granted or the user declines.
     */
    public void DialogExplainPermission() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder
                .setMessage("Los permisos son necesarios para el uso de esta app. Le solicitamos que nos de los permisos solicitados. Desea nuevamente ver los permisos?").setCancelable(false)
                .setNegativeButton("No", (dialog, w) -> {
                    dialog.dismiss();
                    System.exit(0);
                })
                .setPositiveButton("Si", (dialog, w) -> {
                    dialog.dismiss();
                    AppUtils.shouldAskPermissions(this);
                });

        alertDialogBuilder.create().show();
    }

    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground calls the web
     * service on a worker thread, and onPostExecute turns the returned text into a message.
     */
    private class SendMePassWord extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is built only on the first run; later runs show the same instance again.
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(Inicio.this, "Buscando password", "Conectandose ....Espere...");
            }

            mProgressDialog.show();
        }

        /**
         * Requests the password to be sent by email
         */
        protected String doInBackground(String... args) {
            return ConsumeReenviar_pass_prod();
        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        protected void onPostExecute(String resultado) {
            super.onPostExecute(resultado);
            mProgressDialog.dismiss();

            String info = "";
            // Matches four exact result texts; any other result leaves info empty, and the dialog
            // still opens with no message.
            if (resultado.equals("OK"))
                info = "En los próximos minutos recibirá un correo a su dirección de email, con su contraseña. Saludos";

            if (resultado.equals("Error Inesperado."))
                info = "Ha surgido un inconveniente, espere unos minutos he intente nuevamente. Saludos";

            if (resultado.equals("Error Login."))
                info = "Su usuario no se encuetra activo. Verifiquelo, enviando un email a " + getString(R.string.email_rd) +" . Saludos";

            // This text is the one ConsumeReenviar_pass_prod returns when the call throws.
            if (resultado.equals("Error de coneccion"))
                info = "Ha ocurrido un error de conección a internet, intente en unos minutos. Saludos";

            Funciones.Crear_Info_Dialogo("Envio de email", info, Inicio.this);

        }
    }

    /**
     * Runs on the worker thread through doInBackground; its return value is compared verbatim in
     * onPostExecute, so both must use the same texts.
     */
    private String ConsumeReenviar_pass_prod() {
        String result = "";
        try {

            // Sends the stored first name, surname and cellphone. Any exception becomes the
            // connection error's text, so the task itself never throws from here.
            result = Func_WebService.reenviar_pass_prod(Variables.get_nombre(this), Variables.get_apellido(this), Variables.get_cel(this));

        } catch (Exception ex) {
            result = "Error de coneccion";
        }

        return result;
    }

    @SuppressLint("DefaultLocale")
    private void validar_pass(String pass) {

        // Both sides are upper-cased, so the comparison ignores case: "abc" matches "ABC". The
        // entered text is never null because it comes from getText().toString().
        if (pass.toUpperCase().equals(Variables.PASS.toUpperCase())) {

            // The sync is started before moving to Menu_inicio, and finish keeps this screen out
            // of the back stack.
            AppUtils.makeSync(getApplicationContext());

            Intent intent = new Intent(this, Menu_inicio.class);
            this.startActivity(intent);
            this.finish();

        } else {

            Funciones.Crear_Alert_Dialogo("Contraseña", "La contraseña es incorrecta. Intentelo nuevamente, gracias", this);
        }

    }


    /**
     * Shared by the exit button and the back key; "No" only closes the dialog, and "Si" ends the
     * process.
     */
    private void Salir() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.logout);
        builder.setMessage("Esta por salir del sistema. Desea realmente salir?")
                .setCancelable(false)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        System.exit(0);
                        if (!Func_gene.verif_inps_no_enviadas()) {
                            System.exit(0);
                        }
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the activity directly; it goes through the exit confirmation.
        Salir();
    }
}
