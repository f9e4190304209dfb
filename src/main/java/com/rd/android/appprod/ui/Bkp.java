/*
 * Sends a full backup of the local data to a web service, gated by a code that changes each day.
 * One button asks the service to email that code. A second button compares the typed text with
 * getClave, or with getMasterClave when the master box is ticked, and then starts
 * Sincro_Bkp_AsyncTask. That task uploads the data database and then each photo file, deleting
 * each photo once it is sent; only when every upload reports "OK" does it delete both local
 * databases and end the process. The static SyncService flags are checked before a backup starts,
 * and dontSync is held true while the task runs so the button refuses a second backup.
 */
package com.rd.android.appprod.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.data.ws.Func_WebService;
import com.rd.android.appprod.services.SyncService;
import com.rd.android.appprod.utils.Func_Sincro;
import com.rd.android.appprod.utils.Func_fechas;
import com.rd.android.appprod.utils.Funciones;

import java.io.File;
import java.text.SimpleDateFormat;

public class Bkp extends Activity
{
	/**
	 * Set only by the master branch of the backup button, then passed as the last argument of
	 * every Func_WebService.BKP call made by the upload task.
	 */
	boolean isMasterPass = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bkp);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		TextView mTextView =  (TextView) findViewById(R.id.textView2);
		final EditText input_clave = (EditText) findViewById(R.id.input_clave);
		final Button btn_bkp = (Button) findViewById(R.id.btn_bkp);
		final Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		Button btn_solicitar_clave_bkp = (Button) findViewById(R.id.btn_solicitar_clave_bkp);
		final CheckBox chkMaster = (CheckBox)findViewById(R.id.chkMaster);
		
		mTextView.setText("Para realizar Back Up necesitará un Código.\n" +
							"- El mismo le será enviado a su cuenta de email. \n" +
							"- Deberá estar conectado a WiFi.  \n" +
							"- Solo utilice esta herramienta si NO puede seguir trabajando. \n" +
							"- Luego de realizar el back Up, la app se cerrará. Cuando la vuelva a abrirla necesitará validar los datos de loggin. \n"+ 
							"Por cualquier consulta escribanos a "+ getString(R.string.email_rd)+".");

		
		// Escuchador, de boton solicitar clave para backup 
		btn_solicitar_clave_bkp.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// A new task is built on each click because an AsyncTask instance can be executed
				// only once.
				AsyncTask_solicitar_clave envio_clave = new AsyncTask_solicitar_clave();
				envio_clave.execute();
			}
		});
		
		// Escuchador, de boton btn_bkp, para comparar clave y comenzar proceso de backup 
		btn_bkp.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Refuses to start while a sync runs or while dontSync is set;
				// Sincro_Bkp_AsyncTask raises dontSync in onPreExecute and clears it in
				// onPostExecute.
				if(SyncService.isRunning){
					Funciones.Crear_Alert_Dialogo("Sistema BackUp", "Hay una sincronizacion en curso.\nAguarde e intente nuevamente.", Bkp.this);

					return;
				}
				else if(SyncService.dontSync){
					Funciones.Crear_Alert_Dialogo("Sistema BackUp", "Hay un backup en curso.\nAguarde e intente nuevamente.", Bkp.this);

					return;
				}
				
				// In both branches the typed code is trimmed and lowercased before it is compared,
				// to match the lowercase hex that both key methods return.
				if (chkMaster.isChecked())
				{
					// continuar con Master backup.
					if (input_clave.getText().toString().trim().toLowerCase().equals(getMasterClave()))
					{
						// Set before execute so that doInBackground sees the flag when it builds
						// the upload calls.
						isMasterPass = true;
						Sincro_Bkp_AsyncTask enviar_BKP = new Sincro_Bkp_AsyncTask();
						enviar_BKP.execute();
					}
					else
					{
						Funciones.Crear_Alert_Dialogo("Sistema BackUp", "La clave es incorrecta", Bkp.this);
					}
				}
				else
				{
					// Backup normal.
					if(input_clave.getText().toString().trim().toLowerCase().equals(getClave()))
					{
						final ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						// pasar a comenzar backup
						Sincro_Bkp_AsyncTask enviar_BKP = new Sincro_Bkp_AsyncTask();
						enviar_BKP.execute();
					}
					else
					{
						Funciones.Crear_Alert_Dialogo("Sistema BackUp", "La clave es incorrecta", Bkp.this);
					}	
				}
			}
		});
		
		// Cancel leaves without a backup, the same way the back key does.
		btn_cancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Pasar_anterior();
			}
		});
	}
	
	/**
	 * Builds the expected normal code. Today's yyyyMMdd date, the Cuit and the inspector code are
	 * each parsed as longs and summed; the last six decimal digits of the sum are kept and written
	 * as lowercase hex. For example, a sum ending in 345678 gives "5464e", and one ending in
	 * 012345 parses to 12345 and gives "3039". A non-numeric Cuit or inspector code throws
	 * NumberFormatException, and a sum shorter than six digits makes substring throw.
	 */
	protected String getClave()
	{
		String today="";
		Func_db.getInstance().Get_User();
		SimpleDateFormat form = new SimpleDateFormat("yyyyMMdd");
		today = form.format(Func_fechas.getHoy());
		
		String string_clave;
		long result,cuit, code_inspec,fecha ;
		
		cuit=Long.parseLong(Variables.Cuit);
		fecha = Long.parseLong(today);
		code_inspec =  Long.parseLong(Variables.get_cod_inspec(getApplicationContext()));
		result = fecha + cuit + code_inspec;
		String sr = String.valueOf(result);
		String ss = sr.substring(sr.length()-6,sr.length());	
		long resu = Long.parseLong(ss);
		string_clave = Long.toHexString(resu).toLowerCase();
		return string_clave;
	}
	
	/**
	 * Uses the same six-digit and hex reduction as getClave, but adds the date to a fixed constant
	 * instead of the user's Cuit and inspector code. The result therefore depends only on the day
	 * that Func_fechas.getHoy returns.
	 */
	public static String getMasterClave()
	{
		String today="";
		Func_db.getInstance().Get_User();
		SimpleDateFormat form = new SimpleDateFormat("yyyyMMdd");
		today = form.format(Func_fechas.getHoy());
		
		String string_clave;
		long result,cuit,fecha ;
		cuit=Long.parseLong("00000000000");
		fecha = Long.parseLong(today);
		result = fecha + cuit;
		String sr = String.valueOf(result);
		String ss = sr.substring(sr.length()-6,sr.length());	
		long resu = Long.parseLong(ss);
		string_clave = Long.toHexString(resu).toLowerCase();
		return string_clave;
	}
	
	/**
	 * Asks the web service to email the backup code, sending the stored first name, last name and
	 * phone, which are read on the worker thread. The reply is shown in an info dialog.
	 */
	private class AsyncTask_solicitar_clave extends AsyncTask<String, String, String> 
	{
		private ProgressDialog mProgressDialog;

	    @Override
	    protected void onPreExecute() 
	    {
	    	super.onPreExecute();
	    	// On a fresh task the dialog is null, so ProgressDialog.show both creates and displays
	    	// it.
	    	if (mProgressDialog == null) 
	    	{
	    		mProgressDialog =ProgressDialog.show(Bkp.this , "Back Up","Solicitando clave para backup. Espere...");
	    	}
	    	mProgressDialog.show();
	    }

		@Override
		protected String doInBackground(String... datos) 
		{
			String nombre = Variables.get_nombre(Bkp.this);
			String apellido = Variables.get_apellido(Bkp.this);
			String cel = Variables.get_cel(Bkp.this);
			
			String result = Func_WebService.solicitar_clave_bkp(nombre,apellido,cel);
			return result;
		}
		@Override
		protected void onProgressUpdate(String... mensaje) 
		{
			mProgressDialog.setMessage(mensaje[0]);
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);	
			mProgressDialog.dismiss();
			
			// Default message, kept when the reply is none of the strings matched below.
			String resul = "Ha ocurrido un error de conexión a internet, intente en unos minutos. Saludos";

			// "OK" is the success reply; each of the three known error strings gets its own
			// message, and any other reply keeps the connection-error default.
			if (result.equals("OK"))
			{
				resul = "En los próximos minutos recibirá un correo a su dirección de email, con su contraseña. Saludos";
			}
			else
			{
				String error = "";
				if(result.equals("Error Inesperado."))
				{
					error = "Ha surgido un inconveniente, espere unos minutos he intente nuevamente. Saludos";
				}
				
				if (result.equals("Error Login."))
				{
					error = "Su usuario no se encuetra activo. Verifiquelo, enviando un email a "+ getString(R.string.email_rd) + " . Saludos"; 
				}
				
				if (result.equals("Error de coneccion"))
				{
					error = "Ha ocurrido un error de conexión a internet, intente en unos minutos. Saludos";
				}
				if (!error.equals("")) resul = error;
			}  
			
			// Shown whatever the outcome, after the progress dialog has been dismissed.
			Funciones.Crear_Info_Dialogo("Envio de email", resul, Bkp.this);
		}
	}
	
	/**
	 * Class Sincro_Bkp_AsyncTask , nos permite sincronizar los datos capturados con un operario,
	 *  y las fotos q se le fueron tomando a dicha inspección.
	*/
	private class Sincro_Bkp_AsyncTask extends AsyncTask<String, String, String> 
	{
		private ProgressDialog mProgressDialog;
		/**
		 * Results of the database upload and of the last photo upload tried; onPostExecute deletes
		 * local data only when both equal "OK".
		 */
		private String resultado_db1, resultado_fotos;
		private SimpleDateFormat dateFormat;
		/**
		 * Stamped once in the constructor, so the database and every photo of one run are sent
		 * with the same yyyy-MM-dd HH:mm time.
		 */
		private String Fecha_bkp;

		public Sincro_Bkp_AsyncTask()
		{
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Fecha_bkp = dateFormat.format(Func_fechas.getHoy_hora());
		}
		
		@Override
	    protected void onPreExecute() 
	    {
			// Raised before the worker starts, so that the backup button's check blocks a second
			// run; it is cleared at the end of onPostExecute on both outcomes.
			SyncService.dontSync = true;
			
	    	super.onPreExecute();
	    	if (mProgressDialog == null) 
	    	{
	    		mProgressDialog =ProgressDialog.show(Bkp.this , "Realizando Back Up","Enviando su tabla 1. Espere...");
	    	}
	    	mProgressDialog.show();
	    }
	
		
		@Override
		protected String doInBackground(String... arg) 
		{
			// Names the worker thread so that it can be picked out in thread dumps.
			Thread.currentThread().setName("Sincro_Bkp_AsyncTask");
			
			File  db1 = new File(Variables.PATH_DBDATOS);

			// A missing database does not stop the run: resultado_db1 gets a message instead,
			// photos are still sent, and onPostExecute then reports the database part as failed.
			if (db1.exists()) 
			{
				resultado_db1 = Func_WebService.BKP(Variables.PATH_DBDATOS,"Datos.sqlite", Fecha_bkp,false,isMasterPass);
				if (resultado_db1.equals("OK"))
				{
					publishProgress("Su tabla 1 fue enviada. Ahora estamos enviando otros datos. Espere...");
				}
				else
				{
					publishProgress("Su Backup no ha podido realizarce, por: " + resultado_db1 + ". Intentelo nuevamente, verifique su conexión a internet");
				}
			}
			else
			{
				resultado_db1 = " No existe la tabla 1";
				publishProgress("Backup no ha enviado la table1 por que no existe, la misma. Espere....");
			}

			// DE LA VUELTA RESULTADO_DB1 "ERROR DE CONECCION"
			if (resultado_db1.equals("Error de coneccion"))
			{
				// Only this exact connection-error reply skips the photo loop; other database
				// failures still try the photos. resultado_fotos is set here too, so onPostExecute
				// has a value to compare.
				resultado_fotos = "Error de coneccion";
				return resultado_fotos;
			}
			
			
			File folder = new File(Variables.PATH_FOTOS);
			File img_[] = folder.listFiles();
			// Sin carpeta de fotos se procede como si no hubiera fotos
			if (img_ == null) img_ = new File[0];

			// Photos are sent one at a time. Each is first passed to Func_Sincro.chequear_foto and
			// is deleted locally only after an "OK" reply. The first failure stops the loop, so
			// the remaining photos stay on disk for a later attempt.
			for(int zz=0; zz<img_.length; zz++)
		    {
				Func_Sincro.chequear_foto(img_[zz].toString());
				resultado_fotos = Func_WebService.BKP(img_[zz].toString(), img_[zz].getName(), Fecha_bkp, true, isMasterPass);
		    		
				if(resultado_fotos.equals("OK"))
				{
					img_[zz].delete();
					publishProgress("Foto " + img_[zz].getName() +" ha sido enviada. Espere...");
				}
				else 
				{ 
					publishProgress("No se ha podido enviar, la foto " + img_[zz].toString() +". Intentelo nuevamente, verifique su conexión a internet");
					break; 
				}
			}
			
			// When there are no photos the loop never assigns resultado_fotos, so it is set to
			// "OK" here.
			if (img_.length==0) resultado_fotos = "OK";
			return resultado_fotos;
		}

		@Override
		protected void onProgressUpdate(String... mensaje) 
		{
			// Replaces the dialog text with each message passed to publishProgress in
			// doInBackground.
			mProgressDialog.setMessage(mensaje[0]);
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);   
			mProgressDialog.dismiss();
			
			// Both local databases are deleted only when both parts succeeded, and the process
			// ends once the user confirms the dialog.
			if(resultado_db1.equals("OK") && resultado_fotos.equals("OK"))
			{
				File file; 
				file =new File(Variables.PATH_DBDATOS); 
				if(file.exists()) file.delete();
			
				file =new File(Variables.PATH_DB_MAESTROS); 
				if(file.exists()) file.delete();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(Bkp.this);
				builder.setIcon(R.drawable.cia_logo_chico);
				builder.setTitle("Back-UP");
				builder.setMessage("El backup finalizado correctamente. El sistema se cerrará.");
					
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{
				    @Override
				    public void onClick(DialogInterface dialog, int which) 
				    {
				    	dialog.cancel();
				    	// Ends the whole process after the databases were deleted above.
				    	System.exit(0);
				    }
				});
				
				builder.show();
			}
			else
			{
				// Builds one message naming each part that failed, with a newline between the
				// database reason and the photo reason when both failed.
				String mensaje = "" ;
				if (!(resultado_db1.equals("OK")))
				{
					mensaje = mensaje +  "-La Tabla 1 no fuere enviadas por, " + resultado_db1 ;
				}
			
				if (!(resultado_fotos.equals("OK"))) 
				{
					if (mensaje.length() == 0) {mensaje = mensaje +  "-Alguna foto no fue enviada por , " + resultado_fotos ;}
					else {mensaje = mensaje +  "\n-Alguna foto no fue enviada por: " + resultado_fotos;}
				}

				mensaje = mensaje + ". Verifique la conección a internet e intentelo nuevamente. Disculpe las molestas.";

				AlertDialog.Builder builder = new AlertDialog.Builder(Bkp.this);
				builder.setIcon(R.drawable.alert);
				builder.setTitle("Error de BACK-UP");
				builder.setMessage(mensaje);
					
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{
				    @Override
				    public void onClick(DialogInterface dialog, int which) 
				    {
				    	dialog.cancel();
				    }
				});
					
				builder.show();
			}	
		
			// dontSync is cleared as soon as either dialog is shown, not when the user confirms
			// it.
			SyncService.dontSync = false;
		}
	} //// END class Sincro_Bkp_AsyncTask extends AsyncTask<String, String, String> 
	
	/**
	 * Returns to Menu_inicio and finishes this screen; used by Cancel and by the back key.
	 */
	private void Pasar_anterior()
	{    	
		Intent i = new Intent(Bkp.this, Menu_inicio.class);
		startActivity(i);
    	finish();
	}
	
	private void Dialgo_sinWifi()
	{
		Funciones.Crear_Alert_Dialogo("Wifi", "Ud. no tiene conexión a Wifi. Conectese he intente nuevamente", Bkp.this);		
	}
	
	@Override
	public void onBackPressed()
	{
		Pasar_anterior();
	}
}
