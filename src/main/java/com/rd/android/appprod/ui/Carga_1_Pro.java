/*
 * Screen for entering a vehicle's basic data for the inspection whose id comes from
 * Variables.getId: brand, model, year, plate, type, colour, fuel, seats, chassis, engine,
 * kilometres and VTV number and expiry. onCreate fills the spinners from master tables. onStart
 * then calls cargaDatos, which loads the saved Carga1 row, or prefills from the shared Variables
 * and the INPUT table. Brand and model are entered either in free text or through a brand spinner
 * plus a model spinner, and image_new switches between the two. The next action runs hard checks,
 * then yes/no warnings, then formato_Valido, which inserts or updates Carga1 and INPUT and opens
 * the GNC or accessories screen. The QR, pictures and notes menu items save in update mode so the
 * data survives leaving the screen.
 */
package com.rd.android.appprod.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.rd.android.appprod.MyApplication;
import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.ui.adapters.CustomSpinnerAdapter;
import com.rd.android.appprod.utils.AppUtils;
import com.rd.android.appprod.utils.Func_fechas;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.utils.Constants;
import com.rd.android.core.utils.Functions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * All field access and saving is keyed by _id. The cargando_activity flag must wrap any
 * programmatic filling of the spinners, so the brand listener does not reload models while data is
 * being restored.
 */
public class Carga_1_Pro extends BaseActionBarActivity {
	
	private Spinner c_Tipo_Vehiculo, c_Color, c_Tipo_Combustible, c_Asientos, c_Marca, c_Modelo, c_VTV_MES, c_VTV_ANO;
	private EditText Marca, Modelo, ANO, Patente, Chasis, Motor, KM, VTV_Num;
	private CheckBox CH_Verif_Doc, CH_Odometro;
	private ImageButton image_new, btn_ubicacion_chasis;
	
	/**
	 * Becomes true once the focus-loss check has already warned about the chassis length.
	 * Pasar_siguiente then skips asking about the length a second time.
	 */
	private boolean Flag_error_Chasis=false;
	
	/**
	 * Holds the model cursor of the latest brand selected; each cargar_modelo call replaces it
	 * with a new managed cursor.
	 */
	private Cursor spinner_modelo;
	
	private long _id;
	private boolean cargando_activity;	
	private boolean mbLocationServiceStarted = false;
	/**
	 * true at creation so the first onStart loads the record; the QR and pictures menu items set
	 * it again before leaving.
	 */
	private boolean recargar_datos = true; // se carga lo grabado al abrir y al volver del QR o de las fotos
	
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Fuerzo la visualizacion (siempre ON) de la pantalla
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
		setContentView(R.layout.carga_1_pro);
		
		
		// Every query and file name on this screen uses this inspection id.
		_id = Variables.getId(getApplicationContext());
		
		// Raised so listeners that check it ignore selections made while the screen is being
		// built; it is lowered at the end of onCreate.
		cargando_activity = true;
		Variables.cub_aux_es_aleacion = 0;

		Marca = (EditText) findViewById(R.id.Marca);
		c_Marca = (Spinner) findViewById(R.id.c_Marca);
		image_new = (ImageButton) findViewById(R.id.image_new);
		Modelo = (EditText) findViewById(R.id.Modelo);
		c_Modelo = (Spinner) findViewById(R.id.c_Modelo);
		ANO = (EditText) findViewById(R.id.ANO);
		Patente = (EditText) findViewById(R.id.Patente);		
		c_Tipo_Vehiculo = (Spinner) findViewById(R.id.c_Tipo_Vehiculo);
		c_Color = (Spinner) findViewById(R.id.c_Color);
		c_Tipo_Combustible = (Spinner) findViewById(R.id.c_Tipo_Combustible);
		c_Asientos = (Spinner) findViewById(R.id.c_Asientos);
		c_VTV_MES = (Spinner) findViewById(R.id.c_VTV_MES);
		c_VTV_ANO = (Spinner) findViewById(R.id.c_VTV_ANO);
		Chasis = (EditText) findViewById(R.id.Chasis);
		btn_ubicacion_chasis = (ImageButton) findViewById(R.id.btn_ubicacion_chasis);
		Motor = (EditText) findViewById(R.id.Motor);
		CH_Verif_Doc = (CheckBox) findViewById(R.id.CH_Verif_Doc); 
		KM = (EditText) findViewById(R.id.KM);
		CH_Odometro = (CheckBox) findViewById(R.id.CH_Odometro);
		VTV_Num = (EditText) findViewById(R.id.VTV_Num);
		
		
		// Checks the chassis length when the field loses focus. The text "Qr_scaneado" is accepted
		// as it is and skips the check. Because the two length tests exclude each other, at most
		// one dialog appears.
		Chasis.setOnFocusChangeListener(new View.OnFocusChangeListener() {					
			public void onFocusChange(View v, boolean hasFocus) {
				if ( ! hasFocus ) {  
					if ( ! ( Chasis.getText().toString().equals("Qr_scaneado")) ) {
						if ( ! ( Chasis.getText().toString().length() >= 17 )  ) {
							Funciones.Crear_Alert_Dialogo("Chasis", "El NRO de chasis tiene menos de 17 caracteres.", Carga_1_Pro.this); 	
							
							Flag_error_Chasis=true;
						}										
						if ( Chasis.getText().toString().length() > 17 ) {						
							Funciones.Crear_Alert_Dialogo("Chasis", "El NRO de chasis tiene MAS de 17 caracteres.", Carga_1_Pro.this); 	
							
							Flag_error_Chasis=true;
						}										
					}											
				}	
			}
		});
		
		
		
		// Chooses the lookup by which brand/model input is showing: typed text when both EditTexts
		// are visible, otherwise the spinners. Any exception thrown by either lookup ends in the
		// generic dialog here.
		btn_ubicacion_chasis.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
			    try {
			    	
			    	if ( (Marca.getVisibility()==View.VISIBLE) && (Modelo.getVisibility()==View.VISIBLE) ) {
			    		
						buscar_marca_modelo_escrito();							
					}
					else {				
						buscar_marca_modelo_combo();					
					}
			    	
			    }
			    catch(Exception ex) {
			    	Funciones.Crear_Alert_Dialogo("Ubicacion del Chasis", "Ocurrio un problema inesperado y no se ha podido encontrar la ubicacion del chasis buscado. " +
			    			"Disculpe las molestias. Cierre y abra nuevamente el sistema si desea solucionar el error.", Carga_1_Pro.this);		    	
			    }
			}
		});
		
		
		//################################
		
		
		Cursor cursor = Func_db.getInstance().Get_MAESTROS("select COD_MARCA AS _id, DES_MARCA from MARCAS_vehi order by DES_MARCA" );
		// Managed cursors are left for the activity to handle along its lifecycle, so this code
		// never closes them.
		startManagingCursor(cursor);
		
		CustomSpinnerAdapter adapter = 
				new CustomSpinnerAdapter(this, android.R.layout.simple_spinner_item, 
						cursor, 
						new String[] {"DES_MARCA"},
						new int[] {android.R.id.text1});
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		c_Marca.setAdapter(adapter);
		
		 
		// Position 0 counts as no brand, the same way the <=0 checks in Pasar_siguiente do.
		// Choosing it hides the model spinner; any other position loads that brand's models using
		// the code in column 0 (_id).
		c_Marca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> parent, View v, int posicion, long id) {
	        	
	        	// Ignores selections while cargando_activity is set, so building or restoring the
	        	// screen does not trigger a model reload.
	        	if (cargando_activity) {
					return;
				}
	        	
	        	if ( posicion <= 0 ) {
					c_Modelo.setVisibility(View.INVISIBLE);					
				}
				else {
					int cod_marc = ((Cursor) c_Marca.getSelectedItem()).getInt(0);
					cargar_modelo(cod_marc);
				}	        	
	        }

	        public void onNothingSelected(AdapterView<?> adapterView) {
	            return;
	        } 
	    });
		
		
		image_new.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// Toggles the input mode: if the brand spinner is hidden, the spinners are shown;
				// otherwise the screen goes back to typed brand and model.
				if ( c_Marca.getVisibility()==View.GONE ) {
					ver_marca_modelo_combo(true);
				}
				else {				
					ver_marca_modelo_combo(false);
				}				
			}
		});
		
		
		//################################
		
		
		Cursor cursor_tipo = Func_db.getInstance().Get_MAESTROS("select CODTIPO AS _id, TIPOVEHICULO from TIPOVEHICULO order by TIPOVEHICULO" );
		startManagingCursor(cursor_tipo);

		CustomSpinnerAdapter adapter_tipo = 
				new CustomSpinnerAdapter(this, android.R.layout.simple_spinner_item, 
						cursor_tipo, 
						new String[] {"TIPOVEHICULO"},
						new int[] {android.R.id.text1});
		adapter_tipo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		c_Tipo_Vehiculo.setAdapter(adapter_tipo);
		
		//################################

		
		Cursor colores = Func_db.getInstance().Get_MAESTROS("select COD_COLOR AS _id, COLOR from COLORES order by COLOR" );
        startManagingCursor(colores);
			
		CustomSpinnerAdapter adapter_colores =
				new CustomSpinnerAdapter(this, android.R.layout.simple_spinner_item, 
						colores, 
						new String[] {"COLOR"}, new int[] {android.R.id.text1});
		adapter_colores.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		c_Color.setAdapter(adapter_colores);	 	    	      
		
		
		//################################
		

		Cursor cursor_combustible = Func_db.getInstance().Get_MAESTROS("select IDCOMBUSTIBLE AS _id, COMBUSTIBLE from COMBUSTIBLE order by COMBUSTIBLE" );
		startManagingCursor(cursor_combustible);

		CustomSpinnerAdapter adapter_combustible = 
				new CustomSpinnerAdapter(this, android.R.layout.simple_spinner_item, 
						cursor_combustible, 
						new String[] {"COMBUSTIBLE"},
						new int[] {android.R.id.text1});
		adapter_combustible.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		c_Tipo_Combustible.setAdapter(adapter_combustible);

		
		//################################
		
		    
		String asientos[] = new String[42];
		
		for(int i=0;i<=41;i++){
			asientos[i] = String.valueOf(i);
		}
		ArrayAdapter<String> adapter_asient;
		adapter_asient = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, asientos);
		adapter_asient.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		c_Asientos.setAdapter(adapter_asient);
		
		//################################
		
		
		String mes_vto[] = new String[13];
		
		// Index 0 is the empty entry that means no month; months 1 to 9 get a leading zero so each
		// entry is two characters, matching the MM part of VTV_VTO.
		mes_vto[0]="";
		
		for(int i=1;i<=12;i++){
			if(i<=9) mes_vto[i] = "0" + String.valueOf(i);
			else mes_vto[i] = String.valueOf(i);
		}
		ArrayAdapter<String> adapter_vto_M;
		adapter_vto_M = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mes_vto);
		adapter_vto_M.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		c_VTV_MES.setAdapter(adapter_vto_M);
		
		//################################
		
		int anio_actual = Func_fechas.getANIO_actual();
		int mes_actual=Func_fechas.getMES_actual();
		int anio_temp=anio_actual;

		String ano_vto[] = new String[21];
		// Builds 20 years from newest to oldest after a leading empty entry. With current year Y
		// in January to November the list runs Y+1 down to Y-18; in December it runs Y+2 down to
		// Y-17.
		if (mes_actual == 12) anio_temp = anio_temp+1;
		anio_temp = anio_temp+1;
		
		ano_vto[0]="";
		for(int i=1;i<=20;i++){
			ano_vto[i] = String.valueOf(anio_temp); 
			anio_temp=anio_temp-1;
		} 
		
		ArrayAdapter<String> adapter_vto_A;
		adapter_vto_A = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ano_vto);
		adapter_vto_A.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		c_VTV_ANO.setAdapter(adapter_vto_A);
	

       	
		//################################	


        Variables.setEST_INSP(Constants.EST_REA,getApplicationContext());
        
        cargando_activity = false;			
			 
	}
	
	
	protected void onStart () { 
		super.onStart();
		
		// Back from another app the fields keep what was typed and not yet saved.
		if (recargar_datos)
			cargaDatos();
		recargar_datos = false;
		
		// Location updates are asked for only when no latitude is stored yet and AppUtils reports
		// no GPS permission is still needed. The flag passed in tells the application whether this
		// screen has already started them.
		if (Variables.getgpslat(this) == 0 && (!AppUtils.needGPSPermission(this))) {
			((MyApplication) getApplication()).requestLocationUpdates(mbLocationServiceStarted);
			mbLocationServiceStarted = true;
		}
		
	}
	
	
	
	/**
	 * Restores the screen with cargando_activity raised. If no Carga1 row exists for _id, brand,
	 * model, year and plate come from the shared Variables, and the plate falls back to the INPUT
	 * table when Variables.PATENTE is blank. If a row exists, every field is filled from it and
	 * the observations are loaded too.
	 */
	private void cargaDatos() {

		cargando_activity = true;
		
		String sql;		
		sql = "Select * from Carga1 where ID_INSPEC=" + String.valueOf(_id);
		Cursor alCursor = Func_db.getInstance().Get_Datos(sql);
		
		// The cursor is used without moving it, so a non-empty result is read at the position
		// Get_Datos leaves it in.
		if ( alCursor.getCount() == 0 ) {			
			
			if ( Variables.MARCA.equals("") == false ) 
				Marca.setText(Variables.MARCA);
			
			if ( Variables.MODELO.equals("") == false ) 
				Modelo.setText(Variables.MODELO);
			
			ANO.setText(Variables.ANIO.trim());
			Patente.setText(Variables.PATENTE.trim());
			
			
			if ( Variables.PATENTE.trim().equals("") == true ) {
				String sql_input = "SELECT * FROM INPUT WHERE ID_INSPEC=" + String.valueOf(_id);
				Cursor inputCursor = Func_db.getInstance().Get_Datos(sql_input);
				
				if (inputCursor.getCount() != 0) {
					Patente.setText(inputCursor.getString(inputCursor.getColumnIndex("PATENTE")).trim());
				}
				
				inputCursor.close();
			}		
			
		}									
		else {			
			ADQUIRIR_Carga1(alCursor);
			
			Adquirir_Observaciones();
		}
		
		alCursor.close();
		
		
		// A blank brand after loading opens the spinner mode; a saved or prefilled brand keeps the
		// typed-text mode, since the saved value is free text.
		if (Marca.getText().toString().trim().equals(""))
			ver_marca_modelo_combo(true);
		else
			ver_marca_modelo_combo(false);				
		
		
		// Runs on every load so the next photo number matches the files on disk.
		verificar_NRO_Ultima_FOTO();
		
		
		cargando_activity=false;
		
	}	
	
	
	/**
	 * true shows the brand spinner and keeps the Modelo EditText for a sub-model typed next to the
	 * chosen model. false shows the typed brand and hides both spinners. The model spinner becomes
	 * visible only when the selected brand's description is not blank; if there is no selection,
	 * the exception is swallowed and the spinner is left as it was.
	 */
	private void ver_marca_modelo_combo(boolean b) {
		
		if (b) {
			
			Marca.setVisibility(View.GONE);
			c_Marca.setVisibility(View.VISIBLE);
			
			try {				
				Cursor cursor_marca = (Cursor) c_Marca.getSelectedItem();
				
				if ( (cursor_marca.getString(1).trim().equals("")==false) ) {				
					c_Modelo.setVisibility(View.VISIBLE);
				}
			}
			catch(Exception ex) {}
			
			Modelo.setHint("Ingrese el SUB-Modelo del vehiculo");
			image_new.setImageResource(R.drawable.teclado);			
		}
		else {
			
			Marca.setVisibility(View.VISIBLE);
			c_Marca.setVisibility(View.GONE);
			c_Modelo.setVisibility(View.GONE);
			
			Modelo.setHint("Ingrese el Modelo del vehiculo");
			image_new.setImageResource(R.drawable.combo);	
		}	
	}
	
	
	
	/**
	 * Copies one Carga1 row into the widgets. Coded columns (type, colour, fuel) are matched to
	 * spinner positions through Functions.GetPositionSpinner, and a result of -1 leaves the
	 * spinner where it is.
	 */
	private void ADQUIRIR_Carga1( Cursor alCursor ) {
		
		Marca.setText(alCursor.getString(alCursor.getColumnIndex("MARCA")));
		Modelo.setText(alCursor.getString(alCursor.getColumnIndex("MODELO")));
		ANO.setText(alCursor.getString(alCursor.getColumnIndex("ANIO")));
		Patente.setText(alCursor.getString(alCursor.getColumnIndex("PATENTE")));
		
		
		if ( Funciones.isNullOrBlank(alCursor.getString(alCursor.getColumnIndex("TIPOVEHICULO"))) == false ) {			
			
			int cod_tipo =  alCursor.getInt(alCursor.getColumnIndex("TIPOVEHICULO")); 		
			int pos = Functions.GetPositionSpinner(cod_tipo ,c_Tipo_Vehiculo);
			
			if (pos !=-1)
				c_Tipo_Vehiculo.setSelection(pos);					
		}
		
		
		Chasis.setText(alCursor.getString(alCursor.getColumnIndex("CHASIS")));
		Motor.setText(alCursor.getString(alCursor.getColumnIndex("MOTOR")));
		
		
		// VERIFICO and Odom_5 store "S" for checked; any other value unchecks the box.
		if ( alCursor.getString(alCursor.getColumnIndex("VERIFICO")).equals("S") ) {
			CH_Verif_Doc.setChecked(true);
		}
		else {
			CH_Verif_Doc.setChecked(false);
		}
		 
		
		if ( Funciones.isNullOrBlank(alCursor.getString(alCursor.getColumnIndex("COLOR"))) == false) {	
			
			int cod_color = alCursor.getInt(alCursor.getColumnIndex("COLOR")); 
			int pos = Functions.GetPositionSpinner(cod_color, c_Color);
			
			if (pos !=-1)
				c_Color.setSelection( pos );	
		}
		
		
		if (Funciones.isNullOrBlank(alCursor.getString(alCursor.getColumnIndex("COMBUSTIBLE"))) == false) {
			
			int cod_combustible = alCursor.getInt(alCursor.getColumnIndex("COMBUSTIBLE")); 
			int pos = Functions.GetPositionSpinner(cod_combustible, c_Tipo_Combustible);
			
			if (pos !=-1)
				c_Tipo_Combustible.setSelection( pos );			  					
		}
		
		
		KM.setText(alCursor.getString(alCursor.getColumnIndex("KILOMETROS")));		
		c_Asientos.setSelection(alCursor.getInt(alCursor.getColumnIndex("ASIENTOS")));		
		VTV_Num.setText(alCursor.getString(alCursor.getColumnIndex("VTV_NUM")));
		
		
		if (Funciones.isNullOrBlank(alCursor.getString(alCursor.getColumnIndex("VTV_VTO"))) == false) {
			
			// VTV_VTO is stored as MM/YYYY, so characters 0-1 are the month and 3-6 the year. For
			// example "03/2021" yields "03" and "2021", which are then looked up as text in the
			// two spinners.
			String VTV_VTO = alCursor.getString(alCursor.getColumnIndex("VTV_VTO"));
			
			String mes_vto_vtv = VTV_VTO.substring(0, 2);
			String ano_vto_vtv = VTV_VTO.substring(3, 7);
			
			
			int cod_anio = Functions.GetPositionSpinner(ano_vto_vtv, c_VTV_ANO);
			if (cod_anio !=-1) {				
				c_VTV_ANO.setSelection(cod_anio);		
			}
			
			
			int cod_mes = Functions.GetPositionSpinner(mes_vto_vtv, c_VTV_MES);		
			if (cod_mes !=-1) {
				c_VTV_MES.setSelection(cod_mes);
				
			}
			
		}
		
		
		if ( alCursor.getString(alCursor.getColumnIndex("Odom_5")).equals("S") ) {
			CH_Odometro.setChecked(true);
		}
		else {
			CH_Odometro.setChecked(false);
		}
	}
	
	
	/**
	 * Only fills the shared Variables.Observaciones when an estado_general row exists; otherwise
	 * the current value is left unchanged.
	 */
	private void Adquirir_Observaciones() {
		
		String sql;
		
		sql = "select * from estado_general where Id_Inspec="+ String.valueOf(_id);				
		Cursor alCursor = Func_db.getInstance().Get_Datos(sql);												
		
		if (alCursor.getCount() != 0) {			
			Variables.Observaciones = alCursor.getString(alCursor.getColumnIndex("OBSERVACIONES"));
		}
				
		alCursor.close();
		
	}
	
	
	/**
	 * Finds the first photo number with no file. Names are PATH_FOTOS + id + "_" + number padded
	 * to two digits + ".jpg"; if files _01 and _02 exist, the loop stops at 3. The padding turns 3
	 * into "03" and leaves 12 as "12".
	 */
	private void verificar_NRO_Ultima_FOTO() {
		
		boolean existe_foto=true;
		int nro_foto=0;
		String nombre_archivo="";
		
		
		do {
			nro_foto=nro_foto+1;
			nombre_archivo=Variables.PATH_FOTOS+String.valueOf(_id) + "_"+ String.format("%2s", String.valueOf(nro_foto)).replace(' ', '0') + ".jpg";
			File archivo = new File(nombre_archivo);
			
			if (archivo.exists() == false) {
				existe_foto=false;
			}
			
		} while (existe_foto);
		
		
		Variables.set_nro_foto(nro_foto, getApplicationContext());		
	}
	
	
	/**
	 * Validates in a fixed order and stops at the first missing or bad value with a dialog. Those
	 * checks cannot be skipped. After they pass, softer problems are collected as yes/no
	 * questions, and saving happens only when none remain or the user answers "Si" to each one.
	 */
	private void Pasar_siguiente() {
		
		// In spinner mode both brand and model need a position above 0; in typed mode both texts
		// must be non-blank.
		if (c_Marca.getVisibility() == View.VISIBLE) {
			
			if ( c_Marca.getSelectedItemPosition() <=0 ) {
				Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Falta Cargar la Marca del vehiculo.", this);
		    	return;		    	
			}	
			
			if ( c_Modelo.getSelectedItemPosition() <=0 ) {
				Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Falta Cargar el Modelo del vehiculo.", this);
		    	return;		    	
			}			
		}
		else {			
			if (Marca.getText().toString().trim().equals("")) {
				Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Falta Cargar la Marca del vehiculo.", this);
				return;
			}
			
			if (Modelo.getText().toString().trim().equals("")) {
				Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Falta Cargar el Modelo del vehiculo.", this);
				return;
			}						
		}
		
		
		if (ANO.getText().toString().trim().equals("")) {
			Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Falta el año del vehiculo.", this);
			return;
		} else {
			if (Functions.esnumerico(ANO.getText().toString())==false) {
				Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "El dato de años debe ser numerico.", this);
	    		return;
			}
			
			if(!Functions.isValidYear(ANO.getText().toString())) {
				Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "El dato de años es incorrecto.", this);
				ANO.requestFocus();
				return;
			}
		}

		if (Patente.getText().toString().trim().equals("")) {
			Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Falta Cargar la Patente del vehiculo.", this);
			return;
		}	
		
		
		if (c_Tipo_Vehiculo.getSelectedItemPosition() <=0 ) {
			Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Debe seleccionar el tipo de vehiculo", this);
			return;
		}
		
		
		if (c_Color.getSelectedItemPosition() <=0 ) {
	    	Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Debe seleccionar un color", this);
	    	return;
		}
		
		if (c_Tipo_Combustible.getSelectedItemPosition() <=0 ) {
			Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Debe seleccionar el tipo de Combustible", this);
			return;
		}
		
		if (KM.getText().toString().trim().equals("")) {
	    	Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Debe seleccionar la cantidad de kilometros", this);
	    	return;
		} 
		else {
			if (Functions.esnumerico(KM.getText().toString())==false) {
				Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "El dato de kilometros debe ser numerico.", this);
	    		return;
			}
		}	
		
		
		// The two VTV checks together demand that month and year are both empty or both chosen,
		// which is the only way formato_Valido keeps a seven-character MM/YYYY.
		if (c_VTV_MES.getSelectedItem().equals("") == false) {
			if (c_VTV_ANO.getSelectedItem().equals("")) {
				Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Falta ingresar el Año de vencimiento de la VTV.", this);
				return;
			}
		}
		
		
		if (c_VTV_ANO.getSelectedItem().equals("") == false) {
			if (c_VTV_MES.getSelectedItem().equals("")) {
				Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Falta ingresar el Mes de vencimiento de la VTV.", this);
	    		return;
			}
		}
		

		
		//######################### ENVIO
		
		List<String> alertsList = new ArrayList<String>(10);
		
		
		// Seat count "0" is allowed but asked about.
		if ( c_Asientos.getSelectedItem().equals("0") )
			alertsList.add("No ha seleccionado la cantidad de asientos. Desea continuar?");
			
	
		
		// The chassis is compared with Variables.CHASIS ignoring case and surrounding spaces, and
		// only when that value is not empty. A mismatch adds the difference question in place of
		// the length questions. Length questions are added only if the focus-loss check has not
		// already warned.
		if ( ! Chasis.getText().toString().equals("Qr_scaneado") ) {
			
			if ( Chasis.getText().toString().trim().equals("") ) {
				
				alertsList.add("No se ha ingresado el nro de chasis. Desea continuar?");
			}
				
			else {									
				if ( TextUtils.isEmpty(Variables.CHASIS)==false && ! (Variables.CHASIS.toUpperCase().trim().equals(Chasis.getText().toString().toUpperCase().trim()) ) ) {					
					alertsList.add("El NRO de chasis por Ud. tomado difiere del nro asignado por la Cia. Desea continuar?");
				}
				else {					
					if ( Flag_error_Chasis == false ) {
						if ( ! ( Chasis.getText().toString().length() >= 17 )  ) {
							alertsList.add("El NRO de chasis tiene menos de 17 caracteres. Desea continuar igualmente?");
						}
						if ( Chasis.getText().toString().length() > 17 ) {							
							alertsList.add("El NRO de chasis tiene MAS de 17 caracteres. Desea continuar igualmente?");
						}
						
					}										
					
				}			
			}
			
		}
			
		

		// The engine number gets the same "Qr_scaneado" pass, empty check and case-insensitive
		// comparison with Variables.MOTOR, but no length rule.
		if ( ! Motor.getText().toString().equals("Qr_scaneado") ) {
			
			if ( Motor.getText().toString().trim().equals("") ) {				
				alertsList.add("No se ha ingresado el nro de motor. Desea continuar?");
			}
				
			else {
				
				if ( TextUtils.isEmpty(Variables.MOTOR)==false && ! (Variables.MOTOR.toUpperCase().trim().equals(Motor.getText().toString().toUpperCase().trim()) ) ) {					
					alertsList.add("El Nro de motor por Ud. tomado difiere del nro asignado por la Cia. Desea continuar?");					
				}
				
			}			
		}
		
		
		// With no questions, saving goes straight ahead; otherwise showAlerts asks them one by
		// one.
		if (alertsList.isEmpty()) {
			alertsList.clear();
			formato_Valido(false);
		}
		else {
			showAlerts( alertsList );
		}
				
	}	
	
	
	
	/**
	 * Order matters: the spinner brand and model are merged into the text fields first, and then
	 * every text field is sanitized before the SQL is built from them.
	 */
	private void verificarDatosAntesDeGrabar() {
		getMarcaModeloSpinner();

		getVerificarCaracteresInvalidos();
	}
	
	/**
	 * In spinner mode Marca gets the selected brand description and Modelo becomes the model
	 * description, a space, then the typed sub-model. For example model "GOL" with sub-model "1.6"
	 * gives "GOL 1.6". Any exception, such as a missing selection, blanks that field.
	 */
	private void getMarcaModeloSpinner() {
		
		if ( c_Marca.getVisibility()==View.VISIBLE ) {
			
			try {
				Cursor c = (Cursor) c_Marca.getSelectedItem();					
				Marca.setText(c.getString(1).trim());
			}
			catch(Exception ex) {
				Marca.setText("");
			}
			
			
			try {
			
				Cursor c = (Cursor) c_Modelo.getSelectedItem();					
				Modelo.setText(c.getString(1).trim() + " " + Modelo.getText().toString());
			}
			catch(Exception ex) {
				Modelo.setText("");
			}			
		}
		
	}
	
	
	
	/**
	 * Reduces a typed model to the key searched in DES_MODELO for brand mar. Each brand block may
	 * set cadena_filtro, and a later matching test inside the same block overrides an earlier one.
	 * When nothing is set, the text before the first space is returned, or the whole text if there
	 * is no space.
	 */
	private String validar_marca_modelo(String mar, String mod) {
		
		String cadena_filtro="";
		
		
		//##### AUDI
		if (mar.equals("AUDI")) {
			
			// AUDI: a one-letter prefix followed by a space is joined with the digits that follow,
			// so "A 4 AVANT" becomes "A4". A digit prefix such as "8 X" keeps only "8".
			int ind_espa=mod.indexOf(" ");
			
			if ( ind_espa!=-1 ) {				
				if (ind_espa==1) {
					
					if(Functions.esnumerico(mod.substring(0, 1))==false) {
						
						int li=2;
						
						while(li<mod.length()) {
							if(Functions.esnumerico(mod.substring(li, li+1))==false)
								break;
							li=li+1;
						}
						
						cadena_filtro = mod.substring(0, 1) + mod.substring(2, li);
					}
					else {
						cadena_filtro = mod.substring(0, 1);
					}				
				}				
			}						
		}
		
		
		//##### BMW
		if (mar.equals("BMW")) {
		
			int li=0;			
			
			// BMW: a model starting with digits keeps that digit run, so "320I" becomes "320".
			// Otherwise the first word is used, and a one-letter first word is joined with the
			// digits after the space.
			if(Functions.esnumerico(mod.substring(0, 1))==true) {						
							
				while(li<mod.length()) {						
					if(Functions.esnumerico(mod.substring(li, li+1))==false)
						break;
					li=li+1;
				}
								
				cadena_filtro = mod.substring(0, li);
				
			}
			else {				
			
				int ind_bmw1=mod.indexOf(" ");

				if (ind_bmw1 != -1) {

					int ind_bmw2=mod.indexOf(" ", ind_bmw1);

					if (ind_bmw2 != -1) {

						cadena_filtro = mod.substring(0, ind_bmw1);

						if (cadena_filtro.length() == 1) {

							String cadena_sub = mod.substring(ind_bmw1+1, mod.length());

							li=0;							

							while(li<cadena_sub.length()) {
								if(Functions.esnumerico(cadena_sub.substring(li, li+1))==false)
									break;
								li=li+1;
							}

							cadena_filtro=cadena_filtro+cadena_sub.substring(0, li);
						}
					}
					else {

						cadena_filtro = mod.substring(0, ind_bmw1);

						if (cadena_filtro.length() == 1) {

							String cadena_sub = mod.substring(ind_bmw1+1, ind_bmw2);

							li=0;							

							while(li<cadena_sub.length()) {
								if(Functions.esnumerico(cadena_sub.substring(li, li+1))==false)
									break;
								li=li+1;
							}

							cadena_filtro=cadena_filtro + cadena_sub.substring(0, li);
						}
					}
				}			
			}		
		}
		
		//##### CHEVROLET
		if (mar.equals("CHEVROLET")) {
		
			// CHEVROLET: a letter followed by a space or a dash is joined with the digits from
			// index 2, so "S-10 CABINA" becomes "S10". A model of one character makes
			// substring(1,2) throw, and the click listener's catch handles it.
			if ( (mod.indexOf(" ") == 1) || mod.substring(1,2).equals("-") ) {
				
				int li=2;
				
				while(li<mod.length()) {
					if(Functions.esnumerico(mod.substring(li, li+1))==false)
						break;
					li=li+1;
				}
				
				cadena_filtro = mod.substring(0, 1) + mod.substring(2, li);	
			}

			if(mod.contains("GRAND VITARA")) cadena_filtro = "GRAND VITARA";
					
		}
		
		
		//##### CHRYSLER
		if (mar.equals("CHRYSLER")) {
			
			if(mod.contains("CRUISER"))
				cadena_filtro = "PT CRUISER";
				
			
			if(mod.contains("PT"))
				cadena_filtro = "PT CRUISER";			
		}
		
		
		//##### CITROEN
		if (mar.equals("CITROEN")) {
		
			// CITROEN: a first word of one character followed by a space is handled in two ways. A
			// digit is joined with the letters that follow until a digit or space, so "2 CV"
			// becomes "2CV". A letter is joined with the following digits, so "C 3 PICASSO"
			// becomes "C3". Longer first words are used as they are.
			int ind_cit=mod.indexOf(" ");

			if (ind_cit != -1) {

				if(ind_cit < 2) {
					String s1_cit = mod.substring(0, 1);

					if(Functions.esnumerico(s1_cit)==true) {

						String s2_cit = "";

						int i2_cit=2;

						while(i2_cit < mod.length()) {

							int i3_cit=i2_cit+1;

							String mmm=mod.substring(i2_cit, i3_cit);

							if((Functions.esnumerico(mmm)==true) || mmm.equals(" ")) {
								break;  
							}

							s2_cit=s2_cit+mod.substring(i2_cit, i3_cit);
							i2_cit=i3_cit;  
						}

						cadena_filtro=s1_cit+s2_cit;                                   
					}
					else {

						int li=2;

						while(li<mod.length()) {
							if (Functions.esnumerico(mod.substring(li, li+1))==false)  
								break;
							li=li+1;
						}


						cadena_filtro=s1_cit+mod.substring(2, li);                                   
					}
				} 
				else {
					cadena_filtro=mod.substring(0, ind_cit);
				}
			}	
		}
		
		
		//##### DODGE
		if (mar.equals("DODGE")) {

			if(mod.contains("RAM")) cadena_filtro = "RAM 2500";	
				
			if(mod.contains("2500")) cadena_filtro = "RAM 2500";
			
		}
		

		//##### FIAT
		if (mar.equals("FIAT")) {
			
			if(mod.contains("REGATA")) cadena_filtro = "REGATTA";
		}
		
		
		//##### FORD
		if (mar.equals("FORD")) {
				
			if ((mod.indexOf(" ") == 1) || mod.substring(1,2).equals("-")) {
				
				int li=2;
				
				while(li<mod.length()) {
					if(Functions.esnumerico(mod.substring(li, li+1))==false) break;
					li=li+1;
				}
				
				cadena_filtro = mod.substring(0, 1) + mod.substring(2, li);
				
			} 

			if(mod.contains("ECO SPORT")) cadena_filtro = "ECOSPORT";
			
		}
		

		//##### HONDA
		if (mar.equals("HONDA")) {
			
			if(mod.contains("CR-V")) cadena_filtro = "CRV";
		}
		
		
		//##### HYUNDAI
		if (mar.equals("HYUNDAI")) {
			
			if(mod.contains("SANTA FE")) cadena_filtro = "SANTA FE";
		}
		
		//##### JEEP
		if (mar.equals("JEEP")) {

			if(mod.contains("GRAND CHEROKEE")) cadena_filtro = "GRAND CHEROKEE";
		}
		
		//##### MERCEDES BENZ
		if (mar.equals("MERCEDES BENZ")) {
		
			// MERCEDES BENZ: a non-numeric first word shorter than four characters is joined with
			// the digits right after the space, so "C 200 K" becomes "C200". If no digits follow,
			// the default first word applies.
			int ind_mer=mod.indexOf(" ");

			if (ind_mer < 4) {

				if (ind_mer != -1) {

					if(Functions.esnumerico(mod.substring(0, ind_mer))==false) {                

						int ind_mer2=ind_mer+1;                        
						String digitos="";

						while(ind_mer2 < mod.length()) {
							int ind_mer2_mas=ind_mer2+1;                            
							if(Functions.esnumerico(mod.substring(ind_mer2, ind_mer2_mas))==false)
								break; 
							digitos=digitos+mod.substring(ind_mer2, ind_mer2_mas);
							ind_mer2=ind_mer2_mas;  
						}

						if (digitos.equals("") == false) {	
							cadena_filtro=mod.substring(0, ind_mer)+digitos;
						}
					}
				}
			}	
		}
		
		
		//##### MITSUBISHI
		if (mar.equals("MITSUBISHI")) {
		
			if(mod.contains("SPACE WAGON")) {
				cadena_filtro = "SPACE WAGON";	
			}
			else {
				
				int ind_mitz=mod.indexOf(" ");

				if (ind_mitz!=-1 && ind_mitz==1) {

					if(Functions.esnumerico(mod.substring(0, 1))==false) {

						int li=2;

						while(li<mod.length()) {
							if(Functions.esnumerico(mod.substring(li, li+1))==false)
								break;
							li=li+1;
						}

						cadena_filtro = mod.substring(0, 1) + mod.substring(2, li);
					}					
				}				
			}			
		}
		
		
		//##### RENAULT
		if (mar.equals("RENAULT")) {
			
			// RENAULT: an "R " prefix is dropped, so "R 19 TXE" is reduced to "19". Otherwise any
			// text up to and including "RENAULT " is cut off before the name checks run.
			if(mod.indexOf(" ") == 1) {						
				if (mod.substring(0, 1).equals("R")) {
					mod=mod.substring(2, mod.length());
				}					
			} 

			else {				
				int li=mod.indexOf("RENAULT");				
				if (li != -1) {
					mod=mod.substring(li+8, mod.length());
				}					
			}
			
			
			if(mod.contains("CLIO")) cadena_filtro = "CLIO";
			
			if(mod.contains("KANGOO")) cadena_filtro = "KANGOO";
			
			if(mod.contains("SCENIC")) cadena_filtro = "MEGANE SCENI";					
		}
		
		
		//##### SUZUKI
		if (mar.equals("SUZUKI")) {
		
			if(mod.contains("GRAND VITARA")) cadena_filtro = "GRAND VITARA";					
		}
		
		
		//##### TOYOTA
		if (mar.equals("TOYOTA")) {
			
			// TOYOTA: returns the whole model with "RAV " joined, so "RAV 4" becomes "RAV4" and
			// any further words are kept.
			if(mod.contains("RAV ")) cadena_filtro = mod.replace("RAV ", "RAV");
					
		}
		
		
		//##### VW 
		if (mar.equals("VOLKSWAGEN")) {
			
			if (mod.contains("NEW BEETLE")) cadena_filtro="NEW BEETLE";				
		}
		
		
		//##### VOLVO 
		if (mar.equals("VOLVO")) {
				
			int ind_vol=mod.indexOf(" ");				

			// VOLVO: a one-character first word joined with the following digits, as with AUDI; "S
			// 40" becomes "S40", while a digit prefix keeps only that digit.
			if (ind_vol==1) {                
				
				if (Functions.esnumerico(mod.substring(0, 1)) == false) {

					int li=2;

					while(li<mod.length()) {
						if(Functions.esnumerico(mod.substring(li, li+1))==false) 
							break;
						li=li+1;
					}

					cadena_filtro = mod.substring(0, 1) + mod.substring(2, li);      
				}
				else {
					cadena_filtro=mod.substring(0, ind_vol);
				}                
			}			
		}
		
		if(cadena_filtro.equals("")) {
			
			int ind_final=mod.indexOf(" ");
			if (ind_final != -1) {
				return mod.substring(0, ind_final);
			}
			else {
				return mod;
			}
		}
		else {
			return cadena_filtro;
		}
		
	}


	/**
	 * Every text field is written back sanitized, so the widgets show the same values that the SQL
	 * builders read next.
	 */
	private void getVerificarCaracteresInvalidos() {
		
		//Se limpian los caracteres invalidos de los valores antes de grabar
		Marca.setText(Functions.sanitize(Marca.getText().toString()));
		Modelo.setText(Functions.sanitize(Modelo.getText().toString()));
		ANO.setText(Functions.sanitize(ANO.getText().toString()));
		Patente.setText(Functions.sanitize(Patente.getText().toString()));
		Chasis.setText(Functions.sanitize(Chasis.getText().toString()));
		Motor.setText(Functions.sanitize(Motor.getText().toString()));
		KM.setText(Functions.sanitize(KM.getText().toString()));
		VTV_Num.setText(Functions.sanitize(VTV_Num.getText().toString()));
		
	}
	
	
	/**
	 * Leaving asks for confirmation because nothing on this screen is saved. "Si" stops location
	 * updates, opens Menu_inicio and finishes; "No" only closes the dialog.
	 */
	private void Pasar_anterior() {
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Salir").setMessage("La inspeccion no se grabara. Esta seguro que desea salir?").setCancelable(false)
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {}
		})
		
		.setPositiveButton("Si", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				((MyApplication) getApplication()).removeLocationUpdates();
				
				Intent i = new Intent(Carga_1_Pro.this, Menu_inicio.class);
				startActivity(i);
				finish();			
			}
		});
		
		alertDialogBuilder.create().show();	
	}
	
	
	/**
	 * Builds the SET part of an INPUT update. Single quotes are doubled so they stay inside the
	 * SQL string literals, text is upper-cased, and spaces are removed from the plate.
	 */
	private void EDITAR_input(String marca, String modelo, String ANO, String patente) {
	
		String sql;
		
		sql = "MARCA='" + marca.trim().toUpperCase().replace("'", "''") + "'";
        sql = sql + ", MODELO='" + modelo.trim().toUpperCase().replace("'", "''") + "'";
        sql = sql + ", ANIO='" +  ANO.trim().replace("'", "''") + "'";
        sql = sql + ", PATENTE='" + patente.trim().toUpperCase().replace(" ", "").replace("'", "''") + "'";
        
        Func_db.getInstance().EDITAR_Input(sql, _id);
	}
	
	
	/**
	 * Builds the SET part of the Carga1 update. ANIO is written unquoted and becomes 0 when blank
	 * or not numeric. Colour, type and fuel are raw codes from spinner column 0, so they are also
	 * unquoted.
	 */
	private void EDITAR_Carga1(String cod_color, String verif_doc, String VTV_VTO, String odom, String cod_tipo, String cod_comb) {
		
		String sql;
		
		sql = " MARCA ='" + Marca.getText().toString().trim().toUpperCase().replace("'", "''") + "'";
        sql = sql + ", Modelo='" + Modelo.getText().toString().trim().toUpperCase().replace("'", "''") + "'";
        
        String ANOs = ANO.getText().toString().trim();
        if (ANOs.trim().equals("") || Functions.esnumerico(ANOs)==false) ANOs="0";
        sql = sql + ", ANIO=" + ANOs;
        
        sql = sql + ", Chasis='" + Chasis.getText().toString().trim().toUpperCase().replace("'", "''") + "'";
        sql = sql + ", Motor='" + Motor.getText().toString().trim().toUpperCase().replace("'", "''") + "'";        
        sql = sql + ", Color=" + cod_color;
        sql = sql + ", KILOMETROS='" + KM.getText().toString().trim().replace("'", "''") + "'";
        sql = sql + ", VERIFICO='" + verif_doc + "'";
        sql = sql + ", ASIENTOS='" + c_Asientos.getSelectedItem().toString() + "'";
        sql = sql + ", VTV_NUM='" + VTV_Num.getText().toString().trim().toUpperCase().replace("'", "''") + "'";
        sql = sql + ", VTV_VTO='" + VTV_VTO + "'";
        sql = sql + ", ODOM_5='" + odom + "'";
        sql = sql + ", TIPOVEHICULO=" + cod_tipo;
        sql = sql + ", PATENTE='" + Patente.getText().toString().trim().toUpperCase().replace(" ", "").replace("'", "''") + "'";		        
        sql = sql + ", COMBUSTIBLE=" + cod_comb;
        
        Func_db.getInstance().EDITAR_Carga1(sql, _id);	        
	}
	
	
	/**
	 * Builds a positional VALUES list starting with _id, so the order of the appended values is
	 * the order Insert_Carga1 receives. ANIO gets the same fallback to 0 as in the update.
	 */
	private void GUARDAR_Carga1(String cod_color, String verif_doc, String VTV_VTO, String odom, String cod_tipo, String cod_comb) {
		
		String sql;		
		
		sql = String.valueOf(_id);
        sql = sql + ",'" + Marca.getText().toString().trim().toUpperCase().replace("'", "''") + "'";
        sql = sql + ",'" + Modelo.getText().toString().trim().toUpperCase().replace("'", "''") + "'";
        
        String ANOs = ANO.getText().toString().trim(); 
        if (ANOs.trim().equals("") || Functions.esnumerico(ANOs)==false) ANOs="0";
        sql = sql + ", " + ANOs;
        
        sql = sql + ",'" + Chasis.getText().toString().trim().toUpperCase().replace("'", "''") + "'";
        sql = sql + ",'" + Motor.getText().toString().trim().toUpperCase().replace("'", "''") + "'";        
        sql = sql + ", " + cod_color;
        sql = sql + ",'" + KM.getText().toString().trim().toUpperCase().replace("'", "''") + "'";        
               
        sql = sql + ",'" + verif_doc + "'";
        sql = sql + ",'" + c_Asientos.getSelectedItem().toString() + "'";
        sql = sql + ",'" + VTV_Num.getText().toString().trim().toUpperCase().replace("'", "''") + "'";
        sql = sql + ",'" + VTV_VTO + "'";
        sql = sql + ",'" + odom + "'";
        sql = sql + ", " + cod_tipo; 
        sql = sql + ",'" + Patente.getText().toString().trim().toUpperCase().replace(" ", "").replace("'", "''") + "'";		        
        sql = sql + ", " + cod_comb;
        
        Func_db.getInstance().Insert_Carga1(sql);	        
	        
           
	}
	
	
	/**
	 * Saves the screen. updateMode true saves Carga1 and stays on the screen; false also updates
	 * INPUT and moves on. The codes are read from the spinners before the texts are merged and
	 * sanitized. A row for _id decides between insert and update.
	 */
	private void formato_Valido(boolean updateMode) {
		
		//####### COD DE LA TABLA MAESTROS		
		
		//COLOR (cod)        
		Cursor cursor = (Cursor) c_Color.getSelectedItem();        
        String color_temp = cursor.getString(0);
        
        //VERIFICO (s-n)
        String verif_doc;
        if (CH_Verif_Doc.isChecked()) verif_doc = "S"; else verif_doc = "N";  
        
        //VTO VTV (mm/aaaa)
        String VTV_VTO = "";
       
    	// Month and year are joined as MM/YYYY, for example "03" and "2021" give "03/2021". If the
    	// month is blank the result stays empty. Any result whose length is not 7, such as "03/"
    	// when no year is chosen, is stored as empty.
    	if (Funciones.isNullOrBlank(c_VTV_MES.getSelectedItem().toString())==false) {
    		VTV_VTO = c_VTV_MES.getSelectedItem().toString();    		
    	} 
    	else {
    		VTV_VTO = "";
    	}
   	
    	if (Funciones.isNullOrBlank(c_VTV_MES.getSelectedItem().toString())==false) {
    		
    		if (VTV_VTO.equals("")) {
    			VTV_VTO = c_VTV_ANO.getSelectedItem().toString();
    		} else {
    			VTV_VTO = VTV_VTO + "/" + c_VTV_ANO.getSelectedItem().toString();
    		}
    	}        
    	
    	if (VTV_VTO.length() != 7) {
    		VTV_VTO = "";
    	}    	
    	
    	//ODOMETRO (s-n)
    	String odom;
        if ( CH_Odometro.isChecked() ) odom = "S"; else odom = "N";
         
    	//TIPO VEHICULO (COD)
        Cursor cursor_tipo = (Cursor) c_Tipo_Vehiculo.getSelectedItem();            
        String cod_tipo = cursor_tipo.getString(0);
        
        
        //TIPO COMBUSTIBLE (COD)         
        Cursor cursor_comb_t = (Cursor) c_Tipo_Combustible.getSelectedItem();                     
        String cod_comb = cursor_comb_t.getString(0);            
 
        
        // _id is read again from Variables before the record lookup.
        _id = Variables.getId(getApplicationContext());	
         
       
        String sql;
		
		sql = "Select * from Carga1 where ID_INSPEC=" + String.valueOf(_id);
		Cursor alCursor = Func_db.getInstance().Get_Datos(sql);				
					
		// Keeps the typed sub-model, because verificarDatosAntesDeGrabar may replace Modelo with
		// the merged model text.
		String sub_modelo = Modelo.getText().toString();
		verificarDatosAntesDeGrabar();
		
		if (alCursor.getCount() == 0) GUARDAR_Carga1(color_temp, verif_doc, VTV_VTO, odom, cod_tipo, cod_comb);
		else EDITAR_Carga1(color_temp, verif_doc, VTV_VTO, odom, cod_tipo, cod_comb);				

		alCursor.close();
		
		if(updateMode) {
			// The screen stays, so the sub-model typed goes back in place of the merged model.
			Modelo.setText(sub_modelo);
			return;
		}
				

		EDITAR_input(Marca.getText().toString(), Modelo.getText().toString(), ANO.getText().toString(), Patente.getText().toString());
		
		// The fuel description decides the next step: text containing "GNC" opens GNC_pro and sets
		// Comb_GNC. Any other fuel deletes the GNC data for _id, clears the flag and opens
		// Accesorios_1_Pro.
		if ( cursor_comb_t.getString(1).toUpperCase().indexOf("GNC") != -1 ) {
			Intent intent = new Intent(this, GNC_pro.class);
			Variables.Comb_GNC=true;
		    startActivity(intent);
		    
		}else {
			Func_db.getInstance().Borrar_GNC(_id);
			Variables.Comb_GNC=false;
			Intent intent = new Intent(this, Accesorios_1_Pro.class);
		    startActivity(intent);
		}
		
		finish();
		
	}
	
	
	/**
	 * Pide alertar al usuario mediante un popup si hubo alguna validación erronea.
	 * @param notValidated Lista de validaciones no pasadas para mostrar en el popup.
	 */
	private void showAlerts(final List<String> notValidated) {
		
		// Shows the first pending question. "Si" removes it and calls this method again with the
		// rest, so the last "Si" reaches the empty case and saves. "No" leaves the list as it is
		// and the screen unsaved.
		if ( notValidated.isEmpty() ) {
			formato_Valido(false);
			return;
		}
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage( notValidated.get(0) ).setCancelable(false)
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
					
			public void onClick(DialogInterface dialog, int id) {}
		})
		.setPositiveButton("Si", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id) {
				notValidated.remove(0);
				showAlerts(notValidated);
			}
		});
		
		alertDialogBuilder.create().show();	
	}
	
	
	@Override
	public void onBackPressed() {
		Pasar_anterior();
	}
	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_carga1, menu);
        
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        // QR and pictures save in update mode and set recargar_datos, so onStart reloads the saved
        // row on return. After saving, the base class's menu handling runs for these items.
        case R.id.action_qr:
            recargar_datos = true;
            formato_Valido(true);
            return super.onOptionsItemSelected(item);
        case R.id.action_pictures:
            recargar_datos = true;
            formato_Valido(true);
            return super.onOptionsItemSelected(item);
        // Notes also save in update mode but do not ask for a reload.
        case R.id.action_notes:
            formato_Valido(true);
            return super.onOptionsItemSelected(item);
        case R.id.action_next:
            Pasar_siguiente();
            return true;
		case R.id.action_previo:
			Pasar_anterior();
			return true;
		default:
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Loads the models of brand cod_marc plus the rows whose COD_MARCA is 999999, ordered by
     * description, and makes the model spinner visible.
     */
    private void cargar_modelo(int cod_marc) {
    	
    	c_Modelo.setVisibility(View.VISIBLE);
    	
        spinner_modelo = Func_db.getInstance().Get_MAESTROS(" select COD_MODELO AS _id, DES_MODELO from MODELOS_vehi where COD_MARCA = " 
                + String.valueOf(cod_marc) + " or COD_MARCA = 999999  order by DES_MODELO");
        
       
        startManagingCursor(spinner_modelo);

        CustomSpinnerAdapter adapter_modelo = 
                new CustomSpinnerAdapter(this, android.R.layout.simple_spinner_item,
                          this.spinner_modelo,
                          new String[] {"DES_MODELO"},
                          new int[] {android.R.id.text1});
        adapter_modelo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
        c_Modelo.setAdapter(adapter_modelo); 
    
    }
	
	
	/**
	 * Shows UBICACION_VIN for the selected model code. When the model spinner is visible, an empty
	 * description asks for a selection first. A missing selection or row throws, and the catch
	 * shows the not-found dialog; the lookup cursor is closed in every case.
	 */
	private void buscar_marca_modelo_combo() {
		
		if ( c_Modelo.getVisibility()==View.VISIBLE ) {
			
			Cursor cursor_modelo = (Cursor) c_Modelo.getSelectedItem();			
			String modelo_eligido = cursor_modelo.getString(1);
			
			if ( modelo_eligido.equals("") ) {					
				Funciones.Crear_Alert_Dialogo("Ubicacion del Chasis", "Debe seleccionar un modelo, para poder mostrarle la ubicacion del nro de chasis", this); 
				return;					
			}		
		}				
		
		Cursor alCursor = null;					
		try {
			Cursor cursor_modelo = (Cursor) c_Modelo.getSelectedItem();
			alCursor = Func_db.getInstance().Get_MAESTROS("Select * from MODELOS_vehi where COD_MODELO = " + String.valueOf(cursor_modelo.getInt(0)));
								
			Funciones.Crear_Alert_Dialogo("Ubicacion del Chasis", alCursor.getString(alCursor.getColumnIndex("UBICACION_VIN")), this);			
		}
		catch(Exception ex){
			Funciones.Crear_Alert_Dialogo("Ubicacion del Chasis", "No se puede encontran la ubicacion del nro de chasis", this); 				
		}
		finally {
			if ( alCursor!=null ) {
				alCursor.close();		
			}				
		}	
	}
	
	
	/**
	 * Typed-mode lookup in two steps: the brand name gives COD_MARCA, then validar_marca_modelo
	 * reduces the model to a key matched against DES_MODELO for that brand. Each failed step shows
	 * its own dialog and stops.
	 */
	private void buscar_marca_modelo_escrito() {
		
		String marca_eligida = Marca.getText().toString().trim().toUpperCase() ;
		String modelo_elegido = Modelo.getText().toString().trim().toUpperCase();
		
		if (marca_eligida.equals("")) {			
			Funciones.Crear_Alert_Dialogo("Ubicacion del Chasis", "Debe lleNar la marca del vehiculo, para consultar la ubicacion del mismo.", this); 
			return;
		}
		
		if (modelo_elegido.equals("")) {	
			Funciones.Crear_Alert_Dialogo("Ubicacion del Chasis", "Debe lleanr el modelo del vehiculo, para consultar la ubicacion del mismo.", this); 
			return;				
		}
		
		Cursor alCursor1 = null;
		int marc_cod;
		
		try {
			alCursor1 = Func_db.getInstance().Get_MAESTROS("Select * from MARCAS_vehi where DES_MARCA = " + "'" + marca_eligida.replace("'", "''") + "'");
			
			marc_cod=alCursor1.getInt(alCursor1.getColumnIndex("COD_MARCA"));	
		}
		catch(Exception ex){
			Funciones.Crear_Alert_Dialogo("Ubicacion del Chasis", "No se puede encontran la marca ingresada. Verique que la marca del vehiculo este correctamente escrita.", this); 
			return;
		}
		finally {
			if ( alCursor1!=null ) {
				alCursor1.close();		
			}				
		}
		
			
		//************************
		
		
		
		modelo_elegido = validar_marca_modelo(marca_eligida, modelo_elegido);
		Cursor alCursor = null;
		
		try {
			alCursor = Func_db.getInstance().Get_MAESTROS("Select * from MODELOS_vehi where COD_MARCA = "+ marc_cod +" and  DES_MODELO = '" + modelo_elegido.replace("'", "''") + "'");								
			Funciones.Crear_Alert_Dialogo("Ubicacion del Chasis", alCursor.getString(alCursor.getColumnIndex("UBICACION_VIN")), this);			
		}
		catch(Exception ex){
			Funciones.Crear_Alert_Dialogo("Ubicacion del Chasis", "No se puede encontran el modelo. Verifique que el mismo este correctamente escrito.", this); 				
		}
		finally {
			if ( alCursor!=null ) {
				alCursor.close();
			}				
		}
	}
	
	
}
