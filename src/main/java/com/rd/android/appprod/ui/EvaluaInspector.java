/*
 * Lets the user give a star rating and stores it through Func_db under the current inspection id.
 * It then opens Ver_Fotos with the finalize extra set. Both the back key and the previous button
 * return to the general-state screen class that AppUtils resolves, closing this one.
 */
package com.rd.android.appprod.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.AppUtils;

/**
 * The producer rates the inspector; the rating goes to Estado_General.EvaluaInspector.
 */
public class EvaluaInspector extends Activity {

	private RatingBar rating;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evalua_inspector);
		rating = (RatingBar) findViewById(R.id.rating_inspector);

		findViewById(R.id.btn_siguiente).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The float rating is truncated by the int cast, so 3.5 stars would be saved as 3.
				Func_db.getInstance().EDITAR_EvaluaInspector((int) rating.getRating(), Variables.getId(getApplicationContext()));
				Intent intent = new Intent(EvaluaInspector.this, Ver_Fotos.class);
				intent.putExtra("finalize", true);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.btn_anterior).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, AppUtils.resolveClassForEstadoGeneral(this)));
		finish();
	}
}
