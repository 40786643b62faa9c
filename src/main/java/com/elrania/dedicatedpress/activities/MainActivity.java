/*
 * An Android entry screen that lets a user reach the rest of the app by typing an access code, by
 * tapping a guest button, or automatically from a code saved earlier. Each lookup runs in an
 * AsyncTask that first checks Utilities.isNetwork, sends SQL text through Utilities.qry or qryChk,
 * and reports "0" for no network, "1" for no rows or "2" for rows to onPostExecute on the UI
 * thread. The shared state is the private "prefs" SharedPreferences. The tasks write the matched
 * rows there before starting LanguageActivity or HomeActivity, and onCreate reads the same keys on
 * the next launch to skip the code entry. While that happens, AsyncTaskTitulos relabels the screen
 * from titulos_app rows in the chosen language, and AsyncTaskImage may load a blurred background.
 */
package com.elrania.dedicatedpress.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.utilities.Utilities;
import com.elrania.dedicatedpress.utilities.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Dictionary;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MainActivity extends Activity {

    /**
     * Request code passed to requestPermissions in onCreate and matched again in
     * onRequestPermissionsResult; the two must stay equal or the result is ignored.
     */
    private static final int REQUEST_PERMISSIONS = 200;
    Activity thisActivity;

    private ImageButton bt_guest;
    private Button bt_entrar;
    private Button bt_ver_hoteles;


    private EditText et_codigo;
    private ImageView im_background;

    private TextView tv_ver_hoteles;
    private TextView tv_mis_periodicos;
    private TextView tvTitulo;
    private TextView tvLeyenda;


    private Button bt_ver_mis_periodicos;
    /**
     * Last code typed or restored from prefs. AsyncTaskSelect.onPostExecute reads it again to
     * choose between the employee and guest branches, so it must be set before any lookup task
     * runs.
     */
    String qr_huesped;
    /**
     * Holds the saved "id_huesped" preference, not a client id; onCreate treats a value above zero
     * as a finished login.
     */
    String id_cliente = "0";
    String leyenda = "";
    private GoogleApiClient client;
    private SharedPreferences preferences;

    Bundle extras = null;
    /**
     * Text from the id_cli string resource, appended as it stands after the join condition of
     * every code lookup query.
     */
    String idCliente = "";
    String id_cliente_wifi;
    /**
     * Saved "cliente_idr" preference, checked together with id_cliente to decide whether the
     * background image must be fetched.
     */
    String id_cli_w;

    // Escapes a value for use inside a single-quoted SQL literal
    private static String escapeSql(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files into the class loader before any other app code runs.
        // On platforms without native multidex, classes outside the main dex would otherwise fail
        // to load.
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        setContentView(R.layout.activity_main);

        thisActivity = this;

        // Requests all three permissions together if any one is missing; the answer arrives
        // asynchronously in onRequestPermissionsResult while onCreate continues.
        if (ContextCompat.checkSelfPermission(thisActivity,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(thisActivity,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(thisActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(thisActivity,
                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS);
        }

        idCliente = getResources().getString(R.string.id_cli);

        tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        tvLeyenda = (TextView) findViewById(R.id.tvLeyenda);

        preferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String idioma_idr = preferences.getString("idioma_idr", "");
        id_cliente = preferences.getString("id_huesped", "");
        id_cli_w = preferences.getString("cliente_idr", "");
        extras = getIntent().getExtras();
        // The stored leyenda text is shown only when the launching intent carries the extra
        // "leyenda" equal to "1". AsyncTaskTitulos repeats this once it has refreshed the stored
        // text.
        if (extras != null && extras.getString("leyenda").equals("1")) {
            tvLeyenda.setText(preferences.getString("leyenda", ""));
        }
        if (id_cliente != null && id_cli_w != null) {
            // Short-circuit evaluation means parseInt runs only on non-empty strings. With
            // id_cliente "" the first test is already true and the image task runs. With "5" and
            // "0" the fourth test fires. With "5" and "3" no task starts.
            if (!(id_cliente.length() > 0) || !(Integer.parseInt(id_cliente) > 0) || !(id_cli_w.length() > 0) || !(Integer.parseInt(id_cli_w) > 0)) {
                new AsyncTaskImage().execute("select valor_setting from settings where id_setting =2");
            }
        }

        // Without a saved language the titles default to idioma_idr 2, so the screen is never left
        // unlabelled for lack of a preference.
        if (idioma_idr != null) {

            if (!(idioma_idr.length() > 0)) {
                idioma_idr = "2";
            }
        } else {
            idioma_idr = "2";
        }
        // The order by id_tit_pantalla matters: AsyncTaskTitulos reads rows by position, not by
        // key.
        new AsyncTaskTitulos().execute("select id_tit_pantalla, titulo from titulos_app where idioma_idr = " + idioma_idr + " order by id_tit_pantalla");

        // Fills id_cliente_wifi from the first row when its cliente_idr is above zero; the guest
        // button only logs that field.
        new AsyncTaskShowGuest().execute("123");

        if (id_cliente != null && !id_cliente.equals("")) {
            // Auto-login runs only on a plain launch with no extras and a saved guest id above
            // zero. It replays the saved code through the same lookup as the Entrar button. A
            // guest-button login stores id_huesped "0", so it never takes this path.
            if (extras == null && Integer.parseInt(id_cliente) > 0) {
                qr_huesped = preferences.getString("qr_huesped", "");
                String query = "select c.uso_horario,ch.id_huesped, ch.nombre_huesped, ch.cuarto_huesped, ch.fecha_ingreso, ch.fecha_egreso, c.cliente_tipo_acceso,  ch.cliente_idr, c.cliente_nombre,cliente_tripadvisor, c.color_titulo, c.color_texto, c.color_fondo,  ch.password_huesped, ch.idqblox_huesped,c.show_newspaper, c.show_chat,c.ask_room,c.local_reservation  from cliente_huesped ch, cliente c where ch.qr_huesped = '" + escapeSql(qr_huesped) + "' and ch.fecha_egreso >= now()  and ch.cliente_idr = c.cliente_idr   " + idCliente;

                // A code of exactly six characters whose first letter is E in either case is
                // looked up in cliente_empleado. For example "e12345" becomes "E12345" and
                // matches, while "E1234" has five characters and stays a guest code.
                if (qr_huesped.length() == 6 && qr_huesped.toUpperCase().substring(0, 1).equals("E")) {
                    query = "select c.uso_horario,ch.id_empleado, ch.nombre_empleado, c.cliente_tipo_acceso,  ch.cliente_idr, c.cliente_nombre, cliente_tripadvisor, c.color_titulo, c.color_texto, c.color_fondo,  ch.password_empleado, ch.idqblox_empleado,c.show_newspaper, c.show_chat,c.local_reservation  from cliente_empleado ch, cliente c where ch.qr_empleado = '" + escapeSql(qr_huesped) + "'  and ch.cliente_idr = c.cliente_idr   " + idCliente;
                }

                new AsyncTaskSelect().execute(query, "SELECT * FROM cliente_app WHERE cliente_idr = 0");

            }
        }

        if (id_cli_w != null && leyenda != null) {
            Log.i("LoginWifiSave_1", "-->" + id_cli_w);
        }

        bt_entrar = (Button) findViewById(R.id.bt_entrar);
        bt_guest = (ImageButton) findViewById(R.id.bt_guest);

        tv_ver_hoteles = (TextView) findViewById(R.id.bt_ver_hoteles);
        tv_mis_periodicos = (TextView) findViewById(R.id.bt_ver_periodicos);

        et_codigo = (EditText) findViewById(R.id.et_codigo);
        im_background = (ImageView) findViewById(R.id.im_background);

        et_codigo.setText("");

        // setBackground exists only from API 16 (Jelly Bean). Older devices must use the
        // deprecated setBackgroundDrawable, which draws the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            tv_mis_periodicos.setBackground(getResources().getDrawable(R.drawable.back));
            tv_ver_hoteles.setBackground(getResources().getDrawable(R.drawable.back));
            bt_entrar.setBackground(getResources().getDrawable(R.drawable.white_back));
            bt_guest.setBackground(getResources().getDrawable(R.drawable.botones_log));

        } else {


            tv_mis_periodicos.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
            tv_ver_hoteles.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
            bt_entrar.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_back));
            bt_guest.setBackgroundDrawable(getResources().getDrawable(R.drawable.botones_log));
        }


        // Enter acts like the Entrar button. Returning true only for the Enter key-down consumes
        // it so the field gets no newline; every other key returns false and types normally.
        et_codigo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press


                    qr_huesped = et_codigo.getText().toString();

                    // An empty field starts no task and shows no message, but the Enter press is
                    // still consumed.
                    if (qr_huesped.length() > 0) {

                        String query = "select c.uso_horario,ch.id_huesped, ch.nombre_huesped, ch.cuarto_huesped, ch.fecha_ingreso, ch.fecha_egreso, c.cliente_tipo_acceso,  ch.cliente_idr, c.cliente_nombre,cliente_tripadvisor, c.color_titulo, c.color_texto, c.color_fondo,  ch.password_huesped, ch.idqblox_huesped,c.show_newspaper, c.show_chat,c.ask_room,c.local_reservation  from cliente_huesped ch, cliente c where ch.qr_huesped = '" + escapeSql(qr_huesped) + "' and ch.fecha_egreso >= now()  and ch.cliente_idr = c.cliente_idr   " + idCliente;

                        if (qr_huesped.length() == 6 && qr_huesped.toUpperCase().substring(0, 1).equals("E")) {
                            query = "select c.uso_horario,ch.id_empleado, ch.nombre_empleado, c.cliente_tipo_acceso,  ch.cliente_idr, c.cliente_nombre, cliente_tripadvisor, c.color_titulo, c.color_texto, c.color_fondo,  ch.password_empleado, ch.idqblox_empleado,c.show_newspaper, c.show_chat,c.local_reservation  from cliente_empleado ch, cliente c where ch.qr_empleado = '" + escapeSql(qr_huesped) + "'  and ch.cliente_idr = c.cliente_idr   " + idCliente;
                        }

                        new AsyncTaskSelect().execute(query, "SELECT * FROM cliente_app WHERE cliente_idr = 0");
                    }
                    return true;
                }
                return false;
            }
        });

        bt_entrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                qr_huesped = et_codigo.getText().toString();

                // Same guest/employee choice as the Enter key. Both lookups hand AsyncTaskSelect
                // the query in params[0].
                if (qr_huesped.length() > 0) {

                    String query = "select c.uso_horario,ch.id_huesped, ch.nombre_huesped, ch.cuarto_huesped, ch.fecha_ingreso, ch.fecha_egreso, c.cliente_tipo_acceso,  ch.cliente_idr, c.cliente_nombre,cliente_tripadvisor, c.color_titulo, c.color_texto, c.color_fondo,  ch.password_huesped, ch.idqblox_huesped,c.show_newspaper, c.show_chat,c.ask_room,c.local_reservation  from cliente_huesped ch, cliente c where ch.qr_huesped = '" + escapeSql(qr_huesped) + "' and ch.fecha_egreso >= now()  and ch.cliente_idr = c.cliente_idr   " + idCliente;

                    if (qr_huesped.length() == 6 && qr_huesped.toUpperCase().substring(0, 1).equals("E")) {
                        query = "select c.uso_horario,ch.id_empleado, ch.nombre_empleado,  ch.cliente_idr, c.cliente_nombre, cliente_tripadvisor, c.color_titulo, c.color_texto, c.color_fondo, c.cliente_tipo_acceso,  ch.password_empleado, ch.idqblox_empleado,c.show_newspaper, c.show_chat,c.local_reservation  from cliente_empleado ch, cliente c where ch.qr_empleado = '" + escapeSql(qr_huesped) + "'  and ch.cliente_idr = c.cliente_idr   " + idCliente;
                    }

                    new AsyncTaskSelect().execute(query, "SELECT * FROM cliente_app WHERE cliente_idr = 0");
                }


            }
        });
        bt_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logs the value AsyncTaskShowGuest may have set; it is still null if that task
                // has not finished or found no positive cliente_idr.
                Log.i("idCliente", "->" + id_cliente_wifi);
                String id_cliente1 = getString(R.string.cliente_idr);
                // The client id comes from the cliente_idr string resource, not from prefs or from
                // any code, so every device running this build logs in to the same client row.
                new AsyncTaskWifiLogin().execute("select c.* from cliente c where c.cliente_idr =" + id_cliente1);
            }
        });


        // Opens MisPeriodicos only if the primeguest folder on external storage holds at least one
        // file whose name contains "pdf". The match is case-sensitive, so "a.PDF" is skipped while
        // "pdf_notes.txt" counts.
        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int len = 0;
                String path_folder = Environment.getExternalStorageDirectory().toString() + "/primeguest";

                Log.d("Files", "Path: " + path_folder);

                File f = new File(path_folder);
                FilenameFilter filter = new FilenameFilter() {
                    public boolean accept(File f, String name) {
                        return name.contains("pdf");
                    }
                };

                // File.list returns null when the folder does not exist or cannot be read; len
                // then stays 0 and the empty-folder alert is shown.
                String files[] = f.list(filter);
                if (files != null) {
                    Log.i("TAM_F", "-->" + files.length);
                    len = files.length;
                }

                if (len > 0) {
                    Intent intent = new Intent(MainActivity.this, MisPeriodicos.class);
                    startActivity(intent);
                } else {
                    Utils.showAlert("This folder is empty", MainActivity.this);
                }
            }
        };
        tv_mis_periodicos.setOnClickListener(listener2);


        tv_ver_hoteles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, VerHotelesActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Guest login. It fetches one cliente row and stores it with placeholder guest fields, so the
     * rest of the app runs without a personal code.
     */
    public class AsyncTaskWifiLogin extends AsyncTask<String, Void, String> {

        ProgressBar pb;
        ArrayList<Dictionary<String, String>> arraySelect;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar) findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);

        }


        @Override
        protected String doInBackground(String... params) {
            // Result codes shared by every task here: "0" for no network, "1" for an empty result,
            // "2" for at least one row; onPostExecute branches on these strings.
            if (Utilities.isNetwork(MainActivity.this)) {
                arraySelect = Utilities.qry(getApplicationContext(), params[0]);

                if (arraySelect.size() > 0) {
                    return "2";
                } else {

                    return "1";
                }

            } else {
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            super.onPostExecute(resp);
            // pb_wait is the single progress view also shown by AsyncTaskImage and
            // AsyncTaskSelect; each task hides it when it finishes.
            pb.setVisibility(View.GONE);

            if (resp.equals("0")) {
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();

            } else if (resp.equals("1")) {
                Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
            } else if (resp.equals("2")) {
                Log.i("WifiLogin", "-->" + arraySelect.get(0).get("local_reservation"));
                SharedPreferences settings = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // id_huesped is set to "0" so the next launch does not replay a code. String
                // concatenation turns a missing column into the text "null" rather than an empty
                // string.
                editor.putString("id_huesped", "0");
                editor.putString("nombre_huesped", " ");
                editor.putString("cuarto_huesped", " ");
                editor.putString("fecha_ingreso", "" + arraySelect.get(0).get("fecha_ingreso"));
                editor.putString("fecha_egreso", " ");
                editor.putString("cliente_idr", "" + arraySelect.get(0).get("cliente_idr"));
                editor.putString("cliente_nombre", "" + arraySelect.get(0).get("cliente_nombre"));
                editor.putString("color_titulo", "" + arraySelect.get(0).get("color_titulo"));
                editor.putString("color_texto", "" + arraySelect.get(0).get("color_texto"));
                editor.putString("color_fondo", "" + arraySelect.get(0).get("color_fondo"));
                editor.putString("cliente_tipo_acceso", "" + arraySelect.get(0).get("cliente_tipo_acceso"));
                editor.putString("local_reservation", "" + arraySelect.get(0).get("local_reservation"));
                editor.commit();
                boolean isLanguageSelected = settings.getBoolean("isLanguageSelected", false);

                // The first login goes to LanguageActivity and leaves this screen on the back
                // stack. Later logins go to HomeActivity with the saved language and close this
                // screen.
                if (!isLanguageSelected) {
                    Intent intent = new Intent(MainActivity.this, LanguageActivity.class);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                    intent.putExtra("idioma_idr", "" + settings.getString("idioma_idr", "0"));
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Runs the fixed argument "123" through Utilities.qryChk instead of qry. A "1" result is
     * silent; only a missing network gets a toast.
     */
    public class AsyncTaskShowGuest extends AsyncTask<String, Void, String> {

        ArrayList<Dictionary<String, String>> arraySelect;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            if (Utilities.isNetwork(MainActivity.this)) {
                arraySelect = Utilities.qryChk(getApplicationContext(), params[0]);

                if (arraySelect.size() > 0) {
                    return "2";
                } else {

                    return "1";
                }

            } else {
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            super.onPostExecute(resp);


            if (resp.equals("0")) {
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();

            } else if (resp.equals("1")) {
            } else if (resp.equals("2")) {
                // parseInt throws NumberFormatException if the first row's cliente_idr is missing
                // or not numeric, so only a numeric positive id is copied.
                if(Integer.parseInt(arraySelect.get(0).get("cliente_idr"))>0) {
                    id_cliente_wifi = arraySelect.get(0).get("cliente_idr");
                }
            }
        }
    }

    /**
     * Relabels the screen and stores two more titles by row position. It therefore needs at least
     * 45 rows (indexes 0 to 44) in id_tit_pantalla order for the chosen language.
     */
    public class AsyncTaskTitulos extends AsyncTask<String, Void, String> {

        ArrayList<Dictionary<String, String>> arraySelect;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            if (Utilities.isNetwork(MainActivity.this)) {
                arraySelect = Utilities.qry(getApplicationContext(), params[0]);

                if (arraySelect.size() > 0) {
                    return "2";
                } else {

                    return "1";
                }

            } else {
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            super.onPostExecute(resp);


            if (resp.equals("0")) {
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();

            } else if (resp.equals("1")) {
                Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
            } else if (resp.equals("2")) {
                // Row 0 is the screen title, rows 1 to 3 the three buttons; moving a titulos_app
                // row shifts every label after it.
                bt_entrar.setText(arraySelect.get(1).get("titulo"));
                tv_ver_hoteles.setText(arraySelect.get(2).get("titulo"));
                tv_mis_periodicos.setText(arraySelect.get(3).get("titulo"));
                tvTitulo.setText(arraySelect.get(0).get("titulo"));

                SharedPreferences settings = getSharedPreferences("prefs", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = settings.edit();

                // Row 44 becomes the stored leyenda and row 14 the stored per_tit, for later
                // reading from prefs.
                editor.putString("leyenda", "" + arraySelect.get(44).get("titulo"));
                editor.putString("per_tit", "" + arraySelect.get(14).get("titulo"));

                editor.commit();
                // onCreate may already have shown an older stored leyenda. After the commit above,
                // the fresh text is shown under the same intent-extra condition.
                if (extras != null && extras.getString("leyenda").equals("1")) {

                    Log.i("leyenda", "" + preferences.getString("leyenda", ""));
                    tvLeyenda.setText(preferences.getString("leyenda", ""));
                }

            }
        }
    }

    /**
     * Fetches one settings value, appends it to the imageurl string resource, and has Glide load
     * that address blurred into the background view.
     */
    public class AsyncTaskImage extends AsyncTask<String, Void, String> {

        ProgressBar pb;
        ArrayList<Dictionary<String, String>> arraySelect;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar) findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);

        }


        @Override
        protected String doInBackground(String... params) {
            if (Utilities.isNetwork(MainActivity.this)) {
                arraySelect = Utilities.qry(getApplicationContext(), params[0]);

                if (arraySelect.size() > 0) {
                    return "2";
                } else {

                    return "1";
                }

            } else {
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            super.onPostExecute(resp);
            pb.setVisibility(View.GONE);

            if (resp.equals("0")) {
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();

            } else if (resp.equals("1")) {
                Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
            } else if (resp.equals("2")) {
                String url_logo = arraySelect.get(0).get("valor_setting");
                ImageView imageView = (ImageView) findViewById(R.id.im_background);
                Glide.with(MainActivity.this)
                        .load(MainActivity.this.getString(R.string.imageurl) + url_logo)
                        .bitmapTransform(new BlurTransformation(MainActivity.this, 25, 2))
                        .into(imageView);
            }
        }
    }

    /**
     * Code lookup. On a match it loads the client's cliente_app row, stores guest or employee data
     * plus client settings in prefs, then navigates on.
     */
    public class AsyncTaskSelect extends AsyncTask<String, Void, String> {

        ProgressBar pb;
        ArrayList<Dictionary<String, String>> arraySelect, arraySelect2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar) findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);

        }


        @Override
        protected String doInBackground(String... params) {
            if (Utilities.isNetwork(MainActivity.this)) {
                arraySelect = Utilities.qry(getApplicationContext(), params[0]);

                if (arraySelect.size() > 0) {
                    // Builds its own second query from the matched cliente_idr. Descending order
                    // puts the client's row ahead of row 0, so row 0 is the fallback. For
                    // cliente_idr 7, rows 7 and 0 give row 7 first; if no row 7 exists, row 0
                    // comes first.
                    arraySelect2 = Utilities.qry(getApplicationContext(), "SELECT * FROM cliente_app WHERE cliente_idr in (0," + arraySelect.get(0).get("cliente_idr") + ") order by cliente_idr desc;");

                    return "2";
                } else {

                    return "1";
                }

            } else {
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            super.onPostExecute(resp);
            pb.setVisibility(View.GONE);

            if (resp.equals("0")) {
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();

            } else if (resp.equals("1")) {
                // Here an empty first result means the code matched nothing; for guests that
                // includes codes whose fecha_egreso is already past.
                Toast.makeText(getApplicationContext(), "Incorrect Code", Toast.LENGTH_SHORT).show();
            } else if (resp.equals("2")) {

                SharedPreferences settings = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("uso_horario", "" + arraySelect.get(0).get("uso_horario"));
                editor.putString("cliente_idr", "" + arraySelect.get(0).get("cliente_idr"));
                editor.putString("cliente_nombre", "" + arraySelect.get(0).get("cliente_nombre"));
                editor.putString("color_titulo", "" + arraySelect.get(0).get("color_titulo"));
                editor.putString("color_texto", "" + arraySelect.get(0).get("color_texto"));
                editor.putString("color_fondo", "" + arraySelect.get(0).get("color_fondo"));
                editor.putString("cliente_tipo_acceso", "" + arraySelect.get(0).get("cliente_tipo_acceso"));
                editor.putString("show_newspaper", "" + arraySelect.get(0).get("show_newspaper"));
                editor.putString("show_chat", "" + arraySelect.get(0).get("show_chat"));
                editor.putString("ask_room", "" + arraySelect.get(0).get("ask_room"));
                editor.putString("local_reservation", "" + arraySelect.get(0).get("local_reservation"));


                // Employee rows have no stay dates. The entry date is today and the exit date is
                // the same day one year later, both as yyyy-MM-dd, with the room fixed to "Staff"
                // and type "emp".
                if (qr_huesped.length() == 6 && qr_huesped.toUpperCase().substring(0, 1).equals("E")) {
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
                    String fecha_ing= sdf.format(cal.getTime());
                    cal.add(Calendar.YEAR, 1);
                    String fecha_egr = sdf.format(cal.getTime());
                    editor.putString("id_huesped", "" + arraySelect.get(0).get("id_empleado"));
                    editor.putString("nombre_huesped", "" + arraySelect.get(0).get("nombre_empleado"));
                    editor.putString("cuarto_huesped", "Staff");
                    editor.putString("fecha_ingreso",fecha_ing );
                    editor.putString("fecha_egreso", fecha_egr);
                    editor.putString("tipo_huesped", "emp");
                    editor.putString("password_huesped", "" + arraySelect.get(0).get("password_empleado"));
                    editor.putString("idqblox_huesped", "" + arraySelect.get(0).get("idqblox_empleado"));

                } else {
                    // Guest rows are copied field by field with type "hue"; a missing column is
                    // saved as the text "null".
                    editor.putString("id_huesped", "" + arraySelect.get(0).get("id_huesped"));
                    editor.putString("nombre_huesped", "" + arraySelect.get(0).get("nombre_huesped"));
                    editor.putString("cuarto_huesped", "" + arraySelect.get(0).get("cuarto_huesped"));
                    editor.putString("fecha_ingreso", "" + arraySelect.get(0).get("fecha_ingreso"));
                    editor.putString("fecha_egreso", "" + arraySelect.get(0).get("fecha_egreso"));
                    editor.putString("tipo_huesped", "hue");
                    editor.putString("password_huesped", "" + arraySelect.get(0).get("password_huesped"));
                    editor.putString("idqblox_huesped", "" + arraySelect.get(0).get("idqblox_huesped"));
                }

                // Stored upper-cased and replayed by onCreate on the next launch. The employee
                // test upper-cases anyway, so the case change does not alter which table is
                // queried.
                editor.putString("qr_huesped", qr_huesped.toUpperCase());


                // With no cliente_app row at all, the four qb_ keys are blanked so later readers
                // find empty strings, never stale values.
                if (arraySelect2.size() > 0) {
                    editor.putString("qb_appkey", "" + arraySelect2.get(0).get("qb_appkey"));
                    editor.putString("qb_authkey", "" + arraySelect2.get(0).get("qb_authkey"));
                    editor.putString("qb_authsec", "" + arraySelect2.get(0).get("qb_authsec"));
                    editor.putString("qb_acckey", "" + arraySelect2.get(0).get("qb_acckey"));

                } else {
                    editor.putString("qb_appkey", "");
                    editor.putString("qb_authkey", "");
                    editor.putString("qb_authsec", "");
                    editor.putString("qb_acckey", "");
                }
                // Overwrites the leyenda text that AsyncTaskTitulos stored with "2".
                editor.putString("leyenda", "2");

                // The commit must come before startActivity so the next activity reads the new
                // prefs values.
                editor.commit();
                boolean isLanguageSelected = settings.getBoolean("isLanguageSelected", false);

                // Unlike the guest login, both branches close this screen after a code login.
                if (!isLanguageSelected) {
                    Intent intent = new Intent(MainActivity.this, LanguageActivity.class);
                    startActivity(intent);
                    finish();
                } else {

                    Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                    intent.putExtra("idioma_idr", "" + settings.getString("idioma_idr", "0"));
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Logs the device's wlan0 MAC, its IPv4 address and the DHCP DNS servers, then returns the
     * Wi-Fi default gateway as a dotted string.
     */
    public String getGateway() {

        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

        Log.i("WIFI-> ", "wlan0->" + Utils.getMACAddress("wlan0"));
        Log.i("WIFI-> ", "ipv4->" + Utils.getIPAddress(true));
        Log.i("WIFI-> ", "DNS 1: " + dhcpInfo.dns1);
        Log.i("WIFI-> ", "DNS 2: " + dhcpInfo.dns2);
        Log.i("WIFI-> ", "Default Gateway: " + intToIp(dhcpInfo.gateway));

        return intToIp(dhcpInfo.gateway);

    }

    /**
     * DhcpInfo stores the address with the first octet in the lowest byte, so bytes are read from
     * least to most significant. The & 0xFF after the last shift removes sign extension from
     * negative ints. For example 0x0101A8C0 gives 192.168.1.1.
     */
    public String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        Log.i("grant", "-->" + grantResults.length);
        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length >= 3
                        && (grantResults[0] == PackageManager.PERMISSION_DENIED
                        || grantResults[1] == PackageManager.PERMISSION_DENIED
                        || grantResults[2] == PackageManager.PERMISSION_DENIED)) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity,
                            Manifest.permission.READ_PHONE_STATE)) {

                    }
                    if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity,
                            Manifest.permission.READ_CONTACTS)) {

                    }
                    if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    }
                }
                return;
            }
        }
    }
}
