/*
 * Sends an encrypted request for the current client and language when the screen opens. onCreate
 * builds a pipe-separated code, encrypts it with a Utilities instance, and passes it to
 * AsyncTaskSelect, which posts it through Utilities.callPostService. onPostExecute shows a success
 * toast when a non-empty JSON object comes back, and "Sin resultados" otherwise.
 */
package com.elrania.dedicatedpress.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.utilities.Utilities;

import org.json.JSONObject;

public class MenuServices extends Activity{
 
private String cod;
private Utilities util;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.menu_services);	
   
    // For example, client "7" and language "2" give "003B|7|2" before encryption.
    cod = "003B"+"|"+Utilities.getClienteIdr(MenuServices.this)+"|"+HomeActivity.idioma_idr;
	util = new Utilities();
	// The key is added to this util instance before encriptar is called on it.
	util.addKey("YOUR_ENCRYPTION_KEY");
	cod = util.encriptar(cod);
	
    new AsyncTaskSelect().execute(cod);
    
}

public class AsyncTaskSelect extends AsyncTask<String, Void, JSONObject>{

	/**
	 * This task never assigns pb, so the null check in onPostExecute skips hiding it.
	 */
	ProgressBar pb;
	JSONObject jsonObject;
	
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
	@Override
	protected JSONObject doInBackground(String... params) {

		if(Utilities.isNetwork(MenuServices.this)){
 			
			jsonObject = Utilities.callPostService(getApplicationContext(), null, params[0]);
			
			return jsonObject;
 		}else{
 			// When offline the task returns null, which onPostExecute treats the same as an empty
 			// response.
 			return null;
 		}

	}
	
	@Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (pb != null)
        	pb.setVisibility(View.GONE);
        
        // JSONObject.length() counts keys, so an empty object {} also ends up as "Sin resultados".
        if (result != null && result.length() > 0) {
        	Log.i("result", "-->"+result);
        	Toast.makeText(getApplicationContext(), "Reserva realizada correctamente", Toast.LENGTH_SHORT).show();
        }
        else
        	Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();

    }
 }

}
