/*
 * Loads one service with a "030" request in the background. On the main thread it fills the given
 * activity's title, description, image and reservation button from the first row. The button
 * passes the service's RESERVATION fields, plus tipo and local_reservation, to ReservacionActivity
 * as extras. ReservacionActivity subclasses this task and overrides onPostExecute to take the
 * fields without touching these views.
 */
package com.elrania.dedicatedpress.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.activities.ReservacionActivity;
import com.elrania.dedicatedpress.utilities.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one service and fills ServiceActivityAlone with it: execute(clienteIdr, idiomaIdr,
 * idServicio, "2"). Its reservation button then opens ReservacionActivity for that service.
 */
public class ConsultServiceInfoTask extends AsyncTask<String, Void, JSONObject> {

    /** The service's fields that ReservacionActivity reads. */
    public static final String[] RESERVATION = {"id_servicio", "nombre_servicio", "texto_reservacion", "texto_color_reservacion",
            "hora_reservacion", "horaini_reservacion", "horafin_reservacion"};

    private final Activity activity;

    public ConsultServiceInfoTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // The request is "030|clienteIdr|idiomaIdr|idServicio|" followed by the fourth argument.
        JSONObject json = Utilities.callService(activity, "030|" + params[0] + "|" + params[1] + "|" + params[2] + "|" + params[3]);
        JSONArray rows = json == null ? null : json.optJSONArray("respuesta");
        // Only the first row is used; a failed call or a reply without rows gives null and the
        // "Sin resultados" toast.
        return rows == null ? null : rows.optJSONObject(0);
    }

    @Override
    protected void onPostExecute(final JSONObject service) {
        if (service == null) {
            Toast.makeText(activity, "Sin resultados", Toast.LENGTH_SHORT).show();
            return;
        }
        ((TextView) activity.findViewById(R.id.tv_titulo)).setText(service.optString("nombre_servicio"));
        ((TextView) activity.findViewById(R.id.tv_descripcion)).setText(service.optString("descripcion_servicio"));
        // The image address is the imageurl string resource with the file name appended; with no
        // file name, no image is loaded.
        if (service.optString("imagen_servicio").length() > 0) {
            new AQuery(activity).id(R.id.im_service).image(activity.getString(R.string.imageurl) + service.optString("imagen_servicio"));
        }
        Button reservar = (Button) activity.findViewById(R.id.bt_reservacion);
        // As on a service's page, reserva_servicio "0" means the service takes no reservations.
        reservar.setVisibility(service.optString("reserva_servicio").equals("0") ? View.INVISIBLE : View.VISIBLE);
        reservar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ReservacionActivity.class);
                // Missing fields become empty extras through optString. JSON nulls arrive as the
                // text "null", which ReservacionActivity reads as empty.
                for (String key : RESERVATION) {
                    intent.putExtra(key, service.optString(key));
                }
                intent.putExtra("tipo", "mail");
                intent.putExtra("local_reservation", activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("local_reservation", ""));
                activity.startActivity(intent);
            }
        });
    }
}
