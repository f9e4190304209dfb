/*
 * Runs the menu screen for the damage-report sections of the current inspection. On creation it
 * makes sure a CartaDanios row exists for the inspection id, then wires six buttons that each open
 * one section screen and close this menu. Professional users get two fewer buttons and a different
 * "next" destination. Back and the "previous" menu item go to a screen that AppUtils picks at
 * runtime, and "next" picks its target from the professional flag and Variables.EVALUA_INSPECTOR.
 */
package com.rd.android.appprod.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.AppUtils;

public class Carta_danos_menu extends BaseActionBarActivity {

    /**
     * Inspection id read from Variables in onCreate; it keys both the CartaDanios lookup and the
     * blank-row insert.
     */
    long _id;
    /**
     * Loaded once in onCreate and played on whichever button is pressed, just before navigating
     * away.
     */
    Animation anim_click_button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_carta_danos);
        // Keeps the screen on for as long as this activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        anim_click_button = AnimationUtils.loadAnimation(this, R.anim.anim_click_button);
        _id = Variables.getId(getApplicationContext());

        // Selects the rows for this inspection only; for an id of 42 the query ends in
        // "ID_INSPEC=42".
        String sql = "Select * from CartaDanios where ID_INSPEC=" + String.valueOf(_id);
        Cursor cursor = Func_db.getInstance().Get_Datos(sql);
        // Ties the cursor to the activity lifecycle, so the activity deactivates and closes it
        // instead of this code doing so.
        startManagingCursor(cursor);
        // When no row matches, a blank row is inserted, so a CartaDanios row exists for this
        // inspection before any section screen is opened.
        if (cursor.getCount() == 0) {
            Func_db.getInstance().Insert_CartaDanios_blanco(_id);
        }

        Button btn_del = (Button) this.findViewById(R.id.btn_del);
        Button btn_izq = (Button) this.findViewById(R.id.btn_izq);
        Button btn_tras = (Button) this.findViewById(R.id.btn_tras);
        Button btn_der = (Button) this.findViewById(R.id.btn_der);
        Button btn_cub = (Button) this.findViewById(R.id.btn_cub);
        Button btn_estado = (Button) this.findViewById(R.id.btn_estado);

        // Professional users lose the cubiertas and estado buttons; their listeners are still
        // attached below, but the views are gone and cannot be tapped.
        if (Variables.get_isProfesional(getApplicationContext())) {
            btn_cub.setVisibility(View.GONE);
            btn_estado.setVisibility(View.GONE);
        }

        // Every button handler follows the same steps: play the animation, start the target
        // screen, then finish this menu so it is not left on the back stack.
        btn_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(anim_click_button);
                Intent intent = new Intent(Carta_danos_menu.this,
                        Carta_Danos1.class);
                startActivity(intent);
                finish();
            }
        });

        btn_izq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(anim_click_button);
                Intent intent = new Intent(Carta_danos_menu.this,
                        Carta_Danos2.class);
                startActivity(intent);
                finish();
            }
        });

        btn_tras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(anim_click_button);
                Intent intent = new Intent(Carta_danos_menu.this,
                        Carta_Danos3.class);
                startActivity(intent);
                finish();
            }
        });

        btn_der.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(anim_click_button);
                Intent intent = new Intent(Carta_danos_menu.this,
                        Carta_Danos4.class);
                startActivity(intent);
                finish();
            }
        });
        btn_cub.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(anim_click_button);
                Intent intent = new Intent(Carta_danos_menu.this,
                        AppUtils.resolveClassForCubiertas(Carta_danos_menu.this));
                startActivity(intent);
                finish();
            }
        });

        btn_estado.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(anim_click_button);
                Intent intent = new Intent(Carta_danos_menu.this,
                        AppUtils.resolveClassForEstadoGeneral(Carta_danos_menu.this));
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Picks the next screen in three ways: professional users go to Luces_Pro; otherwise
     * EvaluaInspector when EVALUA_INSPECTOR is set; otherwise Ver_Fotos.
     */
    protected void Pasar_siguiente() {
        if (Variables.get_isProfesional(this)) {
            Intent intent = new Intent(this, Luces_Pro.class);
            startActivity(intent);
        } else {
            if (Variables.EVALUA_INSPECTOR) {
                Intent intent = new Intent(this, EvaluaInspector.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, Ver_Fotos.class);
                // Only the Ver_Fotos path carries the "finalize" extra, set to true.
                intent.putExtra("finalize", true);
                startActivity(intent);
            }
        }
        // Runs after every branch, so this menu always closes once the next screen is started.
        finish();
    }

    protected void Pasar_anterior() {
        // The previous screen's class is resolved at runtime by AppUtils rather than fixed here.
        Intent intent = new Intent(this, AppUtils.resolveClassForAnteiorCartaDanos(this));
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, which would just pop the stack, with the same
        // explicit navigation as the "previous" menu item.
        Pasar_anterior();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Clears the menu before inflating, so items are not added twice if the menu is rebuilt.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_carga1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only "next" and "previous" are handled here; notes, pictures, QR and any other item fall
        // through to BaseActionBarActivity.
        switch (item.getItemId()) {
            case R.id.action_next:
                Pasar_siguiente();
                return true;

            case R.id.action_previo:
                Pasar_anterior();
                return true;

            case R.id.action_notes:
                return super.onOptionsItemSelected(item);

            case R.id.action_pictures:
                return super.onOptionsItemSelected(item);

            case R.id.action_qr:
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
