/*
 * Lists inspection centres from the master database and opens a detail screen for the row the user
 * taps. onCreate keeps the screen on, wires the click listener, and calls mostrar_listado_centros.
 * That method queries Centros_insp, copies each row into datos_centros and binds an
 * Adaptador_Grilla that reads the same array. The click passes only the row index, so that index
 * follows the order used by the query (region, then locality). Back returns to Menu_inicio.
 */
package com.rd.android.appprod.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.android.appprod.R;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.data.model.Item_centro;
import com.rd.android.appprod.utils.Funciones;

public class Listado_centros extends Activity {
    /**
     * When rows exist, this placeholder is replaced by an array of exactly the query's size; the
     * adapter is built from whichever array is present at that moment.
     */
    private Item_centro[] datos_centros = new Item_centro[1000];

    // Al cargar la pantalla.
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listado_centros);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ListView listView_centro = (ListView) findViewById(R.id.listView_centro);

        listView_centro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(Listado_centros.this, Centros_datos.class);

                Bundle bundle = new Bundle();
                // The position equals the index into datos_centros because the adapter is backed
                // by that array.
                bundle.putInt("position_centro", i);
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });

        mostrar_listado_centros();
    }

    // Muestra el lista de Centros.
    private void mostrar_listado_centros() {
        ListView listView_centro = (ListView) findViewById(R.id.listView_centro);
        // The adapter is cleared first; when the query returns no rows the method returns here,
        // leaving the list empty.
        listView_centro.setAdapter(null);

        // Rows with Region_nro 999999 are left out, and the ordering sets the position that each
        // row passes on when tapped.
        String sql =  "Select * from Centros_insp where Region_nro <> 999999 order by Region_nro, LOCALIDAD";
        Cursor cursor_centros = Func_db.getInstance().Get_MAESTROS(sql);
        // The activity manages this cursor's lifecycle, so it is not closed by hand here.
        startManagingCursor(cursor_centros);
        int cantidad = cursor_centros.getCount();

        if(cantidad == 0){
            return;
        }

        // Sized to the row count, so the loop's i runs from 0 to cantidad - 1 and fills every
        // slot.
        datos_centros = new Item_centro[cantidad];

        int i = 0;
        if(cursor_centros.moveToFirst()){
            do {
                // Province and locality are capitalized through Funciones; the address and
                // inspector are shown as stored.
                String provincia =  Funciones.capitalize(cursor_centros.getString(cursor_centros.getColumnIndex("PROVINCIA")));
                String localidad =  Funciones.capitalize(cursor_centros.getString(cursor_centros.getColumnIndex("LOCALIDAD")));
                String direccion = cursor_centros.getString(cursor_centros.getColumnIndex("DIRECCION"));
                // The name shown for the centre comes from the INSPECTOR column.
                String nombre_centro = cursor_centros.getString(cursor_centros.getColumnIndex("INSPECTOR"));

                datos_centros[i] = new Item_centro(provincia, localidad, direccion, nombre_centro);
                i++;
            }while(cursor_centros.moveToNext());
        }

        Adaptador_Grilla adaptador_grilla = new Adaptador_Grilla(this);
        listView_centro.setAdapter(adaptador_grilla);
    }

    // Muestra el item en cada fila de la grilla.
    class Adaptador_Grilla extends ArrayAdapter<Object> {
        Activity context;

        Adaptador_Grilla(Activity context) {
            // The row count is the length of datos_centros; getView fills the custom row layout
            // from the same array by position.
            super(context, R.layout.item_centro, datos_centros);
            this.context = context;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = convertView;
            ViewHolder holder = null;

            // A row view is inflated only when there is none to recycle; its child views are
            // cached in a ViewHolder kept as the tag, so later calls skip the findViewById
            // lookups.
            if(item == null){
                LayoutInflater inflate = context.getLayoutInflater();
                item = inflate.inflate(R.layout.item_centro, null);

                holder = new ViewHolder();
                holder.txt_provincia = (TextView) item.findViewById(R.id.txt_provincia);
                holder.txt_localidad = (TextView) item.findViewById(R.id.txt_localidad);
                holder.txt_direccion = (TextView) item.findViewById(R.id.txt_direccion);
                holder.txt_nombre_centro = (TextView) item.findViewById(R.id.txt_nombre_centro);
                holder.info_icon = (ImageView)item.findViewById(R.id.info_icon);

                item.setTag(holder);
            }else{
                holder = (ViewHolder)item.getTag();
            }

            holder.txt_provincia.setText(datos_centros[position].getProvincia());
            holder.txt_localidad.setText(datos_centros[position].getLocalidad());
            holder.txt_direccion.setText(datos_centros[position].getDireccion());
            holder.txt_nombre_centro.setText(datos_centros[position].getNombre_centro());

            return(item);
        }
    }

    /**
     * Holds the child views of one row so a recycled row can be refilled without searching its
     * layout again.
     */
    class ViewHolder{
        TextView txt_provincia;
        TextView txt_localidad;
        TextView txt_direccion;
        TextView txt_nombre_centro;
        ImageView info_icon;
    }

    /**
     * Starts Menu_inicio and finishes this screen, so back does not return to the list.
     */
    private void Pasar_anterior() {
        Intent intent = new Intent(this, Menu_inicio.class);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        Pasar_anterior();
    }
}
