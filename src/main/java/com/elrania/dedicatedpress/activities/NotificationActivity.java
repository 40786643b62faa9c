/*
 * Sets up the notification screen. It reads the stored guest id and the client id, shows the
 * stored title "tit_notif_1" only when the activity was started with extras, and wires bt1 to hide
 * the lyPop popup. It then starts NotificationTask with the client id and the guest id, in that
 * order.
 */
package com.elrania.dedicatedpress.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.model.NotificationModel;
import com.elrania.dedicatedpress.task.NotificationTask;
import com.elrania.dedicatedpress.utilities.Utilities;

import java.util.List;

public class NotificationActivity extends Activity{
	
	/**
	 * listaNotif, titulos, textos and botonR are not read in this class.
	 */
	private List<NotificationModel> listaNotif;
	private SharedPreferences preferences;
	TextView rlEmpresa, tVNotif;
	String clienteIdr, huespedId;
	Button bt1;
	LinearLayout lyPop;
	
	String[] titulos = {
				"Phasellus odio diam",
				"Phasellus odio diam"
	};
	
	String[] textos = {
				"Lorem ipsum dolor sit amet, consectetur adipiscing...",
				"Lorem ipsum dolor sit amet, consectetur adipiscing..."
	};
	boolean botonR = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Remove title bar
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notification);
		
		tVNotif = (TextView) findViewById(R.id.tVNotif);
		lyPop = (LinearLayout) findViewById(R.id.lyPop);
		bt1 = (Button) findViewById(R.id.bt1);
		preferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// Empty when no guest id has been stored.
		huespedId = preferences.getString("id_huesped", "");
		// These two ids are the arguments given to NotificationTask at the end of onCreate.
		clienteIdr = Utilities.getClienteIdr(getApplicationContext());
		
		Bundle extras = getIntent().getExtras();
    	if(extras!=null){
    		// The title text comes from preferences; the extras only decide whether it is shown.
    		tVNotif.setText("" + preferences.getString("tit_notif_1", "")); 
    	}
    	
    	bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Hides the popup and clears botonR.
				lyPop.setVisibility(View.GONE);
				botonR = false;
			}
		});

    	// Consulta de servicio
		
		new NotificationTask(NotificationActivity.this).execute(clienteIdr, huespedId);
	}
}
