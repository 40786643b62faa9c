/*
 * Shows a single service screen. onCreate styles the title, description, buttons and background
 * with colours from the "prefs" SharedPreferences, and starts ConsultServiceInfoTask with this
 * activity, the client id, the stored language, the idServ extra and "2". The menu and reservation
 * buttons start INVISIBLE, which keeps their space in the layout, and nothing in onCreate makes
 * them visible again.
 */
package com.elrania.dedicatedpress.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.task.ConsultServiceInfoTask;
import com.elrania.dedicatedpress.utilities.Utilities;
import com.quickblox.core.request.QBRequestGetBuilder;

import java.util.Dictionary;

public class ServiceActivityAlone extends Activity {

    private View view;
    private TextView tv_titulo, tv_descripcion;
    private Button bt_menu, bt_reservacion, bt_chat;
    private AQuery aquery;
    private ImageView im_service;
    private SharedPreferences prefs;
    private Dictionary<String, String> serviceInfo;
    private static final int REQUEST_MARK_READ = 165;
    WebView mWebView;

    private int screenW;
    private LinearLayout botones;
    private LinearLayout mainLinear;
    private QBRequestGetBuilder requestBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_alone);
        prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        aquery = new AQuery(this);
        tv_titulo = (TextView) findViewById(R.id.tv_titulo);
        tv_descripcion = (TextView) findViewById(R.id.tv_descripcion);

        Bundle bundle = getIntent().getExtras();
        // The arguments are passed in order: client id, language id from preferences ("0" if never
        // saved), the idServ extra and a fixed "2".
        new ConsultServiceInfoTask(this).execute(Utilities.getClienteIdr(getApplicationContext()),
                prefs.getString("idioma_idr", "0"),
                bundle.getString("idServ"), "2");

        // One back drawable instance serves as the background for both the menu and reservation
        // buttons.
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        bt_menu = (Button) findViewById(R.id.bt_menu);
        bt_menu.setVisibility(View.INVISIBLE);
        bt_menu.setBackgroundColor(Color.TRANSPARENT);
        bt_menu.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo", "ffffff")));

        // setBackground needs API 16 and older versions use setBackgroundDrawable; either call
        // replaces the transparent colour set just before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            bt_menu.setBackground(drawable);
        else
            bt_menu.setBackgroundDrawable(drawable);

        bt_reservacion = (Button) findViewById(R.id.bt_reservacion);
        bt_chat = (Button) findViewById(R.id.bt_chat_srv);
        bt_reservacion.setVisibility(View.INVISIBLE);
        bt_reservacion.setBackgroundColor(Color.TRANSPARENT);
        bt_reservacion.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo", "ffffff")));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            bt_reservacion.setBackground(drawable);
        else
            bt_reservacion.setBackgroundDrawable(drawable);
        // The button label is the stored "reser" string, or "0" if it was never saved.
        bt_reservacion.setText(prefs.getString("reser","0"));
        bt_reservacion.setGravity(Gravity.CENTER);

        mainLinear = (LinearLayout)findViewById(R.id.back_service);
        botones = (LinearLayout)findViewById(R.id.botones);

        // The colour preferences are hex strings without the '#'. Text defaults to "#ffffff" and
        // the background to "#000000", and a malformed value makes Color.parseColor throw.
        tv_titulo.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo", "ffffff")));
        tv_descripcion.setTextColor(Color.parseColor("#"+prefs.getString("color_texto", "ffffff")));

        mainLinear.setBackgroundColor(Color.parseColor("#"+prefs.getString("color_fondo", "000000")));

    }

}
