/*
 * Builds one service page from a string map kept in the fragment's arguments: title, description
 * and colours from shared preferences, and then either a YouTube video or a pager of up to three
 * images that turns by itself every 15 seconds. The buttons below are set up from the same map.
 * The menu button opens an in-app summary, a file under the image base URL, or an external link.
 * The reservation button opens a web link, a reservation screen or a QuickBlox group chat,
 * depending on the user's stored id and the service's reservation type, and the chat is gated by a
 * daily hour window. Opening a chat chains irAChat, nuevoChat and createDialog through
 * asynchronous callbacks. The pager's Timer is created in init and cancelled in onDestroyView.
 */
package com.elrania.dedicatedpress.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.adapter.MyAdapter;
import com.elrania.dedicatedpress.qb.ChatActivity;
import com.elrania.dedicatedpress.qb.ChatHelper;
import com.elrania.dedicatedpress.qb.QbUsersHolder;
import com.elrania.dedicatedpress.qb.SharedPreferencesUtil;
import com.elrania.dedicatedpress.utilities.Utilities;
import com.elrania.dedicatedpress.utilities.WebActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

/**
 * Also acts as the YouTube player's init listener, so onInitSuccess is called back on this
 * fragment once the player view is ready.
 */
public class FragmentService extends Fragment implements YouTubePlayerInitListener {

    /**
     * Index of the page the next automatic tick selects. init's runnable sets it back to 0 once it
     * equals the number of images, and the page listener overwrites it with the selected page.
     */
    private int currentPage;
    /**
     * Video id from the service map. An empty value switches the page to the image pager, and
     * onInitSuccess loads this value, not videoCode, into the player.
     */
    String video_servicio="";
    String videoCode;
    YouTubePlayerView youTubePlayerView;
    private ViewPager mPager;
    /**
     * Service fields keyed by name. Values are read with get and then used with length or equals,
     * so every key used below must be present; a missing key gives null.
     */
    private Dictionary<String, String> serviceData;
    private int screenW;
    private TextView tv_titulo;
    private TextView tv_descripcion;
    private Button bt_menu;
    private Button bt_reservacion;
    private Button bt_chat;
    private LinearLayout botones;
    private LinearLayout mainLinear;
    private QBRequestGetBuilder requestBuilder;
    private View view;
    WebView mWebView;
    Timer timer;
    TimerTask timerTask;
    final Handler handler = new Handler();
    private SharedPreferences prefs;
    private AQuery aquery;
    RelativeLayout rLVP;
    /**
     * Copied from the "local_reservation" preference and forwarded unchanged to
     * ReservacionActivity on both branches of the mail reservation path.
     */
    String localReservation;
    /**
     * Message template with %ini and %fin placeholders. The out-of-hours branches write the filled
     * text back into this field, so the first replacement is what later taps show.
     */
    String alertaNoChat;

    /**
     * Request code passed to ChatActivity.startForResult whenever a chat is opened, whether it
     * already existed or was just created.
     */
    private final static int REQUEST_MARK_READ = 165;
    private ImageView ivLocation;

    /** The system re-creates a restored page through this constructor; its values come back from the arguments. */
    public FragmentService() {
    }

    /**
     * Stores the values directly and also in the arguments bundle, which is what onCreateView
     * reads. The cast requires the map's runtime class to be Serializable (Hashtable is);
     * otherwise it throws ClassCastException.
     */
    public FragmentService(Dictionary<String, String> serviceData, int screenW) {
        this.serviceData = serviceData;
        this.screenW = screenW;
        Bundle args = new Bundle();
        args.putSerializable("serviceData", (Serializable) serviceData);
        args.putInt("screenW", screenW);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Always re-reads from the arguments, so a page built by this class's one-argument-pair
        // constructor and one re-created through the empty constructor behave the same.
        serviceData = (Dictionary<String, String>) getArguments().getSerializable("serviceData");
        screenW = getArguments().getInt("screenW");
        view = inflater.inflate(R.layout.fragment_service, container, false);
        // The private "prefs" file supplies every colour, text and user id used on this page.
        prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        alertaNoChat = prefs.getString("no_chat_service","");

        localReservation = prefs.getString("local_reservation","");
        aquery = new AQuery(getActivity());
        tv_titulo = (TextView) view.findViewById(R.id.tv_titulo);
        tv_descripcion = (TextView) view.findViewById(R.id.tv_descripcion);
        mWebView = (WebView) view.findViewById(R.id.mWebView);
        youTubePlayerView = (YouTubePlayerView)view.findViewById(R.id.youtubePlayer);
        rLVP = (RelativeLayout)view.findViewById(R.id.rLVP);
        // Registers this fragment as init listener, which leads to onInitSuccess loading the video
        // once the player is ready.
        youTubePlayerView.initialize(this,true);
        // Adding the player as a lifecycle observer lets it follow the fragment's lifecycle
        // events.
        getLifecycle().addObserver(youTubePlayerView);
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        bt_menu = (Button) view.findViewById(R.id.bt_menu);
        bt_menu.setVisibility(View.INVISIBLE);
        bt_menu.setBackgroundColor(Color.TRANSPARENT);
        // Colours are stored as hex digits without '#'. For example "ff0000" becomes "#ff0000".
        // Color.parseColor throws IllegalArgumentException on text it can't read.
        bt_menu.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo", "ffffff")));

        ivLocation = (ImageView) view.findViewById(R.id.ivLocation);
        // View.setBackground exists only from API 16 (Jelly Bean). Older devices use the
        // deprecated setBackgroundDrawable, which takes the same drawable.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
            bt_menu.setBackground(drawable);
        else
            bt_menu.setBackgroundDrawable(drawable);

        bt_reservacion = (Button) view.findViewById(R.id.bt_reservacion);
        bt_chat = (Button) view.findViewById(R.id.bt_chat_srv);
        // Stays hidden until the reservation logic below decides whether to show it, give it a
        // listener, or remove it from the button row.
        bt_reservacion.setVisibility(View.INVISIBLE);
        bt_reservacion.setBackgroundColor(Color.TRANSPARENT);
        bt_reservacion.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo", "ffffff")));
        // Label comes from the map. An empty label later removes the button from the row, whatever
        // the reservation type.
        bt_reservacion.setText(serviceData.get("btn_reservacion"));
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
            bt_reservacion.setBackground(drawable);
        else
            bt_reservacion.setBackgroundDrawable(drawable);

        mainLinear = (LinearLayout) view.findViewById(R.id.back_service);
        botones = (LinearLayout) view.findViewById(R.id.botones);
        tv_titulo.setText(serviceData.get("nombre_servicio"));
        tv_titulo.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo","ffffff")));
        tv_descripcion.setText(serviceData.get("descripcion_servicio"));
        tv_descripcion.setTextColor(Color.parseColor("#"+prefs.getString("color_texto","ffffff")));
        // Background defaults to black, while both text colours default to white.
        mainLinear.setBackgroundColor(Color.parseColor("#"+ prefs.getString("color_fondo","000000")));

        String menuServicio = serviceData.get("menu_servicio");

        video_servicio = serviceData.get("video_servicio");

        // A non-empty video id shows the player. An empty one builds the image pager. When the key
        // is absent neither branch runs, so the page shows no media set up by this code.
        if(video_servicio != null){
            if (video_servicio.length() > 0) {
                youTubePlayerView.initialize(this, true);
                youTubePlayerView.setVisibility(View.VISIBLE);
                videoCode =video_servicio;
            } else{
                rLVP.setVisibility(View.VISIBLE);
                String urlImg = getContext().getString(R.string.imageurl);
                // An image field that is empty leaves its slot null, and init drops those slots.
                // For example, with only imagen_servicio2 set the pager gets one URL and hides its
                // dots.
                String[] urls ={null, null,null};
                // Each of the three image keys must be present, even if empty, because length is
                // called on the value directly.
                if(serviceData.get("imagen_servicio").length()> 0){
                    urls[0] = urlImg+serviceData.get("imagen_servicio");
                }
                if(serviceData.get("imagen_servicio2").length()> 0){
                    urls[1] = urlImg+serviceData.get("imagen_servicio2");
                }
                if(serviceData.get("imagen_servicio3").length()> 0){
                    urls[2] = urlImg+serviceData.get("imagen_servicio3");
                }
                init(urls);
            }
        }

        /**
         * VISIBILIDAD DEL BOTON MENU
         * 0:OCULTO
         * 1:MENU INTERNO
         * 2:DOWNLOAD
         * 3:LINK EXTERNO
         */


        Log.i("Menu_servicio", "-->"+serviceData.get("menu_servicio"));

        // Only the values "1", "2" and "3" show the menu button. Any other value leaves it
        // invisible, and the check near the end removes it from the row.
        if(serviceData.get("menu_servicio").equals("1") || serviceData.get("menu_servicio").equals("2") || serviceData.get("menu_servicio").equals("3")) {

            bt_menu.setVisibility(View.VISIBLE);
            bt_menu.setGravity(Gravity.CENTER);

            String menu = serviceData.get("btn_menu");
            // A null btn_menu keeps the layout's own text. Blank text or the literal "null" falls
            // back to the "menu" preference, which defaults to "0".
            if(serviceData.get("btn_menu")!= null) {
                if (menu.trim().equals("") || menu.trim().equals("null"))
                    bt_menu.setText(prefs.getString("menu", "0"));
                else
                    bt_menu.setText("" + serviceData.get("btn_menu"));
            }

            bt_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String option1 = "1";
                    Intent intentWeb;
                    Intent intent;

                    // The three checks are independent; since the button is shown only for 1, 2 or
                    // 3, exactly one branch runs per tap.
                    if (serviceData.get("menu_servicio").equals("1")) {
                        // Type 1 opens SummaryMenuActivity with the service id, language id,
                        // client id and menu image, each passed as a string.
                        intent = new Intent(getActivity(), SummaryMenuActivity.class);
                        intent.putExtra("id_servicio", "" + serviceData.get("id_servicio"));
                        intent.putExtra("idioma_idr",""+prefs.getString("idioma_idr","0"));
                        intent.putExtra("cliente_idr",""+ Utilities.getClienteIdr(getActivity()));
                        intent.putExtra("imagen_menu", "" + serviceData.get("imagen_menu"));
                        startActivity(intent);
                    }

                    if (serviceData.get("menu_servicio").equals("2")) {
                        // Type 2 treats imagen_menu as a path relative to the image base URL.
                        // urlTipo becomes "1" when the path contains ".pdf" and "2" otherwise; for
                        // example "menus/carta.pdf" gives "1".
                        String url = serviceData.get("imagen_menu");
                        option1 = "1";
                        if (url.indexOf(".pdf") >= 0) {
                            option1 = "1";
                        }else{
                            option1 = "2";
                        }

                        String strToProcess  = getString(R.string.imageurl) +url;
                        Uri linkToDownload = Uri.parse(strToProcess);
                        // Turning the parsed Uri back into a string gives the text WebActivity
                        // receives as urlOpen.
                        String url1 = "" + linkToDownload;

                        intentWeb = new Intent(getActivity(), WebActivity.class);
                        intentWeb.putExtra("urlOpen", "" + url1);
                        intentWeb.putExtra("urlTipo", option1);
                        startActivity(intentWeb);
                    }


                    if (serviceData.get("menu_servicio").equals("3")) {
                        // Type 3 opens imagen_menu as a full link, without the base URL, using the
                        // same ".pdf" rule to pick urlTipo.
                        String url = serviceData.get("imagen_menu");
                        Uri link = Uri.parse(url);
                        option1 = "2";
                        if (url.contains(".pdf")) {
                            option1 = "1";
                        }

                        intentWeb = new Intent(getActivity(), WebActivity.class);
                        intentWeb.putExtra("urlOpen", "" + link);
                        intentWeb.putExtra("urlTipo", option1);
                        startActivity(intentWeb);
                    }
                }
            });
        }

        // "0" means no reservation, and the chat may be offered instead. "2" opens a web link. Any
        // other value leads either to the time-gated chat screen or to the mail reservation
        // screen. The value must be present because equals is called on it.
        String reservaServicio = serviceData.get("reserva_servicio");

        //BOTON DE RESERVACION: 0-SIN RESERVACION (CHAT SI HAY QUICKBLOX) 2-CORREO OTRO-APP

        String idH = prefs.getString("qr_huesped", "");
        final String E="E";


        //Es empleado?
        if ((idH.length() == 6) && (idH.toUpperCase().substring(0,1).equals(E)))
        {
            botones.removeView(bt_reservacion);
            botones.setGravity(Gravity.CENTER_HORIZONTAL);

        }
        else
            {
                Log.i("local_reservation", "-->"+prefs.getString("local_reservation","") + " type_reserva-->" + reservaServicio);

                // Any non-zero type shows the button; which listener it gets depends on the type
                // and the chat settings below.
                if(!reservaServicio.equals("0")){

                    bt_reservacion.setVisibility(View.VISIBLE);
                    bt_reservacion.setGravity(Gravity.CENTER);


                    //OPT 2 - correo
                    if (reservaServicio.equals("2")) {

                        // Parsed as a Uri and opened in WebActivity with urlTipo "2" when tapped.
                        final String URL_reserva = serviceData.get("correo_reserva_servicio");

                        bt_reservacion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                //Verificar si es huesped
                                int id_huesped = Integer.parseInt(prefs.getString("id_huesped", "0"));
                                // The "id_huesped" preference defaults to "0", which sends the
                                // user to MainActivity with leyenda "1" instead of the link. A
                                // non-numeric value makes parseInt throw NumberFormatException.
                                if (id_huesped != 0) {

                                    Uri reserv = Uri.parse(URL_reserva);

                                    Intent intent = new Intent(view.getContext(), WebActivity.class);
                                    intent.putExtra("urlOpen", "" + reserv);
                                    intent.putExtra("urlTipo", "2");
                                    startActivity(intent);

                                } else {
                                    Intent intent = new Intent(view.getContext(), MainActivity.class);
                                    intent.putExtra("leyenda", "1");
                                    startActivity(intent);
                                }
                            }
                        });

                    } else {

                        // Needs a non-empty service chat id and a stored QuickBlox user. Without
                        // both, the button falls through to the mail reservation screen.
                        if ((serviceData.get("idpblox_servicio").length() > 0) && (SharedPreferencesUtil.hasQbUser())) {

                            bt_reservacion.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // This formatter uses the device's default zone, so the date
                                    // part of the window strings is today as the device sees it.
                                    final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

                                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss");
                                    // The zone id is "GMT" plus the stored offset, such as
                                    // "GMT-6". An empty offset gives plain "GMT", and
                                    // TimeZone.getTimeZone returns GMT for ids it can't parse.
                                    dateFormat.setTimeZone(TimeZone
                                            .getTimeZone("GMT" + prefs.getString("uso_horario", "")));

                                    // Formatting now in that zone and parsing it back with the
                                    // same formatter gives a Date truncated to whole seconds,
                                    // which is comparable with the window bounds.
                                    String date = dateFormat.format(new Date());
                                    Log.i("HraIni1", "->" + date);

                                    // horaini_chat and horafin_chat are expected as HH:mm. For
                                    // example "09:30" becomes "<today> 09:30:00", read in the same
                                    // GMT-offset zone as actual.
                                    String horaIniStr = sdfDate.format(new Date()) + " " + serviceData.get("horaini_chat")+":00";
                                    String horaFinStr = sdfDate.format(new Date()) + " " + serviceData.get("horafin_chat")+":00";

                                    Log.i("HraIni2", "->" + horaIniStr + " ->" + horaFinStr);
                                    try {


                                        Date actual = dateFormat.parse(date);

                                        // An empty horaini_chat means the chat has no schedule and
                                        // is always open.
                                        boolean sinHorario = serviceData.get("horaini_chat").equals("");
                                        Date horaIni = sinHorario ? actual : dateFormat.parse(horaIniStr);
                                        Date horaFin = sinHorario ? actual : dateFormat.parse(horaFinStr);
                                        // Both bounds are strict, so a tap at exactly the start or
                                        // end second counts as outside. A window such as 22:00 to
                                        // 02:00 never matches, because both ends fall on the same
                                        // day.
                                        if (sinHorario || (actual.after(horaIni) && actual.before(horaFin))) {

                                            //Verificar si es huesped
                                            int id_huesped = Integer.parseInt(prefs.getString("id_huesped", "0"));
                                            if (id_huesped != 0) {
                                                // Inside the window, a guest gets
                                                // ReservacionActivity with tipo "chat", while a user
                                                // whose id_huesped is 0 is sent to MainActivity.
                                                Intent intent = new Intent(getActivity(), ReservacionActivity.class);
                                                intent.putExtra("id_servicio", "" + serviceData.get("id_servicio"));
                                                intent.putExtra("nombre_servicio", "" + serviceData.get("nombre_servicio"));
                                                intent.putExtra("tipo", "chat");
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(view.getContext(), MainActivity.class);
                                                intent.putExtra("leyenda", "1");
                                                startActivity(intent);
                                            }
                                        } else {

                                            // For example "Open %ini to %fin" with 09:00 and 18:00
                                            // becomes "Open 09:00 to 18:00".
                                            alertaNoChat = alertaNoChat.replace("%ini", serviceData.get("horaini_chat"));

                                            alertaNoChat = alertaNoChat.replace("%fin", serviceData.get("horafin_chat"));

                                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                            alertDialog.setTitle("Prime Guest");
                                            alertDialog.setMessage("" + alertaNoChat);
                                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            alertDialog.show();
                                        }

                                    } catch (ParseException e) {
                                        // A window time that doesn't parse only prints the stack
                                        // trace, so the tap shows nothing.
                                        e.printStackTrace();
                                    }
                                }
                            });


                        } else

                        {
                            bt_reservacion.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Both branches start ReservacionActivity with tipo "mail" and
                                    // the same extras, including the reservation text, colour and
                                    // hours from the map.
                                    if(localReservation.equals("1")) {
                                        Intent intent = new Intent(getActivity(), ReservacionActivity.class);
                                        intent.putExtra("id_servicio", "" + serviceData.get("id_servicio"));
                                        intent.putExtra("nombre_servicio", "" + serviceData.get("nombre_servicio"));

                                        intent.putExtra("texto_color_reservacion", "" + serviceData.get("texto_color_reservacion"));
                                        intent.putExtra("texto_reservacion", "" + serviceData.get("texto_reservacion"));
                                        intent.putExtra("hora_reservacion", "" + serviceData.get("hora_reservacion"));
                                        intent.putExtra("horaini_reservacion", "" + serviceData.get("horaini_reservacion"));
                                        intent.putExtra("horafin_reservacion", "" + serviceData.get("horafin_reservacion"));
                                        intent.putExtra("local_reservation", "" + localReservation);

                                        intent.putExtra("tipo", "mail");
                                        startActivity(intent);
                                    }
                                    else{
                                        Intent intent = new Intent(getActivity(), ReservacionActivity.class);
                                        intent.putExtra("id_servicio", "" + serviceData.get("id_servicio"));
                                        intent.putExtra("nombre_servicio", "" + serviceData.get("nombre_servicio"));

                                        intent.putExtra("texto_color_reservacion", "" + serviceData.get("texto_color_reservacion"));
                                        intent.putExtra("texto_reservacion", "" + serviceData.get("texto_reservacion"));
                                        intent.putExtra("hora_reservacion", "" + serviceData.get("hora_reservacion"));
                                        intent.putExtra("horaini_reservacion", "" + serviceData.get("horaini_reservacion"));
                                        intent.putExtra("horafin_reservacion", "" + serviceData.get("horafin_reservacion"));
                                        intent.putExtra("tipo", "mail");
                                        intent.putExtra("local_reservation", "" + localReservation);
                                        startActivity(intent);
                                    }

                                }
                            });
                        }
                    }

                } else if ((serviceData.get("idpblox_servicio").length() > 0)
                        && (serviceData.get("idqblox_empleado").length() > 0) && (SharedPreferencesUtil.hasQbUser()))

                {



                    // Reached only for type "0" when the service id, the employee id list and a
                    // stored QuickBlox user are all present; the button then opens the chat
                    // directly, with no guest check.
                    bt_reservacion.setVisibility(View.VISIBLE);
                    bt_reservacion.setGravity(Gravity.CENTER);
                    bt_reservacion.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

                            SimpleDateFormat dateFormat = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            dateFormat.setTimeZone(TimeZone
                                    .getTimeZone("GMT" + prefs.getString("uso_horario", "")));

                            String date = dateFormat.format(new Date());
                            Log.i("HraIni1", "->" + date);

                            String horaIniStr = sdfDate.format(new Date()) + " " + serviceData.get("horaini_chat")+":00";
                            String horaFinStr = sdfDate.format(new Date()) + " " + serviceData.get("horafin_chat")+":00";

                            Log.i("HraIni2", "->" + horaIniStr + " ->" + horaFinStr);

                            // An empty start hour skips the window check and goes straight to the
                            // chat. Otherwise the same strict window test as the reservation chat
                            // path applies.
                            if(serviceData.get("horaini_chat").equals("")){
                                irAChat();
                            }else {

                                try {


                                    Date actual = dateFormat.parse(date);

                                    Date horaIni = dateFormat.parse(horaIniStr);
                                    Date horaFin = dateFormat.parse(horaFinStr);
                                    // Inside the window, irAChat reuses an existing dialog with
                                    // the service or creates a new one.
                                    if (actual.after(horaIni) && actual.before(horaFin)) {
                                        irAChat();
                                    }
                                    else{
                                        alertaNoChat = alertaNoChat.replace("%ini",serviceData.get("horaini_chat"));

                                        alertaNoChat = alertaNoChat.replace("%fin",serviceData.get("horafin_chat"));

                                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        alertDialog.setTitle("Prime Guest");
                                        alertDialog.setMessage(""+alertaNoChat);
                                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        alertDialog.show();
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                    });

                }

                else {
                    // Type "0" without full chat settings has nothing to offer, so the button
                    // leaves the row and the remaining buttons are centred.
                    botones.removeView(bt_reservacion);
                    botones.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }

        // Runs after every branch above, so an empty label removes the button even when a listener
        // was attached.
        if(serviceData.get("btn_reservacion").length() == 0){
            botones.removeView(bt_reservacion);
        }

        //si se trae latitud, aparece icono para mostrar la ubicacion en un mapa
        if(!serviceData.get("latitiud_servicio").equals("0")){
            ivLocation.setVisibility(View.VISIBLE);
        }

        // The listener is attached even when the icon stays hidden, and the tap re-checks the
        // latitude.
        ivLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("Boton", "latitud-->"+serviceData.get("latitiud_servicio"));


                if(!serviceData.get("latitiud_servicio").equals("0")) {
                    String lati =serviceData.get("latitiud_servicio");
                    String longi =serviceData.get("longitud_servicio");
                    // A geo URI such as "geo:19.4,-99.1" lets any map app handle ACTION_VIEW. If
                    // none is installed, startActivity throws ActivityNotFoundException.
                    String crds="geo:"+lati+","+longi;

                    Intent myMaps = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(crds));
                    startActivity(myMaps);
                }
            }
        });


        // Mirrors the visibility check above. menuServicio must be non-null, and removing the menu
        // button centres whatever is left in the row.
        if(!menuServicio.equals("1") && !menuServicio.equals("2") && !menuServicio.equals("3")){
            botones.removeView(bt_menu);
            botones.setGravity(Gravity.CENTER_HORIZONTAL);
        }



        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further posts to the pager after its view is gone. The timer exists
        // only when init built the image pager, hence the null check.
        if (timer != null)
            timer.cancel();
    }

    /**
     * Adds a listener that, once the player is ready, loads the video from second 0 and pauses at
     * once, so it waits for the user instead of playing.
     */
    @Override
    public void onInitSuccess(@NonNull final YouTubePlayer youTubePlayer) {
        //////////PROCESO DE VIDEO
        youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady() {
                youTubePlayer.loadVideo(video_servicio,0);
                youTubePlayer.pause();
            }
        });
    }

    /**
     * Keeps only non-null, non-empty URLs, feeds them to MyAdapter, links the dot indicator, and
     * starts the auto-advance timer that onDestroyView cancels.
     */
    private void init(String[] images) {

        ArrayList<String> files = new ArrayList<String>();
        for (int i = 0; i < images.length; i++) {
            if(images[i] != null)
                if(images[i].length() > 0)
                    files.add(images[i]);
        }

        mPager = (ViewPager)view.findViewById(R.id.pager);
        mPager.setAdapter(new MyAdapter(getContext(), files));

        final CircleIndicator indicator = (CircleIndicator)view.findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        // A single image hides the dots, since there is nothing to page between.
        if(files.size() == 1)
            indicator.setVisibility(View.INVISIBLE);

        // The auto-advance wraps back to page 0 after the last image.
        final int NUM_PAGES =files.size();

        // Auto start of viewpager

        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Each fragment keeps its own position.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                // Post-increment passes the current index and then moves it on. With three images,
                // the value 3 is reset to 0 before the call, so the pager goes back to the first
                // image.
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        // The Timer runs on a background thread, so each tick posts the page change to the
        // main-thread Handler. Views may only be touched there. It stops with the view.
        timer = new Timer();
        // The first tick comes 15000 ms after scheduling, and later ticks follow every 15000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 15000, 15000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with the page that becomes selected, including one
                // reached by swiping, so automatic advancing continues from there.
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });

    }

    /**
     * Fetches the user's dialogs from offset 0 and looks for the first one whose occupants include
     * the service's QuickBlox id. It opens that dialog, or calls nuevoChat when none matches.
     */
    private void irAChat(){

        // idpblox_servicio must be a plain integer; otherwise parseInt throws
        // NumberFormatException before any request is made.
        final Integer servicio = Integer.parseInt(serviceData.get("idpblox_servicio")); //idservicio
        requestBuilder = new QBRequestGetBuilder();
        requestBuilder.setSkip(0);
        ChatHelper.getInstance().getDialogs(requestBuilder, new QBEntityCallback<ArrayList<QBChatDialog>>() {
            @Override
            public void onSuccess(ArrayList<QBChatDialog> result, Bundle b) {
                //Verificar si ya hay un CHAT con el servicio
                Integer id=0;
                QBChatDialog qbnuevo=null;
                // Stops at the first match, so qbnuevo holds the matching dialog only when the
                // loop breaks.
                for (int i = 0; i < result.size(); i++) {

                    qbnuevo = result.get(i);
                    if(qbnuevo.getOccupants().contains(servicio)) {
                        id = qbnuevo.getId();
                        break;
                    }

                }

                // An id of 0 means no dialog matched, so a new one is built.
                if(id != 0) {
                    Log.i("Chat -->", "Ir a chat: "+id);
                    ChatActivity.startForResult(getActivity(), REQUEST_MARK_READ, qbnuevo);
                }else{
                    Log.i("Chat -->", "Crear nuevo chat");
                    nuevoChat();
                }
            }

            @Override
            public void onError(QBResponseException e) {
                // The dialog list failed to load; the toast is the only feedback and no chat
                // opens.
                Toast.makeText(getActivity(), "Error al traer chats", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the occupant list in the order service, employees, current user. For example service
     * "101", employees "202,203" and user 300 give [101, 202, 203, 300]. It then fetches those
     * users and checks they all exist.
     */
    private void nuevoChat(){

        String[] empleados = serviceData.get("idqblox_empleado").split(",");
        final Integer servicio = Integer.parseInt(serviceData.get("idpblox_servicio")); //idservicio
        final ArrayList<Integer> occupantIdsList = new ArrayList<>();

        occupantIdsList.add(servicio);
        for(int i=0;i<empleados.length;i++){
            // The employee list must be comma-separated integers with no spaces; "202, 203" makes
            // parseInt throw on " 203".
            occupantIdsList.add(Integer.parseInt(empleados[i]));
        }

        // Callers reach this only after hasQbUser returned true, so a stored user is expected
        // here.
        Integer currentUser = SharedPreferencesUtil.getQbUser().getId();
        occupantIdsList.add(currentUser);

        final ArrayList<QBUser> selectedUsers = new ArrayList<>();


        QBPagedRequestBuilder requestBuilder = new QBPagedRequestBuilder();
        // One page of up to 100 users is requested, so a list longer than that can't fully come
        // back and fails the size check below.
        requestBuilder.setPage(1);
        requestBuilder.setPerPage(100);

        QBUsers.getUsersByIDs(occupantIdsList, requestBuilder)
                .performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
                    @Override
                    public void onSuccess(ArrayList<QBUser> qbUsers, Bundle params) {

                        // The counts match only when every requested id came back as a user. Any
                        // missing id stops here with a toast and creates no dialog.
                        if (qbUsers.size() == occupantIdsList.size()) {

                            selectedUsers.addAll(qbUsers);
                            createDialog(selectedUsers,occupantIdsList);

                        } else {
                            Toast.makeText(getActivity(), "User not exist, error", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(QBResponseException errors) {

                        Toast.makeText(getActivity(), "Error al traer servicio", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Creates a group dialog named after the service with the given occupants. On success it
     * stores the fetched users in QbUsersHolder and then opens ChatActivity on the new dialog.
     */
    private void createDialog(final ArrayList<QBUser> selectedUsers, final ArrayList<Integer> occupantIdsList) {
        QBChatDialog dialog = new QBChatDialog();
        dialog.setName(serviceData.get("nombre_servicio"));
        dialog.setType(QBDialogType.GROUP);
        dialog.setOccupantsIds(occupantIdsList);

        QBRestChatService.createChatDialog(dialog).performAsync(new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle args) {
                Log.i("Chat -->", "Nuevo chat creado: "+dialog.getId());
                // The users are stored before ChatActivity starts, so they are already in the
                // holder when the chat screen opens.
                QbUsersHolder.getInstance().putUsers(selectedUsers);
                ChatActivity.startForResult(getActivity(), REQUEST_MARK_READ, dialog);
            }

            @Override
            public void onError(QBResponseException e) {
                // Creation failed; the user sees the dialogs_creation_error toast and stays on
                // this page.
                Toast.makeText(getActivity(), R.string.dialogs_creation_error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
