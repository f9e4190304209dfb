/*
 * Supplies a grid or list widget with thumbnails of the photos in Variables.PATH_FOTOS whose names
 * start with the current id. The first getCount call lists the matching files through
 * Filtro_file_id, decodes each one at half resolution into mis_fotos via get_images, and caches
 * the count in cant_ant. After that, getView only hands out the bitmap stored at the requested
 * position. getCount must therefore run before getView, which adapter views do before building
 * cells. The id and _estinsp are read once, in the constructor.
 */
package com.rd.android.appprod.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rd.android.appprod.Variables;
import com.rd.android.appprod.ui.Ver_FotosOLD;
import com.rd.android.appprod.utils.Funciones;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private Bitmap[] mis_fotos;
	private File[] archivos;
	private long _id;
	/**
	 * Cached photo count, where 0 means not loaded yet. A listing that finds no files leaves it at
	 * 0, so the folder is listed and decoded again on every getCount call.
	 */
	private int cant_ant = 0;
	/**
	 * Thumbnail size is a quarter of the screen dimensions held in Ver_FotosOLD, read once when
	 * the adapter is created.
	 */
	private int th_width = Ver_FotosOLD.Screen_width/4;
	private int th_height = Ver_FotosOLD.Screen_height/4;
	private int _estinsp;

	public ImageAdapter(Context c) {
		_id=Variables.getId(mContext);
		_estinsp = Variables.getEST_INSP(mContext);		
		mContext = c;
	}

	public int getCount() {
			File folder = new File(Variables.PATH_FOTOS);
			if (cant_ant==0)
			{	
				archivos = folder.listFiles(new Filtro_file_id()); //listar solo los archivos con Filtro
					
				
				get_images();
				
				cant_ant = archivos.length;
				return archivos.length;
			}
			else
				return cant_ant;			
			
	}


	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// New views get thumbnail-sized layout params and centre-crop scaling; recycled views keep
		// those settings and only swap the bitmap.
		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(th_height,
					th_width));

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(0, 0, 0, 0);
		} else {
			imageView = (ImageView) convertView;
		}
		
		// An entry stays null when its file failed to decode, so that cell shows no image.
		imageView.setImageBitmap(mis_fotos[position]);
		return imageView;
	}

	
	private void get_images()
	{

		mis_fotos = new Bitmap[archivos.length];
		
		for (int i = 0; i < archivos.length; i++) {

			String foto = archivos[i].getAbsolutePath();
				
				// First decode with inJustDecodeBounds=true to check dimensions
	            final BitmapFactory.Options options = new BitmapFactory.Options();
	            
	            options.inJustDecodeBounds = true;
	            options.inPreferredConfig = Bitmap.Config.RGB_565;
	            BitmapFactory.decodeFile(foto, options);
	            
	            // The bounds-only decode fills outWidth and outHeight without allocating pixels,
	            // and the estimate counts 2 bytes per pixel for RGB_565: for example 2048x1536 is
	            // 3,145,728 pixels, about 6144 KB.
	            int array_rd=options.outWidth * options.outHeight;
	            Log.d("ImageAdapter","Bitmap size: "+array_rd+" Pixels (Memory used ~"+((array_rd*2)/1024)+" KB) (Real File Size "+(archivos[i].length()/1024)+" KB)");
	            
	            // Sample size 2 halves each side, so that 2048x1536 photo decodes to 1024x768, a
	            // quarter of the pixels and about 1536 KB.
	            options.inSampleSize = 2;
	            // Decode bitmap with inSampleSize set
	            options.inJustDecodeBounds = false;
	            
	            Bitmap bitmap = BitmapFactory.decodeFile(foto, options);
	            
	            if (bitmap!=null)
		      	{
	            	mis_fotos[i]=bitmap;
		      	}
				
	            
	            array_rd=options.outWidth * options.outHeight;
	            
	            Log.d("ImageAdapter","Bitmap size after sample: "+array_rd+" Pixels (Memory used ~"+((array_rd*2)/1024)+" KB)");
		
		}
				

		
	}
	
	private class Filtro_file_id implements FileFilter {

		
			public boolean accept(File file)
			{
				// With _estinsp equal to 512, only names beginning with the id followed by _DOM
				// pass, e.g. for id 42 "42_DOM..." but not "42_1...". Otherwise any name beginning
				// with "42_" passes.
				if (_estinsp==512)
					return file.getName().startsWith(String.valueOf(_id)+"_DOM");
				else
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
		    
	    	try {
				OutputStream fOut = new FileOutputStream(miFile);
				
				bitmap.compress(Bitmap.CompressFormat.JPEG, calidad, fOut);
				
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
				
				File resumen_ori = new File(foto);
				resumen_ori.delete();
				miFile.renameTo(resumen_ori);
			
	    	}
			catch (Exception e) 
			{}
			
		}
}
