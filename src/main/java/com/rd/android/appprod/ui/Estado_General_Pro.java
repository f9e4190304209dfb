/*
 * Shows and saves the general-condition section of one inspection, keyed by the inspection id read
 * from Variables. onCreate binds the widgets, fills the spinners from lookup tables, restores any
 * saved Estado_General row into the form, and only then attaches the engine listeners. Those
 * listeners keep the engine-failure cause text in the observations box in step with the selected
 * radio button. Each navigation action (next, previous, menu and back) goes through Guardar_Datos,
 * which validates, gathers a 13-slot string array and then updates or inserts the row. The
 * observations text is shared through Variables.Observaciones, read on load and rewritten on save.
 */
package com.rd.android.appprod.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.utils.Functions;

public class Estado_General_Pro extends BaseActionBarActivity   {
	//----RadioGroup
	RadioGroup radioGroup_piezas_grabadas,radioGroup_garage,radioGroup_cerradura,radioGroup_NO_enciende;
	Spinner CB_TA,CB_CR,CB_SE,CB_PI,CB_CA,C_Usos,C_Tapizados,CB_Evalua;
	//---RadioButton
	RadioButton cerradura_rota_si,cerradura_rota_no,piezas_grabadas_si,piezas_grabadas_no;
	RadioButton radio_enciende_si,radio_enciende_no;
	
	LinearLayout layout_no_funciona_motor;
	/**
	 * Causes offered when the engine does not start; each child of radioGroup_NO_enciende carries
	 * a String tag that the listeners insert into and remove from the observations text.
	 */
	RadioButton optionMotor1,optionMotor2,optionMotor3,optionMotor4,optionMotor5,optionMotor6,optionMotor7;
	RadioButton garage_dia,garage_noche,garage_siempre,garage_no_sabe,garage_no;
	
	EditText  OBS;
	/**
	 * Inspection id that keys the Estado_General row; read in onCreate and read again in
	 * Guardar_Datos before each save.
	 */
	long _id;
	CheckBox CH_encendido_motor;
	
	@Override 
	public void onStart() {
	    super.onStart();
	    // Runs on every start, including a return to this screen, not only after creation.
	    Funciones.verif_cub_aux_aleacion(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the display awake while this form is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.estado_general_pro);
		_id=Variables.getId(getApplicationContext());
		
		CB_CR=(Spinner) findViewById(R.id.CB_CR);//--Estado Cristales
		CB_CR.requestFocus();//--FOCO
		CB_SE=(Spinner) findViewById(R.id.CB_SE);//--Eléctrico
		CB_PI=(Spinner) findViewById(R.id.CB_PI);//--Cromado
		CB_CA=(Spinner) findViewById(R.id.CB_CA);//--Carrocería
		CB_TA=(Spinner) findViewById(R.id.CB_TA);//--Estado Tapizado
		C_Tapizados=(Spinner) findViewById(R.id.C_Tapizados);
		
		radio_enciende_si=(RadioButton) findViewById(R.id.radio_enciende_si);
		radio_enciende_no=(RadioButton) findViewById(R.id.radio_enciende_no);
		
		
		C_Usos=(Spinner) findViewById(R.id.C_Usos);
		OBS=(EditText) findViewById(R.id.OBS);//--Observaciones
		
		layout_no_funciona_motor=(LinearLayout)findViewById(R.id.layout_no_funciona_motor);
		
		//--Opciones cuando no funciona el motor
		radioGroup_NO_enciende=(RadioGroup) findViewById(R.id.radioGroup_NO_enciende);
		optionMotor1=(RadioButton)findViewById(R.id.optionMotor1);
		optionMotor2=(RadioButton)findViewById(R.id.optionMotor2);
		optionMotor3=(RadioButton)findViewById(R.id.optionMotor3);
		optionMotor4=(RadioButton)findViewById(R.id.optionMotor4);
		optionMotor5=(RadioButton)findViewById(R.id.optionMotor5);
		optionMotor6=(RadioButton)findViewById(R.id.optionMotor6);
		optionMotor7=(RadioButton)findViewById(R.id.optionMotor7);
		
		//---Estado cerraduras
		radioGroup_cerradura=(RadioGroup)findViewById(R.id.radioGroup_cerradura);
		cerradura_rota_si=(RadioButton)findViewById(R.id.cerradura_rota_si);
		cerradura_rota_no=(RadioButton)findViewById(R.id.cerradura_rota_no);
		
		//----Vehículo tiene piezas grabadas
		radioGroup_piezas_grabadas=(RadioGroup)findViewById(R.id.radioGroup_piezas_grabadas);
		piezas_grabadas_si=(RadioButton)findViewById(R.id.piezas_grabadas_si);
		piezas_grabadas_no=(RadioButton)findViewById(R.id.piezas_grabadas_no);
		
		//----Estacionamiento de garage
		radioGroup_garage=(RadioGroup)findViewById(R.id.radioGroup_garage);
		garage_dia=(RadioButton)findViewById(R.id.garage_dia);
		garage_noche=(RadioButton)findViewById(R.id.garage_noche);
		garage_siempre=(RadioButton)findViewById(R.id.garage_siempre);
		garage_no_sabe=(RadioButton)findViewById(R.id.garage_no_sabe);
		garage_no=(RadioButton)findViewById(R.id.garage_no);
		
		
		//--Tipos de tapizados
		Cursor Cursor_TAPIZADOS=Func_db.getInstance().Get_MAESTROS("select COD_TAPIZADO AS _id, NOM_TAPIZADO from TAPIZADOS order by NOM_TAPIZADO");
		// The activity manages this cursor's lifecycle, so it is not closed in this class.
		startManagingCursor(Cursor_TAPIZADOS);
		SimpleCursorAdapter adapterTapizado = new SimpleCursorAdapter(this,android.R.layout.simple_spinner_item, Cursor_TAPIZADOS, new String[] { "NOM_TAPIZADO" }, new int[] { android.R.id.text1 });
		adapterTapizado.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		C_Tapizados.setAdapter(adapterTapizado);
		
		//--Usos
		Cursor	Cursor_USOS=Func_db.getInstance().Get_MAESTROS("select COD_USO AS _id, NOM_USO from USOS order by NOM_USO");
		startManagingCursor(Cursor_USOS);
		SimpleCursorAdapter adapterUsos = new SimpleCursorAdapter(this,android.R.layout.simple_spinner_item, Cursor_USOS, new String[] { "NOM_USO" }, new int[] { android.R.id.text1 });
		adapterUsos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		C_Usos.setAdapter(adapterUsos);
		
		//--Estados
		Cursor 	Cursor_Estado=Func_db.getInstance().Get_MAESTROS("select COD_ESTADO AS _id, NOM_ESTADO from ESTADOGRAL order by NOM_ESTADO");
		startManagingCursor(Cursor_Estado);
		SimpleCursorAdapter adapterUsoEstados = new SimpleCursorAdapter(this,android.R.layout.simple_spinner_item,Cursor_Estado, new String[] { "NOM_ESTADO" }, new int[] { android.R.id.text1 });
		adapterUsoEstados.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// One adapter over ESTADOGRAL feeds all five condition spinners, so they share one cursor,
		// and getSelectedItem repositions it; read its columns right after each call, as
		// Guardar_Datos does.
		CB_CR.setAdapter(adapterUsoEstados);
		CB_SE.setAdapter(adapterUsoEstados);
		CB_PI.setAdapter(adapterUsoEstados);
		CB_CA.setAdapter(adapterUsoEstados);
		CB_TA.setAdapter(adapterUsoEstados);
		
		//-- cargar Datos 
				String sql="Select * from Estado_General where ID_INSPEC="+String.valueOf(_id);
				Cursor Estado_General = Func_db.getInstance().Get_Datos(sql);
				startManagingCursor(Estado_General);
				
				if(Estado_General.getCount()!=0){
					ADQUIRIR__Estado_General(Estado_General);
				}else{
					OBS.setText(Variables.Observaciones);
				}
		
		
		//---No Funciona Motor	
		 radio_enciende_no.setOnClickListener(new View.OnClickListener() {
			
			 	@Override
			 	public void onClick(View v) {
			 		// Only reveals the cause list; any cause text already in the observations is
			 		// left as it is.
			 		if (radio_enciende_no.isChecked()) {
			 			layout_no_funciona_motor.setVisibility(LinearLayout.VISIBLE);
			 		}
				}
			});
		 
		// Choosing that the engine starts hides the cause list and strips each cause tag from the
		// observations, one child at a time; replace removes every occurrence of a tag, including
		// identical text the user typed.
		radio_enciende_si.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if (radio_enciende_si.isChecked()) {
						layout_no_funciona_motor.setVisibility(LinearLayout.GONE);
						//--Quito de las observaciones las causas de motor sin funcionar.
						for (int i = 0; i < radioGroup_NO_enciende.getChildCount(); i++) {
											
							String opcion = (String)radioGroup_NO_enciende.getChildAt(i).getTag();
							String reemplazar = OBS.getText().toString();
							String reem = reemplazar.replace(opcion, "");
							OBS.setText(reem);
						}
						
					}
			}
		});
		
		// Attached after the saved row was restored, so the setChecked calls in
		// ADQUIRIR__Estado_General do not rewrite the observations. On each change, all cause tags
		// are removed first and the chosen tag is appended. Example: text X plus tag A, then
		// choosing B, gives text X plus tag B.
		radioGroup_NO_enciende.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				 for (int i = 0; i < radioGroup_NO_enciende.getChildCount(); i++) {
					    							    										
					String opcion = (String)radioGroup_NO_enciende.getChildAt(i).getTag();
					String reemplazar1 = OBS.getText().toString();
									String reem = reemplazar1.replace(opcion, "");
									OBS.setText(reem);
								}
					
					// The selected button is looked up from the group and its tag is appended with
					// no separator.
					int selectedId=radioGroup_NO_enciende.getCheckedRadioButtonId();
					View r = radioGroup_NO_enciende.findViewById(selectedId);
					String opcionSeleccionado=(String)r.getTag();
					OBS.setText(OBS.getText().toString()+opcionSeleccionado);
			}
		});
		
		
	}

	
	/**
	 * Copies the saved row into the widgets, reading the cursor's current row without moving it.
	 */
	private void ADQUIRIR__Estado_General(Cursor Estado_General) {
	 
	 // Codes 1 and 2 both check garage_dia, so a saved 2 is stored as garage_dia's tag on the next
	 // save; unknown codes fall back to garage_no.
	 switch (Estado_General.getInt(Estado_General.getColumnIndex("GARAGE"))) {
	case 0:
		garage_no.setChecked(true);
		break;
	case 1:
		garage_dia.setChecked(true);
		break;
	case 2:
		garage_dia.setChecked(true);
		break;
	case 3:
		garage_noche.setChecked(true);
		break;
	case 4:
		garage_siempre.setChecked(true);
		break;
		
	case 5:
		garage_no_sabe.setChecked(true);
		break;
	default:
		garage_no.setChecked(true);
		break;
	}
	 
	 
	 
	 	// Any value other than 1 counts as not starting, including the 0, 2 and 3 that
	 	// Guardar_Datos writes. The cause is recovered by searching the observations for each
	 	// option's tag and checking the first match in child order. setChecked does not fire the
	 	// click listener, so the cause panel is made visible explicitly.
	 	if(Estado_General.getInt(Estado_General.getColumnIndex("Encendido_motor")) != 1){
	 		radio_enciende_no.setChecked(true);
	 		for (int i = 0; i < radioGroup_NO_enciende.getChildCount(); i++) {
				View opcionView = radioGroup_NO_enciende.getChildAt(i);
				String opcion = (String)opcionView.getTag();
				int res = Variables.Observaciones.indexOf(opcion);
				if (res != -1) {
					((RadioButton) opcionView).setChecked(true);
					break;
				}
			}
	 		layout_no_funciona_motor.setVisibility(LinearLayout.VISIBLE);
	 	}
	 	else
	 		radio_enciende_si.setChecked(true);
	 	
	 	// For this column and Piezas_grabadas, values other than 0 or 1 leave both buttons
	 	// unchecked, which VALIDAR later reports.
	 	if(Estado_General.getInt(Estado_General.getColumnIndex("Cerradura_rota")) == 1){
	 		cerradura_rota_si.setChecked(true);
	 	
	 	}
	 	if(Estado_General.getInt(Estado_General.getColumnIndex("Cerradura_rota")) == 0){
	 		cerradura_rota_no.setChecked(true);
	 	
	 	}
	 	if(Estado_General.getInt(Estado_General.getColumnIndex("Piezas_grabadas")) == 1){
	 		piezas_grabadas_si.setChecked(true);
	 	
	 	}
	 	if(Estado_General.getInt(Estado_General.getColumnIndex("Piezas_grabadas")) == 0){
	 		piezas_grabadas_no.setChecked(true);
	 	
	 	}
	 	// Each spinner is restored only when its column is non-blank; the stored code is mapped to
	 	// an adapter position, and -1 leaves the spinner on its default first entry.
	 	if (!Funciones.isNullOrBlank(Estado_General.getString(Estado_General.getColumnIndex("ESTADOCRISTALES")))) {
	 		int opc_combobox = Estado_General.getInt(Estado_General.getColumnIndex("ESTADOCRISTALES"));
			int pos_combo = Functions.GetPositionSpinner(opc_combobox,CB_CR);
			if (pos_combo != -1) {
				CB_CR.setSelection(pos_combo);
			}
	 	}
	 	if (!Funciones.isNullOrBlank(Estado_General.getString(Estado_General.getColumnIndex("ESTADOELECTRICO")))) {
	 		int opc_combobox = Estado_General.getInt(Estado_General.getColumnIndex("ESTADOELECTRICO"));
			int pos_combo = Functions.GetPositionSpinner(opc_combobox,CB_SE);
			if (pos_combo != -1) {
				CB_SE.setSelection(pos_combo);
			}
	 	}
	 	if (!Funciones.isNullOrBlank(Estado_General.getString(Estado_General.getColumnIndex("ESTADOCARROCERIA")))) {
	 		int opc_combobox = Estado_General.getInt(Estado_General.getColumnIndex("ESTADOCARROCERIA"));
			int pos_combo = Functions.GetPositionSpinner(opc_combobox,CB_CA);
			if (pos_combo != -1) {
				CB_CA.setSelection(pos_combo);
			}
	 	}
	 	if (!Funciones.isNullOrBlank(Estado_General.getString(Estado_General.getColumnIndex("ESTADOTAPIZADO")))) {
	 		int opc_combobox = Estado_General.getInt(Estado_General.getColumnIndex("ESTADOTAPIZADO"));
			int pos_combo = Functions.GetPositionSpinner(opc_combobox,CB_TA);
			if (pos_combo != -1) {
				CB_TA.setSelection(pos_combo);
			}
	 	}
	 	
	 	
	 	if (!Funciones.isNullOrBlank(Estado_General.getString(Estado_General.getColumnIndex("TAPIZADO")))) {
	 		int opc_combobox = Estado_General.getInt(Estado_General.getColumnIndex("TAPIZADO"));
			int pos_combo = Functions.GetPositionSpinner(opc_combobox,C_Tapizados);
			if (pos_combo != -1) {
				C_Tapizados.setSelection(pos_combo);
			}
	 	}
	 	if (!Funciones.isNullOrBlank(Estado_General.getString(Estado_General.getColumnIndex("ESTADOCROMADO")))) {
	 		int opc_combobox = Estado_General.getInt(Estado_General.getColumnIndex("ESTADOCROMADO"));
			int pos_combo = Functions.GetPositionSpinner(opc_combobox,CB_PI);
			if (pos_combo != -1) {
				CB_PI.setSelection(pos_combo);
			}
	 	}
	 
	 	if (!Funciones.isNullOrBlank(Estado_General.getString(Estado_General.getColumnIndex("USO")))) {
	 		int opc_combobox = Estado_General.getInt(Estado_General.getColumnIndex("USO"));
			int pos_combo = Functions.GetPositionSpinner(opc_combobox,C_Usos);
			if (pos_combo != -1) {
				C_Usos.setSelection(pos_combo);
			}
	 	}
	 	// Observations come from the shared variable, not from the row's OBSERVACIONES column.
	 	OBS.setText(Variables.Observaciones);
		
	}

	/**
	 * Returns false without writing when validation fails, which keeps each navigation method on
	 * this screen. Slots: 0 id, 1 GARAGE, 2 ESTADOCRISTALES, 3 ESTADOELECTRICO, 4 ESTADOCROMADO, 5
	 * ESTADOCARROCERIA, 6 TAPIZADO, 7 USO, 8 OBSERVACIONES, 9 ESTADOTAPIZADO, 10 Encendido_motor,
	 * 11 Cerradura_rota, 12 Piezas_grabadas; both writers depend on this order.
	 */
	private boolean Guardar_Datos(){
		_id=Variables.getId(getApplicationContext());
		if (VALIDAR()==false)
           return false;
		String[] data_Estado_General = new String[13];
		data_Estado_General[0] = String.valueOf(_id);
		
		// Radio groups are stored as the checked button's String tag; VALIDAR has already required
		// a checked button in each group.
		int selectedId=radioGroup_garage.getCheckedRadioButtonId();
		View r = radioGroup_garage.findViewById(selectedId);
		String opcionSeleccionado=(String)r.getTag();
		data_Estado_General[1] =opcionSeleccionado;
		
		
		// Column 0 of the selected lookup row is its _id code. Because the five condition spinners
		// share one cursor, each value is read immediately after its own getSelectedItem.
		Cursor c = (Cursor) CB_CR.getSelectedItem();
		data_Estado_General[2] = c.getString(0);
		
		c = (Cursor) CB_SE.getSelectedItem();
		data_Estado_General[3] = c.getString(0);
		
		c = (Cursor) CB_PI.getSelectedItem();
		data_Estado_General[4]= c.getString(0);
		
		c = (Cursor) CB_CA.getSelectedItem();
		data_Estado_General[5]= c.getString(0);
		
		c = (Cursor) C_Tapizados.getSelectedItem();
		data_Estado_General[6]= c.getString(0);
		
		c = (Cursor) C_Usos.getSelectedItem();
		data_Estado_General[7]= c.getString(0);
		
		// The sanitized text is written back to the box and to Variables.Observaciones, so the
		// next load and other screens see the same string that is stored.
		OBS.setText(Functions.sanitize(OBS.getText().toString()));
		
		data_Estado_General[8] = OBS.getText().toString();
		Variables.Observaciones=OBS.getText().toString();
		
		c = (Cursor) CB_TA.getSelectedItem();
		data_Estado_General[9] = c.getString(0);
		
		// Engine code: 1 when it starts; otherwise 0 for optionMotor1, 3 for optionMotor6, and 2
		// for any other cause.
		if(radio_enciende_si.isChecked())
			data_Estado_General[10]="1";
		else
			if(optionMotor1.isChecked())
				data_Estado_General[10]="0";
			else
				if(optionMotor6.isChecked())
				data_Estado_General[10]="3";
		else
			 	 data_Estado_General[10]="2";
		
		selectedId=radioGroup_cerradura.getCheckedRadioButtonId();
		r = radioGroup_cerradura.findViewById(selectedId);
		opcionSeleccionado=(String)r.getTag();
		data_Estado_General[11]=opcionSeleccionado;
		
		selectedId=radioGroup_piezas_grabadas.getCheckedRadioButtonId();
		r = radioGroup_piezas_grabadas.findViewById(selectedId);
		opcionSeleccionado=(String)r.getTag();
		data_Estado_General[12]=opcionSeleccionado;
		
		// Existence is checked at save time rather than reusing the onCreate result, so the first
		// save inserts and later saves update.
		String sql="Select * from Estado_General where ID_INSPEC="+String.valueOf(_id);
		c = Func_db.getInstance().Get_Datos(sql);

		if(c.getCount()!=0)
		{
			EDITAR_Estado_General(data_Estado_General);
		}else
		{
			GUARDAR_Estado_General(data_Estado_General);
		}
		// This cursor is not managed by the activity, so it is closed here.
		c.close();
		return true;
	}
	
	
	/**
	 * Builds the SET clause. Only the observations go through sqlEscapeString, so every other slot
	 * is inserted unquoted and must already be a valid SQL literal, such as a numeric code or tag.
	 */
	private void EDITAR_Estado_General(String[] data) {
		String Campos="GARAGE="+data[1];
		Campos+=", ESTADOCRISTALES="+data[2];
		Campos+=", ESTADOELECTRICO="+data[3];
		Campos+=", ESTADOCROMADO="+data[4];
		Campos+=", ESTADOCARROCERIA="+data[5];
		Campos+=", TAPIZADO="+data[6];
		Campos+=", USO="+data[7];
		Campos+=", OBSERVACIONES="+DatabaseUtils.sqlEscapeString(data[8]);
		Campos+=", ESTADOTAPIZADO="+data[9];
		Campos+=", Encendido_motor="+data[10];
		Campos+=", Cerradura_rota="+data[11];
		Campos+=", Piezas_grabadas="+data[12];
		Func_db.getInstance().EDITAR_Estado_General(Campos,_id);
	}

	private void GUARDAR_Estado_General(String[] data) {
		// Column order matches array slots 0 to 12, so a new column needs the same position in
		// this list, in the values below and in EDITAR_Estado_General.
		String CAMPOS="ID_INSPEC ,GARAGE, ESTADOCRISTALES , ESTADOELECTRICO ";
				CAMPOS+=", ESTADOCROMADO , ESTADOCARROCERIA, TAPIZADO";
				CAMPOS+=", USO , OBSERVACIONES , ESTADOTAPIZADO ";
				CAMPOS+=", Encendido_motor, Cerradura_rota, Piezas_grabadas"; 
		
		String Values=data[0];
         // Slots 1 to 7 are appended unquoted; slot 8 is quoted separately because it is free
         // text.
         for (int i = 1; i <= 7; i++) {
			Values+=","+data[i];
		}
         Values+=","+DatabaseUtils.sqlEscapeString(data[8]);
         Values+=","+data[9];
         Values+=","+data[10];
         Values+=","+data[11];
         Values+=","+data[12];
		
		Func_db.getInstance().Insert_Estado_General(CAMPOS, Values);
	}

	/**
	 * Stops at the first missing answer, showing one dialog and returning false.
	 */
	private boolean VALIDAR() {
		LinearLayout layout_est_general = (LinearLayout)findViewById(R.id.layout_est_general);
		
		//---Primer Padre
		for (int i = 0; i<layout_est_general.getChildCount(); i++) {
			View viewHijo1 =  layout_est_general.getChildAt(i);
			if(viewHijo1 instanceof LinearLayout)
			{
				LinearLayout L = (LinearLayout) viewHijo1;
				//----Segundo padre-----
				for (int j = 0; j<L.getChildCount(); j++) {
					View viewHijo2 = L.getChildAt(j);
					if(viewHijo2 instanceof  Spinner)
					{
						Spinner spin=(Spinner) viewHijo2;
						Cursor sp=(Cursor) spin.getSelectedItem();
						String des = sp.getString(1);
						if(des.equals(""))
						{
							Funciones.Crear_Alert_Dialogo("Estado general", "Ud. no ha seleccionado "+spin.getTag().toString(), this);
							return false;
						}
					}
				}
			}
		}
		
		//--VALIDAR SI SELECCIONO SEGUIN El MOTOR ENCIENDE O NO
		if(!radio_enciende_si.isChecked() && !radio_enciende_no.isChecked()){
			Funciones.Crear_Alert_Dialogo("Estado general", "Ud. no ha seleccionado si el motor funciona o no.", this);
			return false;
		}else{
			// A cause is required only when the engine is marked as not starting.
			if(radio_enciende_no.isChecked() && radioGroup_NO_enciende.getCheckedRadioButtonId()==-1){
				Funciones.Crear_Alert_Dialogo("Estado general", "Ud. no ha seleccionado la causa por la cual no funciona el motor.", this);
				return false; 
			}
		}
		
		if(radioGroup_cerradura.getCheckedRadioButtonId()==-1){
			Funciones.Crear_Alert_Dialogo("Estado general", "Ud. no ha seleccionado el estado de las cerraduras.", this);
			return false;
		}
		
		if(radioGroup_piezas_grabadas.getCheckedRadioButtonId()==-1){
			Funciones.Crear_Alert_Dialogo("Estado general", "Ud. no ha seleccionado si el vehiculo tiene piezas grabadas o no.", this);
			return false;
		}
		
		if(radioGroup_garage.getCheckedRadioButtonId()==-1){
			Funciones.Crear_Alert_Dialogo("Estado general", "Ud. no ha seleccionado si el vehiculo se guarda en garage.", this);
			return false;
		}
		
		return true;
	}
	
	
	private void Pasar_anterior()
    {
		// Leaves for Cubiertas_Pro only after a successful save; finish closes this screen.
		if(!Guardar_Datos()){
			return;
		}
		
		Intent intent = new Intent(this, Cubiertas_Pro.class);
		
		startActivity(intent);
		finish(); 
          
    }
	
	private void Pasar_siguiente(){
		if (!Guardar_Datos()) {
			return;
		}
		Intent intent;
		// The next screen depends on Variables.EVALUA_INSPECTOR; otherwise the photo screen opens
		// with the finalize extra set to true.
		if (Variables.EVALUA_INSPECTOR)
			intent = new Intent(this, EvaluaInspector.class);
		else {
			intent = new Intent(this, Ver_Fotos.class);
			intent.putExtra("finalize", true);
		}
		
		startActivity(intent);
		finish(); 
	}
	
	private void Pasar_Menu(){
		if (!Guardar_Datos())
			return;
		
		Intent intent = new Intent(this, Carta_danos_menu.class);
		startActivity(intent);
		finish();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first stops repeated calls from adding the same items twice.
		menu.clear();
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_carga1, menu);
		
    	return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_next:
     			Pasar_siguiente();
                return true;
            case R.id.action_previo:
            	Pasar_anterior();
                return true;
            case R.id.action_menu:
            	Pasar_Menu();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves like previous: it validates and saves first, so an incomplete form keeps
		// the user on this screen.
		Pasar_anterior();
	}
	
	
	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	
}
