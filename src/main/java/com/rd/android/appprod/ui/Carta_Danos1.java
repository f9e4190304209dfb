/*
 * Damage-chart page for the current inspection, with eleven section buttons, each paired with a
 * text view that gathers the damages recorded for that section. Tapping a button opens a context
 * menu titled with the button text, with its items trimmed per section. Picking a damage type and
 * then a magnitude merges the pair into that section's text through
 * Func_CartaDanios.Existe_Danios_Porcentaje. On start, any stored CartaDanios rows for the
 * inspection id are loaded into the layout. Every way out saves the layout first, editing the
 * existing row or inserting a new one, before moving to Carta_danos_menu or Carta_Danos2.
 */
package com.rd.android.appprod.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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

public class Carta_Danos1 extends BaseActionBarActivity 
{
	/**
	 * Root layout handed to Func_CartaDanios both to fill stored values and to read values when
	 * saving.
	 */
	LinearLayout mi_layout;
	
	/**
	 * Button and text view of section 1; the other ten pairs follow the same pattern, and
	 * pasar_datos maps section number n to txt_n.
	 */
	Button btn_1 ;TextView txt_1 ;
	Button btn_2; TextView txt_2 ;
	Button btn_3; TextView txt_3 ;
	Button btn_4; TextView txt_4 ;
	Button btn_5; TextView txt_5 ;
	Button btn_6; TextView txt_6 ;
	Button btn_7; TextView txt_7 ;
	Button btn_8; TextView txt_8 ;
	Button btn_9; TextView txt_9 ;
	Button btn_10; TextView txt_10 ;
	Button btn_11; TextView txt_11 ;
	
	/**
	 * Inspection id read from Variables; it keys the CartaDanios queries and is read again before
	 * each save.
	 */
	long _id;
	Animation anim_click_button;
	
	/**
	 * Pending menu choice: dano holds the damage type and magnitud holds the SI, NO or percentage
	 * value. Both survive across menu openings until a pair is complete, and then both are reset
	 * to null.
	 */
	String dano=null, magnitud=null;
	/**
	 * Section number taken from the tag of the last button whose menu was built; pasar_datos
	 * writes to this section, and 0 matches no case.
	 */
	int seccion = 0;

	@Override
	  public void onCreate(Bundle savedInstanceState) 
	{
	     super.onCreate(savedInstanceState);
	     setContentView(R.layout.carta_danos1);
		 // Keeps the screen on while the chart is being filled in.
		 this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	     _id = Variables.getId(getApplicationContext());
		 anim_click_button = AnimationUtils.loadAnimation(this,R.anim.anim_click_button);

		 Func_CartaDanios.get_menu_danios();
	     mi_layout=(LinearLayout)findViewById(R.id.mi_layout);
	     
	     btn_1 = (Button) findViewById(R.id.btn_1);
	     txt_1 = (TextView) findViewById(R.id.txt_1);
	     
	     btn_2 = (Button) findViewById(R.id.btn_2);
	     txt_2 = (TextView) findViewById(R.id.txt_2);
	     
	     btn_3 = (Button) findViewById(R.id.btn_3);
	     txt_3 = (TextView) findViewById(R.id.txt_3);
	     
	     btn_4 = (Button) findViewById(R.id.btn_4);
	     txt_4 = (TextView) findViewById(R.id.txt_4);
	     
	     btn_5 = (Button) findViewById(R.id.btn_5);
	     txt_5 = (TextView) findViewById(R.id.txt_5);
	     
	     btn_6 = (Button) findViewById(R.id.btn_6);
	     txt_6 = (TextView) findViewById(R.id.txt_6);
	     
	     btn_7 = (Button) findViewById(R.id.btn_7);
	     txt_7 = (TextView) findViewById(R.id.txt_7);
	     
	     btn_8 = (Button) findViewById(R.id.btn_8);
	     txt_8 = (TextView) findViewById(R.id.txt_8);
	     
	     btn_9 = (Button) findViewById(R.id.btn_9);
	     txt_9 = (TextView) findViewById(R.id.txt_9);

	     btn_10 = (Button) findViewById(R.id.btn_10);
	     txt_10 = (TextView) findViewById(R.id.txt_10);
	     
	     btn_11 = (Button) findViewById(R.id.btn_11);
	     txt_11 = (TextView) findViewById(R.id.txt_11);

	     
         // Registering each button lets the openContextMenu call in its click listener show the
         // menu on a plain tap as well as on a long press.
         registerForContextMenu(btn_1);
         registerForContextMenu(btn_2);
         registerForContextMenu(btn_3);
         registerForContextMenu(btn_4);
         registerForContextMenu(btn_5);
         registerForContextMenu(btn_6);
         registerForContextMenu(btn_7);
         registerForContextMenu(btn_8);
         registerForContextMenu(btn_9);
         registerForContextMenu(btn_10);
         registerForContextMenu(btn_11);

	     // All eleven listeners behave the same; the section is told apart later by the view's
	     // tag, not by which listener fired.
	     btn_1.setOnClickListener( new View.OnClickListener() 
	     {
		     public void onClick(View view) 
		     {
		    	openContextMenu(view);
		     }
		});

	     btn_2.setOnClickListener( new View.OnClickListener() 
	     {
		     public void onClick(View view) 
		     {
		    	openContextMenu(view);
		     }
		});

	     btn_3.setOnClickListener( new View.OnClickListener() 
	     {
		     public void onClick(View view) 
		     {
		    	openContextMenu(view);
		     }
		});

	     btn_4.setOnClickListener( new View.OnClickListener() 
	     {
		     public void onClick(View view) 
		     {
		    	openContextMenu(view);
		     }
		});

	     btn_5.setOnClickListener( new View.OnClickListener() 
	     {
		     public void onClick(View view) 
		     {
		    	openContextMenu(view);
		     }
		});
	     
	     btn_6.setOnClickListener( new View.OnClickListener() 
	     {
		     public void onClick(View view) 
		     {
		    	openContextMenu(view);
		     }
		});

	     btn_7.setOnClickListener( new View.OnClickListener() 
	     {
		     public void onClick(View view) 
		     {
		    	openContextMenu(view);
		     }
		});
	     
	     btn_8.setOnClickListener( new View.OnClickListener() 
	     {
		     public void onClick(View view) 
		     {
		    	openContextMenu(view);
		     }
		});

	     btn_9.setOnClickListener( new View.OnClickListener() 
	     {
		     public void onClick(View view) 
		     {
		    	openContextMenu(view);
		     }
		});

	     btn_10.setOnClickListener( new View.OnClickListener() 
	     {
		     public void onClick(View view) 
		     {
		    	openContextMenu(view);
		     }
		});

	     btn_11.setOnClickListener( new View.OnClickListener() 
	     {
		     public void onClick(View view) 
		     {
		    	openContextMenu(view);
		     }
		});
	     
	     // Stored rows for this inspection are copied into the layout; when there are none, the
	     // views keep their layout defaults.
	     String sql = "Select * from CartaDanios where ID_INSPEC=" + String.valueOf(_id);
		 Cursor mCursor =   Func_db.getInstance().Get_Datos(sql);
		 // Hands the cursor's lifecycle to the activity instead of closing it here.
		 startManagingCursor(mCursor);
	     
		 if (mCursor.getCount() != 0)
	      {
	    	  Func_CartaDanios.ADQUIRIR_CartaDanios(mCursor,mi_layout);
	      }
		 
	} //// onCreate

 
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        final MenuInflater menuInflater;

    	menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.context_menu_danos, menu);
        
        // Each button's tag must hold its section number as text; a missing tag throws
        // NullPointerException and a non-numeric one throws NumberFormatException.
        final String tag_section = v.getTag().toString();
        // Kept in a field because the chosen item arrives later in onContextItemSelected and is
        // applied in pasar_datos.
        seccion = Integer.valueOf(tag_section);

        // EN ESTE SWITCH QUITAMOS DEL MENU CONTEXTUAL LAS OPCIONES QUE NO CORRESPONDEN SEGUN SECCIÓN
        switch (seccion)
	       {
			// Sections 1 and 2 hide only Grani, and 3 also hides Cuart. Sections 4 to 7 and 10
			// hide the same eight items, and 9 hides only Det. Sections 8 and 11 have no case, so
			// their menus show every item.
			case 1:
			{
				menu.findItem(R.id.Grani).setVisible(false);
				break;
			}
			case 2:
			{
				menu.findItem(R.id.Grani).setVisible(false);
				break;
			}
			case 3:
			{
				menu.findItem(R.id.Grani).setVisible(false);
				menu.findItem(R.id.Cuart).setVisible(false);
				break;
			}
				
			case 4:
			{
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
			case 5:
			{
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
			
			case 6:
			{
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
			case 7:
			{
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
				
			case 9:
			{
				menu.findItem(R.id.Det).setVisible(false);
				break;
			}
			
			case 10:
			{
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
		  }
   
        // The header shows the tapped button's label, naming the section being edited.
        menu.setHeaderTitle(((Button)v).getText().toString());
        
    }
    

    /**
     * Sorts the item by its title: "SI", "NO" or any title containing % is a magnitude, and
     * anything else is a damage type. A damage type only replaces dano. A magnitude is stored and,
     * if a damage type is already pending, the pair is applied and both choices and seccion are
     * reset. For example, picking a damage type and then a % item applies the pair; picking the %
     * item first stores it alone, and the pair is applied only on the next magnitude pick.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
    	Boolean si_no_opcion = false;
    	
    	if (item.getTitle().toString().equals("SI")) si_no_opcion = true;
    	 else if (item.getTitle().toString().equals("NO")) si_no_opcion = true;
    	 else if (item.getTitle().toString().indexOf("%")!=-1) si_no_opcion = true;
    	
    	
    	if (!si_no_opcion)	dano = item.getTitle().toString();
    	else 
    	{
    		magnitud = item.getTitle().toString();
    		
    		if (dano != null && magnitud != null )
    		{

    		    pasar_datos(dano,magnitud);
    		    dano = null;
        		magnitud = null;
        		seccion = 0;
    		}
    	}
    	    	
    	return false;
    }
    
    /**
     * Metodo, pasar_datos
     * pasa los valores de daño o desgaste_consumo de una pos(sección),
     * a su determinado, bloque, etc.
     * @param danio el daño elegido
     * @param porcentaje la magnitud del daño
     */
    
    public void pasar_datos(String danio , String porcentaje)
    {
    	// Each case passes the section's current text and the new pair to Existe_Danios_Porcentaje
    	// and replaces the text with the result; seccion 0 or any other unmatched value changes
    	// nothing.
    	switch (seccion) 
    	{
		case 1:
			txt_1.setText( Func_CartaDanios.Existe_Danios_Porcentaje( txt_1.getText().toString(),danio,porcentaje));
			break;
		case 2:
			txt_2.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_2.getText().toString(),danio,porcentaje));
			break;
		case 3:
			txt_3.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_3.getText().toString(),danio,porcentaje));
			break;
		case 4:
			txt_4.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_4.getText().toString(),danio,porcentaje));
			break;
		case 5:
			txt_5.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_5.getText().toString(),danio,porcentaje));
			break;
		case 6:
			txt_6.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_6.getText().toString(),danio,porcentaje));
			break;
		case 7:
			txt_7.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_7.getText().toString(),danio,porcentaje));
			break;
		case 8:
			txt_8.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_8.getText().toString(),danio,porcentaje));
			break;
		case 9:
			txt_9.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_9.getText().toString(),danio,porcentaje));
			break;	
		case 10:
			txt_10.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_10.getText().toString(),danio,porcentaje));
			break;
		case 11:
			txt_11.setText(Func_CartaDanios.Existe_Danios_Porcentaje( txt_11.getText().toString(),danio,porcentaje));
			break;
		}
    	
    }
    
    
    /**
     * Metodo privado Guardar_datos, se encarga de insertar o editar
     * en la base de datos, los datos que se fueron cargando.
     */
    
    private void Guardar_datos()
    {
    	// Read again so that the save targets the inspection that is current at save time.
    	_id = Variables.getId(getApplicationContext());

    	String sql = "Select * from CartaDanios where ID_INSPEC=" + String.valueOf(_id);
    	Cursor mCursor =   Func_db.getInstance().Get_Datos(sql);

    	startManagingCursor(mCursor);
    	// An existing row for the inspection is updated from the layout; otherwise a new row is
    	// inserted.
    	if (mCursor.getCount() != 0)
    	{
    		Func_CartaDanios.EDITAR_CARTADANIOS(mi_layout,_id);	// EDITAR CARTADANIOS.
    	}
    	else
    	{
    		Func_CartaDanios.Insertar_CARTADANIOS(mi_layout,_id);	// INSERTAR NUEVO REGISTRO. 
    	}
    	        
    }
 
    /**
     * Metod Pasar anterior
     * guarda los datos y nos lleva a la pantalla Carta_danos_menu.
     */
	private void Pasar_anterior()
	{    	
    	Guardar_datos();

    	Intent i = new Intent(Carta_Danos1.this, Carta_danos_menu.class);  
		startActivity(i);
    	finish();
	}
	
	/**
     * Metodo Pasar_siguiente()
     * guarda los datos y nos lleva a la pantalla Carta_Danos2.
     */
	private void Pasar_siguiente()
	{    	
		Guardar_datos();
		
		Intent i = new Intent(Carta_Danos1.this, Carta_Danos2.class);
		startActivity(i);
    	finish();
	}
	
	 
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // The previous and menu actions both return to Carta_danos_menu, and next goes to
        // Carta_Danos2; each saves first, and handled items return true.
        switch (item.getItemId()) 
        {
        	case R.id.action_previo:
				Pasar_anterior();
        	  break;
        	case R.id.action_menu:
        		Pasar_anterior();
        	  break;
        	case R.id.action_next:
        		Pasar_siguiente();
        	  break;
        	  
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Metodo llama a onBackPressed
     * el botón atras guarda los datos y nos devuelve a Carta_danos_menu.
     */
	
    @Override
    public void onBackPressed() 
    {
    	Pasar_anterior();
    }

	/**
	 * Left empty, so closing the menu does not clear a pending damage or magnitude choice.
	 */
	@Override
	public void onContextMenuClosed(Menu menu) 
	{
		
	}

}
