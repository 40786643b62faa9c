/*
 * Fills a list of reservations with one row per MyReservModel, showing place, date, hour and a
 * status label. Rows are recycled through a ViewHolder kept in each row's tag. The status text is
 * not taken from the model but read from the "prefs" shared preferences, under one key for status
 * "1" and another key for any other status.
 */
package com.elrania.dedicatedpress.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.model.MyReservModel;

import java.util.List;

public class MyReservAdapter extends ArrayAdapter<MyReservModel> {
    AQuery aquery;
    Activity act;//Definición de la actividad, está llegando del contexto
    SharedPreferences preferences;

    public MyReservAdapter(Context context, int resource, List<MyReservModel> items) {
        super(context, resource, items);
        aquery = new AQuery(context);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        act = (Activity) context;
        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);//Definición de prefs
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the root layout parameters of the row layout are
            // not applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_reservation, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyReservModel item = getItem(position);

        if (item != null) {
            //Lugar de la Reservación
            holder.et_lugar.setText(item.getPlace());
            //Fecha de la Reservación
            holder.tv_fecha.setText(item.getDate());
            //Hora de la Reservación
            String str = item.getHour();
            // Drops everything from the last colon on, so "14:30:00" becomes "14:30"; an hour with
            // no colon makes lastIndexOf return -1 and substring throw, and a null hour throws
            // too.
            String hr = str.substring(0, str.lastIndexOf(':'));
            holder.tv_time.setText(hr);
            //Estado de la Reservación
            if (item.getStatus().equals("1")) {
                // Both status keys fall back to "0" when they are not set; a null status throws on
                // equals.
                holder.tv_confirma.setText(preferences.getString("et_edo_u", "0"));
            } else {
                holder.tv_confirma.setText(preferences.getString("et_edo_c", "0"));

            }
            // Reads the same "prefs" file again for every bound row, although the constructor
            // already stored it in this field.
            preferences = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        }

        return convertView;
    }

    public static class ViewHolder {

        ImageButton doc_visto;
        TextView et_lugar, et_fecha, et_time, tv_fecha, tv_confirma, tv_time;

        public ViewHolder(View view) {
            et_lugar = view.findViewById(R.id.et_lugar);
            et_fecha = view.findViewById(R.id.et_fecha);
            et_time = view.findViewById(R.id.et_time);
            tv_fecha = view.findViewById(R.id.tv_fecha);
            tv_confirma = view.findViewById(R.id.tv_confirma);
            tv_time = view.findViewById(R.id.tv_time);
        }

    }
}
