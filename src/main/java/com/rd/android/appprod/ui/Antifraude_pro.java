/*
 * Shows the anti-fraud checkboxes for the current inspection and stores them in the Antifraude
 * table. Each box is matched to a column by the last character of its tag, not by its field.
 * onCreate loads the saved row if there is one. Leaving by the menu or the back key runs
 * Guardar_Datos, which fills a name/value table, updates or inserts it, and then moves to the
 * neighbouring screen.
 */
package com.rd.android.appprod.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.Funciones;

public class Antifraude_pro extends BaseActionBarActivity {
	LinearLayout Layout;
	long _id;
	CheckBox Ch_1,Ch_2,Ch_3,Ch_4,Ch_5,Ch_6,Ch_7,Ch_8,Ch_9 ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.antifraude_pro);
		_id= Variables.getId(getApplicationContext());
		Ch_1=(CheckBox)findViewById(R.id.Ch_1);
		Ch_2=(CheckBox)findViewById(R.id.Ch_2);
		Ch_3=(CheckBox)findViewById(R.id.Ch_3);
		Ch_4=(CheckBox)findViewById(R.id.Ch_4);
		Ch_5=(CheckBox)findViewById(R.id.Ch_5);
		Ch_6=(CheckBox)findViewById(R.id.Ch_6);
		Ch_7=(CheckBox)findViewById(R.id.Ch_7);
		Ch_8=(CheckBox)findViewById(R.id.Ch_8);
		Ch_9=(CheckBox)findViewById(R.id.Ch_9);

		Layout=(LinearLayout)findViewById(R.id.Layout);

		 
		String busqueda="Select * from Antifraude where ID_INSPEC="+String.valueOf(_id);
		Cursor res=Func_db.getInstance().Get_Datos(busqueda);
		
	 	if(res.getCount()!=0){
			ADQUIRIR_Antifraude(res);
		}

	 	// This cursor is not handed to the activity to manage, so it is closed here.
	 	res.close();

	}
	
	//PARA ADQUIRIR LOS DATOS
	private void ADQUIRIR_Antifraude(Cursor res){
		
		String CH_tag="";
		// Only direct children of Layout are visited, so a checkbox nested inside another
		// container is neither loaded nor saved.
		int count= Layout.getChildCount();


		for(int i=0; i<count;i++){

			if( Layout.getChildAt(i) instanceof CheckBox){
			 	CheckBox Checkbox=(CheckBox) Layout.getChildAt(i);
				// A tag ending in 3 selects column ANTIFRAUDE3; any stored value other than "N"
				// checks the box.
				CH_tag=Checkbox.getTag().toString();
				// El ultimo caracter del tag indica el numero de columna
				if(res.getString(res.getColumnIndex("ANTIFRAUDE"+CH_tag.substring(CH_tag.length() - 1, CH_tag.length()))).equals("N")){
					Checkbox.setChecked(false);					
				}else{
					Checkbox.setChecked(true);					
				}
				
			}			
		}
		
	}
	
	//GUARDA LOS DATOS ANTIFRAUDE.
	
	private void Guardar_Datos(){
	  	_id= Variables.getId(getApplicationContext());

	  	// Row 0 holds the id column, and rows 1 to 9 hold one column each, indexed by the tag
	  	// digit, so tags must end in 1 to 9.
	  	String[][] Antifraude=new String[10][2];
	  	Antifraude[0][0]="ID_Inspec";
	  	Antifraude[0][1]=String.valueOf(_id);
		
		CheckBox Checkbox;
		int id;
		String CH_tag="";
		int count= Layout.getChildCount();
	
		
		for(int i=0; i<count; i++){
		
			if( Layout.getChildAt(i) instanceof CheckBox){
				Checkbox=(CheckBox) Layout.getChildAt(i);
				CH_tag= Layout.getChildAt(i).getTag().toString();			
				// Only the single last character is read, so column numbers are one digit;
				// Integer.valueOf throws if that character is not a digit.
				id=Integer.valueOf(CH_tag.substring(CH_tag.length() - 1, CH_tag.length()));
				
				Antifraude[id][0]="ANTIFRAUDE"+String.valueOf(id).trim();
								
			if(Checkbox.isChecked()){
				Antifraude[id][1]="S";
			}else {
				Antifraude[id][1]="N";
				}
				
			}
			
		}

		
		String busqueda="Select * from Antifraude where ID_INSPEC="+String.valueOf(_id);
		Cursor res=Func_db.getInstance().Get_Datos(busqueda);
		
	 	// An existing row for the id is updated; otherwise a new one is inserted.
	 	if(res.getCount()!=0){
	 		EDITAR_Antifraurde(Antifraude);
		}else{
	 		GUARDAR_Antifraurde(Antifraude);
			 }

	 	res.close();
	}
	
	private void EDITAR_Antifraurde(String[][] Antifraude){
				
		String Datos="";

		// Starts at row 1 so the id stays out of the SET list, e.g.
		// "ANTIFRAUDE1='S',ANTIFRAUDE2='N'" once the trailing comma is cut.
		for(int i=1; i<=Antifraude.length-1; i++){
			Datos=Datos+Antifraude[i][0]+"='"+Antifraude[i][1]+"',";
		}

	Datos=Datos.substring(0, Datos.length()-1);
		
		Func_db.getInstance().EDITAR_Antifraude(Datos, _id);
		
	}
	
	
	private void GUARDAR_Antifraurde(String[][] Antifraude){

		String campos="";
		
		// Both loops include row 0, so the column list starts with ID_Inspec and the value list
		// with the quoted id, keeping names and values aligned.
		for(int i=0; i<=Antifraude.length-1; i++){
			campos=campos+Antifraude[i][0]+",";			
		}
		campos=campos.substring(0, campos.length()-1);
		
		String Datos="";
		
		for(int i=0; i<=Antifraude.length-1; i++){
			Datos=Datos+"'"+Antifraude[i][1]+"',";
		}
		
		
		Datos=Datos.substring(0, Datos.length()-1);
		
		Func_db.getInstance().Insert_Antifraude(campos, Datos);
		
	}
	
	
	/**
	 * Saves first, then opens the previous screen and finishes this one.
	 */
	private void Pasar_anterior(){
		
		Guardar_Datos();		
		Intent myIntent = new Intent(this, Cubiertas_Pro.class);		
		startActivity(myIntent);
		finish();
		
	}
	
	private void Pasar_siguiente(){
		
		Guardar_Datos();
		Intent myIntent = new Intent(this, Estado_General_Pro.class);		
		startActivity(myIntent);
		finish();
		
	}


	
	 
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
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
	        return super.onOptionsItemSelected(item);
	    }
	  }
	
	@Override
    public void onBackPressed(){
		Pasar_anterior();
	}


	@Override
	public void onStart(){
		super.onStart();
		// Runs on every start, including a return from another activity, not only on creation.
		Funciones.verif_cub_aux_aleacion(Antifraude_pro.this);
	}
}
