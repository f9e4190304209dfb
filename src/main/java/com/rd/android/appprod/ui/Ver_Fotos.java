/*
 * Shows the photo grid for the current inspection, lets the user take each photo with the system
 * camera, and closes the inspection. onCreate reads the inspection id and state from Variables and
 * runs several queries: company photo rules, fuel type, windshield and tire data. From these it
 * builds the ImageAdapter and a warning line. Tapping a cell calls takePicture, which names the
 * file from the cell position and starts the camera on a temporary path; onActivityResult then
 * resizes that image into photoPath and refreshes the cell. The finish button runs verificarDatos,
 * then Verificar_cant_fotos, then finalizar, which for a realized inspection fills empty table
 * rows and renumbers the photo files. photoPath, temp_path and posToChange carry state from
 * takePicture to onActivityResult.
 */
package com.rd.android.appprod.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.android.appprod.MyApplication;
import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.utils.Func_gene;
import com.rd.android.core.adapters.ImageAdapter;
import com.rd.android.core.filters.PhotoFileFilter;
import com.rd.android.core.utils.Constants;
import com.rd.android.core.utils.Functions;
import com.rd.android.core.utils.ImageUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public class Ver_Fotos extends BaseActionBarActivity
{
	/**
	 * Boolean intent extra; when true the menu offers the finish action and back navigation goes
	 * through Pasar_anterior instead of simply closing.
	 */
	public static final String KEY_FINALIZE = "finalize";
	/**
	 * Code passed with the camera intent; onActivityResult acts only when this code comes back
	 * with RESULT_OK.
	 */
	private int REQUEST_CODE_TAKE_PICTURE = 0;
	private boolean mb_mustFinalize = false;
	private GridView grid_fotos;
	private ImageAdapter mAdapter;
	/** guardara el path donde se almacenara la foto y luego se usara para hacer load de la foto */
	private String photoPath;
	/**
	 * Where the camera writes the full-size image; onActivityResult deletes it after resizing it
	 * into photoPath.
	 */
	private String temp_path;
	/**
	 * Inspection id from Variables, used in every query and photo file name; finalizar reads it
	 * again before saving.
	 */
	private long _id;
	/**
	 * Inspection state (for example Constants.EST_REA or EST_NO_REA); it decides photo naming,
	 * menu items and whether finalizing renumbers files.
	 */
	private int _estinsp;
	/** posición del item para el cual se requiere cambiar la foto */
	private int posToChange = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the screen awake while the user moves between the grid and the camera.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setBackgroundDrawableResource(R.color.layer_color);
		super.setContentView(R.layout.ver_fotos);

		mb_mustFinalize = getIntent().getBooleanExtra(KEY_FINALIZE, false);
		_id = Variables.getId(getApplicationContext());
		_estinsp = Variables.getEST_INSP(getApplicationContext());

		grid_fotos = (GridView) findViewById(R.id.grid_fotos);
		grid_fotos.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// posToChange is set only for cells that already have an item, so a retake
				// refreshes that cell; otherwise it stays -1 for onActivityResult.
				if(!TextUtils.isEmpty((String) mAdapter.getItem(position)))
				{
					posToChange = position;
				}

				// The camera is started for every tap, whether the cell is empty or not.
				takePicture(position);
			}
		});

		//obtengo la compañía
		String Sql = "SELECT * FROM INPUT WHERE ID_INSPEC=" + String.valueOf(_id);
		Cursor c_fotos = Func_db.getInstance().Get_Datos(Sql);
		String companySigla = "";

		// Only the first INPUT row supplies the company code; with no row the code stays "" and
		// the next query looks up that empty code.
		if(c_fotos.moveToFirst())
		{
			companySigla = c_fotos.getString(c_fotos.getColumnIndex("COMPANIA"));
		}

		c_fotos.close();

		//obtengo los datos de CompaniasFotos
		Sql = "Select * from CompaniasFotos where CompaniaSigla='" + companySigla + "'";
		c_fotos = Func_db.getInstance().Get_MAESTROS(Sql);
		// Receives required photo paths from index 0 upward through j; unfilled slots stay null
		// for the adapter.
		String[] arr_tmp_fotos = new String[100];
		String strAviso = "";

		//verifico las fotos a obligar
		if(c_fotos.getCount() != 0)
		{
			c_fotos.moveToFirst();
			int j = 0;

			// Each CompaniasFotos row is one of two kinds. A row with an empty NombreFoto is a
			// warning whose Mensaje is added to strAviso. Any other row names a required photo
			// that is added to arr_tmp_fotos. A non-empty Condicion is run as a query with the
			// inspection id appended, and the row counts only if that query returns rows. For
			// example, warnings "A" and "B" give "A y B".
			for(int i=0; i < c_fotos.getCount(); i++)
			{
				String nom_foto = c_fotos.getString(c_fotos.getColumnIndex("NombreFoto"));

				if(nom_foto.equals(""))
				{
					String Condicion = c_fotos.getString(c_fotos.getColumnIndex("Condicion"));

					if(Condicion.equals(""))
					{
						if(!strAviso.equals(""))
						{
							strAviso += " y ";
						}

						strAviso = strAviso + c_fotos.getString(c_fotos.getColumnIndex("Mensaje"));
					}
					else
					{
						// Condicion must be a full query that still parses with " and id_inspec=
						// <id>" appended.
						String sql = Condicion + " and id_inspec= " + Long.toString(_id);
						Cursor c_cond = Func_db.getInstance().Get_Datos(sql);

						if(c_cond.getCount() != 0)
						{
							if(!strAviso.equals(""))
							{
								strAviso +=  " y ";
							}

							strAviso = strAviso + c_fotos.getString(c_fotos.getColumnIndex("Mensaje"));
						}

						c_cond.close();
					}
				}
				else
				{
					String Condicion = c_fotos.getString(c_fotos.getColumnIndex("Condicion"));

					if(Condicion.equals(""))
					{
						arr_tmp_fotos[j] = Constants.APP_PRIVATE_CONTENT_DIR + nom_foto;
						j++;
					}
					else
					{
						String sql = Condicion + " and id_inspec= " + Long.toString(_id);
						Cursor c_cond = Func_db.getInstance().Get_Datos(sql);

						if(c_cond.getCount() != 0)
						{
							arr_tmp_fotos[j] = Constants.APP_PRIVATE_CONTENT_DIR + nom_foto;
							j++;
						}

						c_cond.close();
					}
				}

				// Advances to the next rule row; the loop runs getCount() times from the first
				// row.
				c_fotos.moveToNext();
			}
		}

		//cierro el cursor
		c_fotos.close();

		//verifico si el combustible es de tipo 2 o 3
		c_fotos = Func_db.getInstance().Get_Datos("Select * from Carga1 where COMBUSTIBLE in (2,3) and id_inspec=" + String.valueOf(_id));
		int numCombustible = 0;

		if(c_fotos.getCount() > 0)
		{
			// numCombustible stays 0 when the inspection has no Carga1 row with fuel 2 or 3.
			numCombustible = c_fotos.getInt(c_fotos.getColumnIndex("COMBUSTIBLE"));
		}

		c_fotos.close();

		boolean hasParabrisas = false;
		//verifico si tiene parabrisas o no
		c_fotos = Func_db.getInstance().Get_Datos("Select PARABRISAS from CartaDanios where id_inspec= " + String.valueOf(_id));

		if(c_fotos.getCount() > 0)
		{
			// The windshield counts as present when PARABRISAS is not blank after trimming.
			hasParabrisas = !c_fotos.getString(c_fotos.getColumnIndex("PARABRISAS")).trim().equals("");
		}

		c_fotos.close();

		boolean hasNeumatico5 = false;
		//verifico si tiene neumatico 5 o no
		c_fotos = Func_db.getInstance().Get_Datos("Select * from neumaticos where cod_dato = 4105 and valor = '1' and id_inspec= " + String.valueOf(_id));

		if(c_fotos.getCount() > 0)
		{
			// Any matching neumaticos row is enough to set the flag.
			hasNeumatico5 = true;
		}

		c_fotos.close();

		// The adapter gets the photo directory, the required photo paths and the three vehicle
		// flags gathered above.
		mAdapter = new ImageAdapter(this, _id, _estinsp, Variables.PATH_FOTOS, arr_tmp_fotos, numCombustible, hasParabrisas, hasNeumatico5, 1, "10");

		if(TextUtils.isEmpty(strAviso))
		{
			findViewById(R.id.tv_aviso).setVisibility(View.GONE);
		}
		else
		{
			TextView tv_aviso = (TextView) findViewById(R.id.tv_aviso);
			tv_aviso.setVisibility(View.VISIBLE);
			tv_aviso.setText("Aviso: " + strAviso);
		}

		grid_fotos.setAdapter(mAdapter);
		// The title count comes from files on disk, not from the adapter, so it includes photos
		// from earlier sessions.
		getSupportActionBar().setTitle(getString(R.string.app_name) + " (" + getCantidadFotos() + ")");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_ver_fotos, menu);

		// In finish mode, professional users lose action_menu and others lose action_previo; a
		// not-realized inspection also hides the QR action. Outside finish mode the finish and
		// menu actions are both hidden.
		if(mb_mustFinalize)
		{
			// esta el boton finalizar
			if(Variables.get_isProfesional(getApplicationContext()))
			{
				menu.findItem(R.id.action_menu).setVisible(false);
			}
			else
			{
				menu.findItem(R.id.action_previo).setVisible(false);
			}
			if(_estinsp == Constants.EST_NO_REA)
			{
				menu.findItem(R.id.action_qr).setVisible(false);
			}
		}
		else
		{
			menu.findItem(R.id.action_end).setVisible(false);
			menu.findItem(R.id.action_menu).setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			// Both back-style actions go through onBackPressed, so in finish mode they reach
			// Pasar_anterior.
			case R.id.action_previo:
				onBackPressed();
				return true;
			case R.id.action_end:
				verificarDatos();
				return true;
			case R.id.action_menu:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == REQUEST_CODE_TAKE_PICTURE && resultCode == RESULT_OK)
		{
			//al finalizar la carga de la foto entonces comprimo la imagen
			try
			{
				boolean isOk;
				// resizeFile reads the camera image at temp_path and writes the compressed copy to
				// photoPath; the temporary file is deleted once it returns, but not if it throws.
				isOk = ImageUtils.resizeFile(temp_path, photoPath);
				new File(temp_path).delete();

				if(!isOk)
				{
					makeErrorToast("Error comprimiendo foto, intente nuevamente");
				}
				else
				{
					// Refreshes the cell recorded in posToChange, which is -1 when the tapped cell
					// was empty.
					mAdapter.onDataSetChanged(posToChange);
				}

				// The title is recounted even when compression failed.
				getSupportActionBar().setTitle(getString(R.string.app_name) + " (" + getCantidadFotos() + ")");
			}
			catch(Exception ex)
			{
				Log.d(Ver_Fotos.class.getSimpleName(), ex.toString());
				makeErrorToast("Problema inesperado tome nuevamente la fotografía. Disculpe las molestias.");
			}
			catch(OutOfMemoryError err)
			{
				Log.d(Ver_Fotos.class.getSimpleName(), err.toString());
				makeErrorToast("Problema inesperado tome nuevamente la fotografía. Disculpe las molestias.");
			}
		}

		// Cleared after every result, including cancelled captures and other request codes, so a
		// stale position is never reused.
		posToChange = -1;
	}

	@Override
	public void onBackPressed()
	{
		if(mb_mustFinalize)
		{
			Pasar_anterior();
		}
		else
		{
			super.onBackPressed();
		}
	}

	/** Verificar cant de fotografía antes de pasar al siguiente activity
	 **/
	private void Verificar_cant_fotos()
	{
		// For example, a minimum of 5 with 3 photos on disk opens the dialog. In strict photo mode
		// the user can only acknowledge it; otherwise they may finish anyway.
		int cantMinima = mAdapter.getMinPhotos();
		int cantDesde0 = getCantidadFotos();

		if(cantDesde0 >= cantMinima)
		{
			finalizar();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.alert).setTitle("Finalizar").setCancelable(false);

			if(!Variables.PHOTO_MODE_STRICT)
			{
				builder.setMessage("Ud. a tomado solo " + cantDesde0 + " fotografia. Desea finalizar igualmente?");
				builder.setPositiveButton("Si", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						finalizar();
					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
			}
			else
			{
				builder.setMessage("Ud. a tomado solo " + cantDesde0 + " fotografia.Deberá tomar todas las fotografías para poder finalizar. Gracias");
				builder.setNegativeButton("Ok, entiendo.", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
			}
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	private void Pasar_anterior()
	{
		// The state is read again from Variables. Only a realized inspection moves on to the next
		// screen; in any other state the back action leaves this screen open.
		_estinsp = Variables.getEST_INSP(getApplicationContext());

		if(_estinsp == Constants.EST_REA)
		{
			Intent next;
			// The next screen is the inspector evaluation when that flag is set, otherwise the
			// professional or standard damage screen.
			if(Variables.EVALUA_INSPECTOR)
			{
				next = new Intent(this, EvaluaInspector.class);
			}
			else
			{
				if(Variables.get_isProfesional(getApplicationContext()))
				{
					next = new Intent(this, Estado_General_Pro.class);
				}
				else
				{
					next = new Intent(this, Carta_danos_menu.class);
				}
			}

			startActivity(next);
			finish();
		}
	}

	private void finalizar()
	{
		// The id and state are read again so the saved state matches what Variables holds now.
		_id = Variables.getId(getApplicationContext());
		_estinsp = Variables.getEST_INSP(getApplicationContext());
		Variables.getEs_Centro(getApplicationContext());

		MyApplication app = (MyApplication) getApplication();
		// Location updates are stopped before the inspection's state and GPS coordinates are
		// saved.
		app.removeLocationUpdates();
		Func_gene.Guardar_Estado_Input(_estinsp, _id, getApplicationContext());
		Func_gene.updateGpsCoords(this, _id);

		// Only a realized inspection gets its empty table rows filled and its photos renumbered,
		// in that order.
		if(_estinsp == Constants.EST_REA)
		{
			verificar_db();
			renombrar_fotos();
		}

		//pasa a mostrar el id del asegurado
		Intent irPresentacion = new Intent(Ver_Fotos.this, Mostrar_id_asegurado.class);
		irPresentacion.putExtra("desdeFinalizarInspeccion", true);

		startActivity(irPresentacion);
		finish();
	}

	/** Obtiene la cantidad de fotos de la inspección que hay en Variables.PATH_FOTOS
	 */
	private int getCantidadFotos()
	{
		File[] files = new File(Variables.PATH_FOTOS).listFiles(new PhotoFileFilter(_estinsp, _id));
		// listFiles returns null when the folder is missing or unreadable, which counts as zero
		// photos.
		return (files != null ? files.length : 0);
	}

	private void takePicture(int pos)
	{
		String strNmrFoto = "";
		// Grid positions start at 0 and photo numbers at 1.
		pos ++; // siempre +1

		if(_estinsp == Constants.EST_REA)
		{
			if(pos <= 24) // nunca puede ser > 24
			{
				// The number is padded to two digits; for example id 37 at position 2 gives
				// "37_03.jpg".
				strNmrFoto = String.valueOf(_id) + "_" + (String.format("%2s", String.valueOf(pos)).replace(' ', '0')) + ".jpg";
			}
			else
			{
				// A 25th photo is refused and the screen closes.
				makeErrorToast("Ud. ha tomado 24 fotografías. No se pueden tomar mas fotos de este vehículo");
				finish();
				return;
			}
		}
		if(_estinsp == Constants.EST_NO_REA)
		{
			// A not-realized inspection has one fixed photo name whatever cell was tapped, so each
			// capture overwrites it.
			strNmrFoto = String.valueOf(_id) + "_DOM.jpg";
		}

		if(strNmrFoto.equals(""))
		{
			// Any other state gets no name and no camera is started.
			makeErrorToast("No se puede tomar la fotografia");
		}
		else
		{
			photoPath = Variables.PATH_FOTOS + strNmrFoto;

			//tomar la foto con la cámara interna de android
			temp_path = Variables.TMP_PHOTOS + strNmrFoto;

			// In a realized inspection an existing file blocks a retake from the grid.
			if(_estinsp == Constants.EST_REA && new File(photoPath).exists())
			{
				makeErrorToast("Fotografía ya tomada. Tome la fotografía desde el boton de agregar foto");
				return;
			}

			Uri output;

			// Below Android M a plain file Uri is passed. From M on a FileProvider content Uri is
			// used, whose authority (package name + ".provider") must match the provider the app
			// declares.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			{
				output = Uri.fromFile(new File(temp_path));
			}
			else
			{
				output = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(temp_path));
			}

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		}
	}

	private void makeErrorToast(String mssg)
	{
		// Inflates the custom toast layout and shows it centered for the long duration.
		View toastView = getLayoutInflater().inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = (TextView) toastView.findViewById(R.id.txt_toast);
		text.setText(mssg);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastView);
		toast.show();
	}

	private void verificarDatos()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Only the "Si" button goes on to the photo count check; "No" just closes the dialog.
		builder.setTitle("Finalizar").setMessage("Esta seguro que desea Finalizar?").setCancelable(false).setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		}).setPositiveButton("Si", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Verificar_cant_fotos();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Funcion que realiza un check de las fotos y renombra las que faltan.
	 * De acuerdo a las fotos tomadas las archiva con la notación
	 * idinspeccion_## les añade los ceros faltantes eg 1_01.jpg 1_02.jpg 1_03.jpg 1_05.jpg
	 * sera archivada como:
	 * 1_01.jpg  1_02.jpg  1_03.jpg  1_04.jpg
	 * por el borrado de la 1_04.jpg
	 */
	private void renombrar_fotos()
	{
		// Lists this inspection's realized-state photos whatever the current state.
		File[] files = new File(Variables.PATH_FOTOS).listFiles(new PhotoFileFilter(Constants.EST_REA, _id));

		if(files == null)
		{
			return;
		}
		// Sorted by name, so by their old numbers: the new numbers keep the photos' order.
		Arrays.sort(files);

		HashMap<Integer, String> map_nro_foto = new HashMap<Integer, String>();
		int tmp_num;
		int max_nro = 0;

		for(int i=0; i<files.length; i++)
		{
			// Each file's number is taken from its path with Functions.get_foto_nro, and the
			// highest one is kept.
			tmp_num = Functions.get_foto_nro(files[i].getAbsolutePath(), "_");
			map_nro_foto.put(tmp_num, files[i].getAbsolutePath());

			if(max_nro < tmp_num)
			{
				max_nro = tmp_num;
			}
		}

		//si hay huecos en la numeración
		if(max_nro != files.length)
		{
			// x errores de recuperacion nmr foto hay que realizar renombre posicional
			File file;
			// Files are renamed only when the highest number differs from the file count, which
			// means a gap, such as four files whose highest number is 5.
			String tmp_path;

			//renombro los archivos con un nombre temporal
			for(int i=0; i<files.length; i++)
			{
				// Files are first moved to temporary "tmp.jpg" names so that no final name is
				// taken while another file still holds it. For example, with 1_01, 1_02, 1_03 and
				// 1_05, each file gets a new number from its position in the sorted listing, so 1_05
				// becomes 1_04.
				tmp_path = Variables.PATH_FOTOS + String.valueOf(_id) + "_" + (String.format("%2s", String.valueOf(i+1)).replace(' ', '0')) + "tmp.jpg";
				file = new File(tmp_path);
				files[i].renameTo(file);
			}

			//renombro los temporales al nombre definitivo
			for(int i=0; i<files.length; i++)
			{
				// The second pass rebuilds each temporary name from the same position so every
				// file lands on its final number.
				tmp_path = Variables.PATH_FOTOS + String.valueOf(_id) + "_" + (String.format("%2s", String.valueOf(i+1)).replace(' ', '0')) + "tmp.jpg";
				file = new File(tmp_path);

				// Final names use the same two-digit pattern as takePicture, so later captures and
				// counts still match them.
				String nuevo_nombre = Variables.PATH_FOTOS + String.valueOf(_id) + "_" + (String.format("%2s", String.valueOf(i+1)).replace(' ', '0')) + ".jpg";
				File nuevo_file = new File(nuevo_nombre);
				file.renameTo(nuevo_file);
			}
		}
	}

	/** Verificación de bd, todas las tablas deberan tener almenos un registro para la inspección.*/
	private void verificar_db()
	{
		//tabla accesorios_1
		String Sql = "Select * from Accesorios_1 where ID_INSPEC=" + String.valueOf(_id);
		// Each table is checked the same way: if the inspection has no row there, an empty row is
		// inserted so every table holds at least one.
		Cursor rs = Func_db.getInstance().Get_Datos(Sql);

		if(rs.getCount() == 0)
		{
			Func_db.getInstance().Insert_Accesorios_vacio_1(_id);
		}

		rs.close();

		//tabla accesorios_2
		Sql = "Select * from Accesorios_2 where ID_INSPEC=" + String.valueOf(_id);
		rs = Func_db.getInstance().Get_Datos(Sql);

		if(rs.getCount() == 0)
		{
			Func_db.getInstance().Insert_Accesorios_vacio_2(_id);
		}

		rs.close();

		//tabla antifraudes
		Sql = "Select * from Antifraude where ID_INSPEC=" + String.valueOf(_id);
		rs = Func_db.getInstance().Get_Datos(Sql);

		if(rs.getCount() == 0)
		{
			Func_db.getInstance().Insert_Antifraudes_Vacias(String.valueOf(_id));
		}

		rs.close();

		//tabla cartadanios
		Sql = "Select * from CartaDanios where ID_INSPEC=" + String.valueOf(_id);
		rs = Func_db.getInstance().Get_Datos(Sql);

		if(rs.getCount() == 0)
		{
			Func_db.getInstance().Insert_CartaDanios_blanco(_id);
		}

		rs.close();

		//tabla estado_general
		Sql = "Select * from Estado_General where ID_INSPEC=" + String.valueOf(_id);
		rs = Func_db.getInstance().Get_Datos(Sql);
		// Stays empty when Estado_General had no row and a blank one was just inserted.
		String obs_act = "";

		if(rs.getCount()==0)
		{
			Func_db.getInstance().Insert_Estado_General_vacio(_id);
		}
		else
		{
			//tomo el contenido de las observaciones
			obs_act = rs.getString(rs.getColumnIndex("OBSERVACIONES")).trim();
		}

		rs.close();

		//tabla luces
		Sql = "Select * from Luces where ID_INSPEC=" + String.valueOf(_id);
		rs = Func_db.getInstance().Get_Datos(Sql);

		if(rs.getCount()==0)
		{
			Func_db.getInstance().Insert_Luces_Vacias(String.valueOf(_id));
		}

		rs.close();

		//tabla neumaticos
		Sql = "Select * from Neumaticos where ID_INSPEC=" + String.valueOf(_id);
		rs = Func_db.getInstance().Get_Datos(Sql);

		if(rs.getCount()==0)
		{
			Func_db.getInstance().Insert_Neumaticos_vacio(_id);
		}

		rs.close();

		//aqui debo actualizar la tabla Estado_general
		String NewObserv = "";

		if(obs_act.equals(""))
		{
			// Starts with the inspector's name and producer code; any earlier observations follow
			// after a space.
			NewObserv = "Inspeccion AppProd realizada por " + Variables.get_nombre(getApplicationContext()) + " " + Variables.get_apellido(getApplicationContext()) + " Codigo de productor:" + Variables.get_codprodcia(getApplicationContext());
		}
		else
		{
			NewObserv = "Inspeccion AppProd realizada por " + Variables.get_nombre(getApplicationContext()) + " " + Variables.get_apellido(getApplicationContext()) + " Codigo de productor:" + Variables.get_codprodcia(getApplicationContext()) + " " + obs_act;
		}

		//limito el largo para el campo Observaciones de Estado_general
		if(NewObserv.length() > 249)
		{
			// Text longer than 249 characters is cut to its first 248.
			NewObserv = NewObserv.substring(0, 248);
		}

		//actualizar la tabla (escapando las comillas simples)
		Sql = "Observaciones='" + NewObserv.replace("'", "''") + "'";
		Func_db.getInstance().EDITAR_Estado_General(Sql, _id);
	}
}
