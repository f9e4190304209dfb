package com.rd.android.appprod.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.android.appprod.MyApplication;
import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.AppUtils;
import com.rd.android.appprod.utils.Func_fechas;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.utils.Constants;
import com.rd.android.core.utils.Functions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * First data screen of an inspection: vehicle brand, model, plate, year and identification
 * numbers. Brand and model are entered either with spinners or as free text, and are saved to
 * Carga1 and INPUT.
 */
public class Carga_1 extends BaseActionBarActivity {

    private long _id; //id del Siniestro
    private Spinner c_VTV_MES; // MES de la VTV
    private Spinner c_VTV_ANO; // AÑO de la VTV
    private EditText Marca; //Marca
    private Spinner c_Marca; //Marca Spinner
    private ImageButton image_new; //cambia entre spinner y teclado
    private EditText Modelo; //Modelo
    private Spinner c_Modelo; //Tipo Modelo Spinner
    private ImageButton btn_ubicacion_chasis;
    private TextView txt_app_name;
    private TextView lbl_marca;
    private TextView lbl_modelo;

    private EditText ANO; //AÑO
    private EditText Patente; //Patente
    private Spinner c_Tipo_Vehiculo; //Tipo Vehiculo
    private Spinner c_Color; //color
    private Spinner c_Tipo_Combustible; //Combustible
    private EditText KM; //Kilometros
    private Spinner c_Asientos; //cantidad asiento pasajeros
    private EditText VTV_Num; //Nro VTV
    private EditText Chasis; //Nro Chasis
    private EditText Motor; //Nro Motor
    private CheckBox CH_Odometro;
    private CheckBox CH_Verif_Doc; //verificación de la documentación


    private Animation anim_click_button;
    private boolean goto_takePhoto;
    private boolean Flag_error_Chasis = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.carga_1);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Variables
        _id = Variables.getId(getApplicationContext());

        anim_click_button = AnimationUtils.loadAnimation(this, R.anim.anim_click_button);
        goto_takePhoto = false;
        Variables.cub_aux_es_aleacion = 0;

        //Marca
        Marca = (EditText) this.findViewById(R.id.Marca);
        c_Marca = (Spinner) this.findViewById(R.id.c_Marca);
        image_new = (ImageButton) this.findViewById(R.id.image_new);
        //Modelo
        Modelo = (EditText) this.findViewById(R.id.Modelo);
        c_Modelo = (Spinner) this.findViewById(R.id.c_Modelo);
        //ano
        ANO = (EditText) this.findViewById(R.id.ANO);
        //Patente
        Patente = (EditText) this.findViewById(R.id.Patente);
        //Tipo Vehiculo
        c_Tipo_Vehiculo = (Spinner) this.findViewById(R.id.c_Tipo_Vehiculo);
        //Color
        c_Color = (Spinner) this.findViewById(R.id.c_Color);
        //Tipo Combustible
        c_Tipo_Combustible = (Spinner) findViewById(R.id.c_Tipo_Combustible);
        //Odometro
        KM = (EditText) this.findViewById(R.id.KM); //kilometros
        CH_Odometro = (CheckBox) this.findViewById(R.id.CH_Odometro);
        //Asientos
        c_Asientos = (Spinner) findViewById(R.id.c_Asientos);
        //VTV
        c_VTV_MES = (Spinner) this.findViewById(R.id.c_VTV_MES); //VTV Mes
        c_VTV_ANO = (Spinner) this.findViewById(R.id.c_VTV_ANO); //VTV Año
        VTV_Num = (EditText) findViewById(R.id.VTV_Num); //Numero VTV
        //Chasis
        Chasis = (EditText) this.findViewById(R.id.Chasis);
        //ubicacion chasis
        btn_ubicacion_chasis = (ImageButton) this.findViewById(R.id.btn_ubicacion_chasis);
        //Motor
        Motor = (EditText) this.findViewById(R.id.Motor);
        //verif. de datos chequeado
        CH_Verif_Doc = (CheckBox) this.findViewById(R.id.CH_Verif_Doc);
        //Texto Cabecera
        txt_app_name = (TextView) this.findViewById(R.id.txt_app_name);
        lbl_marca = (TextView) this.findViewById(R.id.lbl_marca);
        lbl_modelo = (TextView) this.findViewById(R.id.lbl_modelo);

        // Remember the last brand and model codes, so repeated selection events do not reload the
        // model list or clear the sub-model.
        _previously_con_marca = 0;
        _previously_c_Modelo = 0;

        //verifico
        Chasis.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				//Estoy afuera del foco?
				if (!hasFocus){
					// "Qr_scaneado" in the field skips the length check; any other value is warned
					// about when focus leaves unless it has exactly 17 characters, the length of a
					// VIN.
					if (!Chasis.getText().toString().equals("Qr_scaneado")){
				    	if (Chasis.getText().toString().length()<17){
				    		Funciones.Crear_Alert_Dialogo("Chasis", "El NRO de chasis tiene menos de 17 caracteres.", Carga_1.this);
				    		Flag_error_Chasis = true;
				    	}
				    	if (Chasis.getText().toString().length()>17){
				    		Funciones.Crear_Alert_Dialogo("Chasis", "El NRO de chasis tiene MAS de 17 caracteres.", Carga_1.this);
				    		Flag_error_Chasis = true;
				    	}
					}
				}
			}
		});
        
        
        /************************************************************************
         * Trae la ubicacion del chasis
         * */
        btn_ubicacion_chasis.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try{
					// With both text fields shown the search uses the typed brand and model,
					// otherwise the spinner selection.
					if (Marca.getVisibility() == View.VISIBLE && Modelo.getVisibility() == View.VISIBLE){		
						buscar_marca_modelo_escrito();
					}else{
						buscar_marca_modelo_combo();
					}
				}catch(Exception e){
					Funciones.Crear_Alert_Dialogo("Ubicación del Chasis", "Ocurrio un problema inesperado y no se ha podido encontrar la ubicación del chasis buscado. " +
							"Disculpe las molestias. Cierre y abra nuevamente el sistema si desea solucionar el error.", Carga_1.this);
					
				}
			}
		});
        
        
        /*************************************************
         * Marca
         ************************************************/
        Cursor cur = Func_db.getInstance().Get_MAESTROS("select COD_MARCA AS _id, DES_MARCA from MARCAS_vehi order by DES_MARCA");
        // The cursor stays open for the adapter; the activity closes it with its lifecycle.
        startManagingCursor(cur);

        // se crea el adaptador y una fila del spinner usada para cada item
        SimpleCursorAdapter adaptador = new SimpleCursorAdapter(
                this, android.R.layout.simple_spinner_item, cur,
                new String[] { "DES_MARCA" }, new int[] {
                android.R.id.text1 });

        // se le asigna un layout a la lista que se despliega
        adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // se le asigna el adaptador al combo-box
        c_Marca.setAdapter(adaptador);

        //evento boton de cambio spinner/teclado
        image_new.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (c_Marca.getVisibility() == View.GONE) {
                    //esconde el teclado y muestra el SPINNER
                    ver_marca_modelo_combo(true);
                } else {
                    //esconde el SPINNER y muestra el teclado de la Marca
                    ver_marca_modelo_combo(false);
                }
            }
        });

        Cursor cur_tipoVeh = Func_db.getInstance().Get_MAESTROS("select CODTIPO AS _id, TIPOVEHICULO from TIPOVEHICULO order by TIPOVEHICULO");
        startManagingCursor(cur_tipoVeh);

        // se crea el adaptador y una fila del spinner usada para cada item
        SimpleCursorAdapter adaptador_tipoVeh = new SimpleCursorAdapter(
                this, android.R.layout.simple_spinner_item, cur_tipoVeh,
                new String[] { "TIPOVEHICULO" }, new int[] {
                        android.R.id.text1 });

        // se le asigna un layout a la lista que se despliega
        adaptador_tipoVeh.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // se le asigna el adaptador al combo-box
        c_Tipo_Vehiculo.setAdapter(adaptador_tipoVeh);

        Cursor cur_Color = Func_db.getInstance().Get_MAESTROS("select COD_COLOR AS _id, COLOR from COLORES order by COLOR");
        startManagingCursor(cur_Color);

        // se crea el adaptador y una fila del spinner usada para cada item
        SimpleCursorAdapter adaptador_color = new SimpleCursorAdapter(
                this, android.R.layout.simple_spinner_item, cur_Color,
                new String[] { "COLOR" }, new int[] {
                        android.R.id.text1 });

        // se le asigna un layout a la lista que se despliega
        adaptador_color.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // se le asigna el adaptador al combo-box
        c_Color.setAdapter(adaptador_color);

        //Combustible
        Cursor cur_combustible = Func_db.getInstance().Get_MAESTROS("select IDCOMBUSTIBLE AS _id, COMBUSTIBLE from COMBUSTIBLE order by COMBUSTIBLE");
        startManagingCursor(cur_combustible);

        // se crea el adaptador y una fila del spinner usada para cada item
        SimpleCursorAdapter adaptador_Combustible = new SimpleCursorAdapter(
                this, android.R.layout.simple_spinner_item, cur_combustible,
                new String[] { "COMBUSTIBLE" }, new int[] {
                        android.R.id.text1 });

        // se le asigna un layout a la lista que se despliega
        adaptador_Combustible.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // se le asigna el adaptador al combo-box
        c_Tipo_Combustible.setAdapter(adaptador_Combustible);

        //Pasajeros
        //Creo un array
        String[] asientos = new String[42];
        //lleno el array de forma dinamica
        for(int i = 0; i<=41; i++)
        {
            asientos[i] = String.valueOf(i);
        }
        ArrayAdapter<String> adaptador_pasajeros =
                new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,asientos);
        adaptador_pasajeros.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        c_Asientos.setAdapter(adaptador_pasajeros);

        // VTV Mes
        String[] array_mes = new String[13];
        // Index 0 is blank and means no VTV month; months are padded to two digits ("01" to "12")
        // so they match the "MM" part of VTV_VTO.
        array_mes[0] = "";
        for (int i = 1; i <= 12; i++) {
            if (i <= 9) {
                array_mes[i] = "0" + i;
            } else {
                array_mes[i] = String.valueOf(i);
            }
        }
        ArrayAdapter<String> adaptador_mes = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, array_mes);
        adaptador_mes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        c_VTV_MES.setAdapter(adaptador_mes);

        // VTV Año
        int int_anio, int_mes;
        int_anio = Func_fechas.getANIO_actual();
        //se saca un año mas si el mes es diciembre y asi incorporar los años del año proximo
        int_mes = Func_fechas.getMES_actual();
        // Index 0 is blank and means no VTV year; indexes 1 to 20 hold years in descending order.
        String[] array_anio = new String[21];
        //Elijo la base momentánea
        if (int_mes == 12) {
            // In December the list starts one year later, so next year's dates can be chosen. With
            // current year Y the list runs Y+1 down to Y-18, or Y+2 down to Y-17 in December.
            int_anio = int_anio + 1;
        }
        //sumo 1 para que incorpore el año proximo a la VTV
        int_anio = int_anio + 1;
        array_anio[0] = "";
        for (int i = 1; i <= 20; i++) {
            array_anio[i] = String.valueOf(int_anio);
            int_anio = int_anio - 1;
        }
        ArrayAdapter<String> adaptador_anio = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, array_anio);
        adaptador_anio.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        c_VTV_ANO.setAdapter(adaptador_anio);

        Variables.setEST_INSP(Constants.EST_REA, getApplicationContext());

        //pongo asegurado en Nombre del empleado (identificador en la aplicación)
        txt_app_name.setText("Aseg: " + Variables.Asegurado);
    }

    int _previously_con_marca;
    int _previously_c_Modelo;

    private Cursor spinner_modelo;
    private boolean recargar_datos = true; // se carga lo grabado al abrir y al volver del QR o de las fotos

    @Override
    protected void onStart() {
        super.onStart();
        //Cargar los datos traidos con el QR.
        // Back from another app the fields keep what was typed and not yet saved.
        if (recargar_datos)
            cargaDatos();
        recargar_datos = false;

        //Modelo
        c_Marca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {

                // Column 0 is the _id code and column 1 the description; a blank description hides
                // the model spinner.
                String str_DES_MARCA = ((Cursor) c_Marca.getSelectedItem()).getString(1);
                if (str_DES_MARCA.trim().equals("")) {
                    c_Modelo.setVisibility(View.INVISIBLE);
                    lbl_modelo.setVisibility(View.INVISIBLE);
                } else {
                    int int_COD_MARCA = ((Cursor) c_Marca.getSelectedItem()).getInt(0);
                    //chequeo que no sea la misma preestablecida
                    if (_previously_con_marca != int_COD_MARCA) {
                        //No era el mismo entonces cargo el combo del modelo
                        _previously_con_marca = int_COD_MARCA;
                        try {
                            cargar_modelo(int_COD_MARCA);
                            lbl_modelo.setVisibility(View.VISIBLE);
                            c_Modelo.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            cargar_modelo(int_COD_MARCA);
                            lbl_modelo.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Location updates start only when no latitude is stored yet (0.00f) and no permission
        // request is needed.
        if (Variables.getgpslat(Carga_1.this) == 0.00f && !AppUtils.needGPSPermission(this)) {
            //arranco el servicio del GPS
            ((MyApplication) getApplication()).requestLocationUpdates(mbLocationServiceStarted);
            mbLocationServiceStarted = true;
        }
    }
    private boolean mbLocationServiceStarted = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    //Cargar los datos traidos con el QR.
    private void cargaDatos() {
        String strSQL = "Select * from Carga1 where ID_INSPEC=" + _id;
        Cursor cursor = Func_db.getInstance().Get_Datos(strSQL);
        // With no Carga1 row yet, the fields are filled from the INPUT table or the QR values;
        // otherwise the saved row is loaded.
        if (!cursor.moveToFirst()) {
            //Es la primera vez que ingresa a Carga1 cargaré con los datos anteriores si los hubiera
            try {
                //Cargo los datos anteriormente tomados
                strSQL = "SELECT * FROM INPUT WHERE ID_INSPEC=" + _id;
                Cursor cursor_input = Func_db.getInstance().Get_Datos(strSQL);
                if (cursor_input.moveToFirst()) {
                    // A null column makes trim throw; the empty catch then leaves the Variables
                    // values as they were.
                    Variables.MARCA = cursor_input.getString(cursor_input.getColumnIndex("MARCA")).trim();
                    Variables.MODELO = cursor_input.getString(cursor_input.getColumnIndex("MODELO")).trim();
                    Variables.PATENTE = cursor_input.getString(cursor_input.getColumnIndex("PATENTE")).trim();
                    Variables.ANIO = cursor_input.getString(cursor_input.getColumnIndex("ANIO")).trim();
                    cursor_input.close();
                }
            } catch (Exception e) {

            }

            //Creen los datos provenientes del QR
            if (!Variables.MARCA.equals(""))
                Marca.setText(Variables.MARCA);
            if (!Variables.MODELO.equals(""))
                Modelo.setText(Variables.MODELO);
            if (!Variables.PATENTE.equals(""))
                Patente.setText(Variables.PATENTE.trim());
            if (!Variables.ANIO.equals(""))
                ANO.setText(Variables.ANIO.trim());
        } else {
            ADQUIRIR_Carga1(cursor);
            //Cargo las observaciones del estado General
            Adquirir_Observaciones();
        }
        cursor.close();

        // Saved or QR data puts the brand in the text field, so typed mode is used whenever it is
        // not empty.
        if (Marca.getText().toString().trim().equals("")) {
            ver_marca_modelo_combo(true);
        } else {
            ver_marca_modelo_combo(false);
        }
        verificar_NRO_Ultima_FOTO();
    }
    
    
    /************************************************************************
     * Trae la ubicacion del chasis
     * Este metodo se utiliza en el caso de trabajar con COMBOBOX
     * */
    private void buscar_marca_modelo_combo(){
    	// In combo mode a blank model row cannot be looked up, so the user is asked to pick one
    	// first.
    	if (c_Modelo.getVisibility() == View.VISIBLE && ((Cursor) c_Modelo.getSelectedItem()).getString(1).equals("")){
			//Esto lo necesito para poder posicionarme en el modelo seleccionado
			Funciones.Crear_Alert_Dialogo("Ubicación del Chasis", "Debe seleccionar un modelo, para poder mostrarle la ubicación del nro de chasis", Carga_1.this);
		}else{
			Cursor cur = null;
	    	try{
	    		cur = Func_db.getInstance().Get_MAESTROS("Select * from MODELOS_vehi where COD_MODELO = " +  ((Cursor) c_Modelo.getSelectedItem()).getInt(0));
	    		Funciones.Crear_Alert_Dialogo("Ubicación del Chasis", cur.getString(cur.getColumnIndex("UBICACION_VIN")), Carga_1.this);
	    		
	    	}catch (Exception e) {
				//NO se puede encontrar la ubicación del chasis
	    		Funciones.Crear_Alert_Dialogo("Ubicación del Chasis", "No se puede encontran la ubicacion del nro de chasis", Carga_1.this);
			}finally{
				if (cur != null){
					cur.close();
				}
			}
		}
    }
    /************************************************************************
     * Trae la ubicacion del chasis
     * Este metodo se utiliza en el caso de trabajar con TEXTEDIT
     * */
    private void buscar_marca_modelo_escrito(){
    	//Trae la marca y modelo
		String marca = Marca.getText().toString().trim().toUpperCase();
		String modelo = Modelo.getText().toString().trim().toUpperCase();
		int cod_marca = 0;
		
		if (marca.equals("")){
			Funciones.Crear_Alert_Dialogo("Ubicación del Chasis", "Debe lleanr la marca del vehículo, para consultar la ubicación del mismo.", Carga_1.this);
			return;
		}
		if (modelo.equals("")){
			Funciones.Crear_Alert_Dialogo("Ubicación del Chasis", "Debe lleanr el modelo del vehículo, para consultar la ubicación del mismo.", Carga_1.this);
			return;
		}
		
		Cursor cur = null;
		//Me traigo el cod_marca
		try{
			// The brand must match DES_MARCA exactly after trimming and upper-casing; no row
			// reaches the catch and stops the search.
			cur = Func_db.getInstance().Get_MAESTROS("Select * from MARCAS_vehi where DES_MARCA = '" + marca.replace("'", "''") + "'");
			cod_marca = cur.getInt(cur.getColumnIndex("COD_MARCA"));
		}catch (Exception e) {
			//No se encontro el cod_marca
			Funciones.Crear_Alert_Dialogo("Ubicación del Chasis", "No se puede encontran la marca ingresada. Verique que la marca del vehiculo este correctamente escrita.", Carga_1.this);
			return;
		}finally{
			if (cur != null){
				cur.close();
				// Set to null so the finally below does not close this cursor again.
				cur = null; // null para futuro uso.
			}
		}
		//Arranco validando si la marca escrita tiene el formato de modelo corto: ejemplo 320i
		String sub_modelo = "";
		// The model text is reduced to the short form used in MODELOS_vehi before the query.
		sub_modelo = validar_marca_modelo(marca, modelo);
		
		//Me traigo la ubicación del chasis
	    try{
	    	cur = Func_db.getInstance().Get_MAESTROS("Select * from MODELOS_vehi where COD_MARCA = " +  cod_marca + " and  DES_MODELO = '" + sub_modelo.replace("'", "''") + "'");
	    	Funciones.Crear_Alert_Dialogo("Ubicación del Chasis", cur.getString(cur.getColumnIndex("UBICACION_VIN")), Carga_1.this);
	    		
	    }catch (Exception e) {
			//No se puede encontran la ubicación del chasis
	    	Funciones.Crear_Alert_Dialogo("Ubicación del Chasis", "No se puede encontran el modelo. Verifique que el mismo este correctamente escrito.", Carga_1.this);
		}finally{
			if (cur != null){
				cur.close();
			}
		}
    }
    /******************************************************************
     * Trabaja con un subString del modelo ya que en la ubicación
     * del chasis, NO baja el modelo habitual, baja un subString
     *****************************************************************/
    private String validar_marca_modelo(String marca, String modelo){
    	String sub_modelo = "";
    	if (marca.equals("AUDI")){
			//algún caracter en vez de un espacio?
			int Espacio = modelo.indexOf(" ");
			if (Espacio != -1){
				// A letter, a space and digits are joined: "A 4 X" becomes "A4". A digit before
				// the space keeps only that digit.
				if (Espacio == 1){
					//Saco el número chequeo si viene separado
					if (!Functions.esnumerico(modelo.substring(0, 1))){
						int i;
						for (i=2; i<modelo.length();i++){
							if (!Functions.esnumerico(modelo.substring(i, i+1))){
								break;
							}
						}
						sub_modelo = modelo.substring(0, 1) + modelo.substring(2, i);
					}else{
						//reconstruyo el sub modelo con el armado que tiene
						sub_modelo = modelo.substring(0, 1);
					}
				}
			}	
		}
		if (marca.equals("BMW")){
			//Puede que lo ingresaran acoplado o con mas datos
			//Es numérico el primer caracter?
			if (Functions.esnumerico(modelo.substring(0, 1))){
				int i;
				for (i=0; i<modelo.length();i++){
					if (!Functions.esnumerico(modelo.substring(i, i+1))){
						break;
					}
				}
				sub_modelo = modelo.substring(0, i);
			}else{
				//Saco el número chequeo si viene separado
				int Espacio = modelo.indexOf(" ");
				if (Espacio != -1){
					int Espacio_2 = modelo.indexOf(" ", Espacio);
					if (Espacio_2 != -1){
						//Me traigo el primer caracter
						sub_modelo = modelo.substring(0, Espacio);
						// A one-letter first word is joined with the digits after it: "X 20 ABC"
						// becomes "X20". A longer first word is kept as is.
						if (sub_modelo.length() == 1){
							//Saco el subModelo. Tendré 220, 3 20, 5 25
							String cadena = modelo.substring(Espacio+1);
							int i;
							for (i=0; i<cadena.length();i++){
								if (!Functions.esnumerico(cadena.substring(i, i+1))){
									break;
								}
							}
							sub_modelo = sub_modelo + cadena.substring(0, i);
						}
					}else{
						sub_modelo = modelo.substring(0, Espacio);
						if (sub_modelo.length() == 1){
							//Saco el subModelo. Tendré 220, 3 20, 5 25
							String cadena = modelo.substring(Espacio+1, Espacio_2);
							int i;
							for (i=0; i<cadena.length();i++){
								if (!Functions.esnumerico(cadena.substring(i, i+1))){
									break;
								}
							}
							sub_modelo = sub_modelo + cadena.substring(0, i);
						}
					}
				}
			}
		}
		if (marca.equals("CHEVROLET")){
			//Me puede venir con un espacio que no hay que considerar
			// el sub modelo
			if (modelo.indexOf(" ") == 1 || (modelo.startsWith("-", 1))){
				//Saco el número chequeo si viene separado
				int i;
				for (i=2; i<modelo.length();i++){
					if (!Functions.esnumerico(modelo.substring(i, i+1))){
						break;
					}
				}
				//reconstruyo el sub modelo sin el espacio
				//Por eso arranco en la posicion 0. 
				// en la posicion 1 tengo el espacio
				sub_modelo = modelo.substring(0, 1) + modelo.substring(2, i);
			}
			//me lo ingresaron con todo?
			if (modelo.contains("GRAND VITARA")){
				//es una gran vitara si o si completo con eso
				sub_modelo = "GRAND VITARA";
			}
			
		}
		if (marca.equals("CHRYSLER")){
			//me lo ingresaron con todo?
			if (modelo.contains("CRUISER")){
				sub_modelo = "PT CRUISER";
			}
			if (modelo.contains("PT")){	//PT problablemente erroneo
				sub_modelo = "PT CRUISER";				
			}			
		}
		if (marca.equals("CITROEN")){
			//algún caracter en vez de un espacio?
			int Espacio = modelo.indexOf(" ");
			if (Espacio != -1){
				// A digit first is joined with the letters after the space ("2 CV" gives "2CV"); a
				// letter first is joined with the digits ("C 3" gives "C3"); a longer first word
				// is kept.
				if (Espacio < 2){//apunta a que me diga el código de vehiculo?
					//Saco el número chequeo si viene separado, pero al lado
					if (Functions.esnumerico(modelo.substring(0, 1))){
						//Tengo que juntar los caracteres que hay hasta que encuente un número o un espacio
						String sub_cadena = "";
						for (int i=2; i<modelo.length();i++){
							if (Functions.esnumerico(modelo.substring(i, i+1)) || (modelo.substring(i, i+1).equals(" "))){
								break;
							}else{
								sub_cadena = sub_cadena + modelo.substring(i, i+1);
							}
						}
						sub_modelo = modelo.substring(0, 1) + sub_cadena;
					}else{
						//No es un numero sino un caracter corrído. Esto vendría con los 3 primeros caracteres.
						//Ej C3 City
						int i;
						for (i=2; i<modelo.length();i++){
							if (!Functions.esnumerico(modelo.substring(i, i+1))){
								break;
							}
						}
						sub_modelo = modelo.substring(0, 1) + modelo.substring(2, i);
					}
				}else{
					sub_modelo = modelo.substring(0, Espacio);
				}
			}
		}
		if (marca.equals("DODGE")){
			//me lo ingresaron con todo?
			if (modelo.contains("RAM")){
				sub_modelo = "RAM 2500";
			}
			if (modelo.contains("2500")){
				sub_modelo = "RAM 2500";
			}			
		}
		if (marca.equals("FIAT")){
			//me lo ingresaron con todo?
			if (modelo.contains("REGATA")){
				sub_modelo = "REGATTA";
			}
		}
		if (marca.equals("FORD")){
			if (modelo.indexOf(" ") == 1 || (modelo.startsWith("-", 1))){
				//Saco el número chequeo si viene separado
				int i;
				for (i=2; i<modelo.length();i++){
					if (!Functions.esnumerico(modelo.substring(i, i+1))){
						break;
					}
				}
				//reconstruyo el sub modelo sin el espacio
				//Por eso arranco en la posicion 0. 
				// en la posicion 1 tengo el espacio
				sub_modelo = modelo.substring(0, 1) + modelo.substring(2, i);
			}
			//me lo ingresaron con ECO SPORT?
			if (modelo.contains("ECO SPORT")){
				sub_modelo = "ECOSPORT";
			}
			
		}
		if (marca.equals("HONDA")){
			//EStán mal cargados:
			// CR - V -  CRV - CR-V
			if (modelo.contains("CR-V")){
				//Entonces está mal cargado
				sub_modelo = "CRV";
			}
		}
		
		if (marca.equals("HYUNDAI")){
			//me lo ingresaron con todo?
			if (modelo.contains("SANTA FE")){
				sub_modelo = "SANTA FE";
			}
		}
		if (marca.equals("JEEP")){
			//me lo ingresaron con todo?
			if (modelo.contains("GRAND CHEROKEE")){
				sub_modelo = "GRAND CHEROKEE";
			}
		}
		if (marca.equals("MERCEDES BENZ")){
			//algún caracter en vez de un espacio?
			int Espacio = modelo.indexOf(" ");
			// A short non-numeric first word is joined with the digits after the space: "C 200 X"
			// gives "C200"; with no digits the default first word is used.
			if (Espacio < 4 && Espacio != -1){
				if (!Functions.esnumerico(modelo.substring(0, Espacio))){//me lo habian ingresaron como C. 
					//junto los números que siguen al espacio
					String cadena = "";
					for (int j=Espacio+1; j<modelo.length();j++){
						if (!Functions.esnumerico(modelo.substring(j, j+1))){
							break;
						}else{
							cadena = cadena + modelo.substring(j, j+1);
						}
					}
					if (!cadena.equals("")){
						sub_modelo = modelo.substring(0, Espacio) + cadena;
					}
	
				}
			}
		}
		if (marca.equals("MITSUBISHI")){
			//me lo ingresaron con todo?
			if (modelo.contains("SPACE WAGON")){
				sub_modelo = "SPACE WAGON";
			}else{
				//algún caracter en vez de un espacio?
				int Espacio = modelo.indexOf(" ");
				if (Espacio != -1){
					if (Espacio == 1){
						//Saco el número chequeo si viene separado
						if (!Functions.esnumerico(modelo.substring(0, 1))){
							int i;
							for (i=2; i<modelo.length();i++){
								if (!Functions.esnumerico(modelo.substring(i, i+1))){
									break;
								}
							}
							sub_modelo = modelo.substring(0, 1) + modelo.substring(2, i);
						}
					}
				}
			}	
		}
		if (marca.equals("RENAULT")){
			//algún caracter en vez de un espacio?
			int Espacio = modelo.indexOf(" ");
			// "R" plus a space is dropped so the rest is used, "R 12" becomes "12"; otherwise the
			// text after a repeated brand name is used.
			if (Espacio == 1){
				if (modelo.substring(0, 1).equals("R")){
					//Entonces me lo ingresaron mal peor hay que tenerlo cargado ya que no lo tomaría bien el sistema
					modelo = modelo.substring(2);
				}
			}else{
				//Me lo ingresaron con la marca, entonces saco el modelo a partir de la marca
				//Esto por si querés cargarlo como ejemplo: RENAULT SYMBOL STD AA AC 1.4 4P (N)
				//Y te trae igualmente la información.
				int Renault = modelo.indexOf("RENAULT");
				if (Renault != -1){
					// 7 characters of the brand name plus one space are skipped; a text ending in the
					// brand leaves nothing.
					modelo = modelo.substring(Math.min(Renault+7+1, modelo.length()));// el 7 es por el nombre y el 1 por el espacio
				}
			}
			//Me cargaron el de Clio?
			if (modelo.contains("CLIO")){
				sub_modelo = "CLIO";
			}
			//Me cargaron el de Kangoo?
			if (modelo.contains("KANGOO")){
				sub_modelo = "KANGOO";
			}
			//Me cargaron el de Scenic?
			if (modelo.contains("SCENIC")){
				sub_modelo = "MEGANE SCENI";
			}	
		}
		if (marca.equals("SUZUKI")){
			//me lo ingresaron con todo?
			if (modelo.contains("GRAND VITARA")){
				sub_modelo = "GRAND VITARA";
			}
		}
		if (marca.equals("TOYOTA")){
			//me lo ingresaron con todo?
			if (modelo.contains("RAV ")){
				// Only the space after "RAV" is removed; the rest of the text is kept.
				sub_modelo = modelo.replace("RAV ", "RAV");
			}
		}
		if (marca.equals("VOLKSWAGEN")){
			//me lo ingresaron con todo?
			if (modelo.contains("NEW BEETLE")){
				sub_modelo = "NEW BEETLE";
			}
		}
		if (marca.equals("VOLVO")){
			//algún caracter en vez de un espacio?
			int Espacio = modelo.indexOf(" ");
			if (Espacio == 1){
				//Saco el número chequeo si viene separado
				if (!Functions.esnumerico(modelo.substring(0, 1))){
					int i;
					for (i=2; i<modelo.length();i++){
						if (!Functions.esnumerico(modelo.substring(i, i+1))){
							break;
						}
					}
					sub_modelo = modelo.substring(0, 1) + modelo.substring(2, i);
				}else{
					//reconstruyo el sub modelo con el armado que tiene
					sub_modelo = modelo.substring(0, Espacio);
				}
			}
		}
		
		//El sub modelo esta vacío
		if (sub_modelo.equals("")){
			//algún caracter en vez de un espacio?
			int Espacio = modelo.indexOf(" ");
			if (Espacio != -1){
				//Me traigo la primera palabra
				sub_modelo = modelo.substring(0, Espacio);
			}else{
				sub_modelo = modelo;
			}
		}
		return sub_modelo;
    }
    
    
    
    private void cargar_modelo(int cod_marca) {

        c_Modelo.setVisibility(View.VISIBLE);

        //Modelo

        spinner_modelo = Func_db.getInstance().Get_MAESTROS("select COD_MODELO AS _id, DES_MODELO from MODELOS_vehi where COD_MARCA = " + cod_marca + " or COD_MARCA = 999999  order by DES_MODELO");
        // A new managed cursor is made on each brand change; the previous one stays managed by the
        // activity.
        startManagingCursor(spinner_modelo);

        // se crea el adaptador y una fila del spinner usada para cada item
        SimpleCursorAdapter adaptador_modelo = new SimpleCursorAdapter(
                this, android.R.layout.simple_spinner_item, spinner_modelo,
                new String[]{"DES_MODELO"}, new int[]{
                android.R.id.text1});

        // se le asigna un layout a la lista que se despliega
        adaptador_modelo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // se le asigna el adaptador al combo-box
        c_Modelo.setAdapter(adaptador_modelo);

        //Al elegir un modelo se habilita el ingreso del SUB-Modelo
        c_Modelo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {
                //Esto lo necesito para poder posicionarme en el modelo seleccionado
                try {

                    if (!((Cursor) c_Modelo.getSelectedItem()).getString(1).trim().equals("")) {

                        // Only a change of model clears the sub-model text, so re-selecting the
                        // same model keeps what was typed.
                        if (_previously_c_Modelo != ((Cursor) c_Modelo.getSelectedItem()).getInt(0)) {
                            _previously_c_Modelo = ((Cursor) c_Modelo.getSelectedItem()).getInt(0);

                            // In combo mode the text field becomes the sub-model, which is added
                            // after the spinner model when saving.
                            Modelo.setHint("Ingrese el SUB-Modelo del vehículo");
                            Modelo.setVisibility(View.VISIBLE); //nuevo modelo o SUB
                            Modelo.setText(""); //limpio el modelo o SUB Modelo

                        }
                    }
                } catch (Exception e) {
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    
    
    
     //habilita la visibilidad de los objetos entre SPINNERS y TECLADOS
    private void ver_marca_modelo_combo(boolean bol_ver) {
        // true shows the spinners with the text field as sub-model; false shows free text for
        // brand and model.
        if (bol_ver) {
            Marca.setVisibility(View.GONE);
            c_Marca.setVisibility(View.VISIBLE);
            lbl_marca.setVisibility(View.VISIBLE);
            // Modelo stays hidden until a non-blank model is chosen.
            Modelo.setVisibility(View.INVISIBLE);
            try {
                if (!((Cursor) c_Marca.getSelectedItem()).getString(1).trim().equals("")) {
                    c_Modelo.setVisibility(View.VISIBLE);
                    lbl_modelo.setVisibility(View.VISIBLE);

                    if (!((Cursor) c_Modelo.getSelectedItem()).getString(1).trim().equals("")) {
                        Modelo.setVisibility(View.VISIBLE);
                    } else {
                        Modelo.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
            }

            image_new.setImageResource(R.drawable.teclado);
        } else {
            Marca.setVisibility(View.VISIBLE);
            lbl_marca.setVisibility(View.GONE);

            c_Marca.setVisibility(View.GONE);
            c_Modelo.setVisibility(View.GONE);

            lbl_modelo.setVisibility(View.GONE);
            Modelo.setVisibility(View.VISIBLE);
            Modelo.setHint("Ingrese el Modelo del vehículo");
            image_new.setImageResource(R.drawable.combo);
        }
    }

    //métodos
    private void ADQUIRIR_Carga1(Cursor cursor) {
        Marca.setText(cursor.getString(cursor.getColumnIndex("MARCA")));
        Modelo.setText(cursor.getString(cursor.getColumnIndex("MODELO")));
        ANO.setText(cursor.getString(cursor.getColumnIndex("ANIO")));
        Patente.setText(cursor.getString(cursor.getColumnIndex("PATENTE")));
        // Spinners are positioned by the stored code; -1 (code not in the list) leaves the current
        // selection.
        if (!Funciones.isNullOrBlank(cursor.getString(cursor.getColumnIndex("TIPOVEHICULO")))) {
            int pos = Functions.GetPositionSpinner(cursor.getInt(cursor.getColumnIndex("TIPOVEHICULO")), c_Tipo_Vehiculo);
            if (pos != -1)
                c_Tipo_Vehiculo.setSelection(pos);
        }

        Chasis.setText(cursor.getString(cursor.getColumnIndex("CHASIS")));
        Motor.setText(cursor.getString(cursor.getColumnIndex("MOTOR")));
        // Only "S" checks the box; any other value leaves it unchecked.
        if (cursor.getString(cursor.getColumnIndex("VERIFICO")).equals("S")) {
            CH_Verif_Doc.setChecked(true);
        } else {
            CH_Verif_Doc.setChecked(false);
        }

        if (!Funciones.isNullOrBlank(cursor.getString(cursor.getColumnIndex("COLOR")))) {
            int pos = Functions.GetPositionSpinner(cursor.getInt(cursor.getColumnIndex("COLOR")), c_Color);
            if (pos != -1)
                c_Color.setSelection(pos);
        }
        if (!Funciones.isNullOrBlank(cursor.getString(cursor.getColumnIndex("COMBUSTIBLE")))) {
            int pos = Functions.GetPositionSpinner(cursor.getInt(cursor.getColumnIndex("COMBUSTIBLE")), c_Tipo_Combustible);
            if (pos != -1)
                c_Tipo_Combustible.setSelection(pos);
        }

        KM.setText((cursor.getString(cursor.getColumnIndex("KILOMETROS"))));
        // The seat list holds "0" to "41" with index equal to value, so the stored count is used
        // directly as the position.
        c_Asientos.setSelection(cursor.getInt(cursor.getColumnIndex("ASIENTOS")));

        VTV_Num.setText(cursor.getString(cursor.getColumnIndex("VTV_NUM")));
        if (!Funciones.isNullOrBlank(cursor.getString(cursor.getColumnIndex("VTV_VTO")))) {
            // VTV_VTO is read back as "MM/AAAA": characters 0-1 are the month and 3-6 are the
            // year. A stored year outside the 20-year list returns -1, and that spinner keeps its
            // current selection.
            String vto = cursor.getString(cursor.getColumnIndex("VTV_VTO")); //MM/AAAA
            //Separo
            String mm = vto.substring(0, 2);

            int pos = Functions.GetPositionSpinner(vto.substring(3, 7), c_VTV_ANO);
            if (pos != -1)
                c_VTV_ANO.setSelection(pos);
            pos = Functions.GetPositionSpinner(mm, c_VTV_MES);
            if (pos != -1)
                c_VTV_MES.setSelection(pos);
        }

        if (cursor.getString(cursor.getColumnIndex("Odom_5")).equals("S")) {
            CH_Odometro.setChecked(true);
        } else {
            CH_Odometro.setChecked(false);
        }


    }

    //Traigo las observaciones de estado general
    private void Adquirir_Observaciones() {
        String strSQL = "select * from estado_general where Id_Inspec=" + _id;
        Cursor cursor = Func_db.getInstance().Get_Datos(strSQL);
        if (cursor.moveToFirst()) {
            Variables.Observaciones = cursor.getString(cursor.getColumnIndex("OBSERVACIONES"));
        }
        cursor.close();
    }
    
    /*******************************************************
    * para no sobrepegar fotos devo verificar cual fue la última.
    * 
    */
    private void verificar_NRO_Ultima_FOTO() {
    	int nro_foto = 0;
    	String FOTO_INSPECCION = "";
    	// Finds the first photo number with no file on disk, so new photos never overwrite earlier
    	// ones. If _01 and _02 exist, the next number stored is 3.
    	do {
    	    nro_foto++;
    	    // The number is padded to two digits, so photo 1 becomes "01" and the path ends in _id
    	    // + "_01.jpg"; from 100 on the number is used as is ("100").
    	    FOTO_INSPECCION = String.format("%2s", String.valueOf(nro_foto));
    	    FOTO_INSPECCION = FOTO_INSPECCION.replace(' ', '0');
    	    FOTO_INSPECCION = Variables.PATH_FOTOS + _id + "_" + FOTO_INSPECCION + ".jpg";
    	} while (new File(FOTO_INSPECCION).exists());
    	//Guardo la prox. foto a cargar en vg
    	Variables.set_nro_foto(nro_foto, getApplicationContext());
    }
    
    
    private void Pasar_siguiente() {
        //Verificación de datos completos
        if (c_Marca.getVisibility() == View.VISIBLE) {
            // Position 0 counts as no selection, for brand and model alike.
            if (c_Marca.getSelectedItemPosition() <= 0) {
                Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Falta Cargar la Marca del vehiculo.", this);
                return;
            }

            if (c_Modelo.getSelectedItemPosition() <= 0) {
                Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Falta Cargar el Modelo del vehiculo.", this);
                return;
            }
        } else {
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
            Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Falta el año del vehículo.", this);
            return;
        }
        if (!Functions.esnumerico(ANO.getText().toString())) {
            Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "El dato de años debe ser numérico.", this);
            return;
        }

        if (Patente.getText().toString().trim().equals("")) {
            Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Falta Cargar la Patente del vehículo.", this);
            return;
        }

        // The length counts the raw text, spaces included.
        if (Patente.getText().toString().length() < 6) {
            Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "La patente no puede tener menos de 6 dígitos.", this);
            return;
        }
        // A hidden spinner is not checked; formato_Valido then uses its default code.
        if (c_Tipo_Vehiculo.getVisibility() == View.VISIBLE) {
            if (c_Tipo_Vehiculo.getSelectedItemPosition() <= 0) {
                Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Debe seleccionar el tipo de vehículo", this);
                return;
            }
        }
        
        
        if (c_Color.getVisibility() == View.VISIBLE) {
            if (c_Color.getSelectedItemPosition() <= 0) {
                Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Debe seleccionar un color", this);
                return;
            }
        }

        if (c_Tipo_Combustible.getVisibility() == View.VISIBLE) {
            if (c_Tipo_Combustible.getSelectedItemPosition() <= 0) {
                Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Debe seleccionar el tipo de Combustible", this);
                return;
            }
        }

        if (KM.getVisibility() == View.VISIBLE) {
            if (KM.getText().toString().trim().equals("")) {
                Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Debe seleccionar la cantidad de kilometros", this);
                return;
            }
            //kilometros numérico.
            if (!Functions.esnumerico(KM.getText().toString())) {
                Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "El dato de kilometros debe ser numérico.", this);
                return;
            }
        }

        //chequeo del vencimiento de la VTV
        if (c_VTV_MES.getVisibility() == View.VISIBLE) {
            // Month and year of the VTV must be both chosen or both blank.
            if (!c_VTV_MES.getSelectedItem().equals("")) {
                if (c_VTV_ANO.getSelectedItem().equals("")) {
                    Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Falta ingresar el Año de vencimiento de la VTV.", this);
                    return;
                }
            } else if (!c_VTV_ANO.getSelectedItem().equals("")) {
                Funciones.Crear_Alert_Dialogo("Error de Carga de datos", "Falta ingresar el Mes de vencimiento de la VTV.", this);
                return;
            }
        }

        // Hard errors above return at once; these are soft warnings that the user can accept one
        // by one.
        List<String> alerts = new ArrayList<String>(10); //ACA VAN LAS ALERTAS

        if (c_Asientos.getVisibility() == View.VISIBLE) {
            if (c_Asientos.getSelectedItem().equals("0")) {
                alerts.add("No ha seleccionado la cantidad de asientos. ¿Desea continuar?");
            }
        }

        // "Qr_scaneado" in the field skips all chassis warnings.
        if (Chasis.getVisibility() == View.VISIBLE && !Chasis.getText().toString().equals("Qr_scaneado")) {
            if (Chasis.getText().toString().trim().equals("")) {
                alerts.add("No se ha ingresado el nro de chasis. ¿Desea continuar?");
            } else if (!Variables.CHASIS.toUpperCase().trim().equals("") && (Variables.CHASIS.toUpperCase().trim().equals(Chasis.getText().toString().toUpperCase().trim())) == false) {
                alerts.add("El NRO de chasis por Ud. tomado difiere del nro asignado por la Cía. Desea continuar?");
            }
            //verifico algunas cuestiones
            else if (!Flag_error_Chasis) {
                if (Chasis.getText().toString().length() < 17) {
                    alerts.add("El NRO de chasis tiene menos de 17 caracteres. Desea continuar igualmente?");
                }

                if (Chasis.getText().toString().length() > 17) {
                    alerts.add("El NRO de chasis tiene MAS de 17 caracteres. Desea continuar igualmente?");
                }
            }
        }

        if (Motor.getVisibility() == View.VISIBLE && !Motor.getText().toString().equals("Qr_scaneado")) {
            if(Motor.getText().toString().trim().equals("")){
                alerts.add("No se ha ingresado el nro de motor. ¿Desea continuar?");
            } else if (!Variables.MOTOR.toUpperCase().trim().equals("") && !Variables.MOTOR.toUpperCase().trim().equals(Motor.getText().toString().toUpperCase().trim())) {
                alerts.add("El NRO de motor por Ud. tomado difiere del nro asignado por la Cía. Desea continuar?");
            }
        }


        //Grabo datos
        if (alerts.isEmpty()) {
            alerts.clear();
            formato_Valido(false);//grabar y pasar a la siguiente pantalla
        } else {
            showAlerts(alerts);
        }
    }

    private void Pasar_anterior() {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Salir")
                .setMessage("La inspeccion no se grabara. Esta seguro que desea salir?")
                .setCancelable(false)
                .setIcon(R.drawable.alert)
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                .setPositiveButton("Si",
                        new DialogInterface.OnClickListener() {
                            // Leaving stops location updates and returns to the start menu without
                            // saving this screen.
                            public void onClick(DialogInterface dialog, int id) {
                                //Detengo el servicio del GPS
                                ((MyApplication) getApplication()).removeLocationUpdates();
                            	
                                //Llamo al ACTIVITY del menú de comienzo del sistema
                                Intent intent = new Intent(Carga_1.this, Menu_inicio.class);
                                startActivity(intent);
                                finish();
                            }
                        });
        builder.create().show();
    }

    private void EDITAR_input(String Marca, String Modelo, String Anio, String Patente) {
        String strSQL;

        strSQL = "MARCA=" + literal(Marca.trim().toUpperCase());
        strSQL = strSQL + ", MODELO=" + literal(Modelo.trim().toUpperCase());
        strSQL = strSQL + ", ANIO=" + literal(Anio.trim());
        // The plate is stored upper case with all spaces removed: "ab 12 cd" becomes "AB12CD".
        strSQL = strSQL + ", PATENTE=" + literal(Patente.trim().toUpperCase().replace(" ", ""));

        Func_db.getInstance().EDITAR_Input(strSQL, _id);


    }

    //Arma un literal de texto SQL duplicando las comillas simples
    private static String literal(String valor) {
        // Doubling single quotes keeps text inside the SQL literal: O'X becomes 'O''X'.
        return "'" + valor.replace("'", "''") + "'";
    }

    private void EDITAR_Carga1(String Color, String Verificado,
                               String VTV, String Odom, String tipo_vehi, String tipo_combustible) {
        String strSQL_2;

        strSQL_2 = " MARCA " + "=" + literal(Marca.getText().toString().trim().toUpperCase());

        strSQL_2 = strSQL_2 + ", Modelo" + "=" + literal(Modelo.getText().toString().trim().toUpperCase());
        strSQL_2 = strSQL_2 + ", ANIO" + "=" + literal(ANO.getText().toString().trim());
        strSQL_2 = strSQL_2 + ", Chasis" + "=" + literal(Chasis.getText().toString().trim().toUpperCase());  //Chasis + nro de serie
        strSQL_2 = strSQL_2 + ", Motor" + "=" + literal(Motor.getText().toString().trim().toUpperCase());
        // Color, TIPOVEHICULO and COMBUSTIBLE are numeric codes and go in without quotes.
        strSQL_2 = strSQL_2 + ", Color" + "=" + Color;
        strSQL_2 = strSQL_2 + ", KILOMETROS" + "=" + literal(KM.getText().toString().trim().toUpperCase());
        // VERIFICO, VTV_VTO and ODOM_5 are built here from fixed values ("S"/"N", "MM/AAAA" or
        // ""), so they are quoted without literal().
        strSQL_2 = strSQL_2 + ", VERIFICO" + "='" + Verificado + "'";
        // The seat value is always digits from the list, so it is quoted directly.
        strSQL_2 = strSQL_2 + ", ASIENTOS" + "='" + c_Asientos.getSelectedItem().toString() + "'";
        strSQL_2 = strSQL_2 + ", VTV_NUM" + "=" + literal(VTV_Num.getText().toString().trim().toUpperCase());
        strSQL_2 = strSQL_2 + ", VTV_VTO" + "='" + VTV + "'";
        strSQL_2 = strSQL_2 + ", ODOM_5" + "='" + Odom + "'";
        strSQL_2 = strSQL_2 + ", TIPOVEHICULO" + "=" + tipo_vehi;
        strSQL_2 = strSQL_2 + ", PATENTE" + "=" + literal(Patente.getText().toString().trim().toUpperCase().replace(" ", ""));
        strSQL_2 = strSQL_2 + ", COMBUSTIBLE" + "=" + tipo_combustible;

        Func_db.getInstance().EDITAR_Carga1(strSQL_2, _id);
    }

    private void GUARDAR_Carga1(String Color, String Verificado,
                                String VTV, String Odom, String tipo_vehi, String tipo_combustible) {
        String strSQL_2;


        // The values are positional: id, brand, model, year, chassis, motor, color, km, verified,
        // seats, VTV number, VTV expiry, odometer, vehicle type, plate, fuel.
        strSQL_2 = String.valueOf(_id) + "," + literal(Marca.getText().toString().trim().toUpperCase());
        strSQL_2 = strSQL_2 + "," + literal(Modelo.getText().toString().trim().toUpperCase());

        String ano = ANO.getText().toString().trim();
        // An empty year is stored as '0' on insert; the update path writes it as entered.
        if (ano.trim().equals("")) {
            ano = "0";
        }

        strSQL_2 = strSQL_2 + ", " + literal(ano);

        strSQL_2 = strSQL_2 + "," + literal(Chasis.getText().toString().trim().toUpperCase());  //Chasis + nro de serie
        strSQL_2 = strSQL_2 + "," + literal(Motor.getText().toString().trim().toUpperCase());
        strSQL_2 = strSQL_2 + ", " + Color;
        strSQL_2 = strSQL_2 + "," + literal(KM.getText().toString().trim().toUpperCase());
        strSQL_2 = strSQL_2 + "," + "'" + Verificado + "'";
        strSQL_2 = strSQL_2 + "," + "'" + c_Asientos.getSelectedItem().toString() + "'";
        strSQL_2 = strSQL_2 + "," + literal(VTV_Num.getText().toString().trim().toUpperCase());
        strSQL_2 = strSQL_2 + "," + "'" + VTV + "'";
        strSQL_2 = strSQL_2 + "," + "'" + Odom + "'";
        strSQL_2 = strSQL_2 + ", " + tipo_vehi;
        strSQL_2 = strSQL_2 + "," + literal(Patente.getText().toString().trim().toUpperCase().replace(" ", ""));
        strSQL_2 = strSQL_2 + ", " + tipo_combustible;

        Func_db.getInstance().Insert_Carga1(strSQL_2);
    }

    private void formato_Valido(boolean solo_guardar) { //si viene en true no pasará de pantalla
       
        try {
            // Used when the color spinner is hidden; otherwise column 0 of the selected row, the
            // COD_COLOR code.
            String str_color = "1"; //luego harè la forma que sea
            if (c_Color.getVisibility() == View.VISIBLE) {
                str_color = ((Cursor) c_Color.getSelectedItem()).getString(0);
            }

            String str_verificado = "N";
            if (CH_Verif_Doc.getVisibility() == View.VISIBLE && CH_Verif_Doc.isChecked()) {
                str_verificado = "S";
            }
            String str_vto = "";

            if (Funciones.isNullOrBlank(c_VTV_MES.getSelectedItem().toString()) == false) {
                str_vto = c_VTV_MES.getSelectedItem().toString();
            }

            // The year is only appended when a month is chosen, so with no month the year choice
            // is ignored.
            if (Funciones.isNullOrBlank(c_VTV_MES.getSelectedItem().toString()) == false) {
                if (str_vto.equals("")) {
                    str_vto = c_VTV_ANO.getSelectedItem().toString();
                } else {
                    str_vto = str_vto + "/" + c_VTV_ANO.getSelectedItem().toString();
                }
            }

            // A valid expiry is "MM/AAAA", exactly 7 characters. A month with a blank year gives
            // "05/" (3 characters), which is cleared to "", so a partial date is never stored.
            if (str_vto.length() != 7) {
                str_vto = "";
            }

            String str_odom = "N";
            if (CH_Odometro.getVisibility() == View.VISIBLE && CH_Odometro.isChecked()) {
                str_odom = "S";
            }
            
            // Used when the vehicle type spinner is hidden; otherwise column 0 of the selected
            // row, the CODTIPO code.
            String str_tipo_vehiculo = "14"; //voy a tener que determinar algún tipo de flujo serio
            if (c_Tipo_Vehiculo.getVisibility() == View.VISIBLE) {
                str_tipo_vehiculo = ((Cursor) c_Tipo_Vehiculo.getSelectedItem()).getString(0);
            }

            // Used when the fuel spinner is hidden; otherwise column 0 of the selected row, the
            // IDCOMBUSTIBLE code.
            String str_tipo_combustible = "4";
            if (c_Tipo_Combustible.getVisibility() == View.VISIBLE) {
                str_tipo_combustible = ((Cursor) c_Tipo_Combustible.getSelectedItem()).getString(0);
            }

            // The id is read again from Variables so the row saved matches the current inspection.
            _id = Variables.getId(getApplicationContext());
            String strSQL = "Select * from Carga1 where ID_INSPEC=" + _id;  //elemento de entrada
            Cursor cursor = Func_db.getInstance().Get_Datos(strSQL);

            String sub_modelo = Modelo.getText().toString();
            //Corrijo caracteres inválidos
            verificarDatosAntesDeGrabar();

            //siniestro es nuevo? insert, else update
            if (cursor.getCount() == 0) {
                //Es nuevo el siniestro entonces grabo
                GUARDAR_Carga1(str_color, str_verificado, str_vto, str_odom, str_tipo_vehiculo, str_tipo_combustible);
            } else {
                EDITAR_Carga1(str_color, str_verificado, str_vto, str_odom, str_tipo_vehiculo, str_tipo_combustible);
            }

            cursor.close();

            // The menu actions save only: INPUT is not updated, no screen changes, and none of the
            // checks in Pasar_siguiente run first.
            if (solo_guardar) {
                // The screen stays, so the sub-model typed goes back in place of the merged model.
                Modelo.setText(sub_modelo);
                return;
            }

            //Actualizo los datos de entrada.
            EDITAR_input(Marca.getText().toString(), Modelo.getText().toString(), ANO.getText().toString(), Patente.getText().toString());

            // Reset before opening the next screen.
            Variables.Comb_GNC = false;
            Intent intent = new Intent(this, Carta_danos_menu.class);
            startActivity(intent);
            finish();
        }catch (Exception ex){
        	Toast.makeText(this, "No se pueden validar los datos", Toast.LENGTH_LONG).show();
        }
    }

    // Resolución de falla por caracteres
    private void verificarDatosAntesDeGrabar() {
        // The spinner text must be merged into the fields before they are sanitized, so the merged
        // text is sanitized too.
        getMarcaModeloSpinner();
        getVerificarCaracteresInvalidos();
    }

    // Arma el modelo concatenando spinner modelo y el edittext
    private void getMarcaModeloSpinner() {
        if (c_Marca.getVisibility() == View.VISIBLE) {
            //concateno el combo con el texto
            try {
                // In combo mode the saved brand is the spinner description, overwriting whatever
                // is in the text field.
                Marca.setText(((Cursor) c_Marca.getSelectedItem()).getString(1).trim());
            } catch (Exception e) {
                Marca.setText("");
            }

            try {
                // In combo mode Modelo holds only the sub-model, so the saved model is the spinner
                // text plus it: "ABC" and "XL" give "ABC XL"; an empty sub-model leaves a trailing
                // space that the save trims.
                Modelo.setText(((Cursor) c_Modelo.getSelectedItem()).getString(1).trim() + " " + Modelo.getText().toString());
            } catch (Exception e) {
                Modelo.setText("");
            }
        }
    }


    // verifica caracteres invalidos en las cadenas
    private void getVerificarCaracteresInvalidos() {
        Marca.setText(Functions.sanitize(Marca.getText().toString()));
        Modelo.setText(Functions.sanitize(Modelo.getText().toString()));
        ANO.setText(Functions.sanitize(ANO.getText().toString()));
        Patente.setText(Functions.sanitize(Patente.getText().toString()));
        Chasis.setText(Functions.sanitize(Chasis.getText().toString()));
        Motor.setText(Functions.sanitize(Motor.getText().toString()));
        KM.setText(Functions.sanitize(KM.getText().toString()));
        VTV_Num.setText(Functions.sanitize(VTV_Num.getText().toString()));
    }

    //Función de alertas
    private void showAlerts(final List<String> notValidated) {
        // Base case of the Yes chain: all warnings were accepted.
        if (notValidated.isEmpty()) {
            formato_Valido(false);
            return;
        }
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(notValidated.get(0))
                .setCancelable(false)
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // cancela y nada más
                            }
                        })
                .setPositiveButton("Si",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Each Yes removes the warning just shown and asks the next one;
                                // when the list is empty showAlerts saves. A No stops the chain
                                // and nothing is saved.
                                notValidated.remove(0);
                                showAlerts(notValidated);
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    
    /**
     * Back goes through the same confirmation as the previous action.
     */
    @Override
    public void onBackPressed() {
        this.Pasar_anterior();
    }
    
    
    /***********************************************************************
     * Menu 
     */
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Clearing first keeps items from being added twice when the menu is rebuilt.
    	menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_carga1, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
	        case R.id.action_previo: {
	        	this.Pasar_anterior();
	        	return true;
	        }
	        case R.id.action_next: {
	        	this.Pasar_siguiente();
	        	return true;
	        }
	        //notas
	        case R.id.action_notes:{
	            // Notes, pictures and QR only save the data here, without validation or a screen
	            // change.
	            formato_Valido(true);
	            break;
	        }
	        //imagenes
	        case R.id.action_pictures: {
	            recargar_datos = true;
	            formato_Valido(true);
	            break;
	        }
	        //acceso Qr
	        case R.id.action_qr: {
	            recargar_datos = true;
		        formato_Valido(true);
	            break;
	        }
	        default:
	            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }
    
   
}
