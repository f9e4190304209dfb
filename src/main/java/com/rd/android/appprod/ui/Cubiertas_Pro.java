/*
 * Runs the tire-inspection screen for the inspection whose id is read from Variables: the user
 * picks a wheel count (2, 5 or 16), fills brand, model, size, millimetres and rim type for each
 * wheel, and the data is saved as coded rows in the Neumaticos table. onCreate wires the widgets,
 * applies the chosen count and then replays any saved rows into the RUEDAS matrix, ticking each
 * wheel whose six slots are filled. A wheel button flips the ViewFlipper to the edit form, and
 * Grabar writes the form back into RUEDAS after verificar_datos. The next-screen action runs
 * Validar, which also deletes the saved rows, then Guardar_Datos re-inserts every row before
 * moving on.
 */
package com.rd.android.appprod.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.utils.Functions;

/**
 * One activity holds all wheel state in fields. The RUEDAS row picked by Valor_Rueda is shared by
 * the edit form, the save button and the validation code, so those must agree on which wheel is
 * open.
 */
public class Cubiertas_Pro extends BaseActionBarActivity{
	
	/**
	 * Set by seleccionar_Cant_Ruedas_Context to a Ruedas query chosen by the checked radio button;
	 * it supplies the label of each wheel button.
	 */
	String Query_nombre_cubiertas;
	RadioGroup radiogroup_cant_cub;
	RadioButton Cub_2, Cub_5, Cub_Mas_5;
	/**
	 * Indexed 1 to 16, like the RUEDAS rows, with slot 0 left null; Array_chk[i] is the completion
	 * tick of wheel i.
	 */
	Button[] Array_btn;
	CheckBox[] Array_chk;
	
	Button btn_cub1, btn_cub2, btn_cub3, btn_cub4, btn_cub5, btn_cub6, btn_cub7, btn_cub8;
	Button btn_cub9, btn_cub10, btn_cub11, btn_cub12, btn_cub13, btn_cub14, btn_cub15, btn_cub16;
	
	CheckBox chk_cub1, chk_cub2, chk_cub3, chk_cub4, chk_cub5, chk_cub6, chk_cub7, chk_cub8;
	CheckBox chk_cub9, chk_cub10, chk_cub11, chk_cub12, chk_cub13, chk_cub14, chk_cub15, chk_cub16;	
			
	// Botones con tag de direcciones
	int Valor_Rueda;
	/**
	 * Brand id captured on touch-up of the brand spinner, so the selection listener can tell
	 * whether the brand changed; empty means there is no pending comparison.
	 */
	String marca_anterior = "";
	/**
	 * Turned true only by a successful Grabar, and makes Pasar_anterior ask for confirmation
	 * before leaving without saving.
	 */
	boolean se_hizo_cambio= false;
	/*
	 * Layout Cubiertas
	 */
	TextView Posicion_Rueda, txt_tren_delantero, txt_1_eje, txt_2_eje, txt_3_eje, txt_auxilio;
	Spinner Marca_Cubiertas, Milimetros, Llanta, Max_mm;
	EditText Mod_Cub, Medida_Cub;

	/*
	 * Activar = True;
	 * No Activar = False; se utiliza para cuando 
	 * se carga ruedas y que no entre a verificar
	 */
	Boolean Activar_Verificacion, flag_primer_seleccion;

	/**
	 * Child 1 is the single-wheel edit form. Children 0 and 3 are shown after a save and after a
	 * cancel or count change.
	 */
	ViewFlipper vf;
	LinearLayout layout_cant_cub;
	/**
	 * Number of wheels in use: 2, 5 or 16. Each loop over RUEDAS, Array_btn and Array_chk stops at
	 * this value.
	 */
	int Cant_Cub;
	Cursor c_neumaticos, c_nombreRuedas,c_tipoLlantas;
	/**
	 * Inspection id. All reads, deletes and inserts of Neumaticos and Antifraude rows are keyed on
	 * it.
	 */
	long _id;
	/**
	 * Row 0 is never read by the wheel loops, so rows 1 to 16 map directly to wheel positions.
	 * Slots stay null until Blanquear_Array sets them to empty strings, and every equals() check
	 * below relies on that having run first.
	 */
	String[][] RUEDAS = new String[17][8];
	/*
	 * RUEDAS[Posicion][0]
	 * RUEDAS[Posicion][1]	
	 * RUEDAS[Posicion][2]	Marca Cub
	 * RUEDAS[Posicion][3]	 Modelo Cub
	 * RUEDAS[Posicion][4] 	Medida Cub
	 * RUEDAS[Posicion][5]	Milimetros
	 * RUEDAS[Posicion][6]	 Llanta
	 * RUEDAS[Posicion][7]	
	 * 							*/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The three Cargar_ methods must run before seleccionar_Cant_Ruedas_Context, because it
		// touches the spinners, flipper, buttons and check boxes that they look up.
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.cubiertas_menu);
		_id = Variables.getId(getApplicationContext());
		Activar_Verificacion = false;
		flag_primer_seleccion = true;
		Cargar_layout_cubiertas_descripcion();
		Cargar_layout_cubiertas_menu();
		Cargar_layout_cubiertas();
		// Fetches every saved tire row of this inspection; when there are none, the screen keeps
		// the defaults chosen for the checked radio button.
		String Query = "Select * from Neumaticos where ID_INSPEC=" + String.valueOf(_id);
		Cursor c = Func_db.getInstance().Get_Datos(Query);
		// Applies the current wheel count and blanks RUEDAS before any saved rows are replayed, so
		// the completeness loop in ADQUIRIR_Neumaticos never meets null slots.
		seleccionar_Cant_Ruedas_Context();
		if(c.getCount()!=0){
			ADQUIRIR_Neumaticos(c);
		}
		c.close();
	}

	/**
	 * Turning verification on here lets later radio changes and brand picks react to user input.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Activar_Verificacion = true; 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clears the menu before inflating so the previous and next actions are not added twice.
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_sin_qr, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {

		case R.id.action_previo:
			Pasar_anterior();
			return true;

		case R.id.action_next:
			Pasar_siguiente();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * While the edit form is showing, back only shows a message, so the user must leave the form
	 * through Cancelar or Grabar.
	 */
	@Override
	public void onBackPressed() {
		if (vf.getDisplayedChild() == 1) {
			Funciones.Crear_Alert_Dialogo("Ruedas", "Debe seleccionar el boton [Cancelar] o [Guarbar], para salir de esta pantalla. ", this);					
		} else {
			Pasar_anterior();
		}
	}

	/**
	 * Goes to Luces_Pro. When a wheel was saved on this screen, a confirmation dialog comes first,
	 * because nothing is written to the database until the next-screen action runs.
	 */
	private void Pasar_anterior() {
		// With no saved change the activity leaves at once; otherwise only the Si button leaves,
		// and No just closes the dialog.
		if (!se_hizo_cambio) {
			startActivity(new Intent(Cubiertas_Pro.this, Luces_Pro.class));
			finish();
		} else {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("ir para Atras");
			alertDialogBuilder.setMessage("No se grabaran los cambios realizados en las cubiertas si pasa a la pantalla anterior. Esta seguro que desea pasar a la pantalla anterior?").setCancelable(false)
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
										}
									})
							.setPositiveButton("Si",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											Intent i = new Intent(Cubiertas_Pro.this, Luces_Pro.class);
											startActivity(i);
											finish();
										}
									});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	/**
	 * Rebuilds the screen from saved rows. COD_DATO 1 holds the wheel-count choice and 2 the
	 * maximum millimetres. Every other code is a four-digit number split by position, the same
	 * layout Guardar_Datos builds; for example, 1103 gives field digit 1 (brand) and position 03,
	 * so RUEDAS[3][2] gets the value.
	 */
	private void ADQUIRIR_Neumaticos(Cursor c_neumaticos)
	{		int valor_db =0,posicion_rueda=0;
		String dato_neum = "";
		int subpos = 0;
		for (int i = 0; i < c_neumaticos.getCount(); i++) {
			c_neumaticos.moveToPosition(i);
			valor_db=c_neumaticos.getInt(c_neumaticos.getColumnIndex("COD_DATO"));
			dato_neum = c_neumaticos.getString(c_neumaticos.getColumnIndex("VALOR"));
			switch (valor_db) {						
			case 1:
				// Values 1, 2 and 3 are the codes Guardar_Datos writes for 5, 2 and 16 wheels. Any
				// other value leaves the radio group unchanged.
				switch (Integer.valueOf(dato_neum)) {					
				case 1:
					Cub_5.setChecked(true);
					break;
				case 2:
					Cub_2.setChecked(true);
					break;
				case 3:
					Cub_Mas_5.setChecked(true);
					break;	
				}
				// Reapplies the count, which blanks RUEDAS and resets Max_mm, so any wheel or
				// maximum rows read before the count row are lost.
				seleccionar_Cant_Ruedas_Context();
				break;
			case 2:
				// If the saved value is not found in the Max_mm spinner, the default set by
				// seleccionar_Cant_Ruedas_Context stays.
				subpos = Functions.GetPositionSpinner(dato_neum, Max_mm);
				if (subpos != -1) {
					Max_mm.setSelection(subpos);
				}
				break;
			default:
				// Digits 3 and 4 give the wheel position. The second digit (the count code) is
				// skipped here, because the count row already set the layout.
				posicion_rueda = Integer.valueOf(String.valueOf(valor_db).substring(2, 4));
				// The first digit picks the RUEDAS column: 1 brand (and it also records the
				// position in column 0), 2 millimetres, 3 size, 4 rim, 5 model.
				switch (Integer.valueOf(String.valueOf(valor_db).substring(0, 1))) {
				case 1:// POSICION RUEDA Y MARCA CUB
					RUEDAS[posicion_rueda][0] = String.valueOf(posicion_rueda);
					RUEDAS[posicion_rueda][2] = dato_neum;
					break;
				case 2:// MILIMETROS
					RUEDAS[posicion_rueda][5] = dato_neum;
					break;
				case 3:// MEDIDA CUB
					RUEDAS[posicion_rueda][4] = dato_neum;
					break;
				case 4:// LLANTAS
					RUEDAS[posicion_rueda][6] = dato_neum;
					break;
				case 5:// MODELO CUB
					RUEDAS[posicion_rueda][3] = dato_neum;
					break;
				}// Fin del Switch Interno
				break;
			}// Fin del Switch
		}
		// Verificamos las Ruedas que estan completas.
		for (int i = 1; i <= Cant_Cub; i++) {
			// A wheel counts as complete only when its position, brand, model, size, millimetres
			// and rim slots are all non-empty. Only wheels 1 to Cant_Cub are checked.
			int verificar = 1;
			if (RUEDAS[i][0].equals("")) {
				verificar = 0;
			}
			if (RUEDAS[i][2].equals("")) {
				verificar = 0;
			}
			if (RUEDAS[i][5].equals("")) {
				verificar = 0;
			}
			if (RUEDAS[i][4].equals("")) {
				verificar = 0;
			}
			if (RUEDAS[i][6].equals("")) {
				verificar = 0;
			}
			if (RUEDAS[i][3].equals("")) {
				verificar = 0;
			}
			if (verificar == 1){
				Array_chk[i].setChecked(true); 
			}	else {
				Array_chk[i].setChecked(false);
			}
		}// Fin del FOR
	}
	
	/**
	 * Resets the screen for the checked wheel count: it blanks RUEDAS, chooses the Ruedas query
	 * and the default maximum, relabels and shows or hides the wheel buttons, and clears the form.
	 * Verification is off while this runs so the spinner and radio listeners ignore the
	 * programmatic changes.
	 */
	private void seleccionar_Cant_Ruedas_Context() {
		/**
		 * Segun que tipo de Cubiertas selecciono
		 * adquiero el nombre de las cubiertas y la cantidad de cubiertas
		 */ 
		Activar_Verificacion = false;
		// Any wheel data typed for the previous count is discarded, and Valor_Rueda returns to 0.
		Blanquear_Array();
		vf.setDisplayedChild(3);
		Query_nombre_cubiertas = "";
		if (Cub_2.isChecked()) {
			Query_nombre_cubiertas = "select * from Ruedas where ID_RUEDAS=2";
			Cant_Cub = 2;
			// The Max_mm list holds "" at index 0 and then "0" to "30", so index 7 is "6"; the
			// 5-wheel and 16-wheel branches select 9 ("8") and 13 ("12").
			Max_mm.setSelection(7);
			ejes_visibles(false);
		}
		if (Cub_5.isChecked()) {
			Query_nombre_cubiertas = "select * from Ruedas where ID_RUEDAS=1";
			Cant_Cub = 5;
			Max_mm.setSelection(9);
			ejes_visibles(false);
		}
		if (Cub_Mas_5.isChecked()) {
			Query_nombre_cubiertas = "select * from Ruedas where ID_RUEDAS=3";
			Cant_Cub = 16;
			Max_mm.setSelection(13);
			ejes_visibles(true);
		}
		// The check boxes are cleared for all sixteen slots, not just the active ones, so ticks
		// from a larger count do not remain hidden but set.
		flag_primer_seleccion = true;
		for (int i = 1; i < 17; i++) {
			Array_chk[i].setChecked(false);
		}
		// Rows are read in cursor order: row i-1 labels button i as "Nombre (Codigo)". The query
		// must return at least Cant_Cub rows for moveToPosition to land on a row.
		c_nombreRuedas = Func_db.getInstance().Get_MAESTROS(Query_nombre_cubiertas);
		// Cargamos los nombre en los botones
		for (int i = 1; i < Cant_Cub + 1; i++) {
			// Each button's label comes from the Ruedas table, while the RUEDAS row it edits comes
			// from the button's tag in onClick_btn_cub.
			Array_btn[i].setVisibility(View.VISIBLE);
			Array_chk[i].setVisibility(View.VISIBLE);
			c_nombreRuedas.moveToPosition(i - 1);
			String nombre = c_nombreRuedas.getString(c_nombreRuedas.getColumnIndex("Nombre"));
			String codigo = c_nombreRuedas.getString(c_nombreRuedas.getColumnIndex("Codigo"));
			Array_btn[i].setText(nombre + " (" + codigo + ")");
		}
		c_nombreRuedas.close();
		//OCULTA LAS RUEDAS
		for (int i = Cant_Cub + 1; i < 17; i++) {
			// Buttons beyond the active count are hidden; for example, with 5 wheels, buttons 6 to
			// 16 are gone.
			Array_btn[i].setVisibility(View.GONE);
			Array_chk[i].setVisibility(View.GONE);
		}
		//OCULTA LAS RUEDAS
		if (Cant_Cub == 16) {
			// With 16 wheels every button starts hidden; the axle headers made visible by
			// ejes_visibles(true) expand their groups when tapped.
			for (int i = 1; i < 17; i++) {
				Array_btn[i].setVisibility(View.GONE);
				Array_chk[i].setVisibility(View.GONE);
			}
		} 
		// The form fields are reset to "999999" for brand and rim, and "" for millimetres,
		// whenever those values are present in the spinners.
		Mod_Cub.setText("");
		Medida_Cub.setText("");
		int subpos2 = Functions.GetPositionSpinner("999999", Marca_Cubiertas);
		if (subpos2 != -1) {
			Marca_Cubiertas.setSelection(subpos2);
		}
		int subpos4 = Functions.GetPositionSpinner("", Milimetros);
		if (subpos4 != -1) {
			Milimetros.setSelection(subpos4);
		}
		int subpos = Functions.GetPositionSpinner("999999", Llanta);
		if (subpos != -1) {
			Llanta.setSelection(subpos);
		}
		Activar_Verificacion = true; 
	}
	
	/**
	 * Sets every slot of every RUEDAS row to "" so that later equals("") checks work, and selects
	 * row 0 as the open wheel.
	 */
	private void Blanquear_Array(){
		for (int i = 0; i < RUEDAS.length; i++) {
			for (int j = 0; j < RUEDAS[i].length; j++) {
				RUEDAS[i][j] = "";
			}
		}
		Valor_Rueda = 0;		
	}
	
	/**
	 * Opens the edit form for wheel Valor_Rueda: it hides the count selector and the action bar,
	 * shows the wheel label, records the position in column 0 and loads any stored values into the
	 * form.
	 */
	private void Ir_cubiertas_carga(View v, String label){
		vf.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_left));
		vf.setDisplayedChild(1);
		layout_cant_cub.setVisibility(View.GONE);
		getSupportActionBar().hide();
		// Cargamos el TextView con el Nombre de la Posicion de la Rueda
		Posicion_Rueda.setText(label);
		// Column 0 is what Guardar_Datos pads into the position digits, so it is set as soon as a
		// wheel is opened, even if the user later cancels.
		RUEDAS[Valor_Rueda][0] = String.valueOf(Valor_Rueda);
		Adquirir_Ruedas(Valor_Rueda);
	}
	
	/**
	 * Binds the edit form: the brand and rim spinners are backed by cursors over master tables
	 * whose first column is aliased _id, and the millimetre list is built in memory. It also
	 * installs the handlers for brand changes and for the Grabar and Cancelar buttons.
	 */
	private void Cargar_layout_cubiertas_descripcion(){
		Posicion_Rueda = (TextView) findViewById(R.id.txt_posicion_cub);
		Marca_Cubiertas = (Spinner) findViewById(R.id.Marca_Cubiertas);
		Mod_Cub = (EditText) findViewById(R.id.Mod_Cub);
		Medida_Cub = (EditText) findViewById(R.id.Medida_Cub);
		Milimetros = (Spinner) findViewById(R.id.Milimetros);
		Llanta = (Spinner) findViewById(R.id.Llanta);
		Max_mm = (Spinner) findViewById(R.id.Max_mm);
		// Menu Marcas Neumaticos
		c_neumaticos = Func_db.getInstance().Get_MAESTROS("select IDMARCANEUMA AS _id, MARCANEUMA from MARCANEUMATICOS order by MARCANEUMA");
		// The activity manages this cursor's lifecycle because the spinner adapter reads from it
		// for as long as the screen exists.
		startManagingCursor(c_neumaticos);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, c_neumaticos, new String[] {"MARCANEUMA" }, new int[] { android.R.id.text1 });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Marca_Cubiertas.setAdapter(adapter);
		/*
		 * Seccion Verificar el cambio de marca
		 */
		Marca_Cubiertas.setOnTouchListener(spinnerOnTouch);
		// The selected item of a cursor-backed spinner is the cursor moved to that row, so
		// getString(0) is the brand id (the _id alias).
		Marca_Cubiertas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
				// Ignored while the form is being filled by code, so only user choices can clear
				// or prefill fields.
				if (Activar_Verificacion) {
					RUEDAS[Valor_Rueda][2] = ((Cursor) Marca_Cubiertas.getSelectedItem()).getString(0);
					// The model field is cleared only when a brand was captured on touch and the
					// new id differs from it; for example, touching on 12 and then picking 15
					// clears the model.
					if ((RUEDAS[Valor_Rueda][2].equals(marca_anterior) == false) && !marca_anterior.equals("")) {
						Mod_Cub.setText("");
					}
					// Reseteamos el valor
					marca_anterior = "";
					// Para estas marcas el modelo y la medida se completan con "."
					if (RUEDAS[Valor_Rueda][2].equals("37") || RUEDAS[Valor_Rueda][2].equals("45") || RUEDAS[Valor_Rueda][2].equals("50")) {
						// For brand ids 37, 45 and 50, model and size are set to "." and the rim
						// spinner moves to the entry matched by "2". Millimetres are also set to
						// "0", except for 50.
						Mod_Cub.setText(".");
						Medida_Cub.setText(".");
						if (!RUEDAS[Valor_Rueda][2].equals("50")) {
							int subpos3 = Functions.GetPositionSpinner("0", Milimetros);
							if (subpos3 != -1) {
								Milimetros.setSelection(subpos3);
							}
						}
						int subpos2 = Functions.GetPositionSpinner("2", Llanta);
						if (subpos2 != -1) {
							Llanta.setSelection(subpos2);
						}
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// The array has 32 entries: index 0 is "" (nothing chosen) and indexes 1 to 31 hold "0" to
		// "30".
		String[] cant_mm = new String[31 + 1];
		cant_mm[0] = "";
		for (int i = 0; i <= 30; i++) {
			cant_mm[i + 1] = String.valueOf(i);
		}
		// Menu Milimetros
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(
				this,	android.R.layout.simple_spinner_item, cant_mm);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The same adapter backs Max_mm, so both spinners share one list and one set of indexes.
		Milimetros.setAdapter(adapter3);
		// Adapter de Milimetros y Se usa tambien para completar el adapter de Max_mm
		Max_mm.setAdapter(adapter3);
		// Menu Llantas
		c_tipoLlantas = Func_db.getInstance().Get_MAESTROS("select IDTIPOLLANTA AS _id, TIPOLLANTA from TIPOLLANTAS order by TIPOLLANTA");
		startManagingCursor(c_tipoLlantas);
		SimpleCursorAdapter adapter2 = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, c_tipoLlantas, new String[] {"TIPOLLANTA" }, new int[] { android.R.id.text1 });
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Llanta.setAdapter(adapter2);
		// Fin del Menu Llantas
		Button btn_grabar = (Button) findViewById(R.id.btn_grabar);
		// Copies every form field into the open wheel's row before validating, so verificar_datos
		// mostly tests the values just taken from the widgets.
		btn_grabar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				marca_anterior = "";
				// Brand and rim are stored as ids from column 0 of the selected cursor row, not as
				// display text.
				RUEDAS[Valor_Rueda][2] = ((Cursor) Marca_Cubiertas.getSelectedItem()).getString(0);
				RUEDAS[Valor_Rueda][3] = Functions.sanitize(Mod_Cub.getText().toString());
				RUEDAS[Valor_Rueda][4] = Functions.sanitize(Medida_Cub.getText().toString());
				RUEDAS[Valor_Rueda][5] = Milimetros.getSelectedItem().toString();
				RUEDAS[Valor_Rueda][6] = ((Cursor) Llanta.getSelectedItem()).getString(0);
				// On failure the values stay in RUEDAS but the wheel is not ticked, and the form
				// remains open for correction.
				if (!verificar_datos(Valor_Rueda))
					return;
				// The tick is what Validar later requires for every wheel when the count is 2 or
				// 5.
				Array_chk[Valor_Rueda].setChecked(true);	
				se_hizo_cambio = true;
				vf.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_right));
				vf.setDisplayedChild(0);
				layout_cant_cub.setVisibility(View.VISIBLE);
				getSupportActionBar().show();
				// Only the millimetre spinner is reset after a save; the other fields keep their
				// text until the next wheel loads.
				int subpos3 = Functions.GetPositionSpinner("", Milimetros);
				if (subpos3 != -1) {
					Milimetros.setSelection(subpos3);
				}
			}
		});
		Button btn_cancelar = (Button) findViewById(R.id.btn_cancelar);
		// Leaves the form without writing to RUEDAS, but Ir_cubiertas_carga has already set column
		// 0 for this wheel.
		btn_cancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				marca_anterior = "";
				vf.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_right));
				vf.setDisplayedChild(3);

				layout_cant_cub.setVisibility(View.VISIBLE);
				getSupportActionBar().show();
			}
		});

	}
	
	/**
	 * On touch-up, records the current brand id before the dropdown changes it, which is the value
	 * the selection listener compares against. Returning false lets the spinner still handle the
	 * touch and open its list.
	 */
	private View.OnTouchListener spinnerOnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(final View view, final MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				marca_anterior = ((Cursor) Marca_Cubiertas.getSelectedItem()).getString(0);
			}
			// returning false will fire the onclick event as well, this will fire the onclick event
			return false;
		}
	};
	
	private void Cargar_layout_cubiertas(){
		//LE AGREGAMOS AL ARRAY VALORES
		Array_btn = new Button[17];
		// Slot 0 of both arrays stays null; loops start at 1 to match RUEDAS positions.
		Array_chk = new CheckBox[17];
		Array_btn[1] = btn_cub1 = (Button) findViewById(R.id.btn_cub1);
		Array_btn[2] = btn_cub2 = (Button) findViewById(R.id.btn_cub2);
		Array_btn[3] = btn_cub3 = (Button) findViewById(R.id.btn_cub3);
		Array_btn[4] = btn_cub4 = (Button) findViewById(R.id.btn_cub4);
		Array_btn[5] = btn_cub5 = (Button) findViewById(R.id.btn_cub5);
		Array_btn[6] = btn_cub6 = (Button) findViewById(R.id.btn_cub6);
		Array_btn[7] = btn_cub7 = (Button) findViewById(R.id.btn_cub7);
		Array_btn[8] = btn_cub8 = (Button) findViewById(R.id.btn_cub8);
		Array_btn[9] = btn_cub9 = (Button) findViewById(R.id.btn_cub9);
		Array_btn[10] = btn_cub10 = (Button) findViewById(R.id.btn_cub10);
		Array_btn[11] = btn_cub11 = (Button) findViewById(R.id.btn_cub11);
		Array_btn[12] = btn_cub12 = (Button) findViewById(R.id.btn_cub12);
		Array_btn[13] = btn_cub13 = (Button) findViewById(R.id.btn_cub13);
		Array_btn[14] = btn_cub14 = (Button) findViewById(R.id.btn_cub14);
		Array_btn[15] = btn_cub15 = (Button) findViewById(R.id.btn_cub15);
		Array_btn[16] = btn_cub16 = (Button) findViewById(R.id.btn_cub16);
		Array_chk[1] = chk_cub1 = (CheckBox) findViewById(R.id.chk_cub1);
		Array_chk[2] = chk_cub2 = (CheckBox) findViewById(R.id.chk_cub2);
		Array_chk[3] = chk_cub3 = (CheckBox) findViewById(R.id.chk_cub3);
		Array_chk[4] = chk_cub4 = (CheckBox) findViewById(R.id.chk_cub4);
		Array_chk[5] = chk_cub5 = (CheckBox) findViewById(R.id.chk_cub5);
		Array_chk[6] = chk_cub6 = (CheckBox) findViewById(R.id.chk_cub6);
		Array_chk[7] = chk_cub7 = (CheckBox) findViewById(R.id.chk_cub7);
		Array_chk[8] = chk_cub8 = (CheckBox) findViewById(R.id.chk_cub8);
		Array_chk[9] = chk_cub9 = (CheckBox) findViewById(R.id.chk_cub9);
		Array_chk[10] = chk_cub10 = (CheckBox) findViewById(R.id.chk_cub10);
		Array_chk[11] = chk_cub11 = (CheckBox) findViewById(R.id.chk_cub11);
		Array_chk[12] = chk_cub12 = (CheckBox) findViewById(R.id.chk_cub12);
		Array_chk[13] = chk_cub13 = (CheckBox) findViewById(R.id.chk_cub13);
		Array_chk[14] = chk_cub14 = (CheckBox) findViewById(R.id.chk_cub14);
		Array_chk[15] = chk_cub15 = (CheckBox) findViewById(R.id.chk_cub15);
		Array_chk[16] = chk_cub16 = (CheckBox) findViewById(R.id.chk_cub16);
		//Textview	
		txt_tren_delantero = (TextView) findViewById(R.id.txt_tren_delantero);
		txt_1_eje = (TextView) findViewById(R.id.txt_1_eje);
		txt_2_eje = (TextView) findViewById(R.id.txt_2_eje);
		txt_3_eje = (TextView) findViewById(R.id.txt_3_eje);
		txt_auxilio = (TextView) findViewById(R.id.txt_auxilio);	
		// Cada boton abre la carga de su cubierta
		for (int i = 1; i < 17; i++) {
			// Every wheel button shares one listener that reads the button's tag to know which
			// wheel it is.
			Array_btn[i].setOnClickListener(onClick_btn_cub);
		}
		/*
		 * Ocultar listas de ruedas  
		 */
		txt_tren_delantero.setOnClickListener(new View.OnClickListener() {	
			// Each axle header toggles its group of buttons and check boxes: 1–2, 3–6, 7–10, 11–14
			// and 15–16. The first button of a group decides whether the whole group is shown or
			// hidden, and the arrow drawable is swapped to match.
			public void onClick(View v) {
				if (Array_btn[1].getVisibility() == View.VISIBLE) {
					txt_tren_delantero.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
					for (int i = 1; i < 3; i++) {
						Array_btn[i].setVisibility(View.GONE);
						Array_chk[i].setVisibility(View.GONE);
					}
				} else {
					txt_tren_delantero.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mostrar_item, 0);
					for (int i = 1; i < 3; i++) {
						Array_btn[i].setVisibility(View.VISIBLE);
						Array_chk[i].setVisibility(View.VISIBLE);
					}
				}
			}
		});
		txt_1_eje.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Array_btn[3].getVisibility() == View.VISIBLE) {
					txt_1_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
					for (int i = 3; i < 7; i++) {
						Array_btn[i].setVisibility(View.GONE);
						Array_chk[i].setVisibility(View.GONE);
					}
				} else {
					txt_1_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0,	R.drawable.mostrar_item, 0);
					for (int i = 3; i < 7; i++) {
						Array_btn[i].setVisibility(View.VISIBLE);
						Array_chk[i].setVisibility(View.VISIBLE);
					}
				}
			}
		});
		txt_2_eje.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Array_btn[7].getVisibility() == View.VISIBLE) {
					txt_2_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
					for (int i = 7; i < 11; i++) {
						Array_btn[i].setVisibility(View.GONE);
						Array_chk[i].setVisibility(View.GONE);
					}
				} else {
					txt_2_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mostrar_item, 0);
					for (int i = 7; i < 11; i++) {
						Array_btn[i].setVisibility(View.VISIBLE);
						Array_chk[i].setVisibility(View.VISIBLE);
					}
				}
			}
		});
		txt_3_eje.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Array_btn[11].getVisibility() == View.VISIBLE) {
					txt_3_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0,	R.drawable.siguiente, 0);
					for (int i = 11; i < 15; i++) {
						Array_btn[i].setVisibility(View.GONE);
						Array_chk[i].setVisibility(View.GONE);
					}
				} else {
					txt_3_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0,	R.drawable.mostrar_item, 0);
					for (int i = 11; i < 15; i++) {
						Array_btn[i].setVisibility(View.VISIBLE);
						Array_chk[i].setVisibility(View.VISIBLE);
					}
				}
			}
		});
		txt_auxilio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Array_btn[15].getVisibility() == View.VISIBLE) {
					txt_auxilio.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
					for (int i = 15; i < 17; i++) {
						Array_btn[i].setVisibility(View.GONE);
						Array_chk[i].setVisibility(View.GONE);
					}
				} else {
					txt_auxilio.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mostrar_item, 0);
					for (int i = 15; i < 17; i++) {
						Array_btn[i].setVisibility(View.VISIBLE);
						Array_chk[i].setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}	
	
	/**
	 * Sets the open wheel from the button's tag, which must parse as an integer from 1 to 16 to
	 * index RUEDAS and Array_chk, and then opens the form with the button's text as its title.
	 */
	View.OnClickListener onClick_btn_cub = new View.OnClickListener() {
		public void onClick(View v) {
			// A tag that is missing or not numeric throws here, before the form opens.
			Valor_Rueda = Integer.parseInt(v.getTag().toString());
			String label = ((Button) v).getText().toString();
			Ir_cubiertas_carga(v, label);
		}
	};
	
	private void Cargar_layout_cubiertas_menu(){
		// Layout Menu Cubiertas
		vf = (ViewFlipper) findViewById(R.id.vf);
		Cub_2 = (RadioButton) findViewById(R.id.Cub_2);
		Cub_5 = (RadioButton) findViewById(R.id.Cub_5);
		Cub_Mas_5 = (RadioButton) findViewById(R.id.Cub_Mas_5);
		radiogroup_cant_cub = (RadioGroup) findViewById(R.id.radiogroup_cant_cub);
		layout_cant_cub = (LinearLayout) findViewById(R.id.layout_cant_cub);
		// Changing the wheel count discards all wheel data through
		// seleccionar_Cant_Ruedas_Context. The flag keeps that from happening while counts are set
		// in code.
		radiogroup_cant_cub.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (Activar_Verificacion) {
					// Se actualiza la Cantidad de Cubiertas
					seleccionar_Cant_Ruedas_Context();
				}
			}
		});	
		
	}
	
	/**
	 * Shows the five axle headers, each with its collapsed arrow, only for the 16-wheel layout;
	 * otherwise all of them are hidden.
	 */
	private void ejes_visibles(boolean valor) {
		if (valor) {
			txt_tren_delantero.setVisibility(TextView.VISIBLE);
			txt_tren_delantero.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
			txt_1_eje.setVisibility(TextView.VISIBLE);
			txt_1_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
			txt_2_eje.setVisibility(TextView.VISIBLE);
			txt_2_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
			txt_3_eje.setVisibility(TextView.VISIBLE);
			txt_3_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
			txt_auxilio.setVisibility(TextView.VISIBLE);
			txt_auxilio.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
		} else {
			txt_tren_delantero.setVisibility(TextView.GONE);
			txt_1_eje.setVisibility(TextView.GONE);
			txt_2_eje.setVisibility(TextView.GONE);
			txt_3_eje.setVisibility(TextView.GONE);
			txt_auxilio.setVisibility(TextView.GONE);
		}
	}
	
	/**
	 * Loads a wheel's stored values into the form with verification off, so setting the brand
	 * spinner does not clear the model or apply the brand prefills. Empty slots are skipped, so
	 * the widget keeps whatever it held before.
	 */
	private void Adquirir_Ruedas(int posicion_switch) {
		/*
		 * Cargamos los datos guardados de la posicion de la rueda
		 */
		Activar_Verificacion = false;
		// Cargando Marca Cub
		if (!RUEDAS[posicion_switch][2].equals("")) {
			// Only caller passes Valor_Rueda, so reading RUEDAS[Valor_Rueda] here gives the same
			// row as posicion_switch. Stored ids are parsed as integers to find the spinner entry.
			int subpos = Functions.GetPositionSpinner(Integer.valueOf(RUEDAS[Valor_Rueda][2]).intValue(), Marca_Cubiertas);
			if (subpos != -1) {
				Marca_Cubiertas.setSelection(subpos);
			}
		}
		// Cargando Modelo Cub
		if (!RUEDAS[posicion_switch][3].equals("")) {
			// Text fields are set straight from the stored strings; "." from the brand prefills
			// shows as is.
			Mod_Cub.setText(RUEDAS[posicion_switch][3]);
		}
		// Cargando Medida de Cub
		if (!RUEDAS[posicion_switch][4].equals("")) {
			Medida_Cub.setText(RUEDAS[posicion_switch][4]);
		}
		// Cargando Milimetros
		if (!RUEDAS[posicion_switch][5].equals("")) {
			int subpos = Functions.GetPositionSpinner(Integer.valueOf(RUEDAS[Valor_Rueda][5]).intValue(), Milimetros);
			if (subpos != -1) {
				Milimetros.setSelection(subpos);
			}
		}
		// Cargando Llantas
		if (!RUEDAS[posicion_switch][6].equals("")) {
			int subpos = Functions.GetPositionSpinner(Integer.valueOf(RUEDAS[Valor_Rueda][6]).intValue(), Llanta);
			if (subpos != -1) {
				Llanta.setSelection(subpos);
			}
		}
		Activar_Verificacion = true; 
	}

	/**
	 * Checks the wheel's brand, model, size, millimetres and rim in that order and stops at the
	 * first missing one with an alert. An empty slot is filled from the widget when the widget has
	 * a value. Brand and rim also treat "999999" as unset.
	 */
	private boolean verificar_datos(int posicion_switch) {
		// VERIFICAR QUE ESTE PUESTO LA MARCA DE LA CUBIERTA
		if (RUEDAS[posicion_switch][2].equals("") || RUEDAS[posicion_switch][2].equals("999999")) {
			// Column 1 of the brand cursor is MARCANEUMA. An entry whose name is empty counts as
			// no brand chosen, whatever its id.
			Cursor cursor = ((Cursor) Marca_Cubiertas.getSelectedItem());
			String nombre = cursor.getString(1); // SABEMOS QUE EN LA POSICION 1 ESTA EL NOMBRE DE LA MARCA
			if (nombre.equals("")) {
				Funciones.Crear_Alert_Dialogo("Ruedas", "Falta Seleccionar la MARCA de la cubierta ", this);
				return false;
			} else {
				RUEDAS[Valor_Rueda][2] = ((Cursor) Marca_Cubiertas.getSelectedItem()).getString(0);
			}
		}
		// VERIFICAR QUE ESTE PUESTO EL MODELO DE LA CUBIERTA
		if (RUEDAS[posicion_switch][3].equals("")) {
			// An empty model in the text field fails here; "." from the brand prefills passes.
			if (Mod_Cub.getText().toString().equals("")) {
				Funciones.Crear_Alert_Dialogo("Ruedas", "Falta Seleccionar el MODELO de la cubierta ", this);
				return false;
			} else {
				RUEDAS[Valor_Rueda][3] = Functions.sanitize(Mod_Cub.getText().toString());
			}
		}
		// VERIFICAR QUE ESTE PUESTA LA MEDIDA DE LA CUBIERTA
		if (RUEDAS[posicion_switch][4].equals("")) {
			if (Medida_Cub.getText().toString().equals("")) {
				Funciones.Crear_Alert_Dialogo("Ruedas", "Falta Seleccionar el MEDIDAS de la cubierta ", this);
				return false;
			} else {
				RUEDAS[posicion_switch][4] = Functions.sanitize(Medida_Cub.getText().toString());
			}
		}
		// VERIFICAR QUE ESTE PUESTO LOS MILIMETROS DE LA CUBIERTA
		if (RUEDAS[posicion_switch][5].equals("")) {
			// The "" entry at index 0 of the millimetre list is the not-chosen value that fails
			// this check.
			if (Milimetros.getSelectedItem().toString().equals("")) {
				Funciones.Crear_Alert_Dialogo("Ruedas", "Falta Seleccionar los MILIMETROS de la cubierta ", this);
				return false;
			} else {
				RUEDAS[posicion_switch][5] = Milimetros.getSelectedItem().toString();
			}
		}
		// VERIFICAR QUE ESTE PUESTO LAS LLANTAS DE LA CUBIERTA
		if (RUEDAS[posicion_switch][6].equals("") || RUEDAS[posicion_switch][6].equals("999999")) {
			// Column 1 of the rim cursor is TIPOLLANTA, tested the same way as the brand name.
			Cursor cursor = ((Cursor) Llanta.getSelectedItem());
			String nombre = cursor.getString(1);//Obtengo el nombre "TIPOLLANTA"
			if (nombre.equals("")) {
				Funciones.Crear_Alert_Dialogo("Ruedas", "Falta Seleccionar el tipo de LLANTA de la cubierta ", this);
				return false;
			} else {
				RUEDAS[Valor_Rueda][6] = ((Cursor) Llanta.getSelectedItem()).getString(0);
			}
		}
		return true;
	}

	/**
	 * Validation must pass first. Validar deletes the saved rows, so Guardar_Datos has to follow
	 * to write them again before the activity moves on.
	 */
	private void Pasar_siguiente() {
		if (!Validar())
			return;
		Guardar_Datos();
		// The next screen depends on the centre flag from Variables: Antifraude_pro when it is
		// false, Estado_General_Pro when it is true.
		if (!Variables.getEs_Centro(getApplicationContext())) {
				startActivity(new Intent(Cubiertas_Pro.this, Antifraude_pro.class));
				finish();
		} else {
			String Query = "Select * from Antifraude where ID_INSPEC="+ String.valueOf(_id);
			Cursor c = Func_db.getInstance().Get_Datos(Query);
			// Before going to Estado_General_Pro, empty Antifraude rows are created when this
			// inspection has none yet.
			if (c.getCount() == 0) {
				Func_db.getInstance().Insert_Antifraudes_Vacias(String.valueOf(_id));
			}
			c.close();
			startActivity(new Intent(Cubiertas_Pro.this, Estado_General_Pro.class));
			finish();
		}
	}

	/**
	 * Returns false with an alert when a wheel is not ticked (for 2 or 5 wheels only), when no
	 * maximum is chosen, or when any wheel's millimetres exceed the maximum. For 16 wheels it
	 * fills unset wheels with defaults. On success it deletes the inspection's Neumaticos rows.
	 */
	private boolean Validar() {
		int verificar = 1;
		// COMPROBAR QUE SE TERMINO DE CARGAR LAS RUEDAS
		if (Cant_Cub != 16) {
			// With 16 wheels this loop is skipped, so the 16-wheel layout can be saved with wheels
			// left unfilled.
			for (int i = 1; i <= Cant_Cub; i++) {
				if (Array_chk[i].isChecked() == false) {
					verificar = 0;
				}
			}
			if (verificar == 0) {
				Funciones.Crear_Alert_Dialogo("Ruedas", "Debe finalizar de cargar las cubiertas, para poder continuar.",this);
				return false;
			}
		}
		// VERIFICAMOS LA MAXIMA CANTIDAD DE MILIMETROS
		if (Max_mm.getSelectedItem().toString().equals("")) {
			// Max_mm at "" (index 0) blocks saving even though each wheel's own millimetres may be
			// empty.
			Funciones.Crear_Alert_Dialogo("Ruedas", "Debe seleccionar la Max Cantidad de milimetros, para poder continuar", this);
			return false;
		}
		// Verificamos la Cantidad de milimetros
		String Max_Milimetros = Max_mm.getSelectedItem().toString();
		// Empty millimetres are stored as "0" first, so the integer comparison never parses an
		// empty string.
		for (int i = 1; i <= Cant_Cub; i++) {
			/**
			 * Si no se selecciona, se guarda "0" en la base de datos.
			 */
			if (RUEDAS[i][5].equals("")) {
				RUEDAS[i][5] = "0";
			}// SETEO EN CERO LAS CUBIERTAS QUE NO TIENE MILIMETROS
			// Compares as integers; for example, a maximum of "8" and a wheel with "10" fails,
			// while "8" against "8" passes.
			if (Integer.valueOf(Max_Milimetros) < Integer.valueOf(RUEDAS[i][5])) {
				String mensaje = "Los milimetros de la cubierta " + Array_btn[i].getText();
				String tipo="";
				// Only the 16-wheel layout adds an axle name to the message, using the same
				// position groups as the header toggles.
				if (Cant_Cub == 16) {
					if (i <= 2) {	tipo = " del eje delantero";}
					if (i >= 3 && i <= 6) {tipo = " del 1er eje"; }
					if (i >= 7 && i <= 10) {tipo = " del 2do eje";}
					if (i >= 11 && i <= 14) {tipo = " del 3er eje";}
					if (i >= 15 && i <= 16) {tipo = " del eje de auxilio";}				
				}
				mensaje += tipo + " con valor de (" + RUEDAS[i][5]+ " mm) es mayor a los milimetros maximos ";
				Funciones.Crear_Alert_Dialogo("Ruedas",mensaje+ "(" + Max_Milimetros + "mm)",this);
				return false;
			}
		}// Fin del FOR
		/**
		 * Las ruedas sin datos se completan con opciones por defecto.
		 */
		if(Cant_Cub == 16){
			// Any wheel without a brand gets default values in all its slots, including position
			// in column 0, so the five save loops have a full row to write.
			for (int i = 1; i <= Cant_Cub; i++) {
				if (RUEDAS[i][2].equals("")) {
					RUEDAS[i][0] = String.valueOf(i);
					RUEDAS[i][2] = "37";
					RUEDAS[i][3] = ".";
					RUEDAS[i][4] = ".";
					RUEDAS[i][5] = "0";
					RUEDAS[i][6] = "2";
				}
			}
		}
		// Deletes all saved tire rows of this inspection. Guardar_Datos then writes the full
		// current set, so the table ends with one copy per code.
		Func_db.getInstance().Borrar_Neumaticos(_id);
		// With 5 wheels the Variables counter goes up when wheel 5's rim id is "1". It increases
		// once on each successful validation.
		if(Cant_Cub == 5){
			if(RUEDAS[5][6].equals("1")){
				Variables.cub_aux_es_aleacion++;
			}
		}
		
		return true;
	}

	/**
	 * Writes the count row (code 1), the maximum row (code 2), and five rows per wheel. The
	 * value-list strings have the form id,code,'value', and the wheel codes are built from a field
	 * digit, the count code and a two-digit position, exactly as ADQUIRIR_Neumaticos decodes them.
	 */
	private void Guardar_Datos() {
		String Cant_CUB="";
		// Re-reads the inspection id instead of using the field set in onCreate.
		_id = Variables.getId(getApplicationContext());
		// Numero de llantas
		String Consulta = String.valueOf(_id) + "," + "1";
		// The count is saved as a code, not a number: 5 wheels is "1", 2 wheels is "2", and 16
		// wheels is "3", the same values ADQUIRIR_Neumaticos maps back onto the radio buttons.
		if (Cant_Cub == 5) {
			Cant_CUB = "1";
		}
		if (Cant_Cub == 2) {
			Cant_CUB = "2";
		}
		// Para 16 llantas codigo arrancara en 3
		if (Cant_Cub == 16) {
			Cant_CUB = "3";
		}
		Consulta += "," + "'" + Cant_CUB + "'";
		Func_db.getInstance().Insert_Neumaticos(Consulta);
		/*
		 * Guardamos la Cantidad de milimetros que el inspector le agrego
		 */
		Consulta = String.valueOf(_id) + "," + "2";
		// The maximum is saved as the spinner's text, which Validar has already required to be
		// non-empty.
		Consulta += "," + "'" + Max_mm.getSelectedItem().toString() + "'";
		Func_db.getInstance().Insert_Neumaticos(Consulta);
		// Cod-Marca
		for (int i = 1; i <= Cant_Cub; i++) {
			// All five loops follow the same pattern and differ only in the leading field digit
			// and the RUEDAS column they save.
			Consulta = "";
			// Left-pads the position to two characters with zeros; for example, "3" becomes "03"
			// and "12" stays "12". An empty position becomes "00".
			String valor = String.format("%2s", RUEDAS[i][0]).replace(' ', '0');
			// The code is field digit, count code and position joined; for example, brand (1), 5
			// wheels ("1") and wheel 3 ("03") give 1103.
			Consulta = String.valueOf(_id) + "," + "1" + Cant_CUB + valor;
			Consulta += "," + "'" + RUEDAS[i][2] + "'";
			Func_db.getInstance().Insert_Neumaticos(Consulta);
		}
		// Cod-Milimetros
		for (int i = 1; i <= Cant_Cub; i++) {
			// Millimetres go in under field digit 2, which ADQUIRIR_Neumaticos reads back into
			// column 5.
			Consulta = "";
			String valor = String.format("%2s", RUEDAS[i][0]).replace(' ', '0');
			Consulta = String.valueOf(_id) + "," + "2" + Cant_CUB + valor;
			Consulta += "," + "'" + RUEDAS[i][5] + "'";
			Func_db.getInstance().Insert_Neumaticos(Consulta);
		}
		// Cod-Medida
		for (int i = 1; i <= Cant_Cub; i++) {
			Consulta = "";
			String valor = String.format("%2s", RUEDAS[i][0]).replace(' ', '0');
			Consulta = String.valueOf(_id) + "," + "3" + Cant_CUB + valor;
			Consulta += "," + "'" + RUEDAS[i][4] + "'";
			Func_db.getInstance().Insert_Neumaticos(Consulta);
		}
		// Cod-Llantas
		for (int i = 1; i <= Cant_Cub; i++) {
			Consulta = "";
			String valor = String.format("%2s", RUEDAS[i][0]).replace(' ', '0');
			Consulta = String.valueOf(_id) + "," + "4" + Cant_CUB + valor;
			Consulta += "," + "'" + RUEDAS[i][6] + "'";
			Func_db.getInstance().Insert_Neumaticos(Consulta);
		}
		// Cod-Modelos
		for (int i = 1; i <= Cant_Cub; i++) {
			// Models are saved under field digit 5, so a 16-wheel inspection writes 2 + 5 × 16 =
			// 82 rows in total.
			Consulta = "";
			String valor = String.format("%2s", RUEDAS[i][0]).replace(' ', '0');
			Consulta = String.valueOf(_id) + "," + "5" + Cant_CUB + valor;
			Consulta += "," + "'" + RUEDAS[i][3] + "'";
			Func_db.getInstance().Insert_Neumaticos(Consulta);
		}
	}
}
