/*
 * Builds a fixed set of numbered photo slots for a grid, where each slot shows the decoded photo
 * carrying that number, or a placeholder drawable when none exists. The constructor does all the
 * loading: it fills default_photos and lists the files in Variables.PATH_FOTOS that start with the
 * current id. It sets the slot count to the highest photo number found, decodes every file at half
 * resolution into bitmap_nros keyed by that number, and raises the count to
 * Variables.foto_obligatorias if it is lower. getCount and getView only read this state, with
 * position p shown as slot p+1.
 */
package com.rd.android.appprod.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rd.android.appprod.R;
import com.rd.android.appprod.Variables;
import com.rd.android.appprod.ui.Ver_fotos_prod;
import com.rd.android.appprod.utils.Funciones;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class ImageAdapter_prod extends BaseAdapter 
{

	private Context mContext;
	/**
	 * Decoded photos keyed by photo number, starting at 1; a number with no decodable file has no
	 * entry.
	 */
	HashMap<Integer, Bitmap> bitmap_nros;
	/**
	 * Placeholder drawable ids for slots 1 to 7, filled by getDefautl_photos in the constructor
	 * before any view is built.
	 */
	@SuppressLint("UseSparseArrays") HashMap<Integer, Integer> default_photos;
	private File[] archivos;
	private long _id;
	private int cant_ant = 0;
	private int th_width = Ver_fotos_prod.Screen_width/4;
	private int th_height = Ver_fotos_prod.Screen_height/4;

	public ImageAdapter_prod(Context c) 
	{
		_id=Variables.getId(c);
		bitmap_nros	= new HashMap<Integer, Bitmap>();	
		default_photos	= new HashMap<Integer, Integer>();
		getDefautl_photos();
								
		this.mContext = c;
		
		Log.d("ImageAdaper", "Cargando context");
		
		File folder = new File(Variables.PATH_FOTOS);
		if (cant_ant==0)
		{	
			archivos = folder.listFiles(new Filtro_file_id()); //listar solo los archivos de este id
			// Sin carpeta de fotos se procede como si no hubiera fotos
			if (archivos == null) archivos = new File[0];
			
			Log.d("ImageAdaper", "Cargando cantidad de fotos");
			
			// La cantidad es el mayor numero de foto encontrado
			for (int i = 0; i < archivos.length; i++) 
			{
				int nro = Funciones.get_foto_nro(archivos[i].getAbsolutePath());
				if (nro > cant_ant)
					cant_ant = nro;
			}
			
			get_images();	
			
			// At least the required number of slots is always shown, e.g. with highest number 5
			// and foto_obligatorias 7 there are 7 slots, and slots 6 and 7 show their
			// placeholders.
			if (cant_ant<Variables.foto_obligatorias)
				cant_ant = Variables.foto_obligatorias;
		}			
			
	}

	public int getCount() 
	{
		Log.d("ImageAdaper", "GetCount");
		return cant_ant;
	}
	
	public long getItemId(int position) 
	{
		// Ids are the positions, so slot p has id p and shows photo number p+1.
		return position;
	}
	public Object getItem(int position) 
	{
		Log.d("ImageAdaper", "getItem");
		return null;
	}

	

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ImageView imageView;
		if (convertView == null) 
		{ // if it's not recycled, initialize some
									// attributes
			Log.d("ImageAdaper", "GetView Cargando foto");
			imageView = new ImageView(mContext);
			// The thumbnail is a quarter of the screen size stored in Ver_fotos_prod, and
			// CENTER_INSIDE keeps the whole photo visible inside it.
			imageView.setLayoutParams(new AbsListView.LayoutParams(th_height,
					th_width));

			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setPadding(0, 0, 0, 0);
		} 
		else 
		{
			imageView = (ImageView) convertView;
			Log.d("ImageAdaper", "GetView Cargando Imageview"+String.valueOf(position+1));
		}
		
		// Positions are 0-based and photo numbers 1-based, so position 0 reads photo 1 and
		// position 6 reads photo 7.
		Bitmap bitmap_aux = bitmap_nros.get(position+1);
							
		// A slot without a bitmap shows its number's drawable, 1 to 7 the only keys in
		// default_photos; a higher number shows the camera.
		if (bitmap_aux == null)
		{
			// Tomo la foto desde las imagenes default del proyecto
			imageView.setImageResource(default_photos.containsKey(position+1) ? default_photos.get(position+1) : R.drawable.camera);
			Log.d("ImageAdaper", "GetView Cargando icono"+String.valueOf(position+1));
		}
		else
		{
			imageView.setImageBitmap(bitmap_aux);
			Log.d("ImageAdaper", "GetView Cargando photo"+String.valueOf(position+1));
		}
		
		Log.d("ImageAdaper", "Retunr getView");
		
		return imageView;
	}

	
	private void get_images()
	{
		for (int i = 0; i < archivos.length; i++)
		{
			String foto = archivos[i].getAbsolutePath();	
		
	 		// First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(foto, options);
            
            // The bounds-only pass allocates no pixels; the log estimate counts 2 bytes per pixel
            // for RGB_565.
            int array_rd=options.outWidth * options.outHeight;
            Log.d("ImageAdapter","Bitmap size: "+array_rd+" Pixels (Memory used ~"+((array_rd*2)/1024)+" KB) (Real File Size "+(archivos[i].length()/1024)+" KB)");
            
            
            // Sampling by 2 halves width and height, so a 2048x1536 file becomes a 1024x768
            // bitmap.
            options.inSampleSize = 2;
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            
            Bitmap bitmap = BitmapFactory.decodeFile(foto, options);
	            
            if (bitmap!=null)
	      	{
            	// The key is the number Funciones.get_foto_nro derives from the path; if two files
            	// yield the same number, only the one listed later stays in the map.
            	int nro = Funciones.get_foto_nro(archivos[i].getAbsolutePath());
            	bitmap_nros.put(nro,bitmap);
	      	}
            
            array_rd=options.outWidth * options.outHeight;
            Log.d("ImageAdapter","Bitmap size after sample: "+array_rd+" Pixels (Memory used ~"+((array_rd*2)/1024)+" KB)");
		
		}			
	}	
		
		
	private class Filtro_file_id implements FileFilter 
	{			
		public boolean accept(File file)
		{
			// Accepts names starting with the id and an underscore, e.g. "42_..." for id 42; the
			// underscore also keeps out "420_...".
			return file.getName().startsWith(String.valueOf(_id)+"_");							
			
		}
	}
	
	
	private void resize_photo(String foto,int width,int height,int bytes)
	{
		Bitmap bitmap_ori = Funciones.decodeSampledBitmapFromResource(foto,width,height);
																
		Bitmap bitmap = Bitmap.createScaledBitmap(bitmap_ori, width, height, true);
	    
		String foto_mod = foto.toString().replace(".jpg", "_resize.jpg");
		

	    File miFile = new File(foto_mod);
	    
	    int calidad = 80;
	    
    	try
    	{
			OutputStream fOut = new FileOutputStream(miFile);
			
			bitmap.compress(Bitmap.CompressFormat.JPEG, calidad, fOut);
			
			@SuppressWarnings("unused")
			long rd = miFile.length();
			fOut.flush();
			fOut.close();
		
			rd = miFile.length();
			
			// Bajar la calidad hasta que el archivo no supere el tamaño maximo
			while (miFile.length()>bytes)
			{
				calidad-=5;
		    	
		    	fOut = new FileOutputStream(miFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, calidad, fOut);
				rd = miFile.length();
				
				fOut.flush();
				fOut.close();
			}
			
			File archivo_ori = new File(foto);
			archivo_ori.delete();
			miFile.renameTo(archivo_ori);
		
    	}
		catch (Exception e) 
		{}
		
		
	}

	private void getDefautl_photos()
	{
				
		default_photos.put(1, R.drawable.foto_auto_1);
		default_photos.put(2, R.drawable.foto_auto_2);
		default_photos.put(3, R.drawable.foto_auto_3);
		default_photos.put(4, R.drawable.foto_auto_4);
		default_photos.put(5, R.drawable.foto_auto_5);
		default_photos.put(6, R.drawable.foto_auto_6);
		default_photos.put(7, R.drawable.foto_auto_7);
		
		
	}
	
}
