/*
 * Shows the third page of the damage chart for the current inspection, between Carta_Danos2 and
 * Carta_Danos4, with seven buttons each paired with a text view. Tapping a button opens one shared
 * damage context menu, trimmed for some sections. Choosing a damage type and then a magnitude
 * rewrites the paired text. The fields dano, magnitud and seccion keep the partial choice between
 * callbacks. Saved rows are loaded on creation, and the layout is saved again whenever the page is
 * left.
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

public class Carta_Danos3 extends BaseActionBarActivity {

	Button btn_1,btn_2,btn_3,btn_4,btn_5,btn_6,btn_7;
	TextView txt_1,txt_2,txt_3,txt_4,txt_5,txt_6,txt_7;
	LinearLayout mi_layout;
	/**
	 * Pending damage title and magnitude. Both are non-null only briefly, just before a write,
	 * after which they are cleared.
	 */
	String dano = null;
	String magnitud = null;
	Animation anim_click_button;
	long _id;
	/**
	 * Section number parsed from the tapped button's tag when its menu is built. pasar_datos uses
	 * it to pick txt_1 to txt_7, and 0 selects none.
	 */
	int seccion = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carta_danos3);
		// Stops the screen from turning off while the page is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Current inspection id, used as the key for the rows loaded below.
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
		btn_6 = (Button)findViewById(R.id.btn_6);
		txt_6 = (TextView)findViewById(R.id.txt_6);
		btn_7 = (Button)findViewById(R.id.btn_7);
		txt_7 = (TextView)findViewById(R.id.txt_7);
		
		// Without registration the activity's onCreateContextMenu would not build menus for these
		// buttons. The click listeners that follow open that menu on a single tap.
		registerForContextMenu(btn_1);
		registerForContextMenu(btn_2);
		registerForContextMenu(btn_3);
		registerForContextMenu(btn_4);
		registerForContextMenu(btn_5);
		registerForContextMenu(btn_6);
		registerForContextMenu(btn_7);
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
		
		btn_6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(v);
				
			}
		});
		
		btn_7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(v);
				
			}
		});
		
		
		// Reads this inspection's saved rows. When the cursor is empty the layout keeps its
		// initial contents; otherwise ADQUIRIR_CartaDanios copies the data into it.
		String query = "Select * from CartaDanios where ID_INSPEC=" + String.valueOf(_id);
		Cursor MiCursor = Func_db.getInstance().Get_Datos(query);
		// The activity takes over managing the cursor's lifecycle.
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
		// Every button registered above must carry an integer tag, or parsing throws here.
		seccion = Integer.valueOf(v.getTag().toString());
		// Section 3 loses only Grani. Sections 5, 6 and 7 lose eight damage items, so the button
		// tagged "6" shows a much shorter list. Sections 1, 2 and 4 keep the full menu.
		switch (seccion) {
		case 3:
			menu.findItem(R.id.Grani).setVisible(false);
			break;
		case 5:
		case 6:
		case 7:
			menu.findItem(R.id.Det).setVisible(false);
			menu.findItem(R.id.Abol).setVisible(false);
			menu.findItem(R.id.Pic).setVisible(false);
			menu.findItem(R.id.Cuart).setVisible(false);
			menu.findItem(R.id.Opaco).setVisible(false);
			menu.findItem(R.id.Amp).setVisible(false);
			menu.findItem(R.id.Grani).setVisible(false);
			menu.findItem(R.id.Masil).setVisible(false);
			break;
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
		// Example with the button tagged 5: a damage title sets dano, then "NO" sets magnitud, and
		// txt_5 is rewritten before the fields reset. If a magnitude comes first, it waits in
		// magnitud but nothing is written until a damage title and another magnitude follow.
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
		// Any seccion outside 1 to 7, including the 0 set after each write, falls through and
		// changes nothing. Each case passes the current text so Existe_Danios_Porcentaje can
		// derive the replacement from it.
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
		case 6:
			txt_6.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_6.getText().toString(), dano, magnitud));
			break;
		case 7:
			txt_7.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_7.getText().toString(), dano, magnitud));
			break;
		}
	}
	
	/**
	 * Fetches the inspection id again and writes the layout's values through EDITAR_CARTADANIOS.
	 * All three navigation methods run this first.
	 */
	private void Guardar_datos() {		
		_id = Variables.getId(getApplicationContext());
		Func_CartaDanios.EDITAR_CARTADANIOS(mi_layout,_id);
	}
	/**
	 * Saves, opens the target page and finishes this activity, so it does not remain below the new
	 * one.
	 */
	private void Pasar_anterior() {
		Guardar_datos();
		Intent myIntent = new Intent(Carta_Danos3.this, Carta_Danos2.class);
		Carta_Danos3.this.startActivity(myIntent);
		this.finish();
	}
	
	private void Pasar_Menu() {
		Guardar_datos();
		Intent myIntent = new Intent(Carta_Danos3.this, Carta_danos_menu.class);
		Carta_Danos3.this.startActivity(myIntent);
		this.finish();
	}
	private void Pasar_siguiente() {
		Guardar_datos();
		Intent myIntent = new Intent(Carta_Danos3.this, Carta_Danos4.class);
		Carta_Danos3.this.startActivity(myIntent);
		this.finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The three navigation actions return true once handled; unknown ids fall through to the
		// base class.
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
		// Back goes through Pasar_anterior, so the data is saved and Carta_Danos2 opens.
		Pasar_anterior(); 
	}
	
}
