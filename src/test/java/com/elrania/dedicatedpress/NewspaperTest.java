/*
 * Exercises the newspaper flow: the language list, the covers pager, downloading and opening a
 * cover PDF, print requests, and the screen of already downloaded papers. covers() prepares a
 * guest with newspapers shown and an ask_room flag, then opens the pager for language "2". pages()
 * waits until the expected number of fragment views exist and the title loads queued before it
 * have finished, so assertions read settled text. Tests that open a PDF first call installViewer()
 * so the app's ACTION_VIEW Intent can resolve. They then check the file written under primeguest
 * on external storage.
 */
package com.elrania.dedicatedpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.os.AsyncTask;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elrania.dedicatedpress.activities.HomeActivity;
import com.elrania.dedicatedpress.activities.IdiomaActivity;
import com.elrania.dedicatedpress.activities.MainActivity;
import com.elrania.dedicatedpress.activities.MisPeriodicos;
import com.elrania.dedicatedpress.activities.PortadasPager;
import com.elrania.dedicatedpress.utilities.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NewspaperTest extends AppTestBase {

    /** A PDF viewer on the device, so that the app's ACTION_VIEW intent resolves. */
    private void installViewer() throws Exception {
        // FileProvider keeps its roots in a static map: drop an earlier test's external storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, and get(null) works only because it is static.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // No real viewer class is needed; the shadow package manager only needs a registered
        // activity whose filter matches.
        ComponentName viewer = new ComponentName("com.example.pdf", "com.example.pdf.Viewer");
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.addActivityIfNotPresent(viewer);
        // The filter mirrors the app's Intent: ACTION_VIEW, the default category that implicit
        // launches require, a content scheme and the PDF type. If any part differs, the Intent
        // finds no viewer.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/pdf");
        pm.addIntentFilterForActivity(viewer, filter);
    }

    /** The pages (FragmentPortadas views) the pager shows once it has the given number of them. */
    private static List<View> pages(FragmentActivity activity, int count) {
        List<View> views = new ArrayList<>();
        // The list is cleared on every poll so a fragment is never counted twice. Only fragments
        // that already have a view are counted.
        await(count + " pages", () -> {
            views.clear();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null) views.add(f.getView());
            }
            return views.size() == count;
        });
        // The pages' title requests run before a task started now, since AsyncTasks run one at a time.
        boolean[] settled = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                settled[0] = true;
            }
        }.execute();
        // Once the marker task has posted, the day and date set by the earlier title requests are
        // in place. Without this wait, tv_day could still be empty.
        await("the pages' titles", () -> settled[0]);
        return views;
    }

    /**
     * Access type is always "2" here. ask_room "1" is what makes the print button ask for room and
     * name first, and the static language is set alongside the extra.
     */
    private PortadasPager covers(String hotel, String guestId, String askRoom) {
        guest(hotel, guestId, "2");
        prefs().edit().putString("show_newspaper", "1").putString("ask_room", askRoom).commit();
        HomeActivity.idioma_idr = "2";
        return start(PortadasPager.class, new Intent(context, PortadasPager.class).putExtra("idioma_idr", "2"));
    }

    /**
     * Returns the message of the most recent alert, so a test with two alerts would read the later
     * one.
     */
    private static String awaitAlert() {
        await("an answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void idiomaListsTheNewspaperLanguagesAndOpensTheTappedOnesCovers() {
        guest("1", "2", "2");
        IdiomaActivity idioma = start(IdiomaActivity.class);
        await("languages", () -> text(idioma, R.id.tv_l3).length() > 0);
        // Languages fill tv_l1 onward, and an empty tv_l4 shows this hotel offers exactly three.
        assertEquals("Spanish", text(idioma, R.id.tv_l1));
        assertEquals("English-Europe", text(idioma, R.id.tv_l3));
        assertEquals("", text(idioma, R.id.tv_l4));
        idioma.findViewById(R.id.tv_l2).performClick();
        Intent intent = next(idioma);
        assertEquals(PortadasPager.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("idioma_idr"));
    }

    @Test
    public void pagerShowsTheCoversWithDayAndDate_orSinResultados() {
        View page = pages(covers("1", "2", "0"), 1).get(0);
        Date now = new Date();
        // Both sides use the default-locale formats, such as "Wednesday" and "01 / May / 2024", so
        // the covers shown must be dated today.
        assertEquals(new SimpleDateFormat("EEEE").format(now), ((TextView) page.findViewById(R.id.tv_day)).getText().toString());
        assertEquals(new SimpleDateFormat("dd / MMMM / yyyy").format(now), ((TextView) page.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imprimir).getVisibility());

        // Hotel "3", guest "5" has no covers in this language, so no page appears and the pager
        // shows the toast instead.
        covers("3", "5", "0");
        awaitToast("Sin resultados");
    }

    @Test
    public void coverOrViewButtonDownloadsThePdfAndOpensItInTheViewer() throws Exception {
        installViewer();
        PortadasPager pager = covers("1", "2", "0");
        View page = pages(pager, 1).get(0);
        // The cover image and the view button must behave the same. Each click is followed by its
        // own awaited viewer Intent.
        for (int id : new int[]{R.id.im_portada, R.id.ver}) {
            page.findViewById(id).performClick();
            Intent view = awaitNext(pager);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("application/pdf", view.getType());
            String name = view.getData().getLastPathSegment();
            assertTrue(name, name.matches("portadasXdailyT\\d{4}_\\d\\d_\\d\\d_daily_en\\.pdf"));
            // The content URI is the provider authority, then the primeguest root, then the file
            // name, which maps the external storage folder through FileProvider.
            assertEquals("content://com.lagunamarwestin/primeguest/" + name, view.getData().toString());
            File pdf = new File(Environment.getExternalStorageDirectory(), "primeguest/" + name);
            // The first four bytes are read to prove a real PDF was saved, not an empty file or an
            // error page.
            byte[] head = new byte[4];
            try (FileInputStream in = new FileInputStream(pdf)) {
                assertEquals(4, in.read(head));
            }
            assertEquals("%PDF", new String(head, "US-ASCII"));
        }
    }

    @Test
    public void guestPrintRequestIsSent_visitorIsSentToSignIn() {
        // With ask_room "0" a guest's print request is sent straight away and answered with an
        // alert.
        View page = pages(covers("1", "2", "0"), 1).get(0);
        page.findViewById(R.id.imprimir).performClick();
        assertEquals("Your printed copy has been requested", awaitAlert());

        // Guest id "0" is a visitor, so the print button sends them to the sign-in screen, whose
        // legend explains why.
        PortadasPager visitor = covers("1", "0", "0");
        pages(visitor, 1).get(0).findViewById(R.id.imprimir).performClick();
        Intent intent = next(visitor);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, intent);
        await("legend", () -> text(main, R.id.tvLeyenda).length() > 0);
        assertEquals("Sign in with your guest code to use this service", text(main, R.id.tvLeyenda));
    }

    @Test
    public void askRoomDialogSendsNothingUntilRoomAndNameAreFilled() {
        View page = pages(covers("2", "4", "1"), 1).get(0);
        page.findViewById(R.id.imprimir).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Printed copy", ((TextView) dialog.findViewById(R.id.tvTitulo)).getText().toString());
        assertEquals("Room", ((EditText) dialog.findViewById(R.id.etRoom)).getHint().toString());
        ((EditText) dialog.findViewById(R.id.etRoom)).setText("12");
        // With the name still empty, the send button keeps the dialog open and the progress bar
        // stays hidden, so no request went out.
        dialog.findViewById(R.id.bt2).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());

        // nanoTime makes the name unique, so the query below matches only this run's row even if
        // the database kept rows from earlier runs.
        String name = "Carla " + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.etName)).setText(name);
        dialog.findViewById(R.id.bt2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Your printed copy has been requested", awaitAlert());
        // qry returns rows as column maps; the stored row must carry the room typed into the
        // dialog.
        assertEquals("12", Utilities.qry(context, "select cuarto from solicitud_periodico where cliente_idr = 2 and id_huesped = 4"
                + " and idioma_idr = 2 and nombre = '" + name + "'").get(0).get("cuarto"));
    }

    @Test
    public void myNewspapersPagesThroughTheDownloadedPdfsAndTheHomeScreenCountsThem() throws Exception {
        installViewer();
        File folder = new File(Environment.getExternalStorageDirectory(), "primeguest");
        assertTrue(folder.mkdirs());
        // Two empty files are enough because the pages are built from the file names: 2024_05_01
        // shows as Wednesday, 01 / May / 2024.
        for (String name : new String[]{"portadasXdailyT2024_05_01_daily_en.pdf", "portadasXTimesT2024_05_02_times_es.pdf"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        MisPeriodicos mis = start(MisPeriodicos.class);
        List<String> shown = new ArrayList<>();
        for (View page : pages(mis, 2)) {
            // The first two texts of each page are its day and date. Page order is not assumed,
            // hence containsAll below.
            shown.addAll(texts(page).subList(0, 2));
            // Downloaded papers offer no print button.
            assertEquals(View.GONE, page.findViewById(R.id.imprimir).getVisibility());
        }
        assertTrue(shown.toString(), shown.containsAll(List.of("Wednesday", "01 / May / 2024", "Thursday", "02 / May / 2024")));
        // The pager shows one indicator dot per page.
        assertEquals(2, ((android.view.ViewGroup) mis.findViewById(R.id.dots_news)).getChildCount());

        pages(mis, 2).get(0).findViewById(R.id.im_portada).performClick();
        Intent view = next(mis);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Either file may be the first page, so the pattern accepts both.
        assertTrue(view.getData().toString().matches("content://com\\.lagunamarwestin/primeguest/portadasX(daily|Times)T2024_05_0[12]_.*\\.pdf"));

        // Home counts the PDFs in the folder: two files shown as "2".
        guest("1", "2", "2");
        HomeActivity home = start(HomeActivity.class);
        assertEquals("2", text(home, R.id.tv_periodicos));
    }

    @Test
    public void rotatedCoversComeBack_aLanguageLackingTitlesSaysSinResultados() {
        guest("1", "2", "2");
        Intent intent = new Intent(context, PortadasPager.class).putExtra("idioma_idr", "2");
        // The controller keeps tracking the activity across recreate(), so c.get() afterwards
        // returns the new instance, whose covers must load again.
        ActivityController<PortadasPager> c = Robolectric.buildActivity(PortadasPager.class, intent).setup();
        pages(c.get(), 1);
        c.recreate();
        View page = pages(c.get(), 1).get(0);
        assertEquals(new SimpleDateFormat("EEEE").format(new Date()), ((TextView) page.findViewById(R.id.tv_day)).getText().toString());

        // The Intent still asks for language "2". The no-results toast therefore shows the stored
        // preference, a language with no titles, is what decides here.
        prefs().edit().putString("idioma_idr", "3").commit();
        start(PortadasPager.class, intent);
        awaitToast("Sin resultados");
    }
}
