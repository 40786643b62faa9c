/*
 * Shows each hotel as one text row holding its getNombreH value.
 */
package com.elrania.dedicatedpress.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrania.dedicatedpress.model.VerHotelesModel;

import java.util.List;

/**
 * Lists the hotels by name.
 */
public class VerHotelesAdapter extends ArrayAdapter<VerHotelesModel> {

    public VerHotelesAdapter(Context context, int resource, List<VerHotelesModel> items) {
        // The resource argument is ignored; rows always use the platform's simple_list_item_1,
        // whose root is the TextView that getView casts to.
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getNombreH());
        return view;
    }
}
