/*
 * Static helpers used across the app: text formatting, directory checks, standard dialogs,
 * free-space and image-sampling calculations, and conversion of SQLite rows read through Func_db
 * into JSON or into rows of the sent table. Dialogo_Observaciones and verif_cub_aux_aleacion read
 * and update static fields on Variables, so their effect depends on what other code has stored
 * there. The two bitmap decoders share calculateSampledSize, which needs the image bounds from a
 * first, bounds-only decode. The database helpers open cursors through Func_db.getInstance() and
 * close the ones they open before returning.
 */
package com.rd.android.appprod.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.core.utils.Functions;

import java.io.File;
import java.util.HashMap;

public class Funciones {

	public static String capitalize(String sentence) {
		String result = "";
		if (sentence == null || sentence.length() == 0) {
			return "";
		}

		// Lowercases first, then splits on runs of whitespace or on a comma or period plus any
		// following spaces, so punctuation is dropped: "hola, MUNDO. x" gives the pieces hola,
		// mundo and x, and the result "Hola Mundo X".
		String[] arr = sentence.toLowerCase().split("\\s+|,\\s*|\\.\\s*");
		int i;

		for (i = 0; i < arr.length; i++) {
			// Empty pieces come from a leading separator, such as a leading space, and have no
			// first character to uppercase.
			if (!arr[i].isEmpty())
				arr[i] = Character.toUpperCase(arr[i].charAt(0))
						+ arr[i].substring(1);
		}

		// Each piece gets a leading space, and the final trim removes the one before the first
		// piece. Empty pieces (from leading whitespace or a space before a comma or period) are
		// skipped.
		for (i = 0; i < arr.length; i++) {
			if (!arr[i].isEmpty())
				result += " " + arr[i];
		}
		return result.trim();
	}

	/**
	 * Returns true only when both directories exist afterwards, whether they were created now or
	 * were already present, and returns false if creating either one throws.
	 */
	public static boolean verificar_directorios() {
		File directorio_fotos;
		File directorio_tmp_fotos;
		boolean ret = false;

		try {
			directorio_fotos = new File(Variables.PATH_FOTOS);
			// mkdirs returns false when the directory already exists, so its result is not used;
			// the exists checks below decide the outcome.
			directorio_fotos.mkdirs();

			directorio_tmp_fotos = new File(Variables.TMP_PHOTOS);
			directorio_tmp_fotos.mkdirs();
		} catch (Exception ex) {
			return ret;
		}

		if (directorio_fotos.exists() && directorio_tmp_fotos.exists()) {
			ret = true;
		}

		return ret;
	}

	public static boolean isNullOrBlank(String param) {
		// Text made only of whitespace counts as blank because of the trim.
		return (param == null || param.trim().equals(""));
	}

	/**
	 * Shows a dialog with the alert icon and one OK button that just closes it; Crear_Info_Dialogo
	 * below is the same except for the information icon.
	 */
	public static void Crear_Alert_Dialogo(String Titulo, String Mensaje,
			Context actividad) {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(actividad);
		dialogo.setIcon(R.drawable.alert);
		dialogo.setTitle(Titulo);
		dialogo.setMessage(Mensaje);
		dialogo.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialogo.show();
	}

	public static void Crear_Info_Dialogo(String Titulo, String Mensaje,
			Context actividad) {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(actividad);
		dialogo.setIcon(R.drawable.information);
		dialogo.setTitle(Titulo);
		dialogo.setMessage(Mensaje);
		dialogo.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialogo.show();
	}

	/**
	 * Prompts for free text and appends it to Variables.Observaciones as a sentence ending in a
	 * period. For example, with Observaciones empty, entering "golpe" stores "golpe.", and a later
	 * "rayon" gives "golpe. rayon.". The method returns at once; the field changes only when OK is
	 * tapped with non-empty input.
	 */
	public static void Dialogo_Observaciones(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Observaciones");
		builder.setMessage("Ingrese las observaciones");

		final EditText input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		input.setSingleLine(false);
		input.setMinLines(3);
		input.setMaxLines(4);

		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView tv, int actionId,
					KeyEvent event) {
				// Returning false leaves the Done action to the text field's default handling.
				return false;
			}
		});

		builder.setView(input);

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String val = input.getText().toString();

				if (!val.equals("")) {
					String texto_limpio = Functions.sanitize(val);
					Variables.Observaciones += " " + texto_limpio.trim() + ".";
					// The trim removes the leading space added when Observaciones was empty before
					// this append.
					Variables.Observaciones = Variables.Observaciones.trim();
					dialog.cancel();
				} else {
					dialog.cancel();
				}
			}
		});

		builder.show();
	}

	/**
	 * Shows the reminder only when cub_aux_es_aleacion is exactly 1 and moves it to 2, so the
	 * reminder appears once until other code sets the flag back to 1.
	 */
	public static void verif_cub_aux_aleacion(Context context) {

		if (Variables.cub_aux_es_aleacion == 1) {
			Variables.cub_aux_es_aleacion++;
			Funciones
					.Crear_Alert_Dialogo(
							"Cubierta de auxilio",
							"Recuerde tomar la foto de la cubierta de auxilio, ya que ha cargado que la misma es de aleaci\ufffdn.",
							context);
		}
	}

	public static float getFree_internal_memory() {
		final StatFs Stats = new StatFs(
				Environment.getDataDirectory().getAbsolutePath());
		// The cast to float comes before the multiplication, so block count times block size is
		// computed in floating point rather than in int arithmetic, which could overflow on large
		// storage.
		float bytesAvailable = (float) Stats.getAvailableBlocks()
				* Stats.getBlockSize();

		// 1048576 is 1024 * 1024, converting bytes to megabytes: 100000 blocks of 4096 bytes are
		// 409600000 bytes, about 390.6 MB.
		float mb_free = bytesAvailable / 1048576;

		return mb_free;
	}

	public static String jsonConvertsCursor(Cursor cursor, String table_name,
			String table_type) {
		Cursor cur_headers = null;
		HashMap<String, String> headers = new HashMap<>();

		if (table_type.toUpperCase().equals("DATOS")) {
			cur_headers = Func_db.getInstance().Get_Datos(
					"PRAGMA table_info(" + table_name + ")");
		}

		if (table_type.toUpperCase().equals("MAESTROS")) {
			cur_headers = Func_db.getInstance().Get_MAESTROS(
					"PRAGMA table_info(" + table_name + ")");
		}

		// Builds a map from column name to declared type; a cursor column whose name is not a
		// column of table_name, such as an alias, gets a null type here.
		do {
			headers.put(
					cur_headers.getString(cur_headers.getColumnIndex("name")),
					cur_headers.getString(cur_headers.getColumnIndex("type")));
		} while (cur_headers.moveToNext());

		cur_headers.close();

		// The caller's cursor is moved back to its first row and is not closed here.
		cursor.moveToFirst();

		String input_json = "[";
		do {
			input_json += "{";

			for (int i = 0; i < cursor.getColumnCount(); i++) {
				String type = headers.get(cursor.getColumnName(i));

				input_json += "\"" + cursor.getColumnName(i) + "\":"
						+ Functions
								.format_valor_para_json(type,
										cursor.getString(i)) + ",";
			}
			// Replaces the trailing comma after the last field with "}". The line after the loop
			// does the same for the last object, closing the array with "]".
			input_json = input_json.substring(0, input_json.length() - 1)
					+ "},";

		} while (cursor.moveToNext());

		// Two rows with one column ID produce "[{"ID":1},{"ID":2}]", assuming the formatter
		// renders those values as 1 and 2.
		input_json = input_json.substring(0, input_json.length() - 1) + "]";

		return input_json;
	}

	public static String generar_IP_RD() {
		// The suffix is the current Unix time in whole seconds as lowercase hex; 4096 seconds, for
		// example, gives "1000".
		String hex_tmp = Long.toHexString(System.currentTimeMillis() / 1000);
		String ip_rd = "";

		String nro_inspector = "";

		Cursor datos_INSPECTOR = Func_db.getInstance().Get_Datos("Select * from Log");
		nro_inspector = datos_INSPECTOR.getString(datos_INSPECTOR.getColumnIndex("COD_INSP"));
		datos_INSPECTOR.close();

		// An empty inspector code falls back to "99999", giving for example "IPP-99999-1000".
		if(nro_inspector.equals("")) nro_inspector = "99999";

		ip_rd = "IPP-" + nro_inspector + "-" + hex_tmp;

		return ip_rd;
	}

	/**
	 * inspeccion is inserted verbatim after WHERE in the query on Input, so it must be a complete
	 * SQL condition. Each matching row is copied into the sent table through
	 * Func_db.Insert_Enviadas, with one INSERT per row and the ten values in the order listed in
	 * insert_campos.
	 */
	public static void copiar_db_enviados(String inspeccion) {
		String insert_campos = "( ID_INSPEC, ASEGURADO, MARCA"
				+ ",MODELO,PATENTE,Fecha_INF,COMPANIA" + ",NUEVA,NIC,IP_RD"
				+ ") values(";
		String valores = "";
		String sql_enviadas = "";

		Cursor cursor_inputs = Func_db.getInstance().Get_Datos(
				"Select * from Input where " + inspeccion);
		cursor_inputs.moveToFirst();

		do {
			// ID_INSPEC goes in unquoted, as a numeric literal, while every other column passes
			// through sqlTexto and is quoted.
			valores = cursor_inputs.getString(cursor_inputs
					.getColumnIndex("ID_INSPEC"));
			valores += ", "
					+ sqlTexto(cursor_inputs.getString(cursor_inputs
							.getColumnIndex("ASEGURADO")));
			valores += ", "
					+ sqlTexto(cursor_inputs.getString(cursor_inputs
							.getColumnIndex("MARCA")));
			valores += ", "
					+ sqlTexto(cursor_inputs.getString(cursor_inputs
							.getColumnIndex("MODELO")));
			valores += ", "
					+ sqlTexto(cursor_inputs.getString(cursor_inputs
							.getColumnIndex("PATENTE")));
			valores += ", "
					+ sqlTexto(cursor_inputs.getString(cursor_inputs
							.getColumnIndex("Fecha_INF")));
			valores += ", "
					+ sqlTexto(cursor_inputs.getString(cursor_inputs
							.getColumnIndex("COMPANIA")));
			valores += ", "
					+ sqlTexto(cursor_inputs.getString(cursor_inputs
							.getColumnIndex("NUEVA")));
			valores += ", "
					+ sqlTexto(cursor_inputs.getString(cursor_inputs
							.getColumnIndex("NIC")));
			valores += ", "
					+ sqlTexto(cursor_inputs.getString(cursor_inputs
							.getColumnIndex("IP_RD")));
			valores += ")";

			sql_enviadas = insert_campos + valores;

			Func_db.getInstance().Insert_Enviadas(sql_enviadas);

		} while (cursor_inputs.moveToNext());

		cursor_inputs.close();

	}

	/**
	 * Quotes the value as an SQL string literal and doubles any single quote inside it. A null
	 * column value becomes the text "null" through String.valueOf before quoting.
	 */
	private static String sqlTexto(String valor) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	}

	/**
	 * Decodes in two passes. The first, with inJustDecodeBounds, only fills outWidth and outHeight
	 * without allocating pixels; the second decodes the pixels, reduced by the computed sample
	 * size.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String imgPath,
			int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, options);

		options.inSampleSize = calculateSampledSize(options, reqWidth,
				reqHeight);
		// This must be reset to false, or the second decode would again return only the bounds and
		// no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imgPath, options);
	}

	public static Bitmap decodeSampledBitmapFromDrawable(Resources res,
			int id, int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, options);

		options.inSampleSize = calculateSampledSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, id, options);
	}

	/**
	 * Returns a power-of-two sample size that keeps the decoded image at least as large as the
	 * request in both dimensions. For a 4000 by 3000 image and a request of 800 by 600, the halves
	 * are 2000 by 1500. At 1 and at 2 both halves are still above the request, so the size
	 * doubles. At 4, 1500 / 4 = 375 is not above 600, so 4 is returned and the image decodes at
	 * 1000 by 750.
	 */
	public static int calculateSampledSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image already within the request in both dimensions keeps sample size 1.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while (((halfHeight / inSampleSize) > reqHeight)
					&& ((halfWidth / inSampleSize) > reqWidth)) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Reads the two characters right after the first underscore in the whole path as the photo
	 * number, so "foto_07.jpg" gives 7. The first underscore in the path must be the one before
	 * the number, and exactly two digits must follow it.
	 */
	public static int get_foto_nro(String foto_path) {
		int init_nro = foto_path.indexOf("_");
		String nro = foto_path.substring(init_nro + 1, init_nro + 3);
		return Integer.parseInt(nro);
	}

}
