/*
 * Shows a scrollable message whose title and body come from the "Titulo" and "Texto" intent
 * extras. Closing it by the button or the back key clears the new-message flag in Variables and
 * finishes the activity.
 */
package com.rd.android.appprod.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;

public class Mensaje extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mensaje);
        
        TextView txt_tit_mensaje = (TextView) findViewById(R.id.txt_tit_mensaje);
        TextView txt_mensaje = (TextView) findViewById(R.id.txt_mensaje);
        Button btn_msj = (Button) findViewById(R.id.btn_msj);
        
        // getExtras is used without a null check, so the starting intent has to carry extras.
        Bundle extras = getIntent().getExtras();
        
        String titulo = extras.getString("Titulo");
        String texto = extras.getString("Texto");
        
        txt_tit_mensaje.setText(titulo);
        txt_mensaje.setText(texto);
        
        // Lets a long body scroll inside its TextView.
        txt_mensaje.setMovementMethod(new ScrollingMovementMethod());

        btn_msj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pasar_anterior();
			}
		});
	}
	
	private void pasar_anterior()
	{
		// Marks the message as read before closing.
		Variables.setLeer_new_msj(false, getApplicationContext());
		finish();
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back goes through the same path, so the flag is cleared either way.
		pasar_anterior();
	}

}
