/*
 * Runs one camera capture per launch. On creation it builds the file name from the inspection id
 * and the stored photo counter, then gives the camera app a URI to a temporary file. On return it
 * resizes that file into the photos folder and deletes the temporary copy. The counter advances
 * only when the resize succeeds, so a failed or cancelled shot reuses the same name next time.
 */
package com.rd.android.appprod.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.rd.android.appprod.Variables;
import com.rd.android.core.utils.ImageUtils;

import java.io.File;

/**
 * Takes the inspection's next photo with the camera, stores it resized in the photos folder as
 * <id>_NN.jpg and returns.
 */
public class Func_Foto extends Activity {

	private static final int REQUEST_CODE_TAKE_PICTURE = 1;
	private String photoPath, temp_path;
	private int nro_foto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		nro_foto = Variables.get_nro_foto(getApplicationContext());
		// The counter is left-padded to two digits with zeros, so id 57 and photo 3 give
		// 57_03.jpg; from 100 on, the number takes three digits.
		String strNmrFoto = String.valueOf(Variables.getId(getApplicationContext())) + "_" + (String.format("%2s", String.valueOf(nro_foto)).replace(' ', '0')) + ".jpg";
		photoPath = Variables.PATH_FOTOS + strNmrFoto;
		temp_path = Variables.TMP_PHOTOS + strNmrFoto;

		Uri output;
		// Before Android M a file URI is handed over directly; from M on, a content URI comes from
		// the FileProvider whose authority is the package name plus .provider.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			output = Uri.fromFile(new File(temp_path));
		else
			output = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(temp_path));

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_TAKE_PICTURE && resultCode == RESULT_OK) {
			boolean isOk = ImageUtils.resizeFile(temp_path, photoPath);
			new File(temp_path).delete();
			if (isOk)
				Variables.set_nro_foto(nro_foto + 1, getApplicationContext());
			else
				Toast.makeText(this, "Error comprimiendo foto, intente nuevamente", Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
