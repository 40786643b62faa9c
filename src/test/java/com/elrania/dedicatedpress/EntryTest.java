/*
 * Robolectric tests of the entry screens: login with guest or staff codes from the code field,
 * visitor entry, the hotel list, the saved-newspapers button, choosing a language and logging out,
 * plus the format of the network addresses that Utils returns. Each test checks its result through
 * the stored prefs and the intent of the next started activity. Robolectric records started
 * activities but does not launch them, so a follow-up screen is started here by hand with that
 * intent. main() and languages() wait until their screens have loaded text from the server
 * replacement before any test interacts with them.
 */
package com.elrania.dedicatedpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrania.dedicatedpress.activities.HomeActivity;
import com.elrania.dedicatedpress.activities.LanguageActivity;
import com.elrania.dedicatedpress.activities.MainActivity;
import com.elrania.dedicatedpress.activities.MisPeriodicos;
import com.elrania.dedicatedpress.activities.VerHotelesActivity;
import com.elrania.dedicatedpress.qb.ChatHelper;
import com.elrania.dedicatedpress.qb.SharedPreferencesUtil;
import com.elrania.dedicatedpress.utilities.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EntryTest extends AppTestBase {

    private MainActivity main() {
        // The permissions are granted before the start so the screen runs as though the user had
        // allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class);
        // tvTitulo is filled only once the titles arrive, so non-empty text marks the screen as
        // ready.
        await("titles", () -> text(main, R.id.tvTitulo).length() > 0);
        return main;
    }

    private static void type(MainActivity main, String code) {
        ((EditText) main.findViewById(R.id.et_codigo)).setText(code);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void mainShowsTheBlurredBackground() throws Exception {
        // Glide is process-wide: a load of the same picture left unfinished by an earlier test's screen holds this one.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // tearDown is not reachable as a normal call from here, so it is invoked by reflection.
        // After it runs, the next Glide use builds a fresh instance with no pending loads.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        MainActivity main = main();
        ImageView background = main.findViewById(R.id.im_background);
        await("background", () -> background.getDrawable() != null);
    }

    @Test
    public void guestCodeByButtonOrEnterLogsInToLanguageOrHome() {
        MainActivity main = main();
        // With no language chosen yet, a valid guest code leads to the language screen and stores
        // that guest's ids and room.
        type(main, "BOB2024");
        main.findViewById(R.id.bt_entrar).performClick();
        assertEquals(LanguageActivity.class.getName(), screen(awaitNext(main)));
        assertEquals("2", prefs().getString("id_huesped", ""));
        assertEquals("1", prefs().getString("cliente_idr", ""));
        assertEquals("202", prefs().getString("cuarto_huesped", ""));

        // Only the language choice is kept. The second login therefore goes straight home and uses
        // the Enter key on the code field in place of the button.
        prefs().edit().clear().putBoolean("isLanguageSelected", true).putString("idioma_idr", "2").commit();
        MainActivity again = main();
        type(again, "BOB2024");
        again.findViewById(R.id.et_codigo).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent home = awaitNext(again);
        assertEquals(HomeActivity.class.getName(), screen(home));
        assertEquals("2", home.getStringExtra("idioma_idr"));
        // The entered code is stored, and storedGuestLogsInAgainWhenTheAppOpens relies on a stored
        // code.
        assertEquals("BOB2024", prefs().getString("qr_huesped", ""));
        assertEquals("1", prefs().getString("local_reservation", ""));
    }

    @Test
    public void staffCodeLogsInToTheStaffRoomForAYear() {
        MainActivity main = main();
        type(main, "E12345");
        main.findViewById(R.id.bt_entrar).performClick();
        assertEquals(LanguageActivity.class.getName(), screen(awaitNext(main)));
        // The expected departure date is today plus one calendar year, written as yyyy-MM-dd.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        assertEquals("Staff", prefs().getString("cuarto_huesped", ""));
        assertEquals("Eva Torres", prefs().getString("nombre_huesped", ""));
        assertEquals("emp", prefs().getString("tipo_huesped", ""));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(nextYear.getTime()), prefs().getString("fecha_egreso", ""));
        assertEquals("1", prefs().getString("local_reservation", ""));
    }

    @Test
    public void unknownOrEndedCodeIsIncorrectAndAnEmptyFieldDoesNothing() {
        MainActivity main = main();
        main.findViewById(R.id.bt_entrar).performClick();
        // With an empty field the progress bar stays hidden, meaning no request was made.
        assertEquals(View.GONE, main.findViewById(R.id.pb_wait).getVisibility());
        for (String code : new String[]{"OLD999", "NOPE"}) {
            // Both codes give the same toast text, so the toast record is reset first. Otherwise
            // the second awaitToast would pass at once on the first code's toast.
            ShadowToast.reset();
            type(main, code);
            main.findViewById(R.id.bt_entrar).performClick();
            awaitToast("Incorrect Code");
        }
        assertNull(next(main));
        // A failed login must leave no guest id behind.
        assertEquals("", prefs().getString("id_huesped", ""));
    }

    @Test
    public void storedGuestLogsInAgainWhenTheAppOpens() {
        // A stored guest with a stored code is logged in again with no typing, which also
        // refreshes the stored guest name.
        guest("1", "2", "2");
        prefs().edit().putString("qr_huesped", "BOB2024").commit();
        MainActivity main = main();
        assertEquals(HomeActivity.class.getName(), screen(awaitNext(main)));
        assertEquals("Bob Smith", prefs().getString("nombre_huesped", ""));
    }

    @Test
    public void visitorEntersTheSettingsHotelAsGuestZero() {
        MainActivity main = main();
        // The visitor button enters the settings hotel, client 1, as guest "0".
        main.findViewById(R.id.bt_guest).performClick();
        assertEquals(LanguageActivity.class.getName(), screen(awaitNext(main)));
        assertEquals("0", prefs().getString("id_huesped", ""));
        assertEquals("1", prefs().getString("cliente_idr", ""));
        assertEquals("Hotel Aurora Cancún", prefs().getString("cliente_nombre", ""));
    }

    @Test
    public void hotelListEntersTheTappedHotel() {
        MainActivity main = main();
        main.findViewById(R.id.bt_ver_hoteles).performClick();
        // Row 2, the third hotel, is tapped with a null view. Its client id, 3, is then stored
        // with guest "0".
        VerHotelesActivity hotels = start(VerHotelesActivity.class, next(main));
        ListView list = hotels.findViewById(R.id.list_my_reserv);
        await("hotels", () -> list.getAdapter() != null);
        assertEquals("Hotel Cumbre Madrid", texts(list.getAdapter().getView(2, null, list)).get(0));
        list.performItemClick(null, 2, 2);
        assertEquals(LanguageActivity.class.getName(), screen(awaitNext(hotels)));
        assertEquals("3", prefs().getString("cliente_idr", ""));
        assertEquals("0", prefs().getString("id_huesped", ""));
    }

    @Test
    public void myNewspapersIsEmptyUntilAPdfIsDownloaded() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.bt_ver_periodicos).performClick();
        assertEquals("This folder is empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(next(main));

        File folder = new File(Environment.getExternalStorageDirectory(), "primeguest");
        // The PDF goes into the primeguest folder on external storage, the folder the button finds
        // empty the first time.
        assertTrue(folder.mkdirs() && new File(folder, "portadasXdailyT2024_05_01_daily_en.pdf").createNewFile());
        main.findViewById(R.id.bt_ver_periodicos).performClick();
        assertEquals(MisPeriodicos.class.getName(), screen(next(main)));
    }

    private LanguageActivity languages(Intent intent) {
        LanguageActivity activity = start(LanguageActivity.class, intent);
        // The tv_l2 slot stays empty until the languages load.
        await("languages", () -> text(activity, R.id.tv_l2).length() > 0);
        return activity;
    }

    private static TextView english(LanguageActivity activity) {
        TextView l1 = activity.findViewById(R.id.tv_l1);
        // The test does not assume which of the first two slots holds English.
        return l1.getText().toString().equals("English") ? l1 : activity.findViewById(R.id.tv_l2);
    }

    @Test
    public void languageTapStoresItAndOpensHome_orSetsTheHomeLanguageFromHome() {
        prefs().edit().putString("cliente_idr", "1").putString("id_huesped", "2").commit();
        LanguageActivity activity = languages(new Intent(context, LanguageActivity.class));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Español"));
        // Only two languages fill the slots, so the third stays empty.
        assertEquals("", text(activity, R.id.tv_l3));
        english(activity).performClick();
        Intent home = next(activity);
        assertEquals(HomeActivity.class.getName(), screen(home));
        assertEquals("Newspapers", home.getStringExtra("periodico"));
        assertEquals("2", prefs().getString("idioma_idr", ""));
        assertTrue(prefs().getBoolean("isLanguageSelected", false));

        // This is set to "1" first so that the change to "2" made from the home path can be seen.
        HomeActivity.idioma_idr = "1";
        // When opened with fromhome "1", the tap changes the static home language and closes the
        // screen without starting another one.
        LanguageActivity fromHome = languages(new Intent(context, LanguageActivity.class).putExtra("fromhome", "1"));
        english(fromHome).performClick();
        assertEquals("2", HomeActivity.idioma_idr);
        assertTrue(fromHome.isFinishing());
        assertNull(next(fromHome));
    }

    @Test
    public void logoutClearsTheGuestAndSignsOutOfChat() {
        guest("1", "2", "2");
        // Chat is signed in directly, without going through the home screen, so the test can check
        // that logout ends the session.
        ChatHelper.getInstance().signIn(context, "10001", "k", "s", "a", "70002", "bob2024");
        await("chat sign-in", SharedPreferencesUtil::hasQbUser);
        LanguageActivity activity = languages(new Intent(context, LanguageActivity.class));
        activity.findViewById(R.id.tvLogout).performClick();
        assertEquals(MainActivity.class.getName(), screen(next(activity)));
        // The default "x" makes these checks require the keys to be stored as "", not removed.
        // Likewise the default true requires isLanguageSelected to be stored as false.
        assertEquals("", prefs().getString("id_huesped", "x"));
        assertEquals("", prefs().getString("cliente_idr", "x"));
        assertFalse(prefs().getBoolean("isLanguageSelected", true));
        assertFalse(SharedPreferencesUtil.hasQbUser());
    }

    @Test
    public void networkAddressesHaveTheirFormatOrAreEmpty() {
        // The pattern accepts either "" or a dotted IPv4 address. For IPv6, any "%zone" suffix
        // must have been cut off, and an unknown interface name gives "".
        assertTrue(Utils.getIPAddress(true).matches("|\\d+\\.\\d+\\.\\d+\\.\\d+"));
        assertFalse(Utils.getIPAddress(false).contains("%"));
        assertEquals("", Utils.getMACAddress("no-such-interface"));
    }
}
