/*
 * Launches the external scanner app once, in QR mode. On a successful result it wraps the scanned
 * text and the plate passed in QR_EXTRA_CHECK into a CedulaObject. The card is sent as an explicit
 * service start to this package's handler of Constants.ACTION_QR_FINISHED. Every outcome finishes
 * the activity, including a missing scanner, a cancel or an empty result.
 */
package com.rd.android.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.rd.android.core.models.CedulaObject;
import com.rd.android.core.utils.Constants;
import com.rd.android.core.utils.Functions;

/**
 * Reads the vehicle card's QR with the scanner app and hands the card on to the service that
 * listens for Constants.ACTION_QR_FINISHED.
 */
public class QrActivity extends Activity {
	public static final String QR_EXTRA_CHECK = "QR_EXTRA_CHECK";
	public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
	public static final String SCAN_RESULT = "SCAN_RESULT";
	private static final int REQUEST_SCAN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity skips the launch, so a rotation does not start a second scan while
		// the first is pending.
		if (savedInstanceState != null)
			return;
		try {
			startActivityForResult(new Intent(ACTION_SCAN).putExtra("SCAN_MODE", "QR_CODE_MODE"), REQUEST_SCAN);
		} catch (ActivityNotFoundException e) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null && data.getStringExtra(SCAN_RESULT) != null) {
			String patente = getIntent().getStringExtra(QR_EXTRA_CHECK);
			CedulaObject cedula = new CedulaObject();
			cedula.setCedula(data.getStringExtra(SCAN_RESULT));
			// A missing plate is stored as an empty string rather than null.
			cedula.setPatente(patente != null ? patente : "");

			Intent intent = new Intent(Constants.ACTION_QR_FINISHED);
			intent.setPackage(getPackageName());
			intent.putExtra(Constants.QR_EXTRA, cedula);
			startService(Functions.convertImplicitIntentToExplicitIntent(intent, this));
		}
		finish();
	}
}
