/*
 * Shows up to five language choices for the current client and opens PortadasPager for the one
 * tapped. onCreate binds five fixed TextViews and starts AsyncTaskSelect with a query joining
 * cliente_idiomas and idiomas. The task checks the network, runs the query off the UI thread into
 * the shared arraySelect field and returns a status code. onPostExecute turns that code into a
 * toast, or fills the TextViews row by row and gives each one a listener from getListener that
 * carries the row's idioma_idr.
 */
package com.elrania.dedicatedpress.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.utilities.Utilities;

import java.util.ArrayList;
import java.util.Dictionary;

public class IdiomaActivity extends Activity {
    /**
     * Rows from the query, each a map from column name to value; written in doInBackground and
     * read only in onPostExecute, which AsyncTask runs after the background step has returned.
     */
    private ArrayList<Dictionary<String, String>> arraySelect;
    /**
     * Fixed slots for at most five languages: row i goes to tv_l(i+1), and slots with no row keep
     * whatever the layout gives them.
     */
    private TextView tv_l1,tv_l2,tv_l3,tv_l4,tv_l5;
    private LinearLayout linear_idiomas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once the
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_idioma);

        linear_idiomas = (LinearLayout) findViewById(R.id.linear_idiomas);
        tv_l1 = (TextView) findViewById(R.id.tv_l1);
        tv_l2 = (TextView) findViewById(R.id.tv_l2);
        tv_l3 = (TextView) findViewById(R.id.tv_l3);
        tv_l4 = (TextView) findViewById(R.id.tv_l4);
        tv_l5 = (TextView) findViewById(R.id.tv_l5);

        AsyncTaskSelect taskSelect = new AsyncTaskSelect();
        // The CASE only rewrites the idioma_pdf label 'English-Europa' to 'English-Europe' and
        // leaves other labels as stored; rows are sorted by the first column, idioma_idr, so slot
        // order follows the ids.
        taskSelect.execute("select i.idioma_idr, i.idioma_des, case i.idioma_pdf when  'English-Europa' then " +
                "'English-Europe' else i.idioma_pdf end as idioma_pdf " +
                " from cliente_idiomas ci, idiomas i where ci.cliente_idr ="
                + Utilities.getClienteIdr(this) + " and ci.idioma_idr = i.idioma_idr order by 1");
    }

    /**
     * Builds one click handler per row; the id is captured as a final copy, so each TextView keeps
     * its own row's id, and the ""+ prefix turns a null id into the text "null" rather than a null
     * extra.
     */
    View.OnClickListener getListener(final String idioma_idr){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IdiomaActivity.this,
                        PortadasPager.class);
                intent.putExtra("idioma_idr", ""+idioma_idr);
                startActivity(intent);
            }
        };
    }

    /**
     * Runs one SQL string (params[0]) and returns a status code: "0" means no network, "1" no
     * rows, "2" rows are in arraySelect.
     */
    public class AsyncTaskSelect extends AsyncTask<String, Void, String> {
        ProgressBar pb;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar is looked up here, on the UI thread, so onPostExecute can hide it whatever
            // the result.
            pb = (ProgressBar)findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            // The network is checked first; without it the query is never run and arraySelect
            // keeps its previous value.
            if (Utilities.isNetwork(IdiomaActivity.this)) {
                arraySelect = Utilities.qry(getApplicationContext(), params[0]);

                if(arraySelect.size() > 0)
                    result = "2";
                else
                    result ="1";
            }else
                result="0";

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(),
                        "Sin conexión a Internet",
                        Toast.LENGTH_SHORT).show();
            } else {
                if (result.equals("1")) {
                    Toast.makeText(getApplicationContext(),
                            "Sin resultados",
                            Toast.LENGTH_SHORT).show();
                }else if (result.equals("2")) {
                    // Each index matches at most one of the five branches; for example 3 rows fill
                    // tv_l1 to tv_l3 only, and rows past index 4 are walked but shown nowhere.
                    for (int i= 0; i < arraySelect.size(); i++) {
                        if(i == 0){
                            // setBackground exists from API 16 (Jelly Bean); older devices get the
                            // same drawable through setBackgroundDrawable.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                tv_l1.setBackground(getResources().getDrawable(
                                        R.drawable.back));
                            } else {
                                tv_l1.setBackgroundDrawable(getResources().getDrawable(
                                        R.drawable.back));
                            }
                            // Shows the idioma_pdf value from the query, so a stored
                            // 'English-Europa' appears as 'English-Europe'.
                            tv_l1.setText(""+arraySelect.get(i).get("idioma_pdf"));
                            tv_l1.setOnClickListener(getListener(arraySelect.get(i).get("idioma_idr")));
                        }

                        if(i == 1){
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                tv_l2.setBackground(getResources().getDrawable(
                                        R.drawable.back));
                            } else {
                                tv_l2.setBackgroundDrawable(getResources().getDrawable(
                                        R.drawable.back));
                            }
                            tv_l2.setText(""+arraySelect.get(i).get("idioma_pdf"));
                            tv_l2.setOnClickListener(getListener(arraySelect.get(i).get("idioma_idr")));
                        }

                        if(i == 2){
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                tv_l3.setBackground(getResources().getDrawable(
                                        R.drawable.back));
                            } else {
                                tv_l3.setBackgroundDrawable(getResources().getDrawable(
                                        R.drawable.back));
                            }
                            tv_l3.setText(""+arraySelect.get(i).get("idioma_pdf"));
                            tv_l3.setOnClickListener(getListener(arraySelect.get(i).get("idioma_idr")));
                        }

                        if(i == 3){
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                tv_l4.setBackground(getResources().getDrawable(
                                        R.drawable.back));
                            } else {
                                tv_l4.setBackgroundDrawable(getResources().getDrawable(
                                        R.drawable.back));
                            }
                            tv_l4.setText(""+arraySelect.get(i).get("idioma_pdf"));
                            tv_l4.setOnClickListener(getListener(arraySelect.get(i).get("idioma_idr")));
                        }

                        if(i == 4){
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                tv_l5.setBackground(getResources().getDrawable(
                                        R.drawable.back));
                            } else {
                                tv_l5.setBackgroundDrawable(getResources().getDrawable(
                                        R.drawable.back));
                            }
                            tv_l5.setText(""+arraySelect.get(i).get("idioma_pdf"));
                            tv_l5.setOnClickListener(getListener(arraySelect.get(i).get("idioma_idr")));
                        }
                    }
                }
            }
        }
    }
}
