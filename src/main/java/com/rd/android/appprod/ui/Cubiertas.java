/*
 * Android screen that records the tyres of one inspection. The user picks a layout of 2, 5 or 16
 * wheels, taps a wheel button to open an edit form inside a ViewFlipper, and saves brand, model,
 * size, millimetres and rim type into the shared RUEDAS table, one row per wheel. On creation it
 * decodes any stored Neumaticos rows for the inspection back into RUEDAS and the per-wheel
 * checkboxes. Moving on runs Validar, which checks each wheel against the Max_mm spinner, fills
 * defaults and deletes the old rows, and then Guardar_Datos writes one row per field per wheel.
 * The Activar_Verificacion flag is lowered while the code moves spinners or radio buttons itself.
 */
package com.rd.android.appprod.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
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
import com.rd.android.appprod.utils.AppUtils;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.utils.Functions;

public class Cubiertas extends BaseActionBarActivity {
	Button btn_cub1,btn_cub2,btn_cub3,btn_cub4,btn_cub5,btn_cub6,btn_cub7,btn_cub8,btn_cub9,btn_cub10;
	/**
	 * Array_btn and Array_chk are filled in Cargar_layout_cubiertas with 17 slots so the index
	 * equals the wheel number; slot 0 stays null and every loop over them starts at 1.
	 */
	Button btn_cub11,btn_cub12,btn_cub13,btn_cub14,btn_cub15,btn_cub16,Array_btn[];
	CheckBox chk_cub1,chk_cub2,chk_cub3,chk_cub4,chk_cub5,chk_cub6,chk_cub7,chk_cub8,chk_cub9,chk_cub10;
	CheckBox chk_cub11,chk_cub12,chk_cub13,chk_cub14,chk_cub15,chk_cub16,Array_chk[];
	TextView txt_tren_delantero,txt_1_eje,txt_2_eje,txt_3_eje,txt_auxilio;
	ViewFlipper vf;
	Spinner Marca_Cubiertas,Milimetros,Max_mm,Llanta;
	EditText Mod_Cub,Medida_Cub;
	TextView Posicion_Rueda;
	/**
	 * The checked radio button decides Cant_Cub in seleccionar_Cant_Ruedas_Context: Cub_2 gives 2
	 * wheels, Cub_5 gives 5, Cub_Mas_5 gives 16; Guardar_Datos stores the same choice as '2', '1'
	 * or '3' under code 1.
	 */
	RadioButton Cub_2,Cub_5,Cub_Mas_5;
	RadioGroup radiogroup_cant_cub;
	LinearLayout layout_cant_cub;
	Animation anim_click_button;
	/**
	 * Cant_Cub is the number of active wheel rows (2, 5 or 16); Valor_Rueda is the wheel whose
	 * form is open, reset to 0 by Blanquear_Array.
	 */
	int Cant_Cub,Valor_Rueda;
	String Query_nombre_cubiertas;
	long _id;
	/**
	 * Activar_Verificacion gates the brand spinner and radio-group listeners: the code sets it
	 * false while it changes selections itself and true afterwards.
	 */
	Boolean flag_primer_seleccion,Activar_Verificacion;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cubiertas_menu);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// _id is the inspection id used in the Neumaticos query below and as the first part of
		// every saved row.
		_id = Variables.getId(getApplicationContext());
		
		anim_click_button = AnimationUtils.loadAnimation(this, R.anim.anim_click_button);
		Activar_Verificacion = false;
		flag_primer_seleccion = true;
		// The order matters: seleccionar_Cant_Ruedas_Context needs the form spinners, the radio
		// buttons and the wheel arrays, so all three layout loaders must run before it.
		Cargar_layout_cubiertas_descripcion();
		Cargar_layout_cubiertas_menu();
		Cargar_layout_cubiertas();
		String Query="Select * from Neumaticos where ID_INSPEC="+String.valueOf(_id);
		Cursor Neumaticos=Func_db.getInstance().Get_Datos(Query);
		// This lays out the buttons for whichever radio button is currently checked and blanks
		// RUEDAS before the stored rows are decoded into it.
		seleccionar_Cant_Ruedas_Context();
		// With no stored rows the screen keeps the blank defaults just set by the layout
		// selection.
		if(Neumaticos.getCount()!=0)
		{
			ADQUIRIR_Neumaticos(Neumaticos);
		}
		
		Neumaticos.close();
		
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Listeners are enabled again once setup in onCreate has finished.
		Activar_Verificacion=true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Clearing first keeps items from being added twice if the menu is built again.
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_cubiertas, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		switch (item.getItemId())
		{
			case R.id.action_menu:
				Pasar_Menu();
				return true;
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
	
	@Override
	public void onBackPressed(){
		// Child 1 of the flipper is the single-wheel form; back is blocked there so the user
		// leaves it through Cancelar or Grabar, which restore the action bar and count selector
		// hidden by Ir_cubiertas_carga.
		if(vf.getDisplayedChild()== 1){
			
			Funciones.Crear_Alert_Dialogo("Ruedas", "Debe seleccionar el boton [Cancelar] o [Guarbar], para salir de esta pantalla. ", this);
		}else{
				
			  Pasar_anterior();
			  
		}
	}

	private void Pasar_anterior()
	{
		
		Class<?> destino;
		Intent i;
	
		// Professional inspections go back to Luces_Pro, all others to Carta_Danos4.
		if (Variables.get_isProfesional(Cubiertas.this)) {
			destino=Luces_Pro.class;
		}
		else{
			destino=Carta_Danos4.class;
		}
	
		// When no wheel was saved through Grabar, navigation skips validation and writing, so the
		// stored rows stay untouched; otherwise Validar must pass before Guardar_Datos rewrites
		// them, and a failed check keeps the user on this screen.
		if(se_hizo_cambio==false)
		{
			i = new Intent(this,
					destino);
			startActivity(i);
			finish();
		}
		else
		{
			if(!Validar())
			{
				return;
			}
			else
			{
				Guardar_Datos();
				i = new Intent(this,
						destino);
				startActivity(i);
				finish();
			}

		}
	
	}
	
	private void Pasar_Menu()
	{
		Intent i;
		
		// Same rule as Pasar_anterior: save only after a Grabar, here toward Carta_danos_menu.
		if(se_hizo_cambio==false)
		{
			i = new Intent(this,
					Carta_danos_menu.class);
			startActivity(i);
			finish();
		}
		else
		{
			if(!Validar())
			{
				return;
			}
			else
			{
				Guardar_Datos();
				i = new Intent(this,
						Carta_danos_menu.class);
				startActivity(i);
				finish();
			}

		}
	
	}
	
	/**
	 * Each stored row is decoded by COD_DATO: code 1 holds the layout choice, code 2 the maximum
	 * millimetres, and four-digit codes one field of one wheel.
	 */
	private void ADQUIRIR_Neumaticos(Cursor Neumaticos)
	{
		int idx_cod,column;
		String valor;
		
		for (int i = 0; i < Neumaticos.getCount(); i++)
		{
			Neumaticos.moveToPosition(i);
			idx_cod=Neumaticos.getInt(Neumaticos.getColumnIndex("COD_DATO"));
			valor=Neumaticos.getString(Neumaticos.getColumnIndex("VALOR"));
			
			switch (idx_cod)
			{
				case 1:
					// Stored layout values map 1 to five wheels, 2 to two wheels and 3 to sixteen;
					// any other value checks no radio button.
					int Cant_cub=Integer.valueOf(valor);
					switch (Cant_cub)
					{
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
					
					// Re-running the layout blanks RUEDAS and unchecks every wheel, so wheel
					// fields decoded before this row are cleared.
					seleccionar_Cant_Ruedas_Context();
					break;
				case 2:
					// A result of -1 means the stored value is not in the spinner, and the default
					// chosen by the layout selection stays.
					int posicion=Functions.GetPositionSpinner(valor,Max_mm);
					if(posicion!=-1)
					{
						Max_mm.setSelection(posicion);
					}
				
					break;
				default:
					// COD_DATO: el primer digito indica el dato, los digitos 3 y 4 el numero de rueda
					int j=(Integer.valueOf(String.valueOf(idx_cod).substring(2,4)));
					int nro_dato=Integer.valueOf(String.valueOf(idx_cod).substring(0,1));
					
					// Column map, matching Guardar_Datos: 1 brand in column 2 (also writing the
					// wheel number to column 0), 2 millimetres in column 5, 3 size in column 4, 4
					// rim in column 6, 5 model in column 3.
					switch (nro_dato)
					{
						case 1:
							column=0;
							RUEDAS[j][column]= String.valueOf(j);
							column=2;
							RUEDAS[j][column]= valor;
							break;
						case 2:
							column=5;
							RUEDAS[j][column]= valor;
							break;
						case 3:
							column=4;
							RUEDAS[j][column]= valor;
							break;
						case 4:
							column=6;
							RUEDAS[j][column]= valor;
							break;
						case 5:
							column=3;
							RUEDAS[j][column]= valor;
							break;
					}
					
					break;
			}
		}
		// A wheel's checkbox is ticked only when columns 0 and 2 to 6 are all non-empty; for
		// example, a wheel with no model row stays unchecked.
		for (int i = 1; i <= Cant_Cub; i++)
		{
		
		    int llenas=1;
			if(RUEDAS[i][0].equals(""))
			{
				llenas=0;
			}
			if(RUEDAS[i][2].equals(""))
			{
				llenas=0;
			}
			if(RUEDAS[i][5].equals(""))
			{
				llenas=0;
			}
			if(RUEDAS[i][4].equals(""))
			{
				llenas=0;
			}
			if(RUEDAS[i][6].equals(""))
			{
				llenas=0;
			}
			if(RUEDAS[i][3].equals(""))
			{
				llenas=0;
			}
			
			if(llenas==1)
			{
				Array_chk[i].setChecked(true);
			}
			else
			{
				Array_chk[i].setChecked(false);
			}
		}
		
	}
	
	private void seleccionar_Cant_Ruedas_Context()
	{
		// Listeners are paused because Max_mm and the form spinners are repositioned below.
		Activar_Verificacion=false;
		// Switching layout discards all per-wheel data held in memory; stored rows are not touched
		// until a save.
		Blanquear_Array();
		// Child 3 of the flipper is shown, the same child Cancelar returns to.
		vf.setDisplayedChild(3);
		Query_nombre_cubiertas = "";
		if(Cub_2.isChecked())
		{
			Query_nombre_cubiertas = "select * from Ruedas where ID_RUEDAS=2";
			Cant_Cub=2;
			// Max_mm uses the Mm adapter, where position k holds k-1, so positions 7, 9 and 13
			// preselect 6, 8 and 12 mm for 2, 5 and 16 wheels.
			Max_mm.setSelection(7);
			ejes_visibles(false);
		}
		if(Cub_5.isChecked())
		{
			Query_nombre_cubiertas = "select * from Ruedas where ID_RUEDAS=1";
			Cant_Cub=5;
			Max_mm.setSelection(9);
			ejes_visibles(false);
		}
		if(Cub_Mas_5.isChecked())
		{
			Query_nombre_cubiertas = "select * from Ruedas where ID_RUEDAS=3";
			Cant_Cub=16;
			Max_mm.setSelection(13);
			ejes_visibles(true);
		}
		flag_primer_seleccion = true;
		for (int i = 1; i < 17; i++) 
		{
			Array_chk[i].setChecked(false);
		}
		
		// Row i-1 of the Ruedas master query labels button i as "Nombre (Codigo)", so the query
		// must return at least Cant_Cub rows for every label to be read.
		Cursor Cubiertas_name = Func_db.getInstance().Get_MAESTROS(Query_nombre_cubiertas);
		

		for (int i = 1; i < Cant_Cub+1; i++)
		{
			Array_btn[i].setVisibility(View.VISIBLE);
			Array_chk[i].setVisibility(View.VISIBLE);
			Cubiertas_name.moveToPosition(i-1);
			Array_btn[i].setText(Cubiertas_name.getString(Cubiertas_name.getColumnIndex("Nombre"))+" ("+ Cubiertas_name.getString(Cubiertas_name.getColumnIndex("Codigo"))+")");
		}
		
		Cubiertas_name.close();
		
		
		for (int i = (Cant_Cub+1); i < 17; i++)
		{
			Array_btn[i].setVisibility(View.GONE);
			Array_chk[i].setVisibility(View.GONE);
		}
		
		// In the 16-wheel layout every button starts hidden; the axle headers shown by
		// ejes_visibles reveal their group when tapped.
		if(Cant_Cub==16)
		{
			for (int i = 1; i < 17; i++)
			{
				Array_btn[i].setVisibility(View.GONE);
				Array_chk[i].setVisibility(View.GONE);
			}
		
		}
		
		Mod_Cub.setText("");
		Medida_Cub.setText("");
		// The form is reset: brand and rim go to the entry matching "999999" when present,
		// millimetres to the blank first entry.
		int posicion=Functions.GetPositionSpinner("999999",Marca_Cubiertas);
		if(posicion!=-1)
		{
			Marca_Cubiertas.setSelection(posicion);
		}
		posicion=Functions.GetPositionSpinner("",Milimetros);
		if(posicion!=-1)
		{
			Milimetros.setSelection(posicion);
		}
		posicion=Functions.GetPositionSpinner("999999",Llanta);
		if(posicion!=-1)
		{
			Llanta.setSelection(posicion);
		}
		
		Activar_Verificacion=true;
	}
	
	private void Blanquear_Array()
	{
		// All 17 rows are blanked, row 0 included; with Valor_Rueda at 0, listener writes land in
		// row 0, which no wheel loop reads.
		for (int i = 0; i < RUEDAS.length; i++)
		{
			for (int j = 0; j < RUEDAS[i].length; j++)
			{
				RUEDAS[i][j]="";
			}
		}
		
		Valor_Rueda=0;
	}
	/**
	 * Rows 1 to 16 are wheels; column 0 holds the wheel number, 2 the brand id, 3 the model, 4 the
	 * size, 5 the millimetres and 6 the rim id, all as strings with "" meaning unset.
	 */
	String[][] RUEDAS=new String[17][8];
	/**
	 * marca_anterior holds the brand id captured when the user touches the brand spinner; the
	 * selection listener compares against it and then clears it.
	 */
	String marca_anterior="";
	/**
	 * Set once Grabar saves a wheel; Pasar_anterior and Pasar_Menu validate and save only when it
	 * is true.
	 */
	boolean se_hizo_cambio=false;
	View.OnClickListener onClick_btn_cub=new View.OnClickListener()
	 {
		@Override
		public void onClick(View v) {
			// The button's tag is parsed as the wheel number that indexes RUEDAS and Array_chk;
			// parseInt throws if a tag is not an integer.
			Valor_Rueda=Integer.parseInt(v.getTag().toString());
			Ir_cubiertas_carga(v,((Button) v).getText().toString());
			
		}
		
	};
	
	private void Ir_cubiertas_carga(View v,String t)
	{
		// The count selector and action bar are hidden while the form is open, so the form is left
		// through Grabar or Cancelar.
		vf.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_left));
		vf.setDisplayedChild(1);
		layout_cant_cub.setVisibility(View.GONE);
		getSupportActionBar().hide();
		Posicion_Rueda.setText(t);
		RUEDAS[Valor_Rueda][0]=String.valueOf(Valor_Rueda);
		// The wheel number is written to column 0 before the form is filled from that row.
		Adquirir_Ruedas(Valor_Rueda);
	}
	private void Cargar_layout_cubiertas_descripcion()
	{
		Posicion_Rueda = (TextView) findViewById(R.id.txt_posicion_cub);
		Marca_Cubiertas = (Spinner) findViewById(R.id.Marca_Cubiertas);
		Mod_Cub = (EditText) findViewById(R.id.Mod_Cub);
		Medida_Cub = (EditText) findViewById(R.id.Medida_Cub);
		Milimetros = (Spinner) findViewById(R.id.Milimetros);
		Llanta = (Spinner) findViewById(R.id.Llanta);
		
		Max_mm = (Spinner) findViewById(R.id.Max_mm);
		
		// The id column is aliased _id because SimpleCursorAdapter requires that column; column 0
		// of each row is the brand id and column 1 its name, read by the listener and
		// verificar_datos, and startManagingCursor ties the cursor to the activity lifecycle.
		Cursor row_Marca_Neumat = Func_db.getInstance().Get_MAESTROS("select IDMARCANEUMA AS _id, MARCANEUMA from MARCANEUMATICOS order by MARCANEUMA");

		startManagingCursor(row_Marca_Neumat);
		SimpleCursorAdapter ca = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, row_Marca_Neumat,
				new String[] { "MARCANEUMA" },
				new int[] { android.R.id.text1 });
		ca.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Marca_Cubiertas.setAdapter(ca);
		
		Marca_Cubiertas.setOnTouchListener(spinnerOnTouch);
		Marca_Cubiertas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Selections made while the flag is false, such as those from
						// Adquirir_Ruedas, are ignored.
						if(Activar_Verificacion)
						{
							RUEDAS[Valor_Rueda][2] = ((Cursor)Marca_Cubiertas.getSelectedItem()).getString(0);
	    					// The model is cleared only when a touch recorded an earlier brand and
	    					// the new brand differs from it.
	    					if(!RUEDAS[Valor_Rueda][2].equals(marca_anterior)&&!marca_anterior.equals("")){
	    						Mod_Cub.setText("");
	    					}
	    					marca_anterior="";
	    					
	    					// Brand ids 37, 45 and 50 fill model and size with "." and move the
	    					// rim spinner to entry "2"; millimetres are set to "0" for every one
	    					// of them except 50.
	    					if(RUEDAS[Valor_Rueda][2].equals("37")||RUEDAS[Valor_Rueda][2].equals("45")||RUEDAS[Valor_Rueda][2].equals("50")){
	    						Mod_Cub.setText(".");
	    						Medida_Cub.setText(".");
	    						if(!RUEDAS[Valor_Rueda][2].equals("50")){
	    							int posicion=Functions.GetPositionSpinner("0",Milimetros);
	    							if(posicion!=-1)
									{
	    								Milimetros.setSelection(posicion);
									}
	    						}
	    						int posicion=Functions.GetPositionSpinner("2",Llanta);
								if(posicion!=-1)
								{
	    							Llanta.setSelection(posicion);
								}
	    					}
						}
					}

	                @Override
	                public void onNothingSelected(AdapterView<?> parent) {
	                }

				});

		// 32 entries: a blank at position 0 and "0" to "30" after it, so position p shows p-1;
		// Validar treats a blank Max_mm as no maximum chosen.
		String[] Mm = new String[31 + 1];
		Mm[0] = "";

		for (int i = 0; i <= 30; i++) {
			Mm[i + 1] = String.valueOf(i);
		}

		ArrayAdapter<String> ad_Spinner = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Mm);

		ad_Spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Milimetros.setAdapter(ad_Spinner);
		// Both spinners share one adapter, so they offer the same choices.
		Max_mm.setAdapter(ad_Spinner);
		
		Cursor row_Marca_llanta = Func_db.getInstance()
				.Get_MAESTROS("select IDTIPOLLANTA AS _id, TIPOLLANTA from TIPOLLANTAS order by TIPOLLANTA");

		startManagingCursor(row_Marca_llanta);
		SimpleCursorAdapter ca2 = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, row_Marca_llanta,
				new String[] { "TIPOLLANTA" },
				new int[] { android.R.id.text1 });
		ca2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Llanta.setAdapter(ca2);

		Button btn_guardar;
		btn_guardar = (Button) findViewById(R.id.btn_grabar);
		btn_guardar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				marca_anterior="";
				
				// Form values are copied into the open wheel's row first, then verificar_datos
				// replaces blanks with defaults.
				RUEDAS[Valor_Rueda][2] = ((Cursor)Marca_Cubiertas.getSelectedItem()).getString(0);
				RUEDAS[Valor_Rueda][3] = Functions.sanitize(Mod_Cub.getText().toString());
				RUEDAS[Valor_Rueda][4] = Functions.sanitize(Medida_Cub.getText().toString());
				RUEDAS[Valor_Rueda][5] = (Milimetros.getSelectedItem().toString());
				RUEDAS[Valor_Rueda][6] = ((Cursor)Llanta.getSelectedItem()).getString(0);
				
				// verificar_datos has no failure path, so this return is never taken and the save
				// always proceeds.
				if(!verificar_datos(Valor_Rueda))
				{
					return;
				}
				// The flipper returns to child 0, whereas Cancelar returns to child 3; only the
				// millimetre spinner is reset here, and the text fields keep their contents.
				Array_chk[Valor_Rueda].setChecked(true);
				se_hizo_cambio=true;
				vf.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_right));
				vf.setDisplayedChild(0);
				layout_cant_cub.setVisibility(View.VISIBLE);
				getSupportActionBar().show();
				int posicion=Functions.GetPositionSpinner("",Milimetros);
				
				if(posicion!=-1)
				{
					Milimetros.setSelection(posicion);
				}

			}
		});
		Button btn_cancelar;
		btn_cancelar = (Button) findViewById(R.id.btn_cancelar);
		btn_cancelar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is copied from the form, but column 2 may already hold a brand written
				// by the selection listener while the form was open.
				marca_anterior="";
				vf.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_right));
				vf.setDisplayedChild(3);
				layout_cant_cub.setVisibility(View.VISIBLE);
				getSupportActionBar().show();
				
				
			}
		});
	}
	
	private void Cargar_layout_cubiertas()
	{
		Array_btn = new Button[17];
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
		
		txt_tren_delantero = (TextView) findViewById(R.id.txt_tren_delantero);
		txt_1_eje = (TextView) findViewById(R.id.txt_1_eje);
		txt_2_eje = (TextView) findViewById(R.id.txt_2_eje);
		txt_3_eje = (TextView) findViewById(R.id.txt_3_eje);
		txt_auxilio = (TextView) findViewById(R.id.txt_auxilio);


		// Every wheel button shares onClick_btn_cub, which tells them apart by tag.
		for (int i = 1; i < 17; i++) 
		{
			Array_btn[i].setOnClickListener(onClick_btn_cub);
		}
		
		
		// The five headers toggle fixed groups (front 1–2, first axle 3–6, second 7–10, third
		// 11–14, auxilio 15–16), matching Validar's messages; the visibility of each group's first
		// button decides whether to hide or show, with siguiente marking collapsed and
		// mostrar_item expanded.
		txt_tren_delantero.setOnClickListener(new View.OnClickListener() 
		{
	
			@Override
			public void onClick(View v) 
			{
				
				if(Array_btn[1].getVisibility() == View.VISIBLE)
				{
					
					txt_tren_delantero.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
					for (int i = 1; i < 3; i++) 
					{
						Array_btn[i].setVisibility(View.GONE);
						Array_chk[i].setVisibility(View.GONE);
					}
				}
				else
				{
					
					txt_tren_delantero.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mostrar_item, 0);
					for (int i = 1; i < 3; i++) 
					{
						Array_btn[i].setVisibility(View.VISIBLE);
						Array_chk[i].setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		txt_1_eje.setOnClickListener(new View.OnClickListener() 
		{
	
			@Override
			public void onClick(View v) 
			{
				
				if(Array_btn[3].getVisibility() == View.VISIBLE)
				{
					
					txt_1_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
					for (int i = 3; i < 7; i++) 
					{
						Array_btn[i].setVisibility(View.GONE);
						Array_chk[i].setVisibility(View.GONE);
					}
				}
				else
				{
					
					txt_1_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mostrar_item, 0);
					for (int i = 3; i < 7; i++) 
					{
						Array_btn[i].setVisibility(View.VISIBLE);
						Array_chk[i].setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		txt_2_eje.setOnClickListener(new View.OnClickListener() 
		{
	
			@Override
			public void onClick(View v) 
			{
				
				if(Array_btn[7].getVisibility() == View.VISIBLE)
				{
					
					txt_2_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
					for (int i = 7; i < 11; i++) 
					{
						Array_btn[i].setVisibility(View.GONE);
						Array_chk[i].setVisibility(View.GONE);
					}
				}
				else
				{
					
					txt_2_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mostrar_item, 0);
					for (int i = 7; i < 11; i++) 
					{
						Array_btn[i].setVisibility(View.VISIBLE);
						Array_chk[i].setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		txt_3_eje.setOnClickListener(new View.OnClickListener() 
		{
	
			@Override
			public void onClick(View v) 
			{
				
				if(Array_btn[11].getVisibility() == View.VISIBLE)
				{
					
					txt_3_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
					for (int i = 11; i < 15; i++) 
					{
						Array_btn[i].setVisibility(View.GONE);
						Array_chk[i].setVisibility(View.GONE);
					}
				}
				else
				{
					
					txt_3_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mostrar_item, 0);
					for (int i = 11; i < 15; i++) 
					{
						Array_btn[i].setVisibility(View.VISIBLE);
						Array_chk[i].setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		txt_auxilio.setOnClickListener(new View.OnClickListener() 
		{
	
			@Override
			public void onClick(View v) 
			{
				
				if(Array_btn[15].getVisibility() == View.VISIBLE)
				{
					
					txt_auxilio.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
					for (int i = 15; i < 17; i++) 
					{
						Array_btn[i].setVisibility(View.GONE);
						Array_chk[i].setVisibility(View.GONE);
					}
				}
				else
				{
					
					txt_auxilio.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mostrar_item, 0);
					for (int i = 15; i < 17; i++) 
					{
						Array_btn[i].setVisibility(View.VISIBLE);
						Array_chk[i].setVisibility(View.VISIBLE);
					}
				}
			}
		});

	}

	private void Cargar_layout_cubiertas_menu()
	{
		vf = (ViewFlipper) findViewById(R.id.vf);
		Cub_2 = (RadioButton) findViewById(R.id.Cub_2);
		Cub_5 = (RadioButton) findViewById(R.id.Cub_5);
		Cub_Mas_5 = (RadioButton) findViewById(R.id.Cub_Mas_5);
		radiogroup_cant_cub = (RadioGroup) findViewById(R.id.radiogroup_cant_cub);
		layout_cant_cub = (LinearLayout) findViewById(R.id.layout_cant_cub);
		
		
		radiogroup_cant_cub.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Changes made while the flag is false are ignored; any other change rebuilds the
				// layout and discards the wheel data in RUEDAS.
				if(Activar_Verificacion)
				{
					seleccionar_Cant_Ruedas_Context();
				}
			}
		});
	}
	
	private void ejes_visibles(boolean vis)
	{
		// Headers appear only in the 16-wheel layout, each with the collapsed icon to match its
		// hidden buttons.
		if(vis)
		{
			txt_tren_delantero.setVisibility(View.VISIBLE);
			txt_tren_delantero.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
			txt_1_eje.setVisibility(View.VISIBLE);
			txt_1_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
			txt_2_eje.setVisibility(View.VISIBLE);
			txt_2_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
			txt_3_eje.setVisibility(View.VISIBLE);
			txt_3_eje.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
			txt_auxilio.setVisibility(View.VISIBLE);
			txt_auxilio.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siguiente, 0);
		}else{
			txt_tren_delantero.setVisibility(View.GONE);
			txt_1_eje.setVisibility(View.GONE);
			txt_2_eje.setVisibility(View.GONE);
			txt_3_eje.setVisibility(View.GONE);
			txt_auxilio.setVisibility(View.GONE);
		}
	}
	
	private View.OnTouchListener spinnerOnTouch = new View.OnTouchListener() 
    { 
    	@Override 
    	public boolean onTouch(View v,MotionEvent event) 
    	{
    		// On finger up the current brand, before the user's new pick, is saved in
    		// marca_anterior; returning false lets the spinner still handle the touch.
    		if(event.getAction() == MotionEvent.ACTION_UP)
   			{
    			marca_anterior = ((Cursor)Marca_Cubiertas.getSelectedItem()).getString(0);
   			}
   		return false;
    	}
	};
	private void Adquirir_Ruedas(int fila)
	{
		// Listeners are paused so that moving the brand spinner neither clears the model nor
		// applies brand defaults; only non-empty fields are applied, so empty ones keep whatever
		// the form last held.
		Activar_Verificacion=false;
		int posicion;
		if(!RUEDAS[fila][2].equals(""))
		{
			// Lookups index by Valor_Rueda while the checks use fila; the two are equal when
			// called from Ir_cubiertas_carga, and Integer.valueOf throws if a stored id is not
			// numeric.
			posicion=Functions.GetPositionSpinner(Integer.valueOf(RUEDAS[Valor_Rueda][2]).intValue(),Marca_Cubiertas);
			if(posicion!=-1)
			{
				Marca_Cubiertas.setSelection(posicion);
			}
		}
		
		if(!RUEDAS[fila][3].equals(""))
		{
			Mod_Cub.setText(RUEDAS[fila][3]);
		}
		
		if(!RUEDAS[fila][4].equals(""))
		{
			Medida_Cub.setText(RUEDAS[fila][4]);
		}
		
		if(!RUEDAS[fila][5].equals(""))
		{	
			posicion=Functions.GetPositionSpinner(Integer.valueOf(RUEDAS[Valor_Rueda][5]).intValue(),Milimetros);
			if(posicion!=-1)
			{
				Milimetros.setSelection(posicion);
			}
		}
		
		if(!RUEDAS[fila][6].equals(""))
		{	
			posicion=Functions.GetPositionSpinner(Integer.valueOf(RUEDAS[Valor_Rueda][6]).intValue(),Llanta);
			if(posicion!=-1)
			{
				Llanta.setSelection(posicion);
			}
		}
		
		Activar_Verificacion=true;
		
	}
	
	
	
	private boolean verificar_datos(int fila)
	{
		// A blank brand or the "999999" placeholder becomes id "68" when the selected row's name
		// column is empty, otherwise the selected brand id.
		if(RUEDAS[fila][2].equals("")||RUEDAS[fila][2].equals("999999"))
		{
			if(((Cursor)Marca_Cubiertas.getSelectedItem()).getString(1).equals(""))
			{
				RUEDAS[Valor_Rueda][2] = "68";
			}
			else
			{
				RUEDAS[Valor_Rueda][2] = ((Cursor)Marca_Cubiertas.getSelectedItem()).getString(0);
			}
				
			
		}
		
		// Blank model and size become "." and blank millimetres "0"; a blank or placeholder rim
		// becomes "2" when the selected name is empty.
		if(RUEDAS[fila][3].equals(""))
		{
			if(Mod_Cub.getText().toString().equals(""))
			{
				RUEDAS[Valor_Rueda][3] = ".";
			}
			else
			{
				 RUEDAS[Valor_Rueda][3] = Functions.sanitize(Mod_Cub.getText().toString());
			}
		}
		
		if(RUEDAS[fila][4].equals(""))
		{
			if(Medida_Cub.getText().toString().equals(""))
			{
				RUEDAS[fila][4] = ".";
			}
			else
			{
				RUEDAS[fila][4] = Functions.sanitize(Medida_Cub.getText().toString());
			}
		}
		
		if(RUEDAS[fila][5].equals(""))
		{
			if(Milimetros.getSelectedItem().toString().equals(""))
			{
				RUEDAS[fila][5] = "0";
			}
			else
			{
				RUEDAS[fila][5] = Milimetros.getSelectedItem().toString();
			}
		}
		
		if(RUEDAS[fila][6].equals("")||RUEDAS[fila][6].equals("999999"))
		{
			if(((Cursor)Llanta.getSelectedItem()).getString(1).equals(""))
			{
				RUEDAS[Valor_Rueda][6] = "2";
			}
			else
			{
				RUEDAS[Valor_Rueda][6] = ((Cursor)Llanta.getSelectedItem()).getString(0);
			}
		}
		
		return true;
	}

    private void Pasar_siguiente(){
		Intent i;
		
		// Unlike back and menu, this path always validates and saves, even when nothing changed,
		// then opens the activity chosen by AppUtils.resolveClassForEstadoGeneral.
		if(!Validar()){
			return;
		}else{
			Guardar_Datos();
			
			i = new Intent(this, AppUtils.resolveClassForEstadoGeneral(Cubiertas.this));
			startActivity(i);
			finish();
		}
		
	}
  /**
   * Valida todos los campos antes de avanzar a la siguiente actividad
   */    
	private boolean Validar()
	{
		String mensaje;
		// The blank first entry of the Mm adapter means no maximum was chosen.
		if(Max_mm.getSelectedItem().toString().equals(""))
		{
			mensaje = "Debe seleccionar la Max Cantidad de milimetros, para poder continuar";
			Funciones.Crear_Alert_Dialogo("Ruedas", mensaje, this);
			return false;
		}

		String Max_mm_texto=Max_mm.getSelectedItem().toString();
		
		for (int i = 1; i <= Cant_Cub; i++) 
		{
			if(RUEDAS[i][5].equals(""))
			{
				RUEDAS[i][5] = "0";
				
			}
			// Example: Max_mm "8" and wheel 3 at "10" gives 8 < 10, so the dialog names wheel 3
			// and validation stops at the first wheel over the limit.
			if(Integer.valueOf(Max_mm_texto)<Integer.valueOf(RUEDAS[i][5]))
			{
				mensaje = "Los milimetros de la cubierta " + Array_btn[i].getText();
				// In the 16-wheel layout the message adds the axle group, using the same ranges as
				// the header toggles.
				if(Cant_Cub == 16)
				{
					if(i <= 2)
						mensaje+=" del eje delantero";
					if(i >= 3 && i <= 6)
						mensaje+=" del 1º eje";
					if(i >= 7 && i <= 10)
						mensaje+=" del 2º eje";
					if(i >= 11 && i <= 14)
						mensaje+=" del 3º eje";
					if(i >= 15 && i <= 16 )
						mensaje+=" del eje de auxilio";
				}
				mensaje+= " con valor de (" + RUEDAS[i][5] +" mm)" + " es mayor a los milimetros máximos (";
				Funciones.Crear_Alert_Dialogo("Ruedas", mensaje+ Max_mm_texto + "mm)", this);
				return false;
			}
		}
		
		// Remaining blanks get defaults: the wheel number is rewritten, brand "37", model and size
		// ".", millimetres "0", rim "2".
		for (int i = 1; i <= Cant_Cub; i++) 
		{
			RUEDAS[i][0] = String.valueOf(i);
			if(RUEDAS[i][2].equals(""))
			{
				RUEDAS[i][2] = "37";
			}
			if(RUEDAS[i][3].equals(""))
			{
				RUEDAS[i][3] = ".";
			}
			if(RUEDAS[i][4].equals(""))
			{
				RUEDAS[i][4] = ".";
			}
			if(RUEDAS[i][5].equals(""))
			{
				RUEDAS[i][5] = "0";
			}
			if(RUEDAS[i][6].equals(""))
			{
				RUEDAS[i][6] = "2";
			}
			
		}
		
		// The inspection's stored tyre rows are deleted here, so every true result must be
		// followed by Guardar_Datos, as each caller does right away.
		Func_db.getInstance().Borrar_Neumaticos(_id);
		
		// This increments rather than sets: each successful validation with five wheels and rim
		// "1" on wheel 5 adds one to the shared counter.
		if(Cant_Cub==5 && RUEDAS[5][6].equals("1") ){
			Variables.cub_aux_es_aleacion+=1;
		}
		
		return true;
	}
	
	private void Guardar_Datos()
	{
		_id = Variables.getId(getApplicationContext());
		
        // Each insert passes a value string "inspection id,code,'value'"; the count row goes first
        // with code 1 and value '1', '2' or '3' for 5, 2 or 16 wheels.
        String Key1 = String.valueOf(_id)+",1";
        String Key1_repeticion="";
           
        if(Cant_Cub==5)
        {
        	Key1_repeticion = "1";
        }
        if(Cant_Cub==2)
        {
        	Key1_repeticion = "2";
        }
        if(Cant_Cub==16)
        {
        	Key1_repeticion = "3";
        }
		Key1 += ","+ "'"+ Key1_repeticion+"'";
		Func_db.getInstance().Insert_Neumaticos(Key1);
		
		String Key2 = String.valueOf(_id)+",2";
		Key2 += ","+ "'"+ Max_mm.getSelectedItem().toString() +"'";

		Func_db.getInstance().Insert_Neumaticos(Key2);

		String compl;

		for (int i = 1; i <= Cant_Cub; i++) 
		{
			// Wheel codes join the field digit, the layout digit and a two-digit wheel number,
			// with %2s padding and spaces turned into zeros; for example, _id 42, five wheels and
			// wheel 3 with brand 37 give "42,1103,'37'".
			compl = String.valueOf(_id)+",1"+Key1_repeticion+String.format("%2s",RUEDAS[i][0]).replace(' ', '0');
			compl += ","+ "'"+ RUEDAS[i][2]+"'";
			Func_db.getInstance().Insert_Neumaticos(compl);
		}
		
		// The following loops write field 2 (millimetres), 3 (size), 4 (rim) and 5 (model), the
		// codes ADQUIRIR_Neumaticos maps back to columns.
		for (int i = 1; i <= Cant_Cub; i++) 
		{
			compl = String.valueOf(_id)+",2"+Key1_repeticion+String.format("%2s",RUEDAS[i][0]).replace(' ', '0');
			compl += ","+ "'"+ RUEDAS[i][5]+"'";
			Func_db.getInstance().Insert_Neumaticos(compl);
		}
		
		for (int i = 1; i <= Cant_Cub; i++) 
		{
			compl = String.valueOf(_id)+",3"+Key1_repeticion+String.format("%2s",RUEDAS[i][0]).replace(' ', '0');
			compl += ","+ "'"+ RUEDAS[i][4]+"'";
			Func_db.getInstance().Insert_Neumaticos(compl);
		}
		
		for (int i = 1; i <= Cant_Cub; i++) 
		{
			compl = String.valueOf(_id)+",4"+Key1_repeticion+String.format("%2s",RUEDAS[i][0]).replace(' ', '0');
			compl += ","+ "'"+ RUEDAS[i][6]+"'";
			Func_db.getInstance().Insert_Neumaticos(compl);
		}
		
		for (int i = 1; i <= Cant_Cub; i++) 
		{
			compl = String.valueOf(_id)+",5"+Key1_repeticion+String.format("%2s",RUEDAS[i][0]).replace(' ', '0');
			compl += ","+ "'"+ RUEDAS[i][3]+"'";
			Func_db.getInstance().Insert_Neumaticos(compl);
		}

	}

}
