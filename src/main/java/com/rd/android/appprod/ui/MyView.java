package com.rd.android.appprod.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A wheel row: its name, shown green once all of its data has been entered.
 */
public class MyView extends TextView {

	public MyView(Context context) {
		super(context);
		setPadding(16, 16, 16, 16);
	}

	public void setFilled(boolean filled) {
		setTextColor(filled ? Color.rgb(0, 120, 0) : Color.BLACK);
	}
}
