/*
 * Exercises the service screens under Robolectric: the paged ServiceActivity, the menu and summary
 * screens, the photo gallery with its share and download buttons, the external services list, the
 * video player and the survey adapter. Screens fill in after they start, so each test waits with
 * await for a view to populate before asserting. layout measures the window at 1080 by 1920 and
 * drains the main looper, so pager fragments and list rows actually exist. services, intent, page
 * and text are static so ReservationTest reaches service pages the same way. Clicks are followed
 * through next, and assertWeb checks the link screen's url and type extras.
 */
package com.elrania.dedicatedpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrania.dedicatedpress.activities.ExternalServicesActivity;
import com.elrania.dedicatedpress.activities.HomeActivity;
import com.elrania.dedicatedpress.activities.ImageActivity;
import com.elrania.dedicatedpress.activities.MenuActivity;
import com.elrania.dedicatedpress.activities.MenuServices;
import com.elrania.dedicatedpress.activities.ServiceActivity;
import com.elrania.dedicatedpress.activities.SummaryActivity;
import com.elrania.dedicatedpress.activities.SummaryMenuActivity;
import com.elrania.dedicatedpress.activities.YouTubePlayerActivity;
import com.elrania.dedicatedpress.adapter.EncuestaAdapter;
import com.elrania.dedicatedpress.adapter.PagerAdapter;
import com.elrania.dedicatedpress.model.EncuestaModel;
import com.elrania.dedicatedpress.utilities.WebActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServiceTest extends AppTestBase {

    /**
     * Base that image and document paths from the data are joined to; for example,
     * "menus/desayunos.jpeg" becomes IMG followed by that path.
     */
    static final String IMG = "http://localhost:8090/img/";

    @Before
    public void english() {
        guest("1", "2", "2");
        // Page 1's menu button is expected to show this stored "menu" label.
        prefs().edit().putString("menu", "Menu").commit();
        HomeActivity.idioma_idr = "2";
    }

    @Test
    public void typePagesItsServicesWithDotsPicturesAndMap() {
        ServiceActivity a = services("12", "1");
        // One dot per service of type 12, so four services.
        assertEquals(4, ((LinearLayout) a.findViewById(R.id.dots)).getChildCount());
        View p = page(a, 0);
        assertEquals("La Terraza Restaurant", text(p, R.id.tv_titulo));
        assertEquals("Seaside Mexican cooking, from breakfast to dinner.", text(p, R.id.tv_descripcion));
        assertEquals(View.GONE, p.findViewById(R.id.youtubePlayer).getVisibility());
        // Three pictures make the indicator visible. The Lobby Bar below has one picture, and its
        // indicator is INVISIBLE, keeping its space, not GONE.
        assertEquals(3, ((ViewPager) p.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, p.findViewById(R.id.indicator).getVisibility());
        // The location button starts a standard geo: view intent built from the service's latitude
        // and longitude.
        p.findViewById(R.id.ivLocation).performClick();
        Intent map = next(a);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:21.1333,-86.7467", map.getDataString());

        View bar = page(a, 3);
        assertEquals("Lobby Bar", text(bar, R.id.tv_titulo));
        assertEquals(1, ((ViewPager) bar.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.indicator).getVisibility());
        // With no location, the map button is removed entirely.
        assertEquals(View.GONE, bar.findViewById(R.id.ivLocation).getVisibility());
    }

    @Test
    public void serviceWithVideoShowsThePlayer() {
        View spa = page(services("12", "1"), 2);
        assertEquals("Aurora Spa", text(spa, R.id.tv_titulo));
        // With a video, the picture pager container is hidden and the player is shown instead.
        assertEquals(View.GONE, spa.findViewById(R.id.rLVP).getVisibility());
        assertEquals(View.VISIBLE, spa.findViewById(R.id.youtubePlayer).getVisibility());
        // The player view's text reports the video id and its state; the video is cued but not
        // playing.
        await("video", () -> text(spa, R.id.youtubePlayer).equals("Video M7lc1UVf-VE paused"));
    }

    @Test
    public void menuModesOpenTheMenuThePictureOrTheLink() {
        ServiceActivity a = services("12", "1");
        View p = page(a, 0);
        assertEquals("See menu", text(p, R.id.bt_menu));
        p.findViewById(R.id.bt_menu).performClick();
        Intent menu = next(a);
        // A service whose menu is in-app opens SummaryMenuActivity with its service id and menu
        // image path.
        assertEquals(SummaryMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("1", menu.getStringExtra("id_servicio"));
        assertEquals("menus/carta.jpeg", menu.getStringExtra("imagen_menu"));

        p = page(a, 1);
        assertEquals("Menu", text(p, R.id.bt_menu));
        p.findViewById(R.id.bt_menu).performClick();
        // In every assertion here, urlTipo "1" goes with a .pdf link and "2" goes with pictures
        // and web pages.
        assertWeb(next(a), IMG + "menus/servicio_cuarto.jpeg", "2");

        p = page(a, 2);
        assertEquals("Treatments", text(p, R.id.bt_menu));
        p.findViewById(R.id.bt_menu).performClick();
        assertWeb(next(a), "https://www.example.com/spa-menu.pdf", "1");

        // The Lobby Bar page has no menu button in its view at all.
        assertNull(page(a, 3).findViewById(R.id.bt_menu));
    }

    @Test
    public void subtypeListsItsServicesAndNoRowsCloses() {
        assertEquals("Kids club", text(page(services("32", "2"), 0), R.id.tv_titulo));
        // Type 99 has no services. The screen toasts "Sin resultados" and finishes after its load,
        // hence the await.
        ServiceActivity none = start(ServiceActivity.class, intent("99", "1"));
        await("close", none::isFinishing);
        assertEquals("Sin resultados", lastToast());
    }

    @Test
    public void rotatingPagesTheServicesAgain() {
        ActivityController<ServiceActivity> c = Robolectric.buildActivity(ServiceActivity.class, intent("12", "1")).setup();
        await("services", () -> ((ViewGroup) c.get().findViewById(R.id.dots)).getChildCount() > 0);
        // recreate runs the same teardown and rebuild as a rotation. Waiting for exactly 4 dots
        // catches both a page set that never reloads and one loaded twice.
        c.recreate();
        await("services again", () -> ((ViewGroup) c.get().findViewById(R.id.dots)).getChildCount() == 4);
        assertEquals("La Terraza Restaurant", text(page(c.get(), 0), R.id.tv_titulo));
    }

    private static long timers() {
        // java.util.Timer names its threads "Timer-" plus a number by default, so this counts live
        // timer threads in the process.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void closingTheServicesStopsTheirPicturesTimers() {
        long before = timers();
        ActivityController<ServiceActivity> c = Robolectric.buildActivity(ServiceActivity.class, intent("12", "1")).setup();
        await("services", () -> ((ViewGroup) c.get().findViewById(R.id.dots)).getChildCount() > 0);
        // Showing the first page, with its three pictures, must start at least one timer.
        page(c.get(), 0);
        assertTrue(timers() > before);
        c.pause().stop().destroy();
        // Timer threads end only after cancellation takes effect, so this polls until the count is
        // back to where it started.
        await("the timers to stop", () -> timers() == before);
    }

    @Test
    public void summaryMenuOpensEachSectionAndTheItemsWithPrices() {
        SummaryMenuActivity a = start(SummaryMenuActivity.class, new Intent(context, SummaryMenuActivity.class)
                .putExtra("id_servicio", "1").putExtra("imagen_menu", "menus/carta.jpeg"));
        ViewGroup sections = a.findViewById(R.id.linear_scroll_op);
        await("sections", () -> sections.getChildCount() > 0);
        // Section buttons appear in the data's order; each opens a picture, a document, a web page
        // or the in-app item list.
        assertEquals(Arrays.asList("Breakfast", "Wine list", "A la carte", "Online menu"), texts(sections));
        sections.getChildAt(0).performClick();
        assertWeb(next(a), IMG + "menus/desayunos.jpeg", "2");
        sections.getChildAt(1).performClick();
        assertWeb(next(a), IMG + "docs/folleto.pdf", "1");
        sections.getChildAt(3).performClick();
        assertWeb(next(a), "https://www.example.com/menu", "2");
        sections.getChildAt(2).performClick();
        Intent items = next(a);
        assertEquals(MenuActivity.class.getName(), items.getComponent().getClassName());

        MenuActivity menu = start(MenuActivity.class, items);
        ListView list = menu.findViewById(R.id.list_menu);
        await("items", () -> list.getAdapter() != null);
        // The ListView creates its row children only after measure and layout.
        layout(menu);
        // Each item reads its name and ingredients joined by commas, then its price as "$ " with
        // two decimals.
        assertEquals(Arrays.asList("Lime soup, Chicken broth, Crispy tortilla", "$ 95.00",
                "Fish tacos, Catch of the day, Mango salsa", "$ 180.00",
                "Chocolate cake, Dark chocolate, Vanilla ice cream", "$ 85.00"), texts(list));
    }

    @Test
    public void summaryRoutesSubtypesAndTheGalleryPagesPhotos() throws Exception {
        SummaryActivity a = start(SummaryActivity.class, new Intent(context, SummaryActivity.class)
                .putExtra("cliente_tipo_servicio_id", "22").putExtra("image_summary", "fondos/fondo_2.jpeg")
                .putExtra("cliente_tipo_servicio_desc", "Discover").putExtra("is_private", "0"));
        ViewGroup options = a.findViewById(R.id.linear_opciones);
        await("subtypes", () -> options.getChildCount() > 0);
        assertEquals("Discover", text(a, R.id.titulo_servicio));
        assertEquals(Arrays.asList("Kids club", "Photo gallery", "City guide"), texts(options));
        options.getChildAt(0).performClick();
        Intent kids = next(a);
        assertEquals(ServiceActivity.class.getName(), kids.getComponent().getClassName());
        assertEquals("32", kids.getStringExtra("cliente_tipo_servicio_id"));
        // A subtype opened from the summary passes tipo_ser "2", as the intent helper's comment
        // describes.
        assertEquals("2", kids.getStringExtra("tipo_ser"));
        options.getChildAt(1).performClick();
        Intent gallery = next(a);
        options.getChildAt(2).performClick();
        assertWeb(next(a), "https://www.example.com/city", "2");
        // Opening the city link also finishes the summary screen.
        assertTrue(a.isFinishing());

        ImageActivity g = start(ImageActivity.class, gallery);
        ViewGroup dots = g.findViewById(R.id.dots);
        await("photos", () -> dots.getChildCount() > 0);
        assertEquals(3, dots.getChildCount());
        ViewPager pager = g.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        layout(g);
        // ViewPager keeps neighbour pages laid out off screen, so child order does not tell which
        // page is current; the page at left 0 is the one shown.
        View first = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == 0) {
                first = pager.getChildAt(i);
            }
        }
        first.findViewById(R.id.iVShare).performClick();
        // The share button starts a chooser, and the actual ACTION_SEND intent rides in its
        // EXTRA_INTENT, carrying the photo's full url as text.
        Intent share = next(g).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(IMG + "galeria/foto_1.jpeg", share.getStringExtra(Intent.EXTRA_TEXT));
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // Counts files already in Pictures, treating a missing folder as zero, so only the files
        // this test saves are measured.
        int before = pictures.exists() ? pictures.list().length : 0;
        first.findViewById(R.id.iVDown).performClick();
        // "Descargando..." shows right away; "File Downloaded" comes when the background download
        // ends.
        assertEquals("Descargando...", lastToast());
        awaitToast("File Downloaded");
        first.findViewById(R.id.iVDown).performClick();
        awaitToast("File Downloaded");
        File[] saved = pictures.listFiles();
        // Downloading the same photo twice must yield two separate files of the same non-zero
        // size, so the second does not replace the first.
        assertEquals(before + 2, saved.length);
        assertTrue(saved[0].length() > 0 && saved[1].length() == saved[0].length());
        ((PagerAdapter) pager.getAdapter()).galleryAddPic(saved[0].getPath());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
        assertEquals(Uri.fromFile(saved[0]), sent.get(sent.size() - 1).getData());
        first.findViewById(R.id.iVClose).performClick();
        // The close button finishes the gallery.
        assertTrue(g.isFinishing());
    }

    @Test
    public void aPrivateSummarysSubtypeOpensInTheLanguageItWasListedIn() {
        SummaryActivity a = start(SummaryActivity.class, new Intent(context, SummaryActivity.class)
                .putExtra("cliente_tipo_servicio_id", "23").putExtra("is_private", "1"));
        ViewGroup options = a.findViewById(R.id.linear_opciones);
        await("subtypes", () -> options.getChildCount() > 0);
        assertEquals(Arrays.asList("VIP concierge"), texts(options));
        options.getChildAt(0).performClick();
        // The subtype of a private summary is opened with idioma_idr "0", not the current "2".
        assertEquals("0", next(a).getStringExtra("idioma_idr"));
    }

    @Test
    public void summarysExternalSubtypeListsTheServicesOfThatSubtype() {
        // A different guest and language, whose summary 56 lists "Day trips" as its second option.
        guest("3", "5", "3");
        SummaryActivity a = start(SummaryActivity.class, new Intent(context, SummaryActivity.class)
                .putExtra("cliente_tipo_servicio_id", "56").putExtra("cliente_tipo_servicio_desc", "Discover Madrid"));
        ViewGroup options = a.findViewById(R.id.linear_opciones);
        await("subtypes", () -> options.getChildCount() > 1);
        assertEquals("Day trips", texts(options).get(1));
        options.getChildAt(1).performClick();
        ExternalServicesActivity trips = start(ExternalServicesActivity.class, next(a));
        ListView list = trips.findViewById(R.id.list_forecast);
        await("services", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // Each external service is one string: name, description and meeting point, joined by a
        // middle dot between spaces.
        assertEquals("Toledo day trip \u00b7 A guided day in Toledo. \u00b7 Leaves from the front desk", list.getAdapter().getItem(0));
    }

    @Test
    public void anEmptyAlbumHasNoDataAndNoAnswerMeansNoConnection() {
        start(ImageActivity.class, new Intent(context, ImageActivity.class).putExtra("svcID", "99").putExtra("idioma_idr", "2")
                .putExtra("tipo_serv", "2"));
        // Album 99 has no photos, which the screen reports as no data.
        awaitToast("No hay datos");
        // The id "x" is expected to make the request fail, which the screen reports as no
        // connection.
        start(ImageActivity.class, new Intent(context, ImageActivity.class).putExtra("svcID", "x").putExtra("idioma_idr", "2")
                .putExtra("tipo_serv", "2"));
        awaitToast("Sin conexi\u00f3n a Internet");
    }

    @Test
    public void aDownloadThatFailsClosesItsDialogAndSaysSo() {
        ImageActivity g = start(ImageActivity.class, new Intent(context, ImageActivity.class).putExtra("svcID", "90")
                .putExtra("idioma_idr", "2").putExtra("tipo_serv", "2"));
        ViewPager pager = g.findViewById(R.id.pager);
        await("the photo", () -> pager.getChildCount() > 0);
        pager.getChildAt(0).findViewById(R.id.iVDown).performClick();
        awaitToast("Download failed");
        // After a failed download, the progress dialog must be closed, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void menuServicesSendsItsRequestAndToastsTheAnswer() {
        // MenuServices sends its request on start with no extras and toasts the server's answer.
        start(MenuServices.class);
        awaitToast("Reserva realizada correctamente");
    }

    @Test
    public void youTubePlayerLoadsTheGivenVideo() {
        YouTubePlayerActivity a = start(YouTubePlayerActivity.class,
                new Intent(context, YouTubePlayerActivity.class).putExtra("videoId", "M7lc1UVf-VE"));
        // The player starts the given video from 0 seconds.
        await("video", () -> text(a, R.id.youtubePlayer).equals("Video M7lc1UVf-VE playing from 0 s"));
    }

    @Test
    public void surveyShowsOpenMultipleChoiceAndRatingQuestions() throws Exception {
        // A bare Activity hosts the RecyclerView, so the adapter is tested without any app screen.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        JSONArray options = new JSONArray("[{\"id_option\":\"11\",\"id_option_desc\":\"Breakfast\"},"
                + "{\"id_option\":\"12\",\"id_option_desc\":\"Dinner\"}]");
        list.setAdapter(new EncuestaAdapter(Arrays.asList(
                new EncuestaModel("1", "1", "How was your stay?", null, EncuestaModel.PREGUNTAAB_ITEM),
                new EncuestaModel("2", "2", "Which meal?", options, EncuestaModel.PREGUNTAMULT_ITEM),
                new EncuestaModel("3", "3", "Rate us", null, EncuestaModel.PREGUNTART_ITEM))));
        a.setContentView(list);
        layout(a);
        // At 1920 px tall, all three question rows fit and are laid out.
        assertEquals(3, list.getChildCount());
        assertEquals("How was your stay?", texts(list.getChildAt(0)).get(0));
        EditText answer = list.getChildAt(0).findViewById(R.id.eTResp);
        answer.setText("Great");
        // Finishing the open answer with the done action toasts the typed text.
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Great", lastToast());
        assertEquals(Arrays.asList("Which meal?", "Breakfast", "Dinner"), texts(list.getChildAt(1)));
        ((RadioButton) list.getChildAt(1).findViewById(12)).performClick();
        assertEquals("Dinner->12", lastToast());
        assertEquals("Rate us", texts(list.getChildAt(2)).get(0));
        RatingBar rating = list.getChildAt(2).findViewById(R.id.ratingBar);
        rating.setRating(4);
        rating.performClick();
        // Rating 4 yields this exact toast from the rating row.
        assertEquals("Valor de esta mad...4.0 valor->3", lastToast());
    }

    @Test
    public void surveyRowsScrolledIntoViewShowTheirOwnOptions() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        List<EncuestaModel> questions = new ArrayList<>();
        for (int q = 1; q <= 8; q++) {
            // Option ids are q * 10 + 1 and q * 10 + 2, so question 8 has ids 81 and 82 and labels
            // "Yes 8" and "No 8".
            questions.add(new EncuestaModel("2", "" + q, "Question " + q, new JSONArray("[{\"id_option\":\"" + (q * 10 + 1)
                    + "\",\"id_option_desc\":\"Yes " + q + "\"},{\"id_option\":\"" + (q * 10 + 2) + "\",\"id_option_desc\":\"No " + q + "\"}]"),
                    EncuestaModel.PREGUNTAMULT_ITEM));
        }
        list.setAdapter(new EncuestaAdapter(questions));
        // A 300 px tall list holds fewer than eight rows, so scrolling down rebinds recycled row
        // views.
        a.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        layout(a);
        assertTrue(list.getChildCount() < 8);
        // Scrolls in 100 px steps until position 7 is bound.
        while (list.findViewHolderForAdapterPosition(7) == null) {
            list.scrollBy(0, 100);
            layout(a);
        }
        View last = list.findViewHolderForAdapterPosition(7).itemView;
        assertEquals(Arrays.asList("Question 8", "Yes 8", "No 8"), texts(last));
        // The recycled row must carry question 8's own option ids, not those of the row it was
        // reused from.
        assertNotNull(last.findViewById(82));
    }

    @Test
    public void recycledOpenAndRatingRowsShowNoEarlierAnswer() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        List<EncuestaModel> questions = new ArrayList<>();
        for (int q = 1; q <= 12; q++) {
            // Odd positions are open questions and even ones rating questions, so both row types
            // get recycled.
            questions.add(new EncuestaModel("1", "" + q, "Question " + q, null,
                    q % 2 == 1 ? EncuestaModel.PREGUNTAAB_ITEM : EncuestaModel.PREGUNTART_ITEM));
        }
        list.setAdapter(new EncuestaAdapter(questions));
        a.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        layout(a);
        ((EditText) list.getChildAt(0).findViewById(R.id.eTResp)).setText("Great");
        ((RatingBar) list.getChildAt(1).findViewById(R.id.ratingBar)).setRating(4);
        // Every row from position 2 on is reached by scrolling. It must show an empty answer or a
        // zero rating, never the "Great" or 4 set on the first two rows.
        for (int p = 2; p < 12; p++) {
            while (list.findViewHolderForAdapterPosition(p) == null) {
                list.scrollBy(0, 50);
                layout(a);
            }
            View row = list.findViewHolderForAdapterPosition(p).itemView;
            assertTrue(row.findViewById(R.id.eTResp) != null ? text(row, R.id.eTResp).isEmpty()
                    : ((RatingBar) row.findViewById(R.id.ratingBar)).getRating() == 0);
        }
    }

    static ServiceActivity services(String id, String tipoSer) {
        ServiceActivity a = start(ServiceActivity.class, intent(id, tipoSer));
        ViewGroup dots = a.findViewById(R.id.dots);
        // The dots fill once the services load, one per service, so a non-empty dot row means the
        // pages exist.
        await("services", () -> dots.getChildCount() > 0);
        return a;
    }

    /** The intent the home screen (tipo_ser "1") or SummaryActivity ("2") starts. */
    static Intent intent(String id, String tipoSer) {
        // Always asks for language "2" and a non-private type.
        return new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class).putExtra("cliente_tipo_servicio_id", id)
                .putExtra("idioma_idr", "2").putExtra("tipo_ser", tipoSer).putExtra("is_private", "0");
    }

    /** Turns the pager to a page and returns that page's view. */
    static View page(ServiceActivity a, int position) {
        ((ViewPager) a.findViewById(R.id.pager_services)).setCurrentItem(position, false);
        // Lets the pager create and attach the fragment for the new position before it is looked
        // up.
        layout(a);
        // FragmentPagerAdapter tags each fragment "android:switcher:" plus the pager id and the
        // item id, which defaults to the position.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_services + ":" + position).getView();
    }

    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // Exact measure specs force a full 1080 by 1920 pass, as a real window would get.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Runs the work the layout posted to the main thread, such as fragment commits and adapter
        // binding.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v, int id) {
        // Takes the first text found under the view with that id.
        return texts(v.findViewById(id)).get(0);
    }

    private static void assertWeb(Intent intent, String url, String tipo) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("urlOpen"));
        assertEquals(tipo, intent.getStringExtra("urlTipo"));
    }
}
