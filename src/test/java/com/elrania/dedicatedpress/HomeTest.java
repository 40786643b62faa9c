/*
 * Drives the home screen under Robolectric for several access types and checks which service
 * buttons it builds, where each button and bottom-bar entry leads, and how the newspapers entry
 * reacts to downloaded files. Most tests go through home(), which sets up a guest, commits the
 * display preferences, starts the screen with language "2" and waits until the service row has
 * children, because the buttons are added after start. tap() turns a click into the Intent the
 * activity launched, and assertOpens() checks its target class. The last two tests start the
 * external services and web screens directly instead of going through home.
 */
package com.elrania.dedicatedpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elrania.dedicatedpress.activities.ClimaActivity;
import com.elrania.dedicatedpress.activities.ExternalServicesActivity;
import com.elrania.dedicatedpress.activities.HomeActivity;
import com.elrania.dedicatedpress.activities.IdiomaActivity;
import com.elrania.dedicatedpress.activities.LanguageActivity;
import com.elrania.dedicatedpress.activities.MainActivity;
import com.elrania.dedicatedpress.activities.MisPeriodicos;
import com.elrania.dedicatedpress.activities.MyReservationActivity;
import com.elrania.dedicatedpress.activities.NotificationActivity;
import com.elrania.dedicatedpress.activities.ServiceActivity;
import com.elrania.dedicatedpress.activities.SummaryActivity;
import com.elrania.dedicatedpress.utilities.WebActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class HomeTest extends AppTestBase {

    /**
     * Preferences are committed before start so the activity reads them when it is created. The
     * wait matters because the button row fills later, so buttons() called straight after start
     * could see an empty list.
     */
    private HomeActivity home(String clienteIdr, String idHuesped, String accessType) {
        guest(clienteIdr, idHuesped, accessType);
        prefs().edit().putString("nombre_huesped", "Ana García").putString("cuarto_huesped", "101")
                .putString("color_titulo", "ffffff").putString("show_chat", "1").commit();
        HomeActivity home = start(HomeActivity.class, new Intent(context, HomeActivity.class).putExtra("idioma_idr", "2"));
        LinearLayout buttons = home.findViewById(R.id.linear_servicios);
        await("service buttons", () -> buttons.getChildCount() > 0);
        return home;
    }

    /**
     * Labels come back in layout order, so the tests check order as well as membership.
     */
    private static List<String> buttons(Activity home) {
        return texts(home.findViewById(R.id.linear_servicios));
    }

    /**
     * Clicks the first button whose label matches exactly and returns the Intent started in
     * response. With no match, the AssertionError lists the labels actually shown, which makes a
     * renamed or missing button easy to spot.
     */
    private static Intent tap(Activity home, String title) {
        LinearLayout buttons = home.findViewById(R.id.linear_servicios);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals(title)) {
                button.performClick();
                return next(home);
            }
        }
        throw new AssertionError(title + " not among " + buttons(home));
    }

    /**
     * Only the target class name is compared; extras and flags are left to the callers.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aGuestOfAccessType2SeesTheHotelsServicesPrivateOnesAndNewspapers() {
        HomeActivity home = home("1", "1", "2");
        assertEquals("Ana García", text(home, R.id.tv_name));
        assertEquals("101", text(home, R.id.tv_room));
        // Name and room are asserted at once because they come straight from the preferences, but
        // the welcome title has to be awaited because it changes after start.
        await("welcome title", () -> text(home, R.id.tv_welcome).equals("Welcome"));
        // For access type 2 the hotel's services come first and Newspapers is always last.
        assertEquals(List.of("VIP lounge", "Restaurants & services", "Tours & activities", "Hotel map", "Hotel brochure",
                "Website", "Discover", "Newspapers"), buttons(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rLNotif).getVisibility());
        ImageView logo = home.findViewById(R.id.im_logo);
        ImageView background = home.findViewById(R.id.im_background);
        // The background only holds a TransitionDrawable once the cross-fade has begun.
        await("the logo and the cross-fading pictures", () -> logo.getDrawable() != null
                && background.getDrawable() instanceof TransitionDrawable);
        // The activity is destroyed, then 30 seconds of virtual time pass on the main looper. If
        // any fade step were still queued it would swap the drawable, so finding the same object
        // afterwards shows nothing was left scheduled.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        Object shown = background.getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertSame("a closed home screen stops its cross-fade", shown, background.getDrawable());
    }

    @Test
    public void eachServiceButtonOpensWhatItsActionSays() {
        HomeActivity home = home("1", "1", "2");
        Intent map = tap(home, "Hotel map");
        assertOpens(WebActivity.class, map);
        // The map is a JPEG opened with urlTipo "2", while the brochure carries "1". The last test
        // shows that "1" with a PDF URL makes WebActivity hand the file to a viewer instead of
        // loading it.
        assertEquals("http://localhost:8090/img/docs/mapa.jpeg", map.getStringExtra("urlOpen"));
        assertEquals("2", map.getStringExtra("urlTipo"));
        assertEquals("1", tap(home, "Hotel brochure").getStringExtra("urlTipo"));
        assertEquals("https://www.example.com/", tap(home, "Website").getStringExtra("urlOpen"));
        Intent services = tap(home, "Restaurants & services");
        assertOpens(ServiceActivity.class, services);
        assertEquals("1", services.getStringExtra("tipo_ser"));
        assertOpens(ExternalServicesActivity.class, tap(home, "Tours & activities"));
        assertOpens(SummaryActivity.class, tap(home, "Discover"));
        assertOpens(IdiomaActivity.class, tap(home, "Newspapers"));
    }

    @Test
    public void aVisitorOfAccessType1IsSentToSignInForTheNewspapers() {
        // Guest id "0" with access type 1: only the Newspapers button is built and the
        // notification bell is hidden.
        HomeActivity home = home("2", "0", "1");
        assertEquals(List.of("Newspapers"), buttons(home));
        assertEquals(View.GONE, home.findViewById(R.id.rLNotif).getVisibility());
        Intent intent = tap(home, "Newspapers");
        assertOpens(MainActivity.class, intent);
        assertEquals("1", intent.getStringExtra("leyenda"));
    }

    @Test
    public void accessType3ListsTheGuestsPrivateServicesAndOpensASummaryWithoutIsPrivate() {
        // Access type 3 lists only this guest's services and hides the newspapers entry in the
        // bottom bar.
        HomeActivity home = home("3", "5", "3");
        assertEquals(List.of("Services", "Executive club", "Discover Madrid"), buttons(home));
        assertEquals(View.GONE, home.findViewById(R.id.rel_periodicos).getVisibility());
        // The summary is started from the tapped Intent exactly as it is. Its option list filling
        // up shows the Intent carries enough for SummaryActivity to load its subtypes.
        SummaryActivity summary = start(SummaryActivity.class, tap(home, "Discover Madrid"));
        await("subtypes", () -> texts(summary.findViewById(R.id.linear_opciones)).contains("Museums"));
    }

    @Test
    public void theBottomBarOpensSettingsNotificationsReservationsAndWeather() {
        HomeActivity home = home("1", "1", "2");
        home.findViewById(R.id.rel_ajustes).performClick();
        assertOpens(LanguageActivity.class, next(home));
        home.findViewById(R.id.rLNotif).performClick();
        assertOpens(NotificationActivity.class, next(home));
        // The reservations Intent copies the static HomeActivity.titRes into its tit_res extra.
        // The click therefore has to wait until the titles have loaded, or the extra checked below
        // would be missing.
        await("titles", () -> HomeActivity.titRes != null);
        home.findViewById(R.id.rel_reservaciones).performClick();
        Intent reservations = next(home);
        assertOpens(MyReservationActivity.class, reservations);
        assertEquals("My reservations", reservations.getStringExtra("tit_res"));
        home.findViewById(R.id.im_clima).performClick();
        ClimaActivity clima = start(ClimaActivity.class, next(home));
        ListView days = clima.findViewById(R.id.list_forecast);
        await("forecast", () -> days.getAdapter() != null);
        // The forecast list is expected to hold exactly five days.
        assertEquals(5, days.getAdapter().getCount());
    }

    @Test
    public void theNewspapersEntryAlertsWhenNoneIsDownloadedElseOpensThem() throws Exception {
        HomeActivity home = home("1", "1", "2");
        // The alert text is a static filled in with the titles. Waiting for it ensures the dialog
        // shows the translated message rather than an unset one.
        await("titles", () -> "You have no downloaded newspapers".equals(HomeActivity.titAlertNP));
        home.findViewById(R.id.rel_periodicos).performClick();
        assertEquals("You have no downloaded newspapers",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A file with a cover-style name in primeguest on external storage counts as a downloaded
        // newspaper. mkdirs() returns true only if the folder was absent, so this assumes each
        // test starts with empty storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "primeguest");
        assertTrue(folder.mkdirs() && new File(folder, "portadasXdailyT2026_12_12_daily_en.pdf").createNewFile());
        home.findViewById(R.id.rel_periodicos).performClick();
        assertOpens(MisPeriodicos.class, next(home));
    }

    @Test
    public void externalServicesListTheProvidersServicesOfTheType() {
        // The static language is set directly because this screen is started without passing
        // through home.
        HomeActivity.idioma_idr = "2";
        guest("1", "1", "2");
        ExternalServicesActivity screen = start(ExternalServicesActivity.class, new Intent(context, ExternalServicesActivity.class)
                .putExtra("cliente_tipo_servicio_id", "14").putExtra("cliente_tipo_servicio_desc", "Tours & activities"));
        assertEquals("Tours & activities", text(screen, R.id.titulo_servicio));
        ListView list = screen.findViewById(R.id.list_forecast);
        await("services", () -> list.getAdapter() != null);
        // Only checks that the first service has non-empty text, not which service it is.
        assertTrue(list.getAdapter().getItem(0).toString().length() > 0);
    }

    @Test
    public void webActivityShowsAPageAndHandsAPdfToAViewer() {
        WebActivity page = start(WebActivity.class, new Intent(context, WebActivity.class)
                .putExtra("urlOpen", "https://www.example.com/").putExtra("urlTipo", "2"));
        // The WebView is the first child of the content root, which means the activity set it as
        // its whole content view rather than inflating a layout.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.example.com/", shadowOf(web).getLastLoadedUrl());

        WebActivity pdf = start(WebActivity.class, new Intent(context, WebActivity.class)
                .putExtra("urlOpen", "http://localhost:8090/img/docs/folleto.pdf").putExtra("urlTipo", "1"));
        // With urlTipo "1" and a PDF URL the page is not loaded. The activity starts an
        // ACTION_VIEW Intent with type application/pdf and finishes itself.
        Intent viewer = next(pdf);
        assertNotNull(viewer);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertTrue(pdf.isFinishing());
    }
}
