/*
 * Shows a list of Rueda items in a spinner or list as MyView rows, each row displaying the item's
 * key and whether it is filled.
 */
package com.rd.android.appprod.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.rd.android.appprod.R;
import com.rd.android.appprod.data.model.Rueda;
import com.rd.android.appprod.ui.MyView;

import java.util.List;

public class RuedasAdapter extends ArrayAdapter<Rueda> {
  private Context mContext;
  
  public RuedasAdapter(Context context, List<Rueda> ruedas) {
    // The row layout and text id are passed to ArrayAdapter, but getView below builds MyView rows
    // itself and never inflates that layout.
    super(context, R.layout.row_cubierta, R.id.text, ruedas);
    mContext = context;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    // Dropdown rows reuse getView, so the open and closed spinner rows look the same.
    return getView(position, convertView, parent);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The cast relies on recycled views being ones this adapter created, all of which are MyView.
    MyView view = (MyView) convertView;
    if (view == null)
      view = new MyView(mContext);
    Rueda rueda = getItem(position);
    view.setText(rueda.getKey());
    view.setFilled(rueda.isFilled());
    return view;
  }
}
