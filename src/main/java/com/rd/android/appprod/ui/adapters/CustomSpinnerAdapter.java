package com.rd.android.appprod.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * 
 * Spinner adapter which shows the first item with a different color
 *
 */
public class CustomSpinnerAdapter extends SimpleCursorAdapter
{
	/**
	 * Constructor
	 * @param context context
	 * @param layout Layout
	 * @param c Cursor
	 * @param from FROM and TO arguments for the cursor object
	 * @param to FROM and TO arguments for the cursor object
	 */
	public CustomSpinnerAdapter(Context context, int layout, Cursor c, String[] from, int[] to) 
	{
		super(context, layout, c, from, to);
	}

	/**
	 * Position 0 is drawn gray and every other row black; both branches set a color because
	 * recycled rows keep their last one.
	 */
	public View getDropDownView(int position, View convertView, ViewGroup parent) 
	{
		View v = super.getDropDownView(position, convertView, parent);
	    // The dropdown layout's root view must be a TextView for this cast.
	    TextView tv = (TextView)v;
	    
	    if (position == 0) 
	    	tv.setTextColor(Color.GRAY);
	    else
	       tv.setTextColor(Color.BLACK);       
	    return v;
	}
}
