package com.rd.android.appprod.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.rd.android.appprod.MyApplication;
import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.ui.adapters.ImageAdapter;
import com.rd.android.appprod.utils.Func_gene;
import com.rd.android.appprod.utils.Funciones;

/**
 * Screen that shows the inspection's photos in a grid and lets the user take more photos, go back,
 * or finish the inspection. Finishing fills in blank rows in related tables, saves the state and
 * GPS coordinates, and then opens the insured-ID screen.
 */
public class Ver_FotosOLD extends Activity {
    /**
     * Set from the default display in onCreate. They are static, so the most recently created
     * instance overwrites the values for every reader.
     */
    public static int Screen_width;
    public static int Screen_height;
    /**
     * Copied from Variables in onCreate and read again in finalizar and Pasar_anterior, so those
     * paths act on the currently stored values rather than the ones captured at creation.
     */
    long _id;
    int _estinsp;
    Animation anim_click_button;
    GridView grid_fotos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ver_fotos_old);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        _id = Variables.getId(this.getApplicationContext());
        _estinsp = Variables.getEST_INSP(this.getApplicationContext());

        anim_click_button = AnimationUtils.loadAnimation(this, R.anim.anim_click_button);

        Display display = getWindowManager().getDefaultDisplay();
        Screen_width = display.getWidth();
        Screen_height = display.getHeight();

        Button btnAtras = (Button) findViewById(R.id.btn_atras);
        Button btnFin = (Button) findViewById(R.id.btn_fin);
        Button btnPhoto = (Button) findViewById(R.id.btn_photo);

        btnAtras.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                v.startAnimation(anim_click_button);
                Pasar_anterior();
            }
        });

        // Finishing from this button asks for confirmation first, then checks the photo count
        // against a threshold that depends on the inspection state.
        btnFin.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                v.startAnimation(anim_click_button);
                AlertDialog.Builder adb = new AlertDialog.Builder(Ver_FotosOLD.this);

                adb.setTitle("Finalizar").setMessage("Esta seguro que desea Finalizar?")
                        .setCancelable(false)
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            // "No" only dismisses the dialog, so the user stays on this screen.
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // When the state equals 2128 at least 4 photos are expected; for
                                // any other state, 1 is enough.
                                if (_estinsp == 2128) {
                                    Verificar_cant_fotos(4);
                                } else {
                                    Verificar_cant_fotos(1);
                                }
                            }
                        });
                AlertDialog alert = adb.create();
                alert.show();
            }
        });

        btnPhoto.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                v.startAnimation(anim_click_button);
                // The grid is rebuilt in onResume, so photos taken in Func_Foto appear when the
                // user returns here.
                Intent intent = new Intent(Ver_FotosOLD.this, Func_Foto.class);
                startActivity(intent);
            }
        });

        grid_fotos = (GridView) findViewById(R.id.grid_fotos);
    }

    /**
     * The stored photo number minus one is treated as the count of photos taken. For example, a
     * stored value of 3 gives 2: with cant 4 the warning dialog appears, while with cant 1
     * finalizar runs at once. The "Si" button in the warning finishes anyway.
     */
    private void Verificar_cant_fotos(final int cant) {
        int cantidad_fotos = Variables.get_nro_foto(this.getApplicationContext()) - 1;
        if (cantidad_fotos >= cant) {
            finalizar();
        } else {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);

            adb.setIcon(R.drawable.alert)
                    .setTitle("Finalizar")
                    .setMessage("Ud. a tomado solo " + cantidad_fotos + " fotograf\ufffda. \ufffdDesea finalizar igualmente?")
                    .setCancelable(false)
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    })
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finalizar();
                        }
                    });
            AlertDialog alert = adb.create();
            alert.show();
        }
    }

    /**
     * Only shows the tapped grid position in a toast and does nothing else with the selection.
     */
    private void mostrar_seleccion(int seleccion) {

        Toast.makeText(this, "Posicion " + seleccion, Toast.LENGTH_SHORT).show();

    }

    /**
     * Navigates only when the stored state is 2128: it opens Carta_danos_menu and closes this
     * screen. For any other state this method does nothing, so neither the back key nor the
     * "anterior" menu item leaves the screen.
     */
    private void Pasar_anterior() {
        _estinsp = Variables.getEST_INSP(this.getApplicationContext());
        if (_estinsp == 2128) {
            startActivity(new Intent(this, Carta_danos_menu.class));
            this.finish();
        }

    }

    /**
     * Order matters here. Placeholder rows are ensured before the state is saved, location updates
     * are stopped before the coordinates are written, and finish() runs last so that pressing back
     * from the next screen does not return here.
     */
    private void finalizar() {
        _id = Variables.getId(this.getApplicationContext());
        _estinsp = Variables.getEST_INSP(this.getApplicationContext());

        verificar_db();
        ((MyApplication)getApplication()).removeLocationUpdates();

        Func_gene.Guardar_Estado_Input(_estinsp, _id, this.getApplicationContext());
        Func_gene.updateGpsCoords(this, _id);
        startActivity(new Intent(this, Mostrar_id_asegurado.class));

        this.finish();
    }

    /**
     * For each of seven tables, this queries the rows for the current inspection id and inserts a
     * blank row when none exist. A table that already has rows for the id is left as it is. _id
     * must already be refreshed, which finalizar does just before calling this method.
     */
    private void verificar_db() {
        String sql = "Select * from Accesorios_1 where ID_INSPEC=" + String.valueOf(_id);

        Cursor cursor = Func_db.getInstance().Get_Datos(sql);
        // Each cursor is handed to the activity's lifecycle management. Reusing the local variable
        // for the next query does not drop the earlier cursors, because each one is registered
        // with the activity as soon as it is obtained.
        startManagingCursor(cursor);
        if (cursor.getCount() == 0) {
            Func_db.getInstance().Insert_Accesorios_vacio_1(_id);
        }
        sql = "Select * from Accesorios_2 where ID_INSPEC=" + String.valueOf(_id);
        cursor = Func_db.getInstance().Get_Datos(sql);
        startManagingCursor(cursor);
        if (cursor.getCount() == 0) {
            Func_db.getInstance().Insert_Accesorios_vacio_2(_id);
        }
        sql = "Select * from Antifraude where ID_INSPEC=" + String.valueOf(_id);
        cursor = Func_db.getInstance().Get_Datos(sql);
        startManagingCursor(cursor);
        if (cursor.getCount() == 0) {
            Func_db.getInstance().Insert_Antifraudes_Vacias(String.valueOf(_id));
        }
        sql = "Select * from CartaDanios where ID_INSPEC=" + String.valueOf(_id);
        cursor = Func_db.getInstance().Get_Datos(sql);
        startManagingCursor(cursor);
        if (cursor.getCount() == 0) {
            Func_db.getInstance().Insert_CartaDanios_blanco(_id);
        }

        sql = "Select * from Estado_General where ID_INSPEC=" + String.valueOf(_id);
        cursor = Func_db.getInstance().Get_Datos(sql);
        startManagingCursor(cursor);
        if (cursor.getCount() == 0) {
            Func_db.getInstance().Insert_Estado_General_vacio(_id);
        }
        sql = "Select * from Luces where ID_INSPEC=" + String.valueOf(_id);
        cursor = Func_db.getInstance().Get_Datos(sql);
        startManagingCursor(cursor);
        if (cursor.getCount() == 0) {
            Func_db.getInstance().Insert_Luces_Vacias(String.valueOf(_id));
        }
        sql = "Select * from Neumaticos where ID_INSPEC=" + String.valueOf(_id);
        cursor = Func_db.getInstance().Get_Datos(sql);
        startManagingCursor(cursor);
        if (cursor.getCount() == 0) {
            Func_db.getInstance().Insert_Neumaticos_vacio(_id);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new adapter is created on every resume, so the grid reflects photos added while
        // another activity was in front.
        grid_fotos.setAdapter(new ImageAdapter(this));
        grid_fotos.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mostrar_seleccion(position);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuinflater = getMenuInflater();
        menuinflater.inflate(R.menu.menu_carga_datos, menu);

        // The shared data-entry menu is reused here: "siguiente" is relabelled and given an icon
        // as Finalizar, and the observations item is hidden.
        menu.findItem(R.id.siguiente).setIcon(R.drawable.fin);
        menu.findItem(R.id.siguiente).setTitle("Finalizar");
        menu.findItem(R.id.observaciones).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.take_photo:
                startActivity(new Intent(this, Func_Foto.class));
                return true;
            // Unlike btnFin, this path calls finalizar directly, with no confirmation dialog and
            // no photo-count check.
            case R.id.siguiente:
                finalizar();
                return true;
            case R.id.anterior:
                Pasar_anterior();
                return true;
            case R.id.observaciones:
                Funciones.Dialogo_Observaciones(this);
                return true;
        }
        // Items not handled above fall through to the default Activity handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * super is not called, so the back key closes this screen only through Pasar_anterior, which
     * happens only when the state is 2128.
     */
    @Override
    public void onBackPressed() {
        Pasar_anterior();
    }
}
