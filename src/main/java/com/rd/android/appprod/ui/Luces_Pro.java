/*
 * Shows a lights-inspection form made of checkbox triples and stores it in the Luces table, one
 * row per inspection id. onCreate binds the boxes, and when a row for the current id exists,
 * ADQUIRIR_Luces ticks boxes from its columns. Leaving through the menu or the back key calls
 * Guardar_Datos. That method has Armar_QueryEs turn the boxes into column/value pairs, then
 * updates or inserts the row before moving to the previous or next screen. Each column holds a
 * 12-character string of three 4-character slots, and " SI " in a slot marks the matching box as
 * ticked.
 */
package com.rd.android.appprod.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.Funciones;

public class Luces_Pro extends BaseActionBarActivity {
	// Variables
	long _id;
	/**
	 * Parent whose LinearLayout children are scanned by Armar_QueryEs; only checkboxes that are
	 * direct children of those rows are saved.
	 */
	LinearLayout Layout_luces;
	
	/**
	 * Each line is one light with its ROTO, FUNC and FALT boxes, which map to slots 0-4, 4-8 and
	 * 8-12 of that light's column string.
	 */
	CheckBox LUZ_ALTA_IZQ_ROTO,LUZ_ALTA_IZQ_FUNC,LUZ_ALTA_IZQ_FALT;
	CheckBox LUZ_ALTA_DER_ROTO,LUZ_ALTA_DER_FUNC,LUZ_ALTA_DER_FALT;
	CheckBox LUZ_BAJA_IZQ_ROTO,LUZ_BAJA_IZQ_FUNC,LUZ_BAJA_IZQ_FALT;
	CheckBox LUZ_BAJA_DER_ROTO,LUZ_BAJA_DER_FUNC,LUZ_BAJA_DER_FALT;
	CheckBox LUZ_GIRO_DEL_IZQ_ROTO,LUZ_GIRO_DEL_IZQ_FUNC,LUZ_GIRO_DEL_IZQ_FALT;
	CheckBox LUZ_GIRO_DEL_DER_ROTO,LUZ_GIRO_DEL_DER_FUNC,LUZ_GIRO_DEL_DER_FALT;	
	CheckBox LUZ_GIRO_TRAS_IZQ_ROTO,LUZ_GIRO_TRAS_IZQ_FUNC,LUZ_GIRO_TRAS_IZQ_FALT;
	CheckBox LUZ_GIRO_TRAS_DER_ROTO,LUZ_GIRO_TRAS_DER_FUNC,LUZ_GIRO_TRAS_DER_FALT;
	CheckBox STOP_IZQ_ROTO,STOP_IZQ_FUNC,STOP_IZQ_FALT;
	CheckBox STOP_DER_ROTO,STOP_DER_FUNC,STOP_DER_FALT;
	CheckBox MARCHA_ATRAS_IZQ_ROTO,MARCHA_ATRAS_IZQ_FUNC,MARCHA_ATRAS_IZQ_FALT;
	CheckBox MARCHA_ATRAS_DER_ROTO,MARCHA_ATRAS_DER_FUNC,MARCHA_ATRAS_DER_FALT;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the display awake while this form is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.luces_pro);
		// Inspection id that keys the Luces row; Guardar_Datos reads it again before saving.
		_id = Variables.getId(getApplicationContext());
		
		//Verificar si hay Cubriellantes y auxilio
		Funciones.verif_cub_aux_aleacion(this);
			
		Layout_luces = (LinearLayout) findViewById(R.id.Layout_luces);
		
		LUZ_ALTA_IZQ_ROTO = (CheckBox) findViewById(R.id.LUZ_ALTA_IZQ_ROTO);
		LUZ_ALTA_IZQ_FUNC = (CheckBox) findViewById(R.id.LUZ_ALTA_IZQ_FUNC);
		LUZ_ALTA_IZQ_FALT = (CheckBox) findViewById(R.id.LUZ_ALTA_IZQ_FALT);
		
		LUZ_ALTA_DER_ROTO =(CheckBox) findViewById(R.id.LUZ_ALTA_DER_ROTO);
		LUZ_ALTA_DER_FUNC = (CheckBox) findViewById(R.id.LUZ_ALTA_DER_FUNC);
		LUZ_ALTA_DER_FALT = (CheckBox) findViewById(R.id.LUZ_ALTA_DER_FALT);
		
		LUZ_BAJA_IZQ_ROTO = (CheckBox) findViewById(R.id.LUZ_BAJA_IZQ_ROTO);
		LUZ_BAJA_IZQ_FUNC = (CheckBox) findViewById(R.id.LUZ_BAJA_IZQ_FUNC);
		LUZ_BAJA_IZQ_FALT = (CheckBox) findViewById(R.id.LUZ_BAJA_IZQ_FALT);
		
		LUZ_BAJA_DER_ROTO = (CheckBox) findViewById(R.id.LUZ_BAJA_DER_ROTO);
		LUZ_BAJA_DER_FUNC = (CheckBox) findViewById(R.id.LUZ_BAJA_DER_FUNC);
		LUZ_BAJA_DER_FALT = (CheckBox) findViewById(R.id.LUZ_BAJA_DER_FALT);
		
		LUZ_GIRO_DEL_IZQ_ROTO = (CheckBox) findViewById(R.id.LUZ_GIRO_DEL_IZQ_ROTO);
		LUZ_GIRO_DEL_IZQ_FUNC = (CheckBox) findViewById(R.id.LUZ_GIRO_DEL_IZQ_FUNC);
		LUZ_GIRO_DEL_IZQ_FALT = (CheckBox) findViewById(R.id.LUZ_GIRO_DEL_IZQ_FALT);
		
		LUZ_GIRO_DEL_DER_ROTO = (CheckBox) findViewById(R.id.LUZ_GIRO_DEL_DER_ROTO);
		LUZ_GIRO_DEL_DER_FUNC = (CheckBox) findViewById(R.id.LUZ_GIRO_DEL_DER_FUNC);
		LUZ_GIRO_DEL_DER_FALT = (CheckBox) findViewById(R.id.LUZ_GIRO_DEL_DER_FALT);
		
		LUZ_GIRO_TRAS_IZQ_ROTO = (CheckBox) findViewById(R.id.LUZ_GIRO_TRAS_IZQ_ROTO);
		LUZ_GIRO_TRAS_IZQ_FUNC = (CheckBox) findViewById(R.id.LUZ_GIRO_TRAS_IZQ_FUNC);
		LUZ_GIRO_TRAS_IZQ_FALT = (CheckBox) findViewById(R.id.LUZ_GIRO_TRAS_IZQ_FALT);
		
		LUZ_GIRO_TRAS_DER_ROTO = (CheckBox) findViewById(R.id.LUZ_GIRO_TRAS_DER_ROTO);
		LUZ_GIRO_TRAS_DER_FUNC = (CheckBox) findViewById(R.id.LUZ_GIRO_TRAS_DER_FUNC);
		LUZ_GIRO_TRAS_DER_FALT = (CheckBox) findViewById(R.id.LUZ_GIRO_TRAS_DER_FALT);
		
		STOP_IZQ_ROTO = (CheckBox) findViewById(R.id.STOP_IZQ_ROTO);
		STOP_IZQ_FUNC = (CheckBox) findViewById(R.id.STOP_IZQ_FUNC);
		STOP_IZQ_FALT = (CheckBox) findViewById(R.id.STOP_IZQ_FALT);
		
		STOP_DER_ROTO = (CheckBox) findViewById(R.id.STOP_DER_ROTO);
		STOP_DER_FUNC = (CheckBox) findViewById(R.id.STOP_DER_FUNC);
		STOP_DER_FALT = (CheckBox) findViewById(R.id.STOP_DER_FALT);
		
		MARCHA_ATRAS_IZQ_ROTO = (CheckBox)findViewById(R.id.MARCHA_ATRAS_IZQ_ROTO);
		MARCHA_ATRAS_IZQ_FUNC = (CheckBox) findViewById(R.id.MARCHA_ATRAS_IZQ_FUNC);
		MARCHA_ATRAS_IZQ_FALT = (CheckBox) findViewById(R.id.MARCHA_ATRAS_IZQ_FALT);
		
		MARCHA_ATRAS_DER_ROTO = (CheckBox) findViewById(R.id.MARCHA_ATRAS_DER_ROTO);
		MARCHA_ATRAS_DER_FUNC = (CheckBox) findViewById(R.id.MARCHA_ATRAS_DER_FUNC);
		MARCHA_ATRAS_DER_FALT = (CheckBox) findViewById(R.id.MARCHA_ATRAS_DER_FALT);
		
		Cursor c;
		// The id is a long concatenated into the SQL, so it needs no quoting.
		String query = "Select * from Luces where ID_INSPEC=" + String.valueOf(_id);
		c = Func_db.getInstance().Get_Datos(query);
		
		// With no saved row the boxes keep their layout defaults; otherwise ADQUIRIR_Luces reads
		// the cursor's current row.
		if (c.getCount() != 0) {
			ADQUIRIR_Luces(c);
		}
		
		c.close();
		
	}
	
	/**
	 * Ticks boxes from the current cursor row and only ever sets boxes to checked, never clears
	 * them. Each non-blank column is cut into slots 0-4, 4-8 and 8-12, and each slot is trimmed
	 * and compared with "SI". Example: four spaces + " SI " + four spaces ticks only the FUNC box.
	 * A blank or all-space column is skipped. A non-blank value shorter than 12 characters makes
	 * substring throw StringIndexOutOfBoundsException.
	 */
	private void ADQUIRIR_Luces(Cursor c) {
		String valueg;
		if (!c.getString(c.getColumnIndex("LUZ_ALTA_IZQ")).trim().equals("")) {
			valueg = c.getString(c.getColumnIndex("LUZ_ALTA_IZQ"));
			if (valueg.substring(0, 4).trim().equals("SI")) {
				LUZ_ALTA_IZQ_ROTO.setChecked(true);
			}
			if (valueg.substring(4, 8).trim().equals("SI")) {
				LUZ_ALTA_IZQ_FUNC.setChecked(true);
			}
			if (valueg.substring(8, 12).trim().equals("SI")) {
				LUZ_ALTA_IZQ_FALT.setChecked(true);
			}
		}
		
		if (!c.getString(c.getColumnIndex("LUZ_ALTA_DER")).trim().equals("")) {
			valueg = c.getString(c.getColumnIndex("LUZ_ALTA_DER"));
			if (valueg.substring(0, 4).trim().equals("SI")) {
				LUZ_ALTA_DER_ROTO.setChecked(true);
			}
			if (valueg.substring(4, 8).trim().equals("SI")) {
				LUZ_ALTA_DER_FUNC.setChecked(true);
			}
			if (valueg.substring(8, 12).trim().equals("SI")) {
				LUZ_ALTA_DER_FALT.setChecked(true);
			}
		}
		if (!c.getString(c.getColumnIndex("LUZ_BAJA_IZQ")).trim().equals("")) {
			valueg = c.getString(c.getColumnIndex("LUZ_BAJA_IZQ"));
			if (valueg.substring(0, 4).trim().equals("SI")) {
				LUZ_BAJA_IZQ_ROTO.setChecked(true);
			}
			if (valueg.substring(4, 8).trim().equals("SI")) {
				LUZ_BAJA_IZQ_FUNC.setChecked(true);
			}
			if (valueg.substring(8, 12).trim().equals("SI")) {
				LUZ_BAJA_IZQ_FALT.setChecked(true);
			}
		}
		if (!c.getString(c.getColumnIndex("LUZ_BAJA_DER")).trim().equals("")) {
			valueg = c.getString(c.getColumnIndex("LUZ_BAJA_DER"));
			if (valueg.substring(0, 4).trim().equals("SI")) {
				LUZ_BAJA_DER_ROTO.setChecked(true);
			}
			if (valueg.substring(4, 8).trim().equals("SI")) {
				LUZ_BAJA_DER_FUNC.setChecked(true);
			}
			if (valueg.substring(8, 12).trim().equals("SI")) {
				LUZ_BAJA_DER_FALT.setChecked(true);
			}
		}
		if (!c.getString(c.getColumnIndex("LUZ_GIRO_DEL_IZQ")).trim().equals("")) {
			valueg = c.getString(c.getColumnIndex("LUZ_GIRO_DEL_IZQ"));
			if (valueg.substring(0, 4).trim().equals("SI")) {
				LUZ_GIRO_DEL_IZQ_ROTO.setChecked(true);
			}
			if (valueg.substring(4, 8).trim().equals("SI")) {
				LUZ_GIRO_DEL_IZQ_FUNC.setChecked(true);
			}
			if (valueg.substring(8, 12).trim().equals("SI")) {
				LUZ_GIRO_DEL_IZQ_FALT.setChecked(true);
			}

		}
		if (!c.getString(c.getColumnIndex("LUZ_GIRO_DEL_DER")).trim().equals("")) {
			valueg = c.getString(c.getColumnIndex("LUZ_GIRO_DEL_DER"));
			if (valueg.substring(0, 4).trim().equals("SI")) {
				LUZ_GIRO_DEL_DER_ROTO.setChecked(true);
			}
			if (valueg.substring(4, 8).trim().equals("SI")) {
				LUZ_GIRO_DEL_DER_FUNC.setChecked(true);
			}
			if (valueg.substring(8, 12).trim().equals("SI")) {
				LUZ_GIRO_DEL_DER_FALT.setChecked(true);
			}

		}
		if (!c.getString(c.getColumnIndex("LUZ_GIRO_TRAS_IZQ")).trim().equals("")) {
			valueg = c.getString(c.getColumnIndex("LUZ_GIRO_TRAS_IZQ"));
			if (valueg.substring(0, 4).trim().equals("SI")) {
				LUZ_GIRO_TRAS_IZQ_ROTO.setChecked(true);
			}
			if (valueg.substring(4, 8).trim().equals("SI")) {
				LUZ_GIRO_TRAS_IZQ_FUNC.setChecked(true);
			}
			if (valueg.substring(8, 12).trim().equals("SI")) {
				LUZ_GIRO_TRAS_IZQ_FALT.setChecked(true);
			}

		}
		if (!c.getString(c.getColumnIndex("LUZ_GIRO_TRAS_DER")).trim().equals("")) {
			valueg = c.getString(c.getColumnIndex("LUZ_GIRO_TRAS_DER"));
			if (valueg.substring(0, 4).trim().equals("SI")) {
				LUZ_GIRO_TRAS_DER_ROTO.setChecked(true);
			}
			if (valueg.substring(4, 8).trim().equals("SI")) {
				LUZ_GIRO_TRAS_DER_FUNC.setChecked(true);
			}
			if (valueg.substring(8, 12).trim().equals("SI")) {
				LUZ_GIRO_TRAS_DER_FALT.setChecked(true);
			}

		}
		if (!c.getString(c.getColumnIndex("STOP_IZQ")).trim().equals("")) {
			valueg = c.getString(c.getColumnIndex("STOP_IZQ"));
			if (valueg.substring(0, 4).trim().equals("SI")) {
				STOP_IZQ_ROTO.setChecked(true);
			}
			if (valueg.substring(4, 8).trim().equals("SI")) {
				STOP_IZQ_FUNC.setChecked(true);
			}
			if (valueg.substring(8, 12).trim().equals("SI")) {
				STOP_IZQ_FALT.setChecked(true);
			}

		}
		if (!c.getString(c.getColumnIndex("STOP_DER")).trim().equals("")) {
			valueg = c.getString(c.getColumnIndex("STOP_DER"));
			if (valueg.substring(0, 4).trim().equals("SI")) {
				STOP_DER_ROTO.setChecked(true);
			}
			if (valueg.substring(4, 8).trim().equals("SI")) {
				STOP_DER_FUNC.setChecked(true);
			}
			if (valueg.substring(8, 12).trim().equals("SI")) {
				STOP_DER_FALT.setChecked(true);
			}

		}
		if (!c.getString(c.getColumnIndex("MARCHA_ATRAS_IZQ")).trim().equals("")) {
			valueg = c.getString(c.getColumnIndex("MARCHA_ATRAS_IZQ"));
			if (valueg.substring(0, 4).trim().equals("SI")) {
				MARCHA_ATRAS_IZQ_ROTO.setChecked(true);
			}
			if (valueg.substring(4, 8).trim().equals("SI")) {
				MARCHA_ATRAS_IZQ_FUNC.setChecked(true);
			}
			if (valueg.substring(8, 12).trim().equals("SI")) {
				MARCHA_ATRAS_IZQ_FALT.setChecked(true);
			}

		}
		if (!c.getString(c.getColumnIndex("MARCHA_ATRAS_DER")).trim().equals("")) {
			valueg = c.getString(c.getColumnIndex("MARCHA_ATRAS_DER"));
			if (valueg.substring(0, 4).trim().equals("SI")) {
				MARCHA_ATRAS_DER_ROTO.setChecked(true);
			}
			if (valueg.substring(4, 8).trim().equals("SI")) {
				MARCHA_ATRAS_DER_FUNC.setChecked(true);
			}
			if (valueg.substring(8, 12).trim().equals("SI")) {
				MARCHA_ATRAS_DER_FALT.setChecked(true);
			}

		}
		
	}

	/**
	 * Saves the form. It builds the column/value pairs first, then queries for an existing row to
	 * choose between an update (EDITAR_Luces) and an insert (GUARDAR_Luces).
	 */
	private void Guardar_Datos() {
		// Reloaded before Armar_QueryEs runs, because that method writes _id into row 0 of the
		// pairs.
		_id = Variables.getId(getApplicationContext());
		
		Cursor c;
		String query = "Select * from Luces where ID_INSPEC=" + String.valueOf(_id);
		String[][] query_result = Armar_QueryEs();
		
		c = Func_db.getInstance().Get_Datos(query);
		// A non-empty result means a row for this id already exists, so it is edited rather than
		// inserted again.
		if (c.getCount() != 0) {
			EDITAR_Luces(query_result);
		}else {
			GUARDAR_Luces(query_result); 
		}
		
		c.close();
				
	}

	/**
	 * Joins the pairs into an assignment list: row 0 is left unquoted, later values are quoted,
	 * and joining stops at the first row whose name is null. Example: ID_INSPEC=7,LUZ_ALTA_IZQ='
	 * SI         ',... which is passed with _id to Func_db.EDITAR_Luces.
	 */
	private void EDITAR_Luces(String[][] query) {
		// CARGAR LOS VALORES
		String q;
		q = query[0][0] + "=" + query[0][1];// asigno el id y despues le agrego
											// lo demas
		int i = 1;
		// do-while appends row 1 before any null check, so at least one column row is expected
		// after the id row.
		do {
			q += "," + query[i][0] + "='" + query[i][1] + "'";
			i++;
		} while (query[i][0] != null);

		Func_db.getInstance().EDITAR_Luces(q, _id);
	}

	/**
	 * Builds two parallel comma lists for an insert: column names and their values, where only the
	 * id value is unquoted. Example: names "ID_INSPEC,LUZ_ALTA_IZQ" with values "7,'
	 * '".
	 */
	private void GUARDAR_Luces(String[][] query) {

		// CARGAR LOS VALORES
		String nametable_e, values_e;
		nametable_e = query[0][0];// asigno el id y despues le agrego lo demas
		values_e = query[0][1];
		int i = 1;
		// Same end marker as EDITAR_Luces: the first row with a null name.
		do {
			nametable_e += "," + query[i][0];
			values_e += ",'" + query[i][1] + "'";
			i++;
		} while (query[i][0] != null);
		
		Func_db.getInstance().Insert_Luces(nametable_e, values_e);
	}

	/**
	 * Turns the layout's checkboxes into rows of [column, 12-character value], with row 0 holding
	 * ID_INSPEC and the id. A tag such as "STOP_DER_FUNC" yields column "STOP_DER" (the tag minus
	 * its last 5 characters) and state "FUNC" (its last 4). Columns get rows in the order they are
	 * first seen. Unused rows stay null, which is the end marker that EDITAR_Luces and
	 * GUARDAR_Luces loop on.
	 */
	private String[][] Armar_QueryEs() {
		// arma el query para editar y guardar
		String q = "";
		String palabranorompr;
		String[][] query_result;
		// Twelve spaces, meaning three empty 4-character slots, so unticked states stay blank and
		// the substrings below always find 12 characters.
		palabranorompr = String.format("%" + 12 + "s", "");
		// Room for the id row plus up to 39 columns.
		query_result = new String[40][2];
		query_result[0][0] = "ID_INSPEC";
		query_result[0][1] = String.valueOf(_id);

		// Recorrer las filas y encontrar los CheckBox
		int i, j;
		View lh;
		i = Layout_luces.getChildCount();
		for (j = 0; j < i; j++) {
			lh = Layout_luces.getChildAt(j);
			if (lh instanceof LinearLayout) {
				LinearLayout filach = (LinearLayout) lh;
				for (int k = 0; k < filach.getChildCount(); k++) {
					if (filach.getChildAt(k) instanceof CheckBox) {
						CheckBox checkBox = (CheckBox) filach.getChildAt(k);
						// Every checkbox inside a row must carry a tag, since toString is called
						// on it here and below.
						Log.d("Luces","Found CheckBox...TAG: " + checkBox.getTag().toString());
						q = checkBox.getTag().toString();
						q = q.substring(0,q.length()-5);
						int m = 0;
						
						// Linear search for the column's existing row; when none matches, it stops
						// on the first null row, which then becomes the new entry.
						do {
							//Si las Tablas son iguales y coinciden Cargar
							//ya existe la tabla
							if (q.equals(query_result[m][0])) {
								break;//encontrado
							}
							m++;
						} while (query_result[m][0] != null);// se detiene en la primera fila libre
						//aca cargar
						query_result[m][0] = q;
						
						// Only the first box seen for a column seeds the blank value, so later
						// boxes of that column add to it instead of wiping earlier slots.
						if (query_result[m][1] == null) {
							query_result[m][1] = palabranorompr;//esto es la palabra que no se rompe, por ejemplo  "          "
						}								
						//aca armar el check
						if (checkBox.isChecked()) { // Si marcaron ese CheckBox en ejecucion
							// Worked example: "LUZ_BAJA_DER_FALT" checked on a blank value gives
							// eight spaces + " SI ".
							q = checkBox.getTag().toString();
							q = q.substring(q.length() - 4); // obtengo el
																// final del tag
																// que es el
																// estado que no se
																// repite
							if (q.equals("ROTO")) {
								// Each branch rewrites one 4-character slot and keeps the other
								// two, so boxes of the same column can be met in any order.
								query_result[m][1] = " SI " + query_result[m][1].substring(4, 12); 
							}
							if (q.equals("FUNC")) {
								query_result[m][1] = query_result[m][1].substring(0, 4) + " SI " + query_result[m][1].substring(8, 12); 
							}
							if (q.equals("FALT")) {
								query_result[m][1] = query_result[m][1].substring(0, 8) + " SI "; 
							}
						}
					}
				}
			}
		}
		
		return query_result;
	}

	/**
	 * Saves, then opens Carta_danos_menu and finishes this activity so it is not left on the back
	 * stack.
	 */
	private void Pasar_anterior() {
		//Guardar Los datos
		Guardar_Datos();
		
		Intent intent = new Intent(this, Carta_danos_menu.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Same save-then-leave order, going forward to Cubiertas_Pro.
	 */
	private void Pasar_siguiente() {
		//Guardar Los datos
		Guardar_Datos();
		
		Intent intent = new Intent(this, Cubiertas_Pro.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clears before inflating so the items are not added twice when the menu is rebuilt.
		menu.clear();
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_carga1, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Previous and next both save before leaving; any other item goes to the base class.
		switch (item.getItemId()) {
		case R.id.action_previo:
			Pasar_anterior();
			return true;

		case R.id.action_next:
			Pasar_siguiente();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key is routed through Pasar_anterior, so backing out also saves the form.
		Pasar_anterior();
	}
	
}
