/*
 * Edits the data of two gas cylinders (brand, number, expiry month/year and capacity) for the
 * current inspection, held in the GNC row whose ID_INSPEC equals the id from Variables. onCreate
 * fills the month and year spinners, then, if that row exists, ADQUIRIR_GNC copies its columns
 * into the views. The next action, the previous action and the back key all go through
 * Guardar_Datos, which sanitizes the text fields, runs Validar, and then updates or inserts the
 * row. Only when that returns true does the activity start the other screen and finish.
 */
package com.rd.android.appprod.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.Func_fechas;
import com.rd.android.appprod.utils.Func_gene;
import com.rd.android.appprod.utils.Funciones;
import com.rd.android.core.utils.Functions;

public class GNC_2_pro extends BaseActionBarActivity {
	/**
	 * Inspection id read from Variables; it selects the GNC row that is loaded and saved.
	 */
	long _id;
	EditText GNC_CIL1_MARCA;
	EditText GNC_CIL1_NUM;
	Spinner c_CIL1_MES;
	Spinner c_CIL1_ANO;
	EditText GNC_CIL1_CAPACIDAD;
	EditText GNC_CIL2_MARCA;
	EditText GNC_CIL2_NUM;
	Spinner c_CIL2_MES;
	Spinner c_CIL2_ANO;
	EditText GNC_CIL2_CAPACIDAD;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on for as long as this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.gnc_2_pro);

		_id = Variables.getId(getApplicationContext());

		GNC_CIL1_MARCA = (EditText) findViewById(R.id.GNC_CIL1_MARCA);
		GNC_CIL1_NUM = (EditText) findViewById(R.id.GNC_CIL1_NUM);
		c_CIL1_MES = (Spinner) findViewById(R.id.c_CIL1_MES);
		c_CIL1_ANO = (Spinner) findViewById(R.id.c_CIL1_ANO);
		GNC_CIL1_CAPACIDAD = (EditText) findViewById(R.id.GNC_CIL1_CAPACIDAD);

		GNC_CIL2_MARCA = (EditText) findViewById(R.id.GNC_CIL2_MARCA);
		GNC_CIL2_NUM = (EditText) findViewById(R.id.GNC_CIL2_NUM);
		c_CIL2_MES = (Spinner) findViewById(R.id.c_CIL2_MES);
		c_CIL2_ANO = (Spinner) findViewById(R.id.c_CIL2_ANO);
		GNC_CIL2_CAPACIDAD = (EditText) findViewById(R.id.GNC_CIL2_CAPACIDAD);

		int i = 0;
		// Month choices: index 0 is the empty entry meaning no month, and indexes 1 to 12 hold the
		// two-digit text "01" to "12", the same form ADQUIRIR_GNC takes from the first two
		// characters of a stored date.
		String[] valores = new String[13];
		valores[0] = "";
		for (int s = 1; s <= 12; s++) {
			if (s <= 9)
				valores[s] = "0" + String.valueOf(s);
			else
				valores[s] = String.valueOf(s);
		}

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, valores);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Both cylinders share one adapter, so they show the same list.
		c_CIL1_MES.setAdapter(adapter);
		c_CIL2_MES.setAdapter(adapter);

		i = Func_fechas.getANIO_actual();
		int mes_actual = Func_fechas.getMES_actual();
		int maximo = 20;
		String[] valores_anio = new String[21];
		// In December the base year moves up by one, shifting the whole list a year ahead.
		if (mes_actual == 12)
			i++;
		valores_anio[0] = "";
		for (int s = 1; s <= maximo; s++) {
			// Entry s is base+6-s, so the 20 entries run from base+5 down to base-14; with current
			// year Y outside December, index 1 is Y+5 and index 20 is Y-14, while index 0 stays
			// empty.
			valores_anio[s] = String.valueOf(i + (6 - s));
		}

		ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, valores_anio);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		c_CIL1_ANO.setAdapter(adapter1);
		c_CIL2_ANO.setAdapter(adapter1);

		String Query_TABLA = "Select * from GNC where ID_INSPEC=" + String.valueOf(_id);
		Cursor c_TABLA = Func_db.getInstance().Get_Datos(Query_TABLA);
		startManagingCursor(c_TABLA);
		// Fields are filled only when a GNC row already exists for this inspection; otherwise the
		// screen starts blank with all spinners on the empty entry.
		if (c_TABLA.getCount() != 0)
			ADQUIRIR_GNC(c_TABLA);
	}

	/**
	 * Copies one GNC row into the views; the expiry columns are read in the MM/YYYY form that
	 * Guardar_Datos writes, so characters 0-1 give the month and 3-6 the year.
	 */
	private void ADQUIRIR_GNC(Cursor cursor) {
		GNC_CIL1_MARCA.setText(cursor.getString(cursor.getColumnIndex("GNC_CIL1_MARCA")));
		GNC_CIL1_NUM.setText(cursor.getString(cursor.getColumnIndex("GNC_CIL1_NUM")));
		String fecha = "";
		if (!Funciones.isNullOrBlank(cursor.getString(cursor.getColumnIndex("GNC_CIL1_VTO")))) {
			fecha = cursor.getString(cursor.getColumnIndex("GNC_CIL1_VTO"));
			String mes = fecha.substring(0, 2);
			String ano = fecha.substring(3, 7);

			// GetPositionSpinner gives -1 when the stored text is not in the list, for instance a
			// year outside the generated range; the spinner then keeps its current selection.
			int valor = Functions.GetPositionSpinner(ano, c_CIL1_ANO);
			if (valor != -1)
				c_CIL1_ANO.setSelection(valor);

			valor = Functions.GetPositionSpinner(mes, c_CIL1_MES);
			if (valor != -1)
				c_CIL1_MES.setSelection(valor);
		}
		GNC_CIL1_CAPACIDAD.setText(cursor.getString(cursor.getColumnIndex("GNC_CIL1_CAPACIDAD")));

		GNC_CIL2_MARCA.setText(cursor.getString(cursor.getColumnIndex("GNC_CIL2_MARCA")));
		GNC_CIL2_NUM.setText(cursor.getString(cursor.getColumnIndex("GNC_CIL2_NUM")));
		// Same parsing as for cylinder 1; a blank date leaves both spinners on their empty entry.
		if (!Funciones.isNullOrBlank(cursor.getString(cursor.getColumnIndex("GNC_CIL2_VTO")))) {
			fecha = cursor.getString(cursor.getColumnIndex("GNC_CIL2_VTO"));
			String mes = fecha.substring(0, 2);
			String ano = fecha.substring(3, 7);

			int valor = Functions.GetPositionSpinner(ano, c_CIL2_ANO);
			if (valor != -1)
				c_CIL2_ANO.setSelection(valor);

			valor = Functions.GetPositionSpinner(mes, c_CIL2_MES);
			if (valor != -1)
				c_CIL2_MES.setSelection(valor);
		}
		GNC_CIL2_CAPACIDAD.setText(cursor.getString(cursor.getColumnIndex("GNC_CIL2_CAPACIDAD")));
	}

	/**
	 * Returns false, writing nothing, when Validar rejects the dates; returns true after the row
	 * has been updated or inserted.
	 */
	private boolean Guardar_Datos() {
		_id = Variables.getId(getApplicationContext());

		// The sanitized text is written back into the fields before validation, so the user sees
		// it even if saving stops at Validar.
		GNC_CIL1_MARCA.setText(Functions.sanitize(GNC_CIL1_MARCA.getText().toString()));
		GNC_CIL1_NUM.setText(Functions.sanitize(GNC_CIL1_NUM.getText().toString()));
		GNC_CIL1_CAPACIDAD.setText(Functions.sanitize(GNC_CIL1_CAPACIDAD.getText().toString()));
		GNC_CIL2_MARCA.setText(Functions.sanitize(GNC_CIL2_MARCA.getText().toString()));
		GNC_CIL2_NUM.setText(Functions.sanitize(GNC_CIL2_NUM.getText().toString()));
		GNC_CIL2_CAPACIDAD.setText(Functions.sanitize(GNC_CIL2_CAPACIDAD.getText().toString()));

		String[][] datos = new String[16][2];

		if (!Validar())
			return false;

		datos[0][0] = "ID_INSPEC";
		datos[0][1] = String.valueOf(_id);

		datos[1][0] = "GNC_CIL1_MARCA";
		datos[1][1] = GNC_CIL1_MARCA.getText().toString().trim();

		datos[2][0] = "GNC_CIL1_NUM";
		datos[2][1] = GNC_CIL1_NUM.getText().toString().trim();

		datos[3][0] = "GNC_CIL1_VTO";
		// The date is stored as month + "/" + year, so month 07 with year Y becomes "07/Y";
		// Validar has already ensured a chosen month comes with a chosen year, and an empty month
		// stores an empty string.
		if (!Funciones.isNullOrBlank(c_CIL1_MES.getSelectedItem().toString())) {
			datos[3][1] = c_CIL1_MES.getSelectedItem().toString() + "/" + c_CIL1_ANO.getSelectedItem().toString();
		} else
			datos[3][1] = "";

		datos[4][0] = "GNC_CIL1_CAPACIDAD";
		datos[4][1] = GNC_CIL1_CAPACIDAD.getText().toString().trim();

		datos[5][0] = "GNC_CIL2_MARCA";
		datos[5][1] = GNC_CIL2_MARCA.getText().toString().trim();

		datos[6][0] = "GNC_CIL2_NUM";
		datos[6][1] = GNC_CIL2_NUM.getText().toString().trim();

		datos[7][0] = "GNC_CIL2_VTO";
		if (!Funciones.isNullOrBlank(c_CIL2_MES.getSelectedItem().toString())) {
			datos[7][1] = c_CIL2_MES.getSelectedItem().toString() + "/" + c_CIL2_ANO.getSelectedItem().toString();
		} else
			datos[7][1] = "";

		datos[8][0] = "GNC_CIL2_CAPACIDAD";
		datos[8][1] = GNC_CIL2_CAPACIDAD.getText().toString().trim();

		// A fresh lookup decides between EDITAR_GNC on the existing row and GUARDAR_GNC for a new
		// one, keyed by the ID_INSPEC in datos row 0.
		String Query_TABLA = "Select * from GNC where ID_INSPEC=" + String.valueOf(_id);
		Cursor c_TABLA = Func_db.getInstance().Get_Datos(Query_TABLA);
		startManagingCursor(c_TABLA);

		if (c_TABLA.getCount() != 0)
			Func_gene.EDITAR_GNC(datos, _id);
		else
			Func_gene.GUARDAR_GNC(datos);

		return true;
	}

	/**
	 * Checks run in order and stop at the first failure, which shows an alert and returns false: a
	 * year without a month, a month without a year, then a date too far ahead, first for cylinder
	 * 1 and then for cylinder 2.
	 */
	private boolean Validar() {
		if (!c_CIL1_ANO.getSelectedItem().toString().equals("")
				&& c_CIL1_MES.getSelectedItem().toString().equals("")) {
			Funciones.Crear_Alert_Dialogo("GNC",
					"Debe ingresar el Mes de Vencimiento del Cilindro 1, ya que ha ingresado solo el Año.", this);
			return false;
		} else {
			if (!c_CIL1_MES.getSelectedItem().toString().equals("")
					&& c_CIL1_ANO.getSelectedItem().toString().equals("")) {
				Funciones.Crear_Alert_Dialogo("GNC",
						"Debe ingresar el Año de Vencimiento del Cilindro 1, ya que ha ingresado solo el Mes.", this);
				return false;
			} else {
				// The two earlier checks guarantee that a non-empty year here comes with a
				// non-empty month, so Integer.valueOf never sees an empty string. A date in the
				// current year plus five is rejected only when its month is later than the current
				// month: with current month 3, month 04 in that year fails while 03 passes.
				if (!c_CIL1_ANO.getSelectedItem().toString().equals("")
						&& c_CIL1_ANO.getSelectedItem().toString().equals(String.valueOf(Func_fechas.getANIO_actual()+5))
						&& Integer.valueOf(c_CIL1_MES.getSelectedItem().toString()) > Func_fechas.getMES_actual()) {
					Funciones.Crear_Alert_Dialogo("GNC",
							"La fecha de vencimiento del Cilindro 1,es mayor a la fecha probable de vencimiento. Verifiquelo e intente nuevamente.",
							this);
					return false;
				} else {
					if (!c_CIL2_ANO.getSelectedItem().toString().equals("")
							&& c_CIL2_MES.getSelectedItem().toString().equals("")) {
						Funciones.Crear_Alert_Dialogo("GNC",
								"Debe ingresar el Mes de Vencimiento del Cilindro 2, ya que ha ingresado solo el Año.",
								this);
						return false;
					} else {
						if (!c_CIL2_MES.getSelectedItem().toString().equals("")
								&& c_CIL2_ANO.getSelectedItem().toString().equals("")) {
							Funciones.Crear_Alert_Dialogo("GNC",
									"Debe ingresar el Año de Vencimiento del Cilindro 2, ya que ha ingresado solo el Mes.",
									this);
							return false;
						} else {
							if (!c_CIL2_ANO.getSelectedItem().toString().equals("")
									&& c_CIL2_ANO.getSelectedItem().toString().equals(String.valueOf(Func_fechas.getANIO_actual()+5))
									&& Integer.valueOf(c_CIL2_MES.getSelectedItem().toString()) > Func_fechas.getMES_actual()) {
								Funciones.Crear_Alert_Dialogo("GNC",
										"La fecha de vencimiento del Cilindro 2, es mayor a la fecha probable de vencimiento. Verifiquelo e intente nuevamente.",
										this);
								return false;
							}
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * Returns to GNC_pro only after a successful save; a failed save keeps the user on this
	 * screen.
	 */
	private void Pasar_anterior() {
		if (!Guardar_Datos())
			return;

		Intent intent = new Intent(this, GNC_pro.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Moves on to Accesorios_1_Pro only after a successful save.
	 */
	private void Pasar_siguiente() {
		if (!Guardar_Datos())
			return;

		Intent intent = new Intent(this, Accesorios_1_Pro.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu_sin_qr, menu);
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
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// The back key saves and moves to the previous screen like the menu action, so it is
		// blocked while validation fails.
		Pasar_anterior();
	}
}
