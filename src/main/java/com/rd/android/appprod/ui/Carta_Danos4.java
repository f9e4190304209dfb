/*
 * Shows the fourth damage-chart page for the current inspection, after Carta_Danos3, with five
 * buttons each tied to a text view. A tap opens the shared damage context menu. A damage type
 * followed by a magnitude then updates the matching text. The fields dano, magnitud and seccion
 * hold the choice in progress between callbacks. On leaving, the layout is saved, and moving
 * forward leads to Luces_Pro or Cubiertas depending on Variables.get_isProfesional.
 */
package com.rd.android.appprod.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.Func_CartaDanios;

public class Carta_Danos4 extends BaseActionBarActivity {

	Button btn_1,btn_2,btn_3,btn_4,btn_5;
	TextView txt_1,txt_2,txt_3,txt_4,txt_5;
	LinearLayout mi_layout;
	/**
	 * Damage title and magnitude collected from the menu. They are cleared together after each
	 * completed write.
	 */
	String dano = null;
	String magnitud = null;
	Animation anim_click_button;
	long _id;
	/**
	 * Integer from the tag of the button whose menu was built last. It chooses the target text
	 * view in pasar_datos, and 0 means none.
	 */
	int seccion = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carta_danos4);
		// Keeps the screen on for as long as this page is displayed.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Inspection id that keys the saved rows read below.
		_id = Variables.getId(getApplicationContext());
		Func_CartaDanios.get_menu_danios();
		anim_click_button = AnimationUtils.loadAnimation(this,
				R.anim.anim_click_button);
		mi_layout = (LinearLayout) findViewById(R.id.mi_layout);
		btn_1 = (Button)findViewById(R.id.btn_1);
		txt_1 = (TextView)findViewById(R.id.txt_1);
		btn_2 = (Button)findViewById(R.id.btn_2);
		txt_2 = (TextView)findViewById(R.id.txt_2);
		btn_3 = (Button)findViewById(R.id.btn_3);
		txt_3 = (TextView)findViewById(R.id.txt_3);
		btn_4 = (Button)findViewById(R.id.btn_4);
		txt_4 = (TextView)findViewById(R.id.txt_4);
		btn_5 = (Button)findViewById(R.id.btn_5);
		txt_5 = (TextView)findViewById(R.id.txt_5);
		
		// Registration lets onCreateContextMenu build menus for these buttons. Each click listener
		// then shows the menu without needing a long press.
		registerForContextMenu(btn_1);
		registerForContextMenu(btn_2);
		registerForContextMenu(btn_3);
		registerForContextMenu(btn_4);
		registerForContextMenu(btn_5);
		btn_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(v);
				
			}
		});
		
		btn_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(v);
				
			}
		});
		btn_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(v);
				
			}
		});
		btn_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(v);
				
			}
		});
		btn_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(v);
				
			}
		});
		
		
		// Looks up saved rows for this inspection. If any are found, ADQUIRIR_CartaDanios loads
		// them into the layout's views.
		String query = "Select * from CartaDanios where ID_INSPEC=" + String.valueOf(_id);
		Cursor MiCursor = Func_db.getInstance().Get_Datos(query);
		// The cursor's lifecycle now follows the activity.
		startManagingCursor(MiCursor);
		if (MiCursor.getCount() != 0){
			Func_CartaDanios.ADQUIRIR_CartaDanios(MiCursor,mi_layout);
		}
	}

	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.context_menu_danos, menu);
		// The tag on each button must be an integer string, otherwise parsing throws. Section 4
		// hides Det, Opaco, Amp and Grani.
		seccion = Integer.valueOf(v.getTag().toString());
		if (seccion == 4){
			menu.findItem(R.id.Det).setVisible(false);
			menu.findItem(R.id.Opaco).setVisible(false);
			menu.findItem(R.id.Amp).setVisible(false);
			menu.findItem(R.id.Grani).setVisible(false);
		}
		
		Button btn = (Button) v;
		menu.setHeaderTitle(btn.getText().toString());
	}
	
	@Override
	public void onContextMenuClosed(Menu menu) {
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// "SI", "NO" and percentage items are magnitudes; anything else selects the damage type
		Boolean cont = false;
		// With the button tagged 3: a damage title is stored, then "50%" is stored as the
		// magnitude, so txt_3 is updated and the state resets. Choosing a second damage title
		// before any magnitude just replaces the first.
		if(item.getTitle().toString().equals("SI") || item.getTitle().toString().equals("NO") || item.getTitle().toString().indexOf("%") != -1){
			cont = true;
		}
		if(!cont){
			dano = item.getTitle().toString();
		}else{
			magnitud = item.getTitle().toString();
			if(dano != null && magnitud!= null){
				pasar_datos(dano,magnitud);
				dano = null;
				magnitud = null;
				seccion = 0;
			}
		}
		return false;
	}
	
	public void pasar_datos(String dano, String magnitud) {
		// seccion values outside 1 to 5 change nothing. The existing text is handed to
		// Existe_Danios_Porcentaje, whose result replaces it.
		switch (seccion) {
		case 1:
			txt_1.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_1.getText().toString(), dano, magnitud));
			break;
		case 2:
			txt_2.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_2.getText().toString(), dano, magnitud));
			break;
		case 3:
			txt_3.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_3.getText().toString(), dano, magnitud));
			break;
		case 4:
			txt_4.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_4.getText().toString(), dano, magnitud));
			break;
		case 5:
			txt_5.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_5.getText().toString(), dano, magnitud));
			break;
		}
	}
	
	/**
	 * Reloads the inspection id and saves the layout through EDITAR_CARTADANIOS. Each exit route
	 * calls this first.
	 */
	private void Guardar_datos() {		
		_id = Variables.getId(getApplicationContext());
		Func_CartaDanios.EDITAR_CARTADANIOS(mi_layout,_id);
	}
	private void Pasar_anterior() {
		Guardar_datos();
		Intent myIntent = new Intent(Carta_Danos4.this, Carta_Danos3.class);
		Carta_Danos4.this.startActivity(myIntent);
		this.finish();
	}
	
	private void Pasar_siguiente() {
		Guardar_datos();
		// Professional inspections continue to Luces_Pro; all others go to Cubiertas.
		Intent myIntent = new Intent(Carta_Danos4.this, Variables.get_isProfesional(Carta_Danos4.this) ? Luces_Pro.class : Cubiertas.class);
		Carta_Danos4.this.startActivity(myIntent);
		this.finish();
	}
	
	private void Pasar_Menu() {
		Guardar_datos();
		Intent myIntent = new Intent(Carta_Danos4.this, Carta_danos_menu.class);
		Carta_Danos4.this.startActivity(myIntent);
		this.finish();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Navigation actions return true after running; other ids are handed to the base class.
		switch (item.getItemId()) {
		case R.id.action_previo:
			Pasar_anterior();
			return true;
		case R.id.action_next:
			Pasar_siguiente();
			return true;
		case R.id.action_menu:
			Pasar_Menu();
		return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onBackPressed(){
		// Back runs Pasar_anterior, which saves and reopens Carta_Danos3 instead of the default
		// back behaviour.
		Pasar_anterior(); 
	}
	
}
