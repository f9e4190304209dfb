/*
 * Runs a first-login screen that collects a producer code, tax ID, email, mobile number and name,
 * checks them on the device, stores them through Variables, and then confirms them with a web
 * service off the UI thread. onCreate pre-fills the fields from stored values and wires the two
 * buttons. A valid click saves the cleaned values and then starts LoginAsyncTask. The task's
 * background step reads those stored values back, not the fields, so saving must come first.
 * onPostExecute splits the reply into a result code and a message, then either opens Loggin_1
 * after a success dialog or shows an error dialog.
 */
package com.rd.android.appprod.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.ws.Func_WebService;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.utils.Functions;

public class Loggin_0 extends Activity{

	/**
	 * Created lazily by the first task run and kept, so repeated login attempts reuse one dialog
	 * instead of stacking new ones.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Sampled once in onCreate and not refreshed; it only decides whether error texts add the
	 * advice to use wifi.
	 */
	private boolean wifi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loggin_0);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // no se pone en hibernación
		final EditText txt_cod_prod = (EditText) findViewById(R.id.txt_cod_prod);
		final EditText txt_cuit = (EditText) findViewById(R.id.txt_cuit);
		final EditText txt_email = (EditText) findViewById(R.id.txt_email);
		final EditText txt_cel = (EditText) findViewById(R.id.txt_cel);
		final EditText txt_nombre = (EditText) findViewById(R.id.txt_nombre);
		final EditText txt_apellido = (EditText) findViewById(R.id.txt_apellido);
		
		TextView lblTituloEmail = (TextView)findViewById(R.id.lblTituloEmail);
		
        final ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    LinearLayout layoutPorColor = (LinearLayout) findViewById(R.id.layout_color); 
	    wifi = mWifi.isConnected(); 
	    
	    // Recuperamos los datos guardados en las preferencias compartidas
	    txt_cod_prod.setText(Variables.get_codprodcia(Loggin_0.this));
	    txt_cuit.setText(Variables.get_cuit(Loggin_0.this));
	    txt_email.setText(Variables.get_email(Loggin_0.this));
	    txt_cel.setText(Variables.get_cel(Loggin_0.this));
	    txt_nombre.setText(Variables.get_nombre(Loggin_0.this));
	    txt_apellido.setText(Variables.get_apellido(Loggin_0.this));
	    
	    Button btn_ingresar = (Button) findViewById(R.id.btn_ingresar);
	    btn_ingresar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order and stop at the first failure, showing one dialog;
				// nothing is stored and no request is sent until every check passes.
				if(txt_nombre.getText().toString().equals("")){
					Funciones.Crear_Alert_Dialogo("Error de Nombre","El nombre no puede estar vacio."+
							" Intentelo nuevamente",Loggin_0.this); 
				}else if(txt_apellido.getText().toString().equals("")){
					Funciones.Crear_Alert_Dialogo("Error de Apellido","El apellido no puede estar vacio."+
							" Intentelo nuevamente",Loggin_0.this); 
				}else if(txt_cod_prod.getText().toString().equals("")){
					Funciones.Crear_Alert_Dialogo("Error de Usuario","El Codigo de Productor NO puede estar " +
										"vacio. Intentelo nuevamente",Loggin_0.this);			
				}else if(txt_cuit.getText().toString().equals("")){
					Funciones.Crear_Alert_Dialogo("Error de Usuario","El CUIT o CUIL NO puede estar " +
						"vacio. Intentelo nuevamente",Loggin_0.this);
				}else if(txt_cuit.length() != 11){
					Funciones.Crear_Alert_Dialogo("Error de Usuario","El CUIT o CUIL no es correcto."+
							" Intentelo nuevamente",Loggin_0.this);
				}else if(txt_email.getText().toString().equals("")){
					Funciones.Crear_Alert_Dialogo("Error de Usuario","El email será necesario para activar esta" +
							" aplicación, el mismo NO puede estar vacio. Intentelo nuevamente",Loggin_0.this);
				}else if(!android.util.Patterns.EMAIL_ADDRESS.matcher(txt_email.getText().toString().trim()).matches()){
						Funciones.Crear_Alert_Dialogo("Error de Email","El email es incorrecto."+
							" Recuerde que el email será necesario para activar esta aplicación" +
							" Intentelo nuevamente",Loggin_0.this);
				}else if(txt_cel.getText().toString().equals("")){
						Funciones.Crear_Alert_Dialogo("Error de Número de celular","Debe ingresar el " +
							"su número de celular. Intentelo nuevamente",Loggin_0.this);
				}else{
						// Values are written before the task starts because
						// Validar_cia_cuit_codprod reads them back from Variables.
						Variables.set_codprodcia(Functions.sanitize(txt_cod_prod.getText().toString().trim()),getApplicationContext());
						Variables.set_cuit(txt_cuit.getText().toString().trim(),getApplicationContext());
						Variables.set_email(txt_email.getText().toString().trim(),getApplicationContext());
						// Only digits are kept: "(011) 555-1234" is stored as "0115551234".
						Variables.set_cel(txt_cel.getText().toString().trim().replaceAll("[^0-9]", ""),getApplicationContext());
						Variables.set_nombre(Funciones.capitalize(Functions.sanitize(txt_nombre.getText().toString())),getApplicationContext());
						Variables.set_apellido(Funciones.capitalize(Functions.sanitize(txt_apellido.getText().toString())),getApplicationContext());
						new LoginAsyncTask().execute();	
					}
				}
				});
	    Button btn_salir = (Button) findViewById(R.id.btn_salir);
	    btn_salir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
	    			// Ends the whole process, not just this screen.
	    			System.exit(0); 	
	        }});
	   
	}
	
	private class LoginAsyncTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Only the first run creates the dialog; later runs call show() again on the same
			// instance.
			if(mProgressDialog == null){
				mProgressDialog = ProgressDialog.show(Loggin_0.this, "Login", "Validando datos.Espere...");
			}
			mProgressDialog.show();
			
		}
		@Override
		protected String doInBackground(String... params) {
			
			// Runs on the background thread, so the blocking web service call stays off the UI
			// thread.
			return Validar_cia_cuit_codprod();
			
		}
		@Override
		protected void onProgressUpdate(String... values) {
			mProgressDialog.setMessage(values[0]);
		}
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			String resultado = "";
			String  mensaje="";
			mProgressDialog.dismiss();
			
			// La respuesta puede venir como "resultado&mensaje"
			if(result.indexOf("&")!=-1){
				resultado=result.substring(0, result.indexOf("&"));
				mensaje=result.substring(result.indexOf("&")+1);
			}else{
				resultado=result;
			}
			// Only an exact "OK" code leads on to Loggin_1, and the success dialog shows the
			// server's message text.
			if(resultado.equals("OK")){
				AlertDialog.Builder builder = new AlertDialog.Builder(Loggin_0.this);
				builder.setIcon(R.drawable.cia_logo_chico);
			    builder.setTitle("Felicitaciones!!!!!");
			    builder.setMessage(mensaje);
			    builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	// Navigation waits until the user taps OK, so the message is read before
	                	// this screen closes.
	                	Goto_loggin_1();
	                	dialog.cancel();        	
	                }
	            });
				builder.show();
			}else{
				// The two enablement codes show the server's message. The connection code shows
				// fixed text chosen by the wifi flag.
				if(resultado.equals("No hay prod en cia")){
					Funciones.Crear_Alert_Dialogo("Habilitación",mensaje,Loggin_0.this);
				}else if(resultado.equals("Error de coneccion")){
					Funciones.Crear_Alert_Dialogo("Error de conexión", (!wifi? "A ocurrido un error de conexión, intente nuevamente en unos minutos."+
								" Le recomendamos utilizar wifi. Gracias. ":
							"A ocurrido un error de conexión, intente nuevamente en unos minutos."+ 
								" Gracias."),Loggin_0.this);
				}else if(resultado.equals("Usuario NO activo")){
					Funciones.Crear_Alert_Dialogo("Habilitación",mensaje,Loggin_0.this);
				}else{
					Funciones.Crear_Alert_Dialogo("Error",(!wifi? "A ocurrido un error de conexión, intente nuevamente en unos minutos."+
							" Le recomendamos utilizar wifi. Gracias. ":
						"A ocurrido un error de conexión, intente nuevamente en unos minutos."+ 
								" Gracias."),Loggin_0.this);
				}
			}
		}
	
	}
	
	/**
	 * Blocking call meant for doInBackground. Any exception, such as no network, is turned into a
	 * plain message string instead of being thrown.
	 */
	private String Validar_cia_cuit_codprod() {
		String resultado;
		try{
			resultado= Func_WebService.validar_cia_cuit_prod(Variables.get_codprodcia(getApplicationContext()),
					Variables.get_cuit(getApplicationContext()),
					"10",Variables.get_email(getApplicationContext()),Variables.get_cel(getApplicationContext()),
					Variables.get_nombre(getApplicationContext()),Variables.get_apellido(getApplicationContext()));
			}catch(Exception e)
				{
					resultado="Debe estar conectado a internet para poder realizar el primer loggin.";
				}
		return resultado;
	}
	/**
	 * finish() removes this screen from the back stack, so Back from Loggin_1 does not return to
	 * the login form.
	 */
	private void Goto_loggin_1(){
		Intent intent = new Intent(this,Loggin_1.class);
		startActivity(intent);
		finish();
	}
}
