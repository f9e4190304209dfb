/*
 * Feeds a grid of photo thumbnails: placeholder drawables for the required shots, then any photo
 * paths passed in, then one trailing camera cell. The constructor builds that starting list and
 * starts a background task. The task scans the folder, decodes matching files into a shallow copy
 * of the list, and swaps the copy in on the main thread before the grid redraws. getCount and
 * getView read the list, so its size and order decide which cell shows which image. When the state
 * is not EST_REA, only one cell is shown, and it holds the first matching file.
 */
package com.rd.android.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rd.android.core.R;
import com.rd.android.core.filters.PhotoFileFilter;
import com.rd.android.core.utils.Constants;
import com.rd.android.core.utils.Functions;
import com.rd.android.core.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter{

    private Context mContext;

    private ArrayList<Item> mList;

    /**
     * loadDefaultThumbs overwrites this with the number of starting items, so the 7 only holds
     * until the constructor runs.
     */
    private int MAX_DEFAULT_INDICATORS = 7;
    /**
     * Caps the cell count in getCount. It is set to 1 when the state is not EST_REA, which hides
     * the camera cell.
     */
    private int MAX_PHOTOS = 24;

    private long _id;
    private int _estinsp;
    private String _path;
    private String[] _ArrayFotos;
    private int _combustible;
    private boolean _parabrisasRoto;
    private boolean _isCcubiertaAuxAleacion;
    private int _division;
    private String _codcia;

    /**
     * Thumbnail size in pixels, given only to newly created ImageViews; recycled views keep the
     * size they were built with.
     */
    private int th_width;
    private int th_height;

	/**
	 * Result of the latest folder scan. loadData replaces a null listing with an empty array, so
	 * this is never null.
	 */
	private File[] archivos;
	private File directory;

	/**
	 * The Context must be an Activity, because it is cast to one to read the screen metrics.
	 */
	public ImageAdapter(Context c, long id, int estinsp, String path, String[] arrayFotos, int combustible ,boolean parabrisasRoto, boolean isCcubiertaAuxAleacion, int division, String codcia) {

        mContext = c;
        _id = id;
        _estinsp = estinsp;
        _path = path;
        _ArrayFotos = arrayFotos;
        _combustible = combustible;
        _parabrisasRoto = parabrisasRoto;
        _isCcubiertaAuxAleacion = isCcubiertaAuxAleacion;
        _division = division;
        _codcia = codcia;

        // loadDefaultThumbs reads _codcia and _ArrayFotos, so those fields must be assigned before
        // this call.
        loadDefaultThumbs(estinsp);
        archivos = new File[0];
        onDataSetChanged(-1);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ( (Activity) c ).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float side_padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);

        // The width is half the screen minus four rounded 5dp paddings. On a 1080px screen at
        // density 3, 5dp is 15px, so the width is 540 - 60 = 480 and the height is 240.
        th_width = displayMetrics.widthPixels/2 - Math.round(side_padding)*4;
        th_height = th_width/2;
    }

    @Override
    public int getCount() {

        // The extra cell is the camera cell. With 7 starting items and 9 in the list the count is
        // 10; with 30 in the list, MAX_PHOTOS caps it at 24.
        int total_items = Math.max(MAX_DEFAULT_INDICATORS, mList.size()) + 1;

        return Math.min(MAX_PHOTOS, total_items);
    }

    @Override
    public Object getItem(int position) {

        if (mList.size() > position)
            return mList.get(position).getPath();
        else
            return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView ;

        if (convertView == null) {  // no recycled view, create a new one

            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams( th_width, th_height ));
            imageView.setPadding(0, 0, 0, 0);

        } else {
            imageView = (ImageView) convertView;
        }

        if (position < mList.size()) {

            // An empty path marks a placeholder drawable or a padding slot, which is kept whole
            // with CENTER_INSIDE. A padding slot has a null bitmap, so it shows blank.
            if ( TextUtils.isEmpty(mList.get(position).getPath()) )
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            else
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageView.setImageBitmap( mList.get(position).getImage() );
            // Clears the black frame that a recycled camera cell may still carry.
            imageView.setBackgroundResource(0);


        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER);

            imageView.setBackgroundResource(R.drawable.shape_rectangle_black);

            imageView.setImageBitmap(
                BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.camera)
            );
        }

        return imageView;
    }

    /**
     * Returns the number of starting items, including any passed-in photo paths, not a fixed 7.
     */
    public int getMinPhotos() {
        return MAX_DEFAULT_INDICATORS;
    }

    /**
     * Pass -1 to rescan only. A position of 0 or more clears that item's path but keeps its
     * bitmap, so the next scan decodes the file again; a position at or past the list size throws.
     */
    public void onDataSetChanged(int position) {

        if (position >= 0) {

            Item item = mList.get(position);
            item.setPath("");

            mList.set(position, item);
        }

        // Each call starts its own task; when two tasks overlap, the one that finishes last sets
        // mList.
        LoadDataTask task = new LoadDataTask();
        task.execute();
    }

    /**
     * Scans and decodes into a copy of the list in the background, then puts the copy in place and
     * refreshes the grid on the main thread.
     */
    private class LoadDataTask extends AsyncTask<Void,Integer,Void> {
        /**
         * The copy is taken on the caller's thread when the task is created, and it shares the
         * same Item objects.
         */
        private ArrayList<Item> lista = new ArrayList<Item>(mList);

        @Override
        protected Void doInBackground(Void... params) {
            loadData(lista);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mList = lista;
            notifyDataSetChanged();
        }
    }

    private void loadData(ArrayList<Item> lista) {

        directory = new File(_path);
        // listFiles returns null when the path is not a readable directory.
        archivos = directory.listFiles(new PhotoFileFilter(_estinsp, _id));

        if (archivos == null) {
            archivos = new File[0];
        }

        loadImages(lista);
    }

    private void loadImages(ArrayList<Item> lista) {

        String imageFilePath;
        Item itemOld;
        int mPhotoId;

        if (_estinsp == Constants.EST_REA) {

            for (int i = 0; i < archivos.length; i++) {

                imageFilePath = archivos[i].getAbsolutePath();
                // The number is 1-based. With 7 items, photo 3 replaces index 2, while photo 10
                // pads indexes 7 and 8 with empty items and lands at index 9. A lower number met
                // later fills its padding slot.
                mPhotoId = Functions.get_foto_nro(archivos[i].getName(),"_");

                // A number within the list replaces that slot; a larger number is appended at its
                // own index, with empty slots for the numbers missing before it.
                if (lista.size() >= mPhotoId ) {

                    itemOld = lista.get(mPhotoId-1);

                    if (itemOld != null) {
                        // A slot that already holds this exact path is skipped, so unchanged files
                        // are not decoded again on each rescan.
                        if (imageFilePath.compareTo(itemOld.getPath()) == 0) {
                            continue;
                        }
                    }

                    lista.set(mPhotoId-1,
                            new Item(imageFilePath, ImageUtils.resizeBitmap( imageFilePath, true) )
                    );

                } else {

                    while (lista.size() < mPhotoId - 1)
                        lista.add(new Item("", null));
                    lista.add(
                            new Item(imageFilePath, ImageUtils.resizeBitmap( imageFilePath, true) )
                    );
                }
            }

        } else  if (archivos.length > 0) {

            // only the first file is shown in this mode
            for (int i = 0; i < archivos.length; i++) {

                if (i > 0) {
                    break;
                }

                imageFilePath = archivos[i].getAbsolutePath();

                // The single starting item sits at index 0, so this set stays inside the list.
                lista.set( i,
                        new Item(imageFilePath, ImageUtils.resizeBitmap( imageFilePath, true) )
                );
            }
        }

    }

    private void loadDefaultThumbs(int estinsp) {

        mList = new ArrayList<Item>();

        if (estinsp == Constants.EST_REA) {

            // Obligatorias...
            if ( _codcia.equals("140") ) {
            
            	mList.add(new Item("",
                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.foto_auto_ia_1)));
                mList.add(new Item("",
                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.foto_auto_ia_2)));
                mList.add(new Item("",
                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.foto_auto_ia_3)));
                mList.add(new Item("",
                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.foto_auto_ia_4)));
                
            } else {
            
	            mList.add(new Item("",
	                            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.foto_cedula_verde)));
	
	            mList.add(new Item("",
	                    BitmapFactory.decodeResource(mContext.getResources(), R.drawable.foto_odometro)));
	            
	            mList.add(new Item("",
	                            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.foto_auto_lat_izq_del)));
	            mList.add(new Item("",
	                            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.foto_auto_lat_izq_tras)));
	            mList.add(new Item("",
	                            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.foto_auto_lat_der_tras)));
	            mList.add(new Item("",
	                            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.foto_auto_lat_der_del)));
	            
	            mList.add(new Item("",
	                            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.foto_auto_parabrisas)));
            }
            
            // Passed-in paths follow the placeholders in order, and the first null entry stops the
            // loop. _ArrayFotos must not be null in this state.
            for (int i = 0; i < _ArrayFotos.length; i++) {

                if (_ArrayFotos[i] == null) {
                    break;
                }

                mList.add(new Item(_ArrayFotos[i],
                                ImageUtils.resizeBitmap( _ArrayFotos[i], true)));
            }

        } else {
            mList.add(new Item("",
                    BitmapFactory.decodeResource(mContext.getResources(), R.drawable.foto_domicilio)
            ));

            // With the single placeholder, this makes getCount return 1.
            MAX_PHOTOS = 1;
        }

        MAX_DEFAULT_INDICATORS = mList.size();
    }

    /**
     * Pairs a path with its bitmap. An empty path marks an entry not loaded from the folder, or
     * one cleared by onDataSetChanged so that it is reloaded.
     */
    private class Item {

        private String path;
        private Bitmap image;

        public Item(String path, Bitmap image) {
            this.path = path;
            this.image = image;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public Bitmap getImage() {
            return image;
        }

        public void setImage(Bitmap image) {
            this.image = image;
        }
    }
}
