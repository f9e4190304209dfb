/*
 * Runs the second activation step. The user types a password twice and a numeric activation code,
 * and after local input checks and a connection warning, a background task validates the code with
 * a web service. The same task then prepares storage and the database, records a log row, and
 * downloads master data, past inspections and new inspections. The activity and the task share
 * resultado_codigo_activacion: once it is "OK", later runs skip validation and the exit path
 * refuses to go back to Loggin_0. onPostExecute reads the per-stage result fields to choose a
 * dialog and, on success, opens Menu_inicio.
 */
package com.rd.android.appprod.account;

import android.accounts.AccountAuthenticatorActivity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.data.ws.Func_WebService;
import com.rd.android.appprod.ui.Menu_inicio;
import com.rd.android.appprod.utils.Func_Sincro;
import com.rd.android.appprod.utils.Func_gene;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.utils.Functions;

/**
 * Activation screen whose UI handlers and inner task share the view fields, the progress dialog
 * and the activation result.
 */
public class Loggin_1 extends AccountAuthenticatorActivity {

	EditText txt_pass1, txt_pass2, txt_cod_activacion;
	Button btn_ingresar;
	/**
	 * One dialog is opened in onPreExecute, retitled in onProgressUpdate and dismissed in
	 * onPostExecute.
	 */
	private ProgressDialog mProgressDialog;

	public static final String PARAM_ACCOUNT_TYPE = "rsa.prod";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.loggin_1);

		// Keeps the device awake while this screen is shown, since the download it starts can take
		// several minutes.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		txt_pass1 = (EditText) findViewById(R.id.txt_pass1);
		txt_pass2 = (EditText) findViewById(R.id.txt_pass2);

		txt_cod_activacion = (EditText) findViewById(R.id.txt_cod_activacion);

		TextView lbl_email = (TextView)findViewById(R.id.lbl_email);
		TextView lbl_nombre = (TextView)findViewById(R.id.lbl_nombre);
		
		LinearLayout layout_color = (LinearLayout)findViewById(R.id.layout_color);
		
		// The label shows the email stored in Variables, which is where the code being confirmed
		// was sent.
		lbl_email.setText("(enviado a "+Variables.get_email(getApplicationContext()));
		
		btn_ingresar = (Button) findViewById(R.id.btn_ingresar);
		btn_ingresar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Any password shorter than five characters is refused: "abcd" fails while "abcde"
				// passes.
				if (txt_pass1.getText().toString().equals("") || txt_pass1.length()<5) {
					Funciones
							.Crear_Alert_Dialogo(
									"Error de contraseña 1",
									"La contraseña(1) no puede estar vacia o tener menos de 5 caracteres. Intentelo nuevamente",
									Loggin_1.this);
					return;
				}

				if (txt_pass2.getText().toString().equals("") || txt_pass2.length()<5) {
					Funciones
							.Crear_Alert_Dialogo(
									"Error de contraseña 2",
									"La contraseña(2) no puede estar vacia o tener menos de 5 caracteres. Intentelo nuevamente",
									Loggin_1.this);
					return;
				}

				// Both entries must match exactly before the sanitize check, so only one of them
				// needs to be checked after this.
				if (!txt_pass2.getText().toString()
						.equals(txt_pass1.getText().toString())) {
					Funciones
							.Crear_Alert_Dialogo(
									"Error de contraseña",
									"La contraseña(1), es distinta a la contraseña(2). Intentelo nuevamente",
									Loggin_1.this);
					return;
				}
				
				// If sanitize changes the password in any way, it holds characters the backend
				// does not accept, and the user must remove them.
				String comp_pass=Functions.sanitize(txt_pass2.getText().toString());
				if (!comp_pass.equals(txt_pass2.getText().toString())) {
					Funciones
							.Crear_Alert_Dialogo(
									"Error de contraseña",
									"Las contraseñas, tiene caracteres no permitidos como, ; ) ( { } < > [ ] ' & . Eliminelos de ambas contraseñas e intente nuevamente. Gracias.",
									Loggin_1.this);
					return;					
				}
				
				
				// Dashes are detected by removing them and comparing: "1234-56" becomes "123456",
				// which differs from the input, so it is rejected.
				String cod = txt_cod_activacion.getText().toString().replaceAll("-", "");
				if(!cod.equals(txt_cod_activacion.getText().toString())){
					Funciones
					.Crear_Alert_Dialogo(
							"Error de Codigo",
							"El código de activación no nuede contener guiones. Eliminelos e intente nuevamente. Gracias.",
							Loggin_1.this);
					return;					
				}
				
				// After the dash check, the code must also pass esnumerico, so letters and other
				// symbols are refused too.
				if(!Functions.esnumerico(cod)){
					Funciones
					.Crear_Alert_Dialogo(
							"Error de Codigo",
							"El código de activación no nuede contener letras o simbolos, solamente numeros. Eliminelos e intente nuevamente. Gracias.",
							Loggin_1.this);
					return;					
				}					

				// Positional parameters for the validation call: code, password, first name, last
				// name, email, cell number and CUIT without dashes.
				String[] datos = {
						txt_cod_activacion.getText().toString(),
						txt_pass2.getText().toString(),
						Variables.get_nombre(getApplicationContext()),
						Variables.get_apellido(getApplicationContext()),
						Variables.get_email(getApplicationContext()),
						Variables.get_cel(getApplicationContext()),
						Func_gene.cuit_sin_guiones(Variables.get_cuit(getApplicationContext()))};
				

				AlertDialog.Builder alert = new AlertDialog.Builder(Loggin_1.this);
				alert.setIcon(R.drawable.cia_logo_chico);
				alert.setTitle("Conexion a internet");
				alert.setMessage("Recomendamos que active una conexion wifi o una conexion estable de 3G, ya que se comenzara a descargar la informacion necesaria para su aplicacion. Toque el boton ok, cuando este seguro que su conexion sea estable. Gracias.");

				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The task starts only after the user confirms the connection
								// warning; each confirmation creates a new task instance.
								new LoginAsyncTask().execute(datos);
								dialog.cancel();
							}
						});

				alert.show();
			}
		});

		Button btn_salir = (Button) findViewById(R.id.btn_salir);
		btn_salir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Pasar_anterior();
			}
		});

	}

	/**
	 * Holds either "OK" or the raw reply and error text from validation; starts empty, so the
	 * first run always validates.
	 */
	String resultado_codigo_activacion = "";

	/**
	 * Before validation, this returns to Loggin_0 and closes this screen. Afterward, it only shows
	 * a notice, so the only way forward is to tap Ingresar again, which skips validation.
	 */
	public void Pasar_anterior() {
		if (!resultado_codigo_activacion.equals("OK")) {

			Intent lin = new Intent(Loggin_1.this, Loggin_0.class);
			startActivity(lin);
			finish();
		} else {
			Funciones
					.Crear_Alert_Dialogo(
							"Codigo de activacion correcto",
							"Su codigo de activacion a sido activado, no puede cambiar los datos de la pantalla anterior. Para la finalizar la instalacion toque el boton Ingresar nuevamente",
							Loggin_1.this);

		}
	}

	/**
	 * Back behaves exactly like the exit button, including the refusal after validation.
	 */
	@Override
	public void onBackPressed() {
		Pasar_anterior();
	}

	/**
	 * Runs validation, setup and the downloads off the UI thread, reports each stage through
	 * publishProgress, and records each stage's outcome in its fields for onPostExecute.
	 */
	private class LoginAsyncTask extends AsyncTask<String, String, String> {
		
		private String resultado_setdb;
		private String resultado_maestros;
		private String resultado_inspec_realizadas;
		private String resultado_nuevas;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Each stage field starts empty and is set to "OK" only when that stage succeeds, so
			// stages that never ran count as failures.
			resultado_setdb="";
			resultado_maestros="";
			resultado_inspec_realizadas="";
			resultado_nuevas="";
			
			// A run after a successful validation skips straight to building the structure, so the
			// first message reflects that.
			if (!resultado_codigo_activacion.equals("OK")){
				mProgressDialog = ProgressDialog.show(Loggin_1.this, "Login",
					"Validando codigo de activacion.Espere...");			
			}else{
				mProgressDialog = ProgressDialog.show(Loggin_1.this, "Login",
						"Codigo de activacion validado. Creando estructura. Espere...");				
			}


			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			if (!resultado_codigo_activacion.equals("OK")) {
				// A valid reply has three parts separated by "&". For example, "ABC&12&true"
				// stores sigla ABC, inspector code 00012 and professional true.
				resultado_codigo_activacion = Verificar_codigo_activacion(params);
				// A valid response has the form sigla&cod_inspec&isProfesional
				if (resultado_codigo_activacion.indexOf("&") != -1) {
					String[] valores = resultado_codigo_activacion.split("&");
					
					Variables.set_sigla(valores[0], getApplicationContext());
					String cod_inspec = valores[1];
					Variables.set_isProfesional(Boolean.parseBoolean(valores[2]), getApplicationContext());

					if (Functions.esnumerico(cod_inspec)){
						// "%5s" left-pads with spaces to width 5, and the spaces are then turned
						// into zeros: "12" becomes "   12" and then "00012". Codes of five or more
						// digits stay as they are, and non-numeric codes are stored unpadded.
						cod_inspec = String.format("%5s",
								cod_inspec).replace(
								' ', '0');						
					}
					Variables.set_cod_inspec(cod_inspec, getApplicationContext());					
					
					resultado_codigo_activacion="OK";
					
					publishProgress("Codigo de activacion validado. Creando estructura. Espere...");
				}
				
				// A reply without "&" stays in resultado_codigo_activacion as the error text, and
				// the task ends here.
				if (!resultado_codigo_activacion.equals("OK"))
					return resultado_codigo_activacion;
			}

			// When storage setup fails, the message depends on the external storage state:
			// read-only, mounted, or absent.
			if (!setear_db(getApplicationContext())) {

				String estado = Environment.getExternalStorageState();

				resultado_setdb = "No se han podido crear los directorios";

				if (Environment.MEDIA_MOUNTED.equals(estado) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
					if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
						resultado_setdb += "Su memoria externa de solo lectura, cambie el estado para que sea de lectura y escritura. Saludos";
					} else {

						// For a mounted but unusable card, a detailed report goes to the web
						// service, followed by a second message that carries only the state.
						Func_WebService
								.send_msje_error_memo_externa("El usuario tiene memoria externa en estado:"
										+ estado
										+ "\n Nombre: "
										+ Variables
												.get_nombre(getApplicationContext())
										+ "\n Apellido: "
										+ Variables
												.get_apellido(getApplicationContext())
										+ "\n Email: "
										+ Variables
												.get_email(getApplicationContext())
										+ "\n Imei: "
										+ Get_Imei()
										+ "\n Codigo de inspector: "
										+ Variables
												.get_cod_inspec(getApplicationContext())
										+ "\n Version de App: "
										+ get_device_versionname()
										+ "\n Equipo: "
										+ getDeviceName()
										+ "\n Nro. de cel : "
										+ Variables
												.get_cel(getApplicationContext())
										+ "\n CUIT: "
										+ Func_gene
												.cuit_sin_guiones(Variables
														.get_cuit(getApplicationContext()))
										+ "\n por esta casusa no puede intalar la App: "
										+ getString(R.string.app_name));

						resultado_setdb += "Se nos ha dado aviso de su problema. En brebe estaremos comunicandonos. Disculpe. Saludos.";

						Func_WebService
								.send_msje_error_memo_externa("El usuario tiene memoria externa en estado:"
										+ estado);
					}
				} else {
					resultado_setdb += ", debe tener instalada una memoria externa (SD). Saludos.";
				}

				return resultado_setdb;
			}
		    resultado_setdb="OK";

			// The professional flag is sent to the log as "1" or "0".
			String es_profesional=Variables.get_isProfesional(getApplicationContext())?"1":"0"; 
			
			Func_db.getInstance ().Borrar_DATOS("log");
			// The log row combines the profile from Variables, the sigla and inspector code saved
			// during validation, and device details from the helper methods below.
			Func_db.getInstance ().Insert_Log(
					Variables.get_nombre(getApplicationContext()),
					Variables.get_apellido(getApplicationContext()),
					Variables.get_email(getApplicationContext()),
					txt_pass2.getText().toString(),
					Variables.get_sigla(getApplicationContext()),
					Get_Imei(),
					Variables.get_cod_inspec(getApplicationContext()),
					get_device_versionname(),
					getDeviceName(),
					Variables.get_cel(getApplicationContext()),
					Func_gene.cuit_sin_guiones(Variables.get_cuit(getApplicationContext())),
					es_profesional
					);

			// Copies the session values into static fields before the transfers start.
			Variables.SIGLA = Variables.get_sigla(getApplicationContext());
			Variables.PASS = txt_pass2.getText().toString();
			Variables.Cuit = Func_gene.cuit_sin_guiones(Variables.get_cuit(getApplicationContext()));

			publishProgress("Esctructura creada. Cargando datos (segun  el tipo de conexion puede tardar varios minutos). Espere...");

			// Master tables must return "OK"; otherwise the task stops and resultado_maestros
			// keeps the failure text.
			resultado_maestros = Func_Sincro.TRANSFERENCIA_TABLAS_MAESTROS();

			if (!resultado_maestros.equals("OK")) {
				publishProgress("Los datos principales no pudieron cargados , por "+resultado_maestros+" .Intentelo nuevamente.");

				return "";
			} else {
				publishProgress("Datos principales cargados. Ahora estamos verificando si Ud. ya ha realizado inspecciones. Espere...");

				resultado_inspec_realizadas = Func_Sincro
						.Transferencia_tabla_inspecciones_realizadas();

				// "No hay inspecciones" counts as success and is normalized to "OK", so the
				// success check in onPostExecute passes.
				if (resultado_inspec_realizadas.equals("No hay inspecciones") || resultado_inspec_realizadas.equals("OK")) {

					resultado_inspec_realizadas = "OK";
					
					publishProgress("Datos secundarios cargados. Ahora estamos verificando si existen inspecciones para Ud. Espere...");
					
					resultado_nuevas = Func_Sincro.SOLICITAR_NUEVAS_INSPECCIONES();

					return resultado_nuevas;
					
				}else{
					
					publishProgress("Los datos secundarios no pudieron cargados , por "+resultado_inspec_realizadas+" .Intentelo nuevamente.");
					
					return "";
					
				}
				
			}	

		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread and replaces the progress dialog text with the latest stage
			// message.
			mProgressDialog.setMessage(values[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			mProgressDialog.dismiss();


			// "No hay prod en cia" means the code was not recognized. Any other text, including
			// the no-internet message from Verificar_codigo_activacion, is reported as a
			// connection error.
			if (!resultado_codigo_activacion.equals("OK")) {

				String msje = "";
				String titulo = "";

				if (resultado_codigo_activacion.equals("No hay prod en cia")) {
					msje = "El codigo de activacion es incorrecto. Verifiquelo";
					titulo = "Codigo de activacion";
				} else {
					titulo = "Error de conexion";
					msje = "Intente nuevamente en unos minutos. Disculpe las molestias";
				}

				AlertDialog.Builder alert = new AlertDialog.Builder(Loggin_1.this);
				alert.setIcon(R.drawable.cia_logo_chico);
				alert.setTitle(titulo);
				alert.setMessage(msje);

				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.cancel();
							}
						});

				alert.show();
				
				return;
			}
			// Once the code is validated, the inputs are locked, so a retry through Ingresar
			// resends the same password and code.
			btn_ingresar.requestFocus();
			
			txt_pass1.setFocusableInTouchMode(false);
			txt_pass1.setFocusable(false);
			
			txt_pass2.setFocusableInTouchMode(false);
			txt_pass2.setFocusable(false);
			
			txt_cod_activacion.setFocusableInTouchMode(false);
			txt_cod_activacion.setFocusable(false);
			

			// A storage failure shows the text built in doInBackground and stops before any sync
			// result is considered.
			if (!resultado_setdb.equals("OK")) {
				
				AlertDialog.Builder alert = new AlertDialog.Builder(Loggin_1.this);
				alert.setTitle("Error de permisos");
				alert.setMessage(resultado_setdb);
				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				alert.show();
				return;			
			}
			
			
			Boolean sincro_ok=false;

			// Success needs validation, master tables and past inspections to be "OK";
			// resultado_nuevas is not part of this check.
			sincro_ok=resultado_codigo_activacion.equals("OK")&&resultado_maestros.equals("OK")&&resultado_inspec_realizadas.equals("OK");


			if (sincro_ok) {

				AlertDialog.Builder alert = new AlertDialog.Builder(Loggin_1.this);
				alert.setIcon(R.drawable.cia_logo_chico);
				alert.setTitle("Felicitaciones!!!!!");
				alert.setMessage("Bienvenido al Sistema "
						+ getString(R.string.app_name));

				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								Intent lin = new Intent(Loggin_1.this,
										Menu_inicio.class);
								startActivity(lin);
								finish();

								dialog.cancel();
							}
						});

				alert.show();

			} else {
				
				// Builds one line for each stage that did not report "OK", then adds a closing
				// retry line.
				String msje="";
				
				if(!resultado_codigo_activacion.equals("OK")){
					msje="- No se han podido verificar sus datos";
				}				
				if(!resultado_maestros.equals("OK")){
					msje+="\n- No se han podido sincronizar datos.";
				}
				if(!resultado_inspec_realizadas.equals("OK")){
					msje+="\n- No se han podido sincronizar datos secundarios.";
				}

				msje+="\n- Intentelo nuevamente";		
				
				Funciones
				.Crear_Alert_Dialogo(
						"Error",
						msje,
						Loggin_1.this);				

			}

		}

	}

	/**
	 * Any exception from the web service becomes a text without "&", so the caller treats it as a
	 * failed validation.
	 */
	private String Verificar_codigo_activacion(String[] params) {
		try {
			return Func_WebService
					.validar_codigo_activacion(
							Variables
									.get_codprodcia(getApplicationContext()),
									Func_gene
									.cuit_sin_guiones(Variables
											.get_cuit(getApplicationContext())), "10",
											params);

		} catch (Exception e) {
			return "Debe estar conectado a internet para poder proseguir.";
		}

	}

	/**
	 * Returns false when the directory check fails or the default insert throws. Clearing
	 * Creacion_tablas after a successful insert keeps later calls from inserting the defaults
	 * again while the flag stays false.
	 */
	public static boolean setear_db(Context applicContext) {

		if (!Funciones.verificar_directorios())
			return false;

		try {

			if (Variables.Creacion_tablas) {

				Func_db.getInstance ().Insert_defaulf_item();

				Variables.Creacion_tablas = false;

			}

			return true;

		} catch (Exception e) {
			return false;
		}

	}
	
	/**
	 * Returns "Sin_imei" when reading the ID throws, returns null, or has only zeros (for example
	 * "000000000000000"), so the log always receives a non-empty value.
	 */
	private String Get_Imei() {
		
		String imei;

		try {
			TelephonyManager mTelephonyManager= (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			imei = mTelephonyManager.getDeviceId();
		} catch (Exception e) {
			return "Sin_imei";
		}

		if(imei==null)
			return "Sin_imei";				
		else{
			if(imei.replace("0", "").isEmpty())
				return "Sin_imei";				
			else
				return imei;				
		}

	}

	/**
	 * When the model already starts with the manufacturer, only the model is used, which avoids
	 * repeating it. Names longer than 50 characters are cut to their first 49, and any exception
	 * yields "".
	 */
	public  String getDeviceName() {
		try{
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			String nombre="";

			if (model.startsWith(manufacturer)) {
				nombre= Funciones.capitalize(model);
			} else {
				nombre= Funciones.capitalize(manufacturer) + " " + model;
			}

			if(nombre.length()>50){
				nombre=nombre.substring(0, 49);
			}

			return nombre;
		}
		catch (Exception e) {
			return "";
		}
	}

	/**
	 * Reports this app's version name, or "0" if the package lookup fails.
	 */
	private String get_device_versionname() {
		try{

			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			return pInfo.versionName;

		}catch(Exception e){
			return "0";
		}

	}	

}
