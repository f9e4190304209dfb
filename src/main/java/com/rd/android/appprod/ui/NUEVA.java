/*
 * Creates a new inspection from a plate, an insured name and a phone number typed by the user,
 * then opens the image-loading screen for it. Accept first normalizes the plate, and validation
 * checks the plate against existing Input rows. A plate already in the assigned state resumes that
 * inspection instead of creating one. Grabar inserts the row and returns its id, which is stored
 * as the current id before the next screen opens. Cancel and Back both ask for confirmation before
 * returning to the start menu.
 */
package com.rd.android.appprod.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.AppUtils;
import com.rd.android.appprod.utils.Func_fechas;
import com.rd.android.appprod.utils.Func_gene;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.utils.Constants;
import com.rd.android.core.utils.Functions;

import java.text.SimpleDateFormat;

public class NUEVA extends Activity {

	EditText Patente;
	EditText Nombre_text;
	EditText Telefono_text;
	Button Aceptar;
	Button Cancelar;
	TextView view_Solicitud;
	EditText edit_Solicitud;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nueva);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Clears the shared inspection state at start-up so values from an earlier inspection do
		// not carry into the new one.
		Func_gene.RESET_VARIABLES(getApplicationContext());

		Patente = (EditText) findViewById(R.id.Patente);
		Nombre_text = (EditText) findViewById(R.id.Nombre_text);
		Telefono_text = (EditText) findViewById(R.id.Telefono_text);
		Aceptar = (Button) findViewById(R.id.Aceptar);
		Cancelar = (Button) findViewById(R.id.Cancelar);
  	    
		view_Solicitud = (TextView) findViewById(R.id.view_Solicitud);
		edit_Solicitud = (EditText) findViewById(R.id.edit_Solicitud);

		Cancelar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Salir();
			}
		});

		Aceptar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Example: "ab-12 cd" is trimmed, uppercased and stripped of spaces and other
				// non-alphanumerics, giving "AB12CD". The cleaned value is written back into the
				// field, so validation and the insert both use it.
				Patente.setText(Patente.getText().toString().trim().toUpperCase().replace(" ", "").replaceAll("[^A-Za-z0-9]",""));

				if (VALIDAR_DATOS()){
					int id = Grabar();

					Variables.setId(id, getApplicationContext());
					Intent actividad_imagenes = new Intent(NUEVA.this, AppUtils.resolveClassForCarga1(NUEVA.this));
		    		startActivity(actividad_imagenes);	
		
		    		finish();
				}
			}
		});

	}

	/**
	 * Checks the fields in order and stops at the first failure, with an alert and false. As it
	 * goes, it writes the sanitized name and the digits-only phone back into their fields.
	 */
	protected boolean VALIDAR_DATOS() {
		Cursor c_msg = null;
		
		// Counts characters after normalization, so "AB12CD" (6) passes and "AB-12" becomes "AB12"
		// (4) and fails.
		if (Patente.getText().length()<6) {
			Funciones.Crear_Alert_Dialogo("Carga Inspecciones Nuevas",  "La patente ingresada tiene menos de 6 dígitos. Intentelo nuevamente", this);
			return false;
		}
		
		c_msg = Func_db.getInstance().Get_Datos("SELECT * FROM INPUT WHERE UPPER(PATENTE) = '"+Patente.getText().toString()+"'");
		
		// Hands the cursor to the activity, which manages its lifecycle, so it is not closed here.
		startManagingCursor(c_msg);
		
		if (c_msg.getCount()!=0) {			
			String msg_estado = "";
						
			// The state is read from the cursor's current row. Realized and not-realized states
			// only choose the text used in the alert below.
			switch (c_msg.getInt(c_msg.getColumnIndex("ESTADO"))) {
				case Constants.EST_REA: {
					msg_estado = "Inspec. Realizadas";
					break;
				}
				case Constants.EST_NO_REA: {
					msg_estado = "Inspec. NO REALIZADAS";
					break;
				}
				case Constants.EST_ASIGNADA: {
					// Already loaded plate: continue with that inspection
					Variables.setId(c_msg.getLong(c_msg.getColumnIndex("ID_INSPEC")), getApplicationContext());
					Intent actividad_inspec_avanzadas = new Intent(NUEVA.this, AppUtils.resolveClassForCarga1(NUEVA.this));
		    		startActivity(actividad_inspec_avanzadas);	
		
		    		finish();
		    		break;
				}
			}
			
			Funciones.Crear_Alert_Dialogo("Carga Inspecciones Nuevas",  "LA PATENTE QUE UD. ESTA INTENTANDO AGREGAR, YA  SE ENCUENTRA EN " + msg_estado, this);
			return false;
		}


		Nombre_text.setText(Functions.sanitize(Nombre_text.getText().toString().trim()));

		if (Nombre_text.getText().toString().trim().equals("")) {
			Funciones.Crear_Alert_Dialogo("Inspecciones Nuevas",  "Debe Ingresar el nombre del Asegurado. Intentelo nuevamente", this);
			return false;
		}

		// Keeps only digits, so "(011) 555-12" becomes "01155512". Input with no digits then fails
		// the empty check.
		Telefono_text.setText(Telefono_text.getText().toString().trim().replaceAll("[^0-9]",""));
		
		if (Telefono_text.getText().toString().trim().equals("")) {
			Funciones.Crear_Alert_Dialogo("Inspecciones Nuevas",  "Debe Ingresar telefono del Asegurado. Intentelo nuevamente", this);
			return false;
		}
		

		return true;
	}
	
		/**
		 * Takes the new id from the highest ID_INSPEC among rows with NUEVA = 'S' and NEW_ID = 0,
		 * plus one, or 1 if there are none. Example: if the last such id is 7, new_id is 8 and
		 * ORDEN is 1008.
		 */
		private int Grabar() {
			Cursor c = null;
            c = Func_db.getInstance().Get_Datos("SELECT * FROM Input WHERE NUEVA = 'S' and NEW_ID = 0 ORDER BY ID_INSPEC");
			int new_id = 1;
            int new_orden = 1;
			if (c.getCount()!=0){
	            c.moveToLast();
	            new_id = 1+ Integer.valueOf(c.getString(c.getColumnIndex("ID_INSPEC")));
			}

			new_orden = new_id + 1000;

            SimpleDateFormat sdFormato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            String sSQL = "(";
			sSQL = sSQL + " ID_INSPEC, ASEGURADO, TELEFONO1";
			sSQL = sSQL + " , ESTADO, Patente,  LOCALIDAD, FECHA  ";
			sSQL = sSQL + " , COMPANIA, NUEVA, ORDEN, DOMICILIO";
			sSQL = sSQL + ") VALUES (";
			sSQL = sSQL + String.valueOf(new_id);
			// The name, phone, plate and the derived locality and address texts go through
			// sqlEscapeString, which quotes them and doubles any single quotes.
			sSQL = sSQL + ", " + DatabaseUtils.sqlEscapeString(Nombre_text.getText().toString().trim());
			sSQL = sSQL + ", " + DatabaseUtils.sqlEscapeString(Telefono_text.getText().toString().trim());
			// New rows start in the assigned state, so entering the same plate again later resumes
			// this inspection in the validation step.
			sSQL = sSQL + ", " + String.valueOf(Constants.EST_ASIGNADA);
			sSQL = sSQL + ", " + DatabaseUtils.sqlEscapeString(Patente.getText().toString());
			sSQL = sSQL + "," + DatabaseUtils.sqlEscapeString("Aseg: " + Nombre_text.getText().toString().trim());
			sSQL = sSQL + ", '" + sdFormato.format(Func_fechas.getHoy_hora()) + "'";
			sSQL = sSQL + ", 'ROY'";
			sSQL = sSQL + ", 'S'";
			sSQL = sSQL + "," +String.valueOf(new_orden);
			sSQL = sSQL + "," + DatabaseUtils.sqlEscapeString("Patente: " + Patente.getText().toString());
			sSQL = sSQL + " )";
			
			Func_db.getInstance().Insert_INPUT(sSQL);
			
			// Also keeps the plate and insured name in the shared Variables holder for the screens
			// that follow.
			Variables.PATENTE = Patente.getText().toString();
			Variables.Asegurado = Nombre_text.getText().toString(); 
		
			c.close();
				
			return new_id;
				
		}

	/**
	 * Asks for confirmation before leaving. "No" only closes the dialog, and "Si" opens the start
	 * menu and finishes this activity without saving.
	 */
	private void Salir() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("Nueva Inspeccion")
		.setMessage("La inspeccion no se grabara. Esta seguro que desea salir?")
		.setCancelable(false)
		.setNegativeButton("No",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int id) {

		}
		})
		.setPositiveButton("Si",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int id) {

			          			
		    Intent menu = new Intent(NUEVA.this, Menu_inicio.class);
		    startActivity(menu);
			   
			NUEVA.this.finish();

			}
		});
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Back goes through the same confirmation as Cancel instead of closing the screen directly.
	 */
	public void onBackPressed() {
		Salir();
	}


}
