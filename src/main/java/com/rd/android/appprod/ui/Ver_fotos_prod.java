/*
 * Lets the user take and manage the photos of one inspection, whose id comes from Variables and
 * prefixes every file name as "<id>_NN.jpg" under Variables.PATH_FOTOS. Tapping a grid cell or the
 * extra-photo button picks a photo number, stores the destination in the static Path_Foto and
 * starts the camera on a temporary file. onActivityResult copies the capture to that destination
 * and shrinks it below a size limit. The finish button first checks the required count, then
 * renumbers the photos, fills missing database rows for the inspection and opens the next screen.
 */
package com.rd.android.appprod.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.android.appprod.MyApplication;
import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.data.Func_db;
import com.rd.android.appprod.ui.adapters.ImageAdapter_prod;
import com.rd.android.appprod.utils.Func_gene;
import com.rd.android.appprod.utils.Funciones;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class Ver_fotos_prod extends Activity {

	/**
	 * = Global Variables
	 */

	private static final int TAKE_PICTURE = 1;
	/**
	 * Inspection id, used as the file-name prefix and as ID_INSPEC in every query; it is read
	 * again in finalizar and onActivityResult.
	 */
	long _id;
	Animation anim_click_button;
	GridView grid_fotos;
	public static int Screen_height, Screen_width;
	/**
	 * These three are static, so their values are shared across instances of this activity;
	 * Path_Foto is set before the camera starts and read when its result arrives.
	 */
	private static String nombre_foto = "";
	private static String Path_Foto ="";
	private static String foto_resize ="";
	/**
	 * Keeps the first onResume from replacing the adapter that onCreate has just installed.
	 */
	private boolean primera_carga = true;
	/**
	 * Set when the intent carries finalizar=true; it also makes back navigation open
	 * Carta_danos_menu.
	 */
	private boolean _finalizar = false;
	/**
	 * Only the extra-photo button sets this number; onActivityResult uses it to name the resized
	 * temporary file.
	 */
	int _nro_foto;
	private File tmp_photoFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ver_fotos_old);
		// Si el sistema cerro la app mientras estaba la camara, el destino de la foto vuelve con la pantalla
		if (savedInstanceState != null)
			Path_Foto = savedInstanceState.getString("Path_Foto", "");

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		_id = Variables.getId(getApplicationContext());	

		anim_click_button = AnimationUtils.loadAnimation(this,
				R.anim.anim_click_button);

		// Screen size is kept in public static fields when the screen is created.
		Display display = getWindowManager().getDefaultDisplay();

		Screen_width = display.getWidth();
		Screen_height = display.getHeight();

		Button btn_atras = (Button) findViewById(R.id.btn_atras);
		final Button btn_fin= (Button) findViewById(R.id.btn_fin);
		Bundle extras = getIntent().getExtras();
		// With extras present but finalizar false, btn_fin keeps whatever visibility the layout
		// gives it.
		if (extras != null) {
			boolean terminar=extras.getBoolean("finalizar");
			if (terminar){
				btn_fin.setVisibility(View.VISIBLE);
				_finalizar=true;
			}
		} else {
			btn_fin.setVisibility(View.GONE);
		}
		Button btn_photo = (Button) findViewById(R.id.btn_photo);
		btn_photo.setText("Fotos auxiliares");
		TextView Txt_Photo = (TextView) findViewById(R.id.txt_photo);
		Txt_Photo.setText("Tome las fotos sugeridas tocando cada figura.");
		
		
		btn_atras.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				v.startAnimation(anim_click_button);
				Pasar_anterior();

			}
		});

		btn_fin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				v.startAnimation(anim_click_button);

				  AlertDialog.Builder builder = new AlertDialog.Builder(Ver_fotos_prod.this);
			        builder.setTitle("Finalizar")
			               .setMessage("Esta seguro que desea Finalizar?")
			               .setCancelable(false)
			               .setPositiveButton("Si", new DialogInterface.OnClickListener() {
			                   public void onClick(final DialogInterface dialog, final int id) {
			                       
			                    	   Verificar_cant_fotos(Variables.foto_obligatorias);

			                   }
			               })
			               .setNegativeButton("No", new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, final int id) {
			                	   
			                   }
			               });
			        AlertDialog alert = builder.create();
			        
			        
			        alert.show();

			}
		});

		// Extra photos take the number after the highest existing one, but never one of the
		// required slots. Example: with 8 required and files 01..05 present, nro goes 5, then 8,
		// so the photo is 09; with files up to 12 it is 13.
		btn_photo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				v.startAnimation(anim_click_button);
				String directorio=Variables.PATH_FOTOS;
				File mi_dir=new File(directorio);
				File[] files=mi_dir.listFiles(new Filtro_file_id());
				// Sin carpeta de fotos se procede como si no hubiera fotos
				if (files == null) files = new File[0];
				int nro=0;
				for(int cont=0;cont<files.length;cont++){
					int nro_foto=Funciones.get_foto_nro(files[cont].getAbsolutePath());
					if (nro_foto>nro){
						nro=nro_foto;
					}
				}
				if (nro<Variables.foto_obligatorias){
					nro=Variables.foto_obligatorias;
				}
				_nro_foto=nro+1;
				directorio=Variables.PATH_FOTOS;
				mi_dir=new File(directorio);
				files=mi_dir.listFiles(new Filtro_file_id());
				if (files == null) files = new File[0];
				// The count covers every file that starts with "<id>_", so 24 matching files block
				// further photos.
				if (files.length>(24-1)){
					showToasterror("Ud. ha tomado 24 fotografías. No se pueden tomar más fotos de este vehículo.");
				}else{
					// "%2s" pads the number to two characters with leading spaces, which become
					// zeros. With id 123 and photo 9 this gives "123_09.jpg". Numbers of 100 or
					// more get no padding.
					nombre_foto = String.valueOf(_id) + "_"
					+ String.format("%2s", String.valueOf(_nro_foto)).replace(' ', '0')
					+ ".jpg";
				if (nombre_foto.equals("")) {
					showToasterror("No se puede tomar la fotografia");
					return;
				}
				Path_Foto = Variables.PATH_FOTOS + nombre_foto;

				// preTakePhoto rebuilds the same name and Path_Foto from _nro_foto before it
				// launches the camera.
				preTakePhoto(_nro_foto);

				}
			}
		});

		grid_fotos = (GridView) findViewById(R.id.grid_fotos);
		// The adapter receives only this activity; onResume replaces it so that new photos appear.
		grid_fotos.setAdapter(new ImageAdapter_prod(this));

		grid_fotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Grid positions start at 0, so the cell at position 2 takes photo 03. If that
				// file exists, the new capture is copied over it.
				preTakePhoto(position+1);

			}

		});

	}

	/**
	 * Counts the files that start with "<id>_". If there are at least foto_obligatorias, it
	 * finishes; otherwise a dialog shows how many were taken, and its only button just closes it.
	 */
	private void Verificar_cant_fotos(int foto_obligatorias) {
		File mi_dir=new File(Variables.PATH_FOTOS);
		File[] files=mi_dir.listFiles(new Filtro_file_id());
		// Sin carpeta de fotos se procede como si no hubiera fotos
		if (files == null) files = new File[0];
		
		if (files.length>=foto_obligatorias){
			finalizar();
		}else{
			 AlertDialog.Builder builder = new AlertDialog.Builder(Ver_fotos_prod.this);
		        builder.setIcon(R.drawable.alert)
		        	   .setTitle("Finalizar")
		               .setMessage("Ud. a tomado solo " + files.length + " fotografías. No podrá finalizar la inspección, le solictamos que tome las fotografías restantes. Muchas Gracias.")
		               .setCancelable(false)
		               .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
		                   public void onClick(final DialogInterface dialog, final int id) {

		                   }
		               });;
		        AlertDialog alert = builder.create();
		        
		        alert.show();
		}
		
	}

	/**
	 * When the screen was opened for finishing, going back opens Carta_danos_menu before this
	 * activity closes.
	 */
	private void Pasar_anterior() {
		if (_finalizar){
			Intent i = new Intent(this, Carta_danos_menu.class );
			startActivity(i);
		}
		this.finish();
	}

	
	/**
	 * Photos are renumbered before any state is saved. Id and state are then read again, missing
	 * rows are filled, location updates stop, state and GPS coordinates are written, and only then
	 * does the next screen open.
	 */
	private void finalizar(){
		renombrar_fotos();
		_id = Variables.getId(getApplicationContext());
		int est_INSP=Variables.getEST_INSP(getApplicationContext());
		verificar_db();
		((MyApplication) (getApplication())).removeLocationUpdates();
		Func_gene.Guardar_Estado_Input(est_INSP, _id,getApplicationContext());
		Func_gene.updateGpsCoords(this, _id);
		Intent i = new Intent(this,  Mostrar_id_asegurado.class);
		startActivity(i);
		this.finish();		
	}

	
	/**
	 * Renumbers this inspection's photos to 1..n when their numbers have gaps, e.g. files 01, 02
	 * and 05 (highest 5, count 3) end up as 01, 02 and 03, assigned in the order of their old
	 * numbers.
	 */
	private void renombrar_fotos() {
		String directorio=Variables.PATH_FOTOS;
		File mi_dir=new File(directorio);
		File[] files=mi_dir.listFiles(new Filtro_file_id());
		// The two-digit zero padding makes name order equal numeric order for photos 1 to 99.
		Arrays.sort(files); // por nombre, o sea por el numero de foto
		HashMap<Integer, String> arreglo_nro = new HashMap<Integer, String>();
		int nro_maximo=0;
		for(int cont=0;cont<files.length;cont++){
			int nro_foto=Funciones.get_foto_nro(files[cont].getAbsolutePath());
			arreglo_nro.put(nro_foto, files[cont].getAbsolutePath());
			if (nro_maximo<nro_foto)
				nro_maximo=nro_foto;
		}
		// The renaming runs only when the highest number differs from the file count. Each file
		// gets the position of its sorted order.
		if (nro_maximo!=files.length){//ocurre cuando un valor supera al numero de fotos tomadas
			// renombrar primero a nombres temporales para no pisar fotos existentes
			for(int cont=0;cont<files.length;cont++){
				files[cont].renameTo(new File(Variables.PATH_FOTOS+String.valueOf(_id)+ "_"+String.format("%2s", String.valueOf(cont+1)).replace(' ', '0')+"tmp.jpg"));
			}
			for(int cont=0;cont<files.length;cont++){
				File file=new File(Variables.PATH_FOTOS+String.valueOf(_id)+ "_"+String.format("%2s", String.valueOf(cont+1)).replace(' ', '0')+"tmp.jpg");
				String str_nuevo="_"+String.format("%2s", String.valueOf(cont+1)).replace(' ', '0')+".jpg";
				String Path_nuevo=Variables.PATH_FOTOS+String.valueOf(_id)+str_nuevo;
				File archivo_final=new File(Path_nuevo);
				file.renameTo(archivo_final);
			}
		}

		
	}
	
	
	/**
	 * For each table (Accesorios_1, Accesorios_2, Antifraude, CartaDanios, Estado_General, Luces,
	 * Neumaticos) a blank row is inserted when none exists for this id. startManagingCursor ties
	 * each cursor to the activity lifecycle.
	 */
	private void verificar_db() {
		String sql = "Select * from Accesorios_1 where "
		+ "ID_INSPEC=" + String.valueOf(_id);
		Cursor c = Func_db.getInstance().Get_Datos(sql);
		startManagingCursor(c);
		if (c.getCount()==0){
			Func_db.getInstance().Insert_Accesorios_vacio_1(_id);
		}   
		sql = "Select * from Accesorios_2 where "
		+ "ID_INSPEC=" + String.valueOf(_id);
		c = Func_db.getInstance().Get_Datos(sql);
		startManagingCursor(c);
		if (c.getCount()==0){
			Func_db.getInstance().Insert_Accesorios_vacio_2(_id);
		}   
		sql = "Select * from Antifraude where "
		+ "ID_INSPEC=" + String.valueOf(_id);
		c = Func_db.getInstance().Get_Datos(sql);
		startManagingCursor(c);
		if (c.getCount()==0){
			Func_db.getInstance().Insert_Antifraudes_Vacias(String.valueOf(_id));
		}
		sql = "Select * from CartaDanios where "
		+ "ID_INSPEC=" + String.valueOf(_id);
		c = Func_db.getInstance().Get_Datos(sql);
		startManagingCursor(c);
		if (c.getCount()==0){
			Func_db.getInstance().Insert_CartaDanios_blanco(_id);
		}   
		sql = "Select * from Estado_General where "
		+ "ID_INSPEC=" + String.valueOf(_id);
		c = Func_db.getInstance().Get_Datos(sql);
		startManagingCursor(c);
		String observaciones="";
		if (c.getCount()==0){
			Func_db.getInstance().Insert_Estado_General_vacio(_id);
		}else{
			// Existing observations are kept, and the inspector prefix is put before them below.
			observaciones=c.getString(c.getColumnIndex("OBSERVACIONES")).trim();
		}
		
		sql = "Select * from Luces where "
		+ "ID_INSPEC=" + String.valueOf(_id);
		c = Func_db.getInstance().Get_Datos(sql);
		startManagingCursor(c);
		if (c.getCount()==0){
			Func_db.getInstance().Insert_Luces_Vacias(String.valueOf(_id));
		}   
		sql = "Select * from Neumaticos where "
		+ "ID_INSPEC=" + String.valueOf(_id);
		c = Func_db.getInstance().Get_Datos(sql);
		startManagingCursor(c);
		if (c.getCount()==0){
			Func_db.getInstance().Insert_Neumaticos_vacio(_id);
		}   
		
		// The prefix is prepended on every call, so finishing twice leaves the observations with
		// the prefix twice.
		String obs="";
		if (observaciones.equals("")){
			obs="Inspeccion AppProd realizada por " +
					Variables.get_nombre(getApplicationContext())+
					" " + Variables.get_apellido(getApplicationContext()) +
					" Codigo de productor:" + Variables.get_codprodcia(getApplicationContext());
		}else{
			obs="Inspeccion AppProd realizada por " +
					Variables.get_nombre(getApplicationContext())+
					" " + Variables.get_apellido(getApplicationContext()) +
					" Codigo de productor:" + Variables.get_codprodcia(getApplicationContext()) + " " + observaciones ;
						
		}
		// Text longer than 249 characters is cut to its first 248. A 300-character text ends up
		// with 248. Doubling quotes afterwards can make the stored value longer again.
		if (obs.length()>249){
			obs=obs.substring(0, 248);
		}
		// escapar comillas simples del literal SQL
		Func_db.getInstance().EDITAR_Estado_General("Observaciones='"+obs.replace("'", "''")+"'", _id);

		
	}

	/**
	 * Building a new adapter on later resumes, such as the return from the camera, reloads the
	 * grid with the photos now on disk.
	 */
	public void onResume() {
		super.onResume();
		if (!primera_carga)
			grid_fotos.setAdapter(new ImageAdapter_prod(this));
		else {
			primera_carga = false;
		}
	}

	@Override
	public void onBackPressed() {
		Pasar_anterior();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("Path_Foto", Path_Foto);
	}

	/**
	 * Matches on the "<id>_" prefix, underscore included. With id 12, "123_01.jpg" is rejected
	 * while "12_01.jpg", "12_01tmp.jpg" and "12_09_resize.jpg" are accepted.
	 */
	private class Filtro_file_id implements FileFilter{

		@Override
		public boolean accept(File file) {
			String texto=file.getName(); 
			
		return texto.startsWith(String.valueOf(_id)+ "_");
		}
		
	}
	
	/**
	 * Shows msg in the custom toast layout, centred on the screen, for the long duration.
	 */
	private void showToasterror(CharSequence msg) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout,
				(ViewGroup) findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.txt_toast);
		text.setText(msg);

		Toast toast = new Toast(getApplicationContext());

		toast.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * The persisted temp path is cleared first and set again only after a temp file name exists,
	 * so onActivityResult reads either the current path or an empty one. Below API 23 a file Uri
	 * is passed to the camera; from 23 on, a FileProvider content Uri with authority
	 * "<package>.provider" is used.
	 */
	private void take_photo() {
		// take photo
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			
			tmp_photoFile = null;
			try {
				Variables.set_pathTmp_photoFile("",getApplicationContext());
				tmp_photoFile = createImageFile_MyexternalStorage();
				if (tmp_photoFile == null) {
					Log.d("take_photo","Error en tmp_photoFile");
					return;
				}
				Variables.set_pathTmp_photoFile(tmp_photoFile.getAbsolutePath(),getApplicationContext());
				Log.d("uri_tmpfile", "Creado en "+Uri.fromFile(tmp_photoFile));
				
			} catch (IOException ex) {
				Log.d("Exception",ex.getMessage().toString());
				showToasterror("La fotografía no es clara, Intentelo nuevamente.");
				Log.d("take_photo","Error en tmp_photoFile");
				return;
			}
			// Continue only if the File was successfully created
			if (Build.VERSION.SDK_INT < 23) {
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tmp_photoFile));	
		      }else{
		    	  	  
		    	  Uri photoURI = FileProvider.getUriForFile(this,
                          getApplicationContext().getPackageName() + ".provider",
                          tmp_photoFile);
		    	  takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
		    			  photoURI);
		      }
				
			startActivityForResult(takePictureIntent, TAKE_PICTURE);
		}else{
			showToasterror("La fotografía no es clara, Intentelo nuevamente.");
			Log.d("take_photo","Error en takePictureIntent.resolveActivity");
		}
	}
	
	/**
	 * Only a successful TAKE_PICTURE result is handled; on any other result the temporary capture
	 * is left in place. The photo file is written only after the copy and resize succeed; on each
	 * failure the user gets the error toast and the method returns.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent datos) {
		super.onActivityResult(requestCode, resultCode, datos);
		_id = Variables.getId(getApplicationContext());
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			
			// The temp path comes from Variables rather than tmp_photoFile, because the field is
			// empty if the activity was recreated while the camera was open.
			File temp_file = new File(Variables.get_pathTmp_photoFile(getApplicationContext()));
			if (!temp_file.exists()){
				Log.d("temp_file", "no existe");
				showToasterror("La fotografía no es clara, Intentelo nuevamente.");
				Log.d("onActivityResult","Error en temp_file");
				return;
			}else{
				Log.d("temp_file", "EXISTE");
			}
			File destino =new File(Path_Foto);
				try {
					copybychannel(temp_file, destino);
				} catch (IOException e) {
					e.printStackTrace();
					showToasterror("La fotografía no es clara, Intentelo nuevamente.");
					Log.d("onActivityResult","Catch copybychannel");
					return;
				}
			temp_file.delete();
			
		    try{
		    	// The image is decoded at reduced resolution, then scaled to exactly 640x480
		    	// whatever its original aspect ratio.
		    	Bitmap Imagen_Original =Funciones.decodeSampledBitmapFromResource(Path_Foto,640, 480);
		    	Bitmap Imagen_resized = Bitmap.createScaledBitmap(Imagen_Original, 640, 480, true);
		    	foto_resize=Variables.PATH_FOTOS + String.valueOf(_id)+ "_"+String.format("%2s", String.valueOf(_nro_foto)).replace(' ', '0')+"_resize.jpg";
		    	File temp_resize =new File(foto_resize);
		    	OutputStream fOut = new FileOutputStream(temp_resize);
		    	int quality=80;
		    	Imagen_resized.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
				long size=temp_resize.length();
				
				fOut.flush();
		        fOut.close();
				size=temp_resize.length();
				// bajar la calidad hasta que el archivo no supere el peso permitido
				while (temp_resize.length()>Variables.maximo_peso_permitido){
					quality=quality-5;
					 fOut = new FileOutputStream(temp_resize);
					 Imagen_resized.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
					 size=temp_resize.length();
					 fOut.flush();
				     fOut.close();
				}

				// The resized file replaces the full-size copy under the same name.
				File final_file=new File(Path_Foto);
				final_file.delete();

				temp_resize.renameTo(final_file);
		    	
		    }catch (Exception e) {
		    	showToasterror("La fotografía no es clara, Intentelo nuevamente.");
		    	Log.d("onActivityResult","Catch Exception Bitmap Imagen_Original = Funciones.decodeSampledBitmapFromResource");
		    	return;
			}catch (OutOfMemoryError er) {
				showToasterror("La fotografía no es clara, Intentelo nuevamente.");
		    	Log.d("onActivityResult","Catch OutOfMemoryError");
		    	return;
			}
				
		}	
	}
	
	/**
	 * Any existing destination is deleted before the copy, and the whole source is transferred in
	 * one transferTo call. Both streams are closed, also when the copy fails.
	 */
	public void copybychannel(File src, File dst) throws IOException {
	    if (dst.exists()) {
	      dst.delete();
	    } 
	    
	    try (FileInputStream fis = new FileInputStream(src);
	         FileOutputStream fos = new FileOutputStream(dst)) {
	        FileChannel fcsrc = fis.getChannel();
	        FileChannel fcdest = fos.getChannel();
	        fcsrc.transferTo(0, fcsrc.size(), fcdest);
	    }
	    
	}
	
	/**
	 * Builds "tmp_" plus the current time as yyyyMMdd_HHmmss plus ".jpg"; two captures within the
	 * same second get the same name.
	 */
	private String get_tmpfilephotoname ()
	{
		String foto_name="";
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		Date tiempoActual = new Date();
		
		foto_name="tmp_"+formatoDelTexto.format(tiempoActual)+".jpg";
		return foto_name;
	}
	
	/**
	 * Creates the Variables.TMP_PHOTOS folders if needed and returns a File object for a new name
	 * in that folder, without creating the file. When the folder is missing, it shows a toast and
	 * returns null, and take_photo stops there.
	 */
	private File createImageFile_MyexternalStorage() throws IOException {
		File mediastorage_photos_temp_dir = null;
		try {
			mediastorage_photos_temp_dir = new File(Variables.TMP_PHOTOS);
			mediastorage_photos_temp_dir.mkdirs();
		} catch (Exception e) {
		}
		
		if (mediastorage_photos_temp_dir.exists())
		{
			Log.d("Directorios", "Directorio existe:"+Variables.TMP_PHOTOS);
			return new File(Variables.TMP_PHOTOS + get_tmpfilephotoname());
		}else
		{
			showToasterror("No se puede crear el directorio.");
			Log.d("Create File", "No puede crear el directorio");
			return null;
		}
	}
	
	/**
	 * Used for grid taps and for the extra-photo button. It sets nombre_foto and Path_Foto for
	 * numfoto but not _nro_foto, then starts the camera.
	 */
	private void preTakePhoto (int numfoto)
	{
		nombre_foto = String.valueOf(_id) + "_"
		+ String.format("%2s", String.valueOf(numfoto)).replace(' ', '0')
		+ ".jpg";
	if (nombre_foto.equals("")) {
		showToasterror("No se puede tomar la fotografia");
		return;
	}
	Path_Foto = Variables.PATH_FOTOS + nombre_foto;

	take_photo();
	return;
	}
	
	
}
