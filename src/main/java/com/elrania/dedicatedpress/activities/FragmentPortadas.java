/*
 * Shows one cover image and lets the user open its PDF or request a printed copy. The mode depends
 * on whether the cover dictionary is null. With server data, a tap loads the PDF into the
 * primeguest folder of external storage, naming it from the image path, a "T" and the PDF name,
 * and then opens it. Without that data, the given file name is split back into the image path and
 * issue date, and the saved PDF is opened directly. onCreateView binds the views and starts a
 * title query whose texts feed the print dialog and the replies that AsyncTaskSelect reports.
 */
package com.elrania.dedicatedpress.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.utilities.Utilities;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;

public class FragmentPortadas extends Fragment {
    private View view;
    private AQuery aquery;
    private ImageButton bt_imprimir;
    private ImageButton bt_ver;
    private ImageView im_portada;
    /**
     * Cover data from the server; the code reads the keys "url_imagen" and "pdf_url". A null value
     * selects the local-file mode in every branch of the fragment.
     */
    private Dictionary<String,String>coverData;
    private Utilities util;
    private LinearLayout ll_imprimir;
    /**
     * Texts for the print dialog and the print replies; they stay null until AsyncTaskTitulos
     * receives at least six rows.
     */
    private String titleDA, legendDA, tvHintRoom, tvHintName, alertSucces, alertWrong;
    private TextView tv_day,tv_date;
    /**
     * Pieces of the local file name: terms holds the image part and the rest after the "T" split,
     * and terms2 holds the underscore-separated date fields.
     */
    private String[]terms,terms2;
    /**
     * Name of a PDF already saved under the primeguest folder; it is read only when coverData is
     * null.
     */
    private String file;
    private ImageButton iBver;
    /** The system re-creates a restored page through this constructor; its values come back from the arguments. */
    public FragmentPortadas() {
    }

    /**
     * Both values also go into the fragment arguments, so onCreateView reads them from there and a
     * fragment rebuilt through the empty constructor keeps them. A null dictionary is stored as
     * null and later selects local-file mode.
     */
    public FragmentPortadas(Dictionary<String,String>coverData,String file) {
        this.coverData=coverData;
        this.file=file;
        Bundle args = new Bundle();
        args.putSerializable("dictionary", (Serializable) coverData);
        args.putString("file", file);
        setArguments(args);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // Overwrites the constructor's fields with the argument values, which are the only copy
        // present after re-creation.
        coverData = (Dictionary<String, String>) getArguments().getSerializable("dictionary");
        file = getArguments().getString("file");
        view = inflater.inflate(R.layout.fragment_portadas, container, false);
        aquery=new AQuery(getActivity());
        im_portada=(ImageView)view.findViewById(R.id.im_portada);
        bt_imprimir=(ImageButton)view.findViewById(R.id.imprimir);
        ll_imprimir=(LinearLayout)view.findViewById(R.id.imprimir_barra);
        tv_day=(TextView)view.findViewById(R.id.tv_day);
        tv_date=(TextView)view.findViewById(R.id.tv_date);
        iBver=(ImageButton) view.findViewById(R.id.ver);
        util=new Utilities();
        // Registers the print key with util before util encrypts any print request.
        util.addKey(getString(R.string.print_key));
        String url_imagen;
        // Defaults to the current date; only a successfully parsed local file name replaces it.
        Date date= new Date();

        if(coverData==null){
            // The image path and the PDF's name are joined by the "T" that comes before the PDF's date.
            terms=file.split("T(?=\\d{4}_)", 2);
            try {
                // Example: "coversXfrontT2021_03_07_a.pdf" gives terms[1] "2021_03_07_a.pdf",
                // fields 2021, 03 and 07, and the string "2021-3-7", which parses as 7 March 2021.
                // With no "T" match terms has one element, and a third field like "07.pdf" fails
                // parseInt; either way the catch leaves today's date.
                terms2=terms[1].split("_");
                String fecha=""+Integer.parseInt(terms2[0])+"-"+Integer.parseInt(terms2[1])+"-"+Integer.parseInt(terms2[2]);
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                date=sdf.parse(fecha);
            } catch (ParseException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            // Undoes the "/" to "X" substitution used when the downloaded file was named, so
            // "coversXfront" becomes "covers/front". ".jpeg" is appended because the saved name
            // dropped the extension. AQuery is asked to cache the image in memory and on file.
            url_imagen=terms[0].replace("X","/");
            aquery.id(im_portada).image(getString(R.string.imageurl)+url_imagen+".jpeg",true,true);
            Log.i("**url_imagen","-->"+getString(R.string.imageurl)+url_imagen+".jpeg");
            // A saved copy gets no print bar; the button hidden here can be shown again by the
            // show_newspaper checks below.
            bt_imprimir.setVisibility(View.GONE);
            ll_imprimir.setVisibility(View.GONE);

        }
        else{
            // In this branch the image path keeps its extension, and the URL is the configured
            // image base plus this path.
            url_imagen=coverData.get("url_imagen");
            aquery.id(im_portada).image(getString(R.string.imageurl)+url_imagen,true,true);

            Log.i("--url_imagen","-->"+getString(R.string.imageurl)+url_imagen);

        }
        final SharedPreferences prefs =
                getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Runs after the mode branch, so a stored "1" makes the print button visible in either
        // mode; a missing key gives "" and changes nothing.
        String per=prefs.getString("show_newspaper","");
        if(per!=null)
            if(per.equals("1"))
                bt_imprimir.setVisibility(View.VISIBLE);


        // Formats use the device's default locale, so 7 March 2021 shows as "07 / March / 2021"
        // and "Sunday" on an English device. The same formatter is reused by switching its
        // pattern.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd / MMMM / yyyy");

        tv_date.setText(sdf.format(date));
        sdf.applyPattern("EEEE");
        tv_day.setText(sdf.format(date));

        // Splits at each dot, so url[0] is the image path before its first dot, e.g.
        // "covers/front" from "covers/front.jpeg". It later names the downloaded file.
        String url []=url_imagen.split("\\.");
        im_portada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Local mode: the PDF is already on storage, so it is opened without any network
                // access.
                if(coverData==null)
                {
                    try {
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // FileProvider turns the storage path into a content URI, and the grant
                        // flag lets the viewer read it. getUriForFile throws
                        // IllegalArgumentException for a path outside the provider's configured
                        // roots, and the catch below handles that too.
                        Uri uri = FileProvider.getUriForFile(getActivity(), "com.lagunamarwestin", new File(Environment.getExternalStorageDirectory() + "/primeguest/" + file));

                        target.setDataAndType(uri, "application/pdf");
                        // When no installed app handles PDFs, the code throws
                        // ActivityNotFoundException itself so the same catch shows the store
                        // dialog.
                        if (target.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(target);

                        } else throw new ActivityNotFoundException();
                    } catch (Exception e) {

                        e.printStackTrace();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        builder.setTitle("Aviso ");
                        builder.setMessage("Es necesaria una aplicación para leer archivos pdf");
                        // The positive button opens a store page for a PDF reader; the negative
                        // one only closes the dialog.
                        builder.setPositiveButton("Ir a la tienda", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader"));
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        });

                        builder.create().show();
                    }
                }
                else
                {
                    // Server mode: the PDF URL is the configured base plus the pdf_url value, and
                    // nothing is downloaded if the folder cannot be created.
                    String urlpdf=getString(R.string.pdfurl)+ coverData.get("pdf_url");
                    Log.i("url pdf","-->"+urlpdf);
                    //Se crea el directorio donde se van a guardar los pdf
                    if(createDirIfNotExists("primeguest")){
                        String path=Environment.getExternalStorageDirectory().toString() + "/primeguest/";
                        Log.i("path-->","-->"+path);

                   final File direct =
                            new File(path);
                        // The saved name is the image path with "/" replaced by "X", then "T",
                        // then pdf_url, e.g. "coversXfront" + "T" + "2021_03_07_a.pdf". Local mode
                        // splits this name at that "T" to rebuild the image path and date.
                        File f= new File(direct, url[0].replace("/","X")+"T"+
                                coverData.get("pdf_url"));

                        // AQuery writes the response into f while showing the progressBar view,
                        // then calls back. file is null when the download failed, and then only a
                        // log line is written.
                        aquery.progress(R.id.progressBar).download(urlpdf,f, new AjaxCallback<File>() {
                            @Override
                            public void callback(String url, File file, AjaxStatus status) {
                                if(file!=null){
                                    Log.i("File:","-->"+file.length()+":"+file);
                                    try {

                                        Intent target = new Intent(Intent.ACTION_VIEW);
                                        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        Uri uri = FileProvider.getUriForFile(getActivity(), "com.lagunamarwestin", file);
                                        target.setDataAndType(uri, "application/pdf");

                                        // Same viewer lookup and fallback dialog as the local
                                        // branch, this time for the newly downloaded file.
                                        if (target.resolveActivity(getActivity().getPackageManager()) != null) {
                                            startActivity(target);

                                        } else throw new ActivityNotFoundException();
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                        builder.setTitle("Aviso");
                                        builder.setMessage("Es necesaria una aplicación para leer archivos pdf");
                                        builder.setPositiveButton("Ir a la tienda", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader"));
                                                startActivity(intent);
                                            }
                                        });
                                        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.dismiss();
                                            }
                                        });

                                        builder.create().show();
                                    }
                                }
                                else
                                    Log.i("Fail:","Fail");
                            }
                        });
                    }
                }
            }
        });

        // The view button repeats the cover tap's flow: it opens the saved PDF in local mode, or
        // loads and then opens it in server mode.
        iBver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(coverData==null)
                {
                    try {
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = FileProvider.getUriForFile(getActivity(), "com.lagunamarwestin", new File(Environment.getExternalStorageDirectory() + "/primeguest/" + file));

                        target.setDataAndType(uri, "application/pdf");
                        if (target.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(target);

                        } else throw new ActivityNotFoundException();
                    } catch (Exception e) {

                        e.printStackTrace();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        builder.setTitle("Aviso ");
                        builder.setMessage("Es necesaria una aplicación para leer archivos pdf");
                        builder.setPositiveButton("Ir a la tienda", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader"));
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        });

                        builder.create().show();
                    }
                }
                else
                {
                    String urlpdf=getString(R.string.pdfurl)+ coverData.get("pdf_url");
                    Log.i("url pdf","-->"+urlpdf);
                    //Se crea el directorio donde se van a guardar los pdf
                    if(createDirIfNotExists("primeguest")){
                        String path=Environment.getExternalStorageDirectory().toString() + "/primeguest/";
                        Log.i("path-->","-->"+path);

                        final File direct =
                                new File(path);
                        File f= new File(direct, url[0].replace("/","X")+"T"+
                                coverData.get("pdf_url"));

                        // Writes to the same file name as the cover tap, so either control
                        // replaces the copy the other saved.
                        aquery.progress(R.id.progressBar).download(urlpdf,f, new AjaxCallback<File>() {
                            @Override
                            public void callback(String url, File file, AjaxStatus status) {
                                if(file!=null){
                                    Log.i("File:","-->"+file.length()+":"+file);
                                    try {

                                        Intent target = new Intent(Intent.ACTION_VIEW);
                                        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        Uri uri = FileProvider.getUriForFile(getActivity(), "com.lagunamarwestin", file);
                                        target.setDataAndType(uri, "application/pdf");

                                        if (target.resolveActivity(getActivity().getPackageManager()) != null) {
                                            startActivity(target);

                                        } else throw new ActivityNotFoundException();
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                        builder.setTitle("Aviso");
                                        builder.setMessage("Es necesaria una aplicación para leer archivos pdf");
                                        builder.setPositiveButton("Ir a la tienda", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader"));
                                                startActivity(intent);
                                            }
                                        });
                                        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.dismiss();
                                            }
                                        });

                                        builder.create().show();
                                    }
                                }
                                else
                                    Log.i("Fail:","Fail");
                            }
                        });
                    }
                }


            }
        });


        // The stored colour is hex without the "#", and an unset value gives black (#000000).
        // Color.parseColor throws IllegalArgumentException for text it cannot read.
        String col="#"+prefs.getString("color_fondo","000000");
        ll_imprimir.setBackgroundColor(Color.parseColor(col));

        // A second check: "1" shows the print button, "0" hides it, and any other value leaves the
        // visibility set earlier.
        String pers=prefs.getString("show_newspaper","");
        Log.i("Per","-->"+pers);
        if(pers!=null)
        if(pers.equals("1"))
            bt_imprimir.setVisibility(View.VISIBLE);

        if(pers!=null)
            if(pers.equals("0"))
                bt_imprimir.setVisibility(View.GONE);


        // Ordered by id, the six rows map by position: 28 to alertSucces, 29 to alertWrong, 56 to
        // titleDA, 57 to legendDA, 58 to tvHintRoom and 59 to tvHintName. The language id comes
        // from the idioma_idr preference, or "0" when unset.
        new AsyncTaskTitulos().execute("select id_tit_pantalla, titulo from titulos_app where idioma_idr =" + prefs.getString("idioma_idr", "0") + " and id_tit_pantalla IN(28,29,56,57,58,59)  order by id_tit_pantalla");

        // Three paths: ask_room "1" opens the room and name dialog. Otherwise a stored non-zero
        // id_huesped sends the request at once. With id "0", MainActivity opens with the extra
        // leyenda set to "1".
        bt_imprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String askRoom = prefs.getString("ask_room", "");
                Log.i("askRoom", "-->" + askRoom);

                if (askRoom.equals("1")) {
                    showDialog();
                } else {

                    // The stored id must be numeric text, because Integer.parseInt throws
                    // otherwise; a missing key defaults to "0".
                    if (Integer.parseInt(prefs.getString("id_huesped", "0")) != 0) {
                        // The request is pipe-separated: code 017, client id, id_huesped value and
                        // language. The dialog path adds room and name as two more fields.
                        String env2 = "017|" + Utilities.getClienteIdr(getActivity()) + "|" + Utilities.getIdHuesped(getActivity()) + "|" + HomeActivity.idioma_idr;
                        // After encryption, every "+" becomes %2B and every "/" becomes %2F before
                        // the text is posted.
                        String enc2 = util.encriptar(env2).replaceAll("\\+", "%2B").replaceAll("\\/", "%2F");

                        new AsyncTaskSelect().execute(enc2);
                    } else {
                        Intent i = new Intent(view.getContext(), MainActivity.class);
                        i.putExtra("leyenda", "1");
                        startActivity(i);
                    }
                }
            }
        });

        return  view;

    }
    /**
     * Loads the six screen texts in the background, then stores them in the fragment fields from
     * onPostExecute on the main thread.
     */
    public class  AsyncTaskTitulos extends AsyncTask<String, Void, String>{
        ArrayList<Dictionary<String,String>> arraySelect;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Returns a status code: "0" with no network, "2" when more than five rows came back,
            // and "1" otherwise. onPostExecute reads the rows only on "2".
            if(Utilities.isNetwork(requireContext())) {

                arraySelect = Utilities.qry(getContext(), arg0[0]);
                if (arraySelect.size() > 5)
                    return "2";
                else
                    return "1";
            }
            else
                return "0";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("0")) {
                Toast.makeText(getContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
            } else if(result.equals("2")){
                // Each text has every backslash replaced by a space; the regex "\\\\" matches one
                // literal backslash.
                alertSucces = arraySelect.get(0).get("titulo");
                alertSucces = alertSucces.replaceAll("\\\\", " ");
                alertWrong = arraySelect.get(1).get("titulo");
                alertWrong = alertWrong.replaceAll("\\\\", " ");
                titleDA = arraySelect.get(2).get("titulo");
                titleDA = titleDA.replaceAll("\\\\", " ");
                legendDA = arraySelect.get(3).get("titulo");
                legendDA = legendDA.replaceAll("\\\\", " ");
                tvHintRoom = arraySelect.get(4).get("titulo");
                tvHintRoom = tvHintRoom.replaceAll("\\\\", " ");
                tvHintName = arraySelect.get(5).get("titulo");
                tvHintName = tvHintName.replaceAll("\\\\", " ");
            }
        }
    }
    /**
     * Posts one encrypted print request and reports the reply; both the print button and the
     * dialog's confirm button use it.
     */
    public class AsyncTaskSelect extends AsyncTask<String, Void, String> {
        ProgressBar pb;
        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the same progressBar view that the PDF downloads show; onPostExecute hides it
            // again whatever the result.
            pb =(ProgressBar)view.findViewById(R.id.progressBar);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {
            if(Utilities.isNetwork(requireContext())) {
                // The reply text is returned as is, so a reply of exactly "0" is reported the same
                // way as no network.
                result=Utilities.callPostServiceEncode(getActivity(),""+arg0[0]);
                return  result;
            }
            else
                return "0";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
            if (result.equals("0")) {
                Toast.makeText(getActivity(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();

            } else if (result.equals("1")) {
                Toast.makeText(getActivity(), "Sin resultados", Toast.LENGTH_SHORT).show();

            } else {

                Log.i("result cod","--> " + result);

                // Reached only for replies other than exactly "0" and "1". Any reply containing
                // the digit 1, such as "10", counts as success and shows alertSucces; others show
                // alertWrong.
                if(result.contains("1")){
                    AlertDialog mAlertDialog = new AlertDialog.Builder(getContext()).create();
                    mAlertDialog.setTitle("Prime Guest");
                    mAlertDialog.setMessage(""+alertSucces);
                    mAlertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    mAlertDialog.show();
                }else{
                    AlertDialog mAlertDialog = new AlertDialog.Builder(getContext()).create();
                    mAlertDialog.setTitle("Prime Guest");
                    mAlertDialog.setMessage(""+alertWrong);
                    mAlertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    mAlertDialog.show();



                }
            }
        }
    }
    /**
     * Builds the room and name dialog from the texts that AsyncTaskTitulos loads. Until that query
     * has finished, the title, legend and hints are not yet filled.
     */
    public void showDialog(){
        final Dialog dialog;
        dialog=new Dialog(getActivity(), R.style.myBackgroundStyle);
        dialog.setContentView(R.layout.dialogalert_print);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This second call replaces the transparent background set just above, so the window ends
        // with the esq_linear drawable.
        dialog.getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.esq_linear));
        dialog.setCanceledOnTouchOutside(true);
        TextView tvTitulo=(TextView)dialog.findViewById(R.id.tvTitulo);
        TextView tVLeyenda=(TextView)dialog.findViewById(R.id.tVLeyenda);
        tvTitulo.setText(""+titleDA);

        tVLeyenda.setText(""+legendDA);

        final EditText etRoom=(EditText)dialog.findViewById(R.id.etRoom);
        final EditText etName=(EditText)dialog.findViewById(R.id.etName);

        etRoom.setHint(tvHintRoom);
        etName.setHint(tvHintName);

        Button b1=(Button)dialog.findViewById(R.id.bt1);
        Button b2=(Button)dialog.findViewById(R.id.bt2);
        // The first button only closes the dialog, and nothing is sent.
        b1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        b2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Both fields must be non-blank after trimming; otherwise the tap does nothing and
                // the dialog stays open. The values are sent untrimmed.
                if(etRoom.getText().toString().trim().length()>0 && etName.getText().toString().trim().length()>0
                        ) {
                    String env1 ="017|"+Utilities.getClienteIdr(getActivity())+"|"+ Utilities.getIdHuesped(getActivity())
                            +"|"+HomeActivity.idioma_idr+  "|"+etRoom.getText().toString() + "|" + etName.getText().toString();
                    String enc1= util.encriptar(env1).replaceAll("\\+", "%2B").replaceAll("\\/", "%2F");

                    new AsyncTaskSelect().execute(enc1);
                    // The dialog closes right after the task starts; the reply appears later in an
                    // alert from AsyncTaskSelect.
                    dialog.dismiss();
                }

            }
        });
        dialog.show();
    }
    /**
     * Returns true when the folder under external storage already exists or mkdirs creates it, and
     * false only when creation fails. The path is relative to the storage root, and mkdirs also
     * creates any missing parent folders.
     */
    public static boolean createDirIfNotExists(String path) {
        boolean ret = true;

        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("TravellerLog :: ", "Problem creating Image folder");
                ret = false;
            }
        }
        return ret;
    }

}
