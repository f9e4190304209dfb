/*
 * Shows a checklist of accessories for the current inspection and keeps it in the Accesorios_2
 * table. onCreate looks up the row for the inspection id and, if one exists, copies its S/N values
 * into the boxes. Leaving by the next or previous menu item, or by the back key, first runs
 * Guardar_Datos, which turns the boxes into quoted S/N values and then updates the existing row or
 * inserts a new one. It then starts the neighbouring screen and finishes this one.
 */
package com.rd.android.appprod.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;

public class Accesorios_2_Pro extends BaseActionBarActivity {
	/**
	 * Each accessory is tied to its column by name in ADQUIRIR_Accesorios_2, by array slot in
	 * Guardar_Datos and by name again in EDITAR_ACCESORIOS_2, so adding one means changing all
	 * three and the layout.
	 */
	CheckBox Direc,Cierre,Reloj,Com_Infra,Lava_faros,Traba_Pta,Lev_Crist,Cris_Grav,Cris_ton,Cris_Pol,Luneta_t,Limpia_Luneta,Ter_LUZ,Com_VEL;
	long _id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.accesorios_2_pro);
		_id= Variables.getId(getApplicationContext());
		Direc = (CheckBox) findViewById(R.id.Direc);
		Cierre = (CheckBox) findViewById(R.id.Cierre);
		Reloj = (CheckBox) findViewById(R.id.Reloj);
		Com_Infra = (CheckBox) findViewById(R.id.Com_Infra);
		Lava_faros = (CheckBox) findViewById(R.id.Lava_faros);
		Traba_Pta = (CheckBox) findViewById(R.id.Traba_Pta);
		Lev_Crist=(CheckBox) findViewById(R.id.Lev_Crist);	
		Cris_Grav = (CheckBox) findViewById(R.id.Cris_Grav);
		Cris_ton = (CheckBox) findViewById(R.id.Cris_ton);
		Cris_Pol = (CheckBox) findViewById(R.id.Cris_Pol);
		Luneta_t = (CheckBox) findViewById(R.id.Luneta_t);
		Limpia_Luneta = (CheckBox) findViewById(R.id.Limpia_Luneta);
		Ter_LUZ = (CheckBox) findViewById(R.id.Ter_LUZ);
		Com_VEL = (CheckBox) findViewById(R.id.Com_VEL);

		
		// The id is concatenated directly into the query text, so _id must already be the numeric
		// inspection id.
		String busqueda="Select * from Accesorios_2 where ID_INSPEC="+String.valueOf(_id);
		Cursor res=Func_db.getInstance().Get_Datos(busqueda);
		// Hands the cursor's lifecycle to the activity, which is why it is not closed here.
		startManagingCursor(res);
	 	// With no saved row, the checkboxes keep the states set in the layout.
	 	if(res.getCount()!=0){
			ADQUIRIR_Accesorios_2(res);
		}
		
		
	}
	
	//PARA ADQUIRIR LOS DATOS
	
	private void ADQUIRIR_Accesorios_2(Cursor res){
		// Only the exact value "S" checks a box, and any other string, such as "N", unchecks it;
		// the order of these checks differs from the field order, but each column maps to one box.
		if (res.getString(res.getColumnIndex("DIREC_HIDRAULICA")).equals("S")) {
			Direc.setChecked(true);
		} else {
			Direc.setChecked(false);
		}
		

		if (res.getString(res.getColumnIndex("CIERRE_CENTRALIZADO")).equals("S")) {
			Cierre.setChecked(true);
		} else {
			Cierre.setChecked(false);
		}
		
		
		if (res.getString(res.getColumnIndex("RELOJ")).equals("S")) {
			Reloj.setChecked(true);
		} else {
			Reloj.setChecked(false);
		}
		

		if (res.getString(res.getColumnIndex("LAVA_FAROS_DEL")).equals("S")) {
			Lava_faros.setChecked(true);
		} else {
			Lava_faros.setChecked(false);
		}
		
		
		if (res.getString(res.getColumnIndex("LEV_CRISTALES_ELEC")).equals("S")) {
			Lev_Crist.setChecked(true);
		} else {
			Lev_Crist.setChecked(false);
		}		
		
		if (res.getString(res.getColumnIndex("CRISTALES_GRABADOS")).equals("S")) {
			Cris_Grav.setChecked(true);
		} else {
			Cris_Grav.setChecked(false);
		}

		
		if (res.getString(res.getColumnIndex("CRISTALES_TONALIZADOS")).equals("S")) {
			Cris_ton.setChecked(true);
		} else {
			Cris_ton.setChecked(false);
		}
		
		
		if (res.getString(res.getColumnIndex("CRISTALES_POLARIZADOS")).equals("S")) {
			Cris_Pol.setChecked(true);
		} else {
			Cris_Pol.setChecked(false);
		}
		
		if (res.getString(res.getColumnIndex("LUNETA_TERMICA")).equals("S")) {
			Luneta_t.setChecked(true);
		} else {
			Luneta_t.setChecked(false);
		}
		
		if (res.getString(res.getColumnIndex("LIMPIA_LAVA_LUNETA")).equals("S")) {
			Limpia_Luneta.setChecked(true);
		} else {
			Limpia_Luneta.setChecked(false);
		}
		if (res.getString(res.getColumnIndex("TER_LUZ_STOP")).equals("S")) {
			Ter_LUZ.setChecked(true);
		} else {
			Ter_LUZ.setChecked(false);
		}
		if (res.getString(res.getColumnIndex("COMD_VEL_CRUCERO")).equals("S")) {
			Com_VEL.setChecked(true);
		} else {
			Com_VEL.setChecked(false);
		}
		if (res.getString(res.getColumnIndex("COMD_INF_PTAS")).equals("S")) {
			Com_Infra.setChecked(true);
		} else {
			Com_Infra.setChecked(false);
		}
		if (res.getString(res.getColumnIndex("TRABA_PTAS_CRISTALES")).equals("S")) {
			Traba_Pta.setChecked(true);
		} else {
			Traba_Pta.setChecked(false);
		}

	}
	
	//GUARDA LOS DATOS DE LOS ACCESORIOS.
	
	private void Guardar_Datos(){
	  	// Re-reads the id rather than using the field, so the save goes to whatever inspection
	  	// Variables reports at the moment of leaving.
	  	_id= Variables.getId(getApplicationContext());
		// Slot 0 holds the id and slots 1 to 14 hold the flags; the remaining slots stay null, and
		// the first null is what ends the loop in GUARDAR_ACCESORIOS_2.
		String[] Datos= new String[50];
		
		Datos[0]= String.valueOf(_id);
		
		if (Direc.isChecked()) {
			// The values carry their own single quotes, so the update and the insert can paste
			// them straight into SQL text.
			Datos[1] = "'S'";
		} else {
			Datos[1] = "'N'";
		}
		if (Cierre.isChecked()) {
			Datos[2] = "'S'";
		} else {
			Datos[2] = "'N'";
		}

		if (Reloj.isChecked()) {
			Datos[3] = "'S'";
		} else {
			Datos[3] = "'N'";
		}

		if (Lava_faros.isChecked()) {
			Datos[4] = "'S'";
		} else {
			Datos[4] = "'N'";
		}

		if (Lev_Crist.isChecked()) {
			Datos[5] = "'S'";
		} else {
			Datos[5] = "'N'";
		}

		if (Cris_Grav.isChecked()) {
			Datos[6] = "'S'";
		} else {
			Datos[6] = "'N'";
		}
		if (Cris_ton.isChecked()) {
			Datos[7] = "'S'";
		} else {
			Datos[7] = "'N'";
		}

		if (Cris_Pol.isChecked()) {
			Datos[8] = "'S'";
		} else {
			Datos[8] = "'N'";
		}

		if (Luneta_t.isChecked()) {
			Datos[9] = "'S'";
		} else {
			Datos[9] = "'N'";
		}

		if (Limpia_Luneta.isChecked()) {
			Datos[10] = "'S'";
		} else {
			Datos[10] = "'N'";
		}

	
		if (Ter_LUZ.isChecked()) {
			Datos[11] = "'S'";
		} else {
			Datos[11] = "'N'";
		}
		
		
		if (Com_VEL.isChecked()) {
			Datos[12] = "'S'";
		} else {
			Datos[12] = "'N'";
		}
		
		
		if (Com_Infra.isChecked()) {
			Datos[13] = "'S'";
		} else {
			Datos[13] = "'N'";
		}
		
		if (Traba_Pta.isChecked()) {
			Datos[14] = "'S'";
		} else {
			Datos[14] = "'N'";
		}
		
					
		// An existing row for this id is updated; otherwise a new one is inserted, so saving the
		// same inspection a second time does not add another insert.
		String busqueda="Select * from Accesorios_2 where ID_INSPEC="+String.valueOf(_id);
		Cursor res=Func_db.getInstance().Get_Datos(busqueda);
		startManagingCursor(res);
		if(res.getCount()!=0){
			EDITAR_ACCESORIOS_2(Datos);
		}else{
			GUARDAR_ACCESORIOS_2(Datos);
			}
		
		
	}
	
	/**
	 * Builds the SET list as comma-separated pairs, e.g. " DIREC_HIDRAULICA='S',
	 * CIERRE_CENTRALIZADO='N', ...", and passes it to Func_db together with the id.
	 */
	private void EDITAR_ACCESORIOS_2(String[] Datos ){
		
		String sql="";
		sql=sql+" DIREC_HIDRAULICA="+Datos[1];
		sql=sql+", CIERRE_CENTRALIZADO="+Datos[2];
		sql=sql+", RELOJ="+Datos[3];
		sql=sql+", LAVA_FAROS_DEL="+Datos[4];
		sql=sql+", LEV_CRISTALES_ELEC="+Datos[5];		
		sql=sql+", CRISTALES_GRABADOS="+Datos[6];
		sql=sql+", CRISTALES_TONALIZADOS="+Datos[7];
		sql=sql+", CRISTALES_POLARIZADOS="+Datos[8];
		sql=sql+", LUNETA_TERMICA="+Datos[9];
		sql=sql+", LIMPIA_LAVA_LUNETA="+Datos[10];
	
		sql=sql+", TER_LUZ_STOP="+Datos[11];
		sql=sql+", COMD_VEL_CRUCERO="+Datos[12];
		sql=sql+", COMD_INF_PTAS="+Datos[13];
		sql=sql+", TRABA_PTAS_CRISTALES="+Datos[14];
	
		Func_db.getInstance().EDITAR_Accesorios_2(sql, _id);
		
		
	}
	
	
	/**
	 * Joins the slots in index order, e.g. "7,'S','N',...". The do-while appends slot 1 before it
	 * tests anything, then stops at the first null slot, which is slot 15 here, giving 15 values.
	 */
	private void GUARDAR_ACCESORIOS_2(String[] Datos){
		
		String sql=Datos[0].toString();
		
		int i=1;
		do{
			sql=sql+","+Datos[i].toString();
			i++;
		}while(Datos[i]!=null);
		
		
		
		Func_db.getInstance().Insert_Accesorios_2(sql.trim());
		
	}
	
	
	/**
	 * Saves, opens the previous screen, then finishes this one so it does not stay on the back
	 * stack.
	 */
	private void Pasar_anterior(){
		
		Guardar_Datos();
		Intent myIntent = new Intent(this, Accesorios_1_Pro.class);		
		startActivity(myIntent);
		finish();
		
		
	}
	
	private void Pasar_siguiente(){
		
		Guardar_Datos();
		Intent myIntent = new Intent(this, Carta_danos_menu.class);		
		startActivity(myIntent);
		finish();
		 
		
	}
	
	
	
	@Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    // Because the menu is cleared and super is not called, only the items from menu_carga1 are
	    // shown.
	    menu.clear();
	    getMenuInflater().inflate(R.menu.menu_carga1, menu);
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
	        // Other items fall through to BaseActionBarActivity, which handles the QR, notes and
	        // pictures ids if they appear in this menu.
	        return super.onOptionsItemSelected(item);
	    }
	  }
	
	@Override
    public void onBackPressed(){
		// Back behaves like the previous item, so it also saves the form.
		Pasar_anterior();
	}
	
	
	
	 
	
	
	
	
}
