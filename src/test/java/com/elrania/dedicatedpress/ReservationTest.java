/*
 * Drives the reservation screens under Robolectric. Each test reaches a service page through
 * ServiceTest's services and page helpers, clicks its reservation button, and follows the started
 * intent into ReservacionActivity, the link screen or sign-in. Booking tests pick a date and hour
 * from the spinners and click send. They then compare the matching row count in the reservation
 * table, read through Utilities.qry, before and after the click, so rows already stored do not
 * change the outcome. The @Before method sets the guest, the screen labels and the static language
 * id that every test reads.
 */
package com.elrania.dedicatedpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.elrania.dedicatedpress.ServiceTest.page;
import static com.elrania.dedicatedpress.ServiceTest.services;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.elrania.dedicatedpress.activities.HomeActivity;
import com.elrania.dedicatedpress.activities.MainActivity;
import com.elrania.dedicatedpress.activities.MyReservationActivity;
import com.elrania.dedicatedpress.activities.ReservacionActivity;
import com.elrania.dedicatedpress.activities.ServiceActivity;
import com.elrania.dedicatedpress.utilities.Utilities;
import com.elrania.dedicatedpress.utilities.WebActivity;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class ReservationTest extends AppTestBase {

    @Before
    public void bob() {
        // Stores the labels the reservation screens show, which the assertions below expect
        // verbatim. local_reservation "1" selects the path that writes to
        // cliente_huesped_reservaciones; the mailed-reservation test overrides it with "0".
        guest("1", "2", "2");
        prefs().edit().putString("local_reservation", "1").putString("et_date", "Date").putString("et_time", "Time")
                .putString("reser", "Reserve").putString("et_edo_c", "Confirmed").putString("et_edo_u", "Unconfirmed").commit();
        // idioma_idr is static, so it keeps its value across tests in one process; setting it
        // before each test keeps language "2", whose English texts the assertions expect.
        HomeActivity.idioma_idr = "2";
    }

    @Test
    public void reservationSentThenListed() {
        // Type "32" is opened as a subtype ("2"), and its first page is the Kids club.
        Intent intent = book("32", "2", 0);
        assertEquals(ReservacionActivity.class.getName(), intent.getComponent().getClassName());
        ReservacionActivity r = start(ReservacionActivity.class, intent);
        assertEquals("Kids club", text(r, R.id.tv_servicio));
        assertEquals("Book a place for your children.", text(r, R.id.tv_texto_reservacion));
        assertEquals("Date", text(r, R.id.tv_fecha));
        assertEquals("Time", text(r, R.id.tv_time));
        assertEquals("Reserve", text(r, R.id.bt_enviar));
        Spinner hours = r.findViewById(R.id.sp_hora);
        // 17 entries from 10:00 to 18:00 fit half-hour steps: (18 - 10) * 2 + 1 = 17.
        assertEquals(17, hours.getCount());
        assertEquals("10:00", hours.getItemAtPosition(0));
        assertEquals("18:00", hours.getItemAtPosition(16));
        // Date index 1..13 stays within the 14 days the mailed test draws from and leaves out
        // today (index 0). The hour index covers all 17 entries, so repeated runs tend to hit
        // different slots.
        String[] picked = pick(r, 1 + new Random().nextInt(13), new Random().nextInt(17));
        // The Kids club booking is expected to be stored for guest 2 and service 7 with exactly
        // the picked date and hour.
        String where = " from cliente_huesped_reservaciones where id_huesped = 2 and id_servicio = 7 and fecha_reserva = '"
                + picked[0] + "' and hora_reserva = '" + picked[1] + "'";
        int before = count(where);
        r.findViewById(R.id.bt_enviar).performClick();
        // Sending finishes after the click returns, so this polls until the status text is filled.
        await("sent", () -> text(r, R.id.tv_estado).length() > 0);
        assertEquals("Reserva realizada correctamente", text(r, R.id.tv_estado));
        // One click must add exactly one matching row, no more.
        assertEquals(before + 1, count(where));

        MyReservationActivity mine = start(MyReservationActivity.class,
                new Intent(context, MyReservationActivity.class).putExtra("tit_res", "My reservations"));
        assertEquals("My reservations", text(mine, R.id.titulo_servicio));
        // Each list row reads service, date label, date, time label, time and status. A booking
        // just made shows the unconfirmed label.
        assertTrue(rows(mine).contains(Arrays.asList("Kids club", "Date: ", picked[0], "Time: ", picked[1], "Unconfirmed")));
    }

    @Test
    public void reservationsListFromTodayOnWithTheirStatus() {
        // With the guest set here, the list must hold today's confirmed Kids club booking and
        // tomorrow's unconfirmed restaurant booking.
        guest("1", "1", "2");
        List<List<String>> rows = rows(start(MyReservationActivity.class,
                new Intent(context, MyReservationActivity.class).putExtra("tit_res", "My reservations")));
        assertTrue(rows.contains(Arrays.asList("Kids club", "Date: ", day(0), "Time: ", "17:00", "Confirmed")));
        assertTrue(rows.contains(Arrays.asList("La Terraza Restaurant", "Date: ", day(1), "Time: ", "20:00", "Unconfirmed")));
        // Index 2 is the date. No row may carry yesterday's date, so the list starts at today.
        for (List<String> row : rows) {
            assertFalse(row.get(2).equals(day(-1)));
        }
    }

    @Test
    public void nonLocalReservationIsMailedWithinHoursPastMidnight() {
        // With "0", the booking goes to reservacion_correo with the service's mail address and
        // tipo 'mail' rather than to the local table.
        prefs().edit().putString("local_reservation", "0").commit();
        ReservacionActivity r = start(ReservacionActivity.class, book("12", "1", 3));
        assertEquals("Lobby Bar", text(r, R.id.tv_servicio));
        Spinner hours = r.findViewById(R.id.sp_hora);
        assertEquals("18:00", hours.getItemAtPosition(0));
        // The hours run past midnight: first 18:00, last 01:00.
        assertEquals("01:00", hours.getItemAtPosition(hours.getCount() - 1));
        // count - 2 is the entry just before 01:00. In half-hour steps that is 00:30, the hour the
        // query expects. Index 0..13 here may pick today.
        String[] picked = pick(r, new Random().nextInt(14), hours.getCount() - 2);
        String where = " from reservacion_correo where id_huesped = 2 and id_servicio = 4 and correo = 'bar@aurora.example'"
                + " and tipo = 'mail' and fecha_reserva = '" + picked[0] + "' and hora_reserva = '00:30'";
        int before = count(where);
        r.findViewById(R.id.bt_enviar).performClick();
        // This path reports its result as a toast, not in tv_estado.
        awaitToast("Reserva realizada correctamente");
        assertEquals(before + 1, count(where));
    }

    @Test
    public void visitorIsSentToSignInAndGuestToTheMailLink() {
        // Type 12, page 2 is the spa. For the guest set in @Before, its button opens the link
        // screen with the booking link and urlTipo "2".
        ServiceActivity a = services("12", "1");
        View spa = page(a, 2);
        assertEquals("Book", ServiceTest.text(spa, R.id.bt_reservacion));
        spa.findViewById(R.id.bt_reservacion).performClick();
        Intent web = next(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/spa-booking", web.getStringExtra("urlOpen"));
        assertEquals("2", web.getStringExtra("urlTipo"));

        // With "0" as this guest's second value, the same button sends the user to sign-in
        // instead.
        guest("1", "0", "2");
        spa.findViewById(R.id.bt_reservacion).performClick();
        assertSignIn(next(a));
        // Removing the stored guest id also leads to sign-in.
        prefs().edit().remove("id_huesped").commit();
        spa.findViewById(R.id.bt_reservacion).performClick();
        assertSignIn(next(a));
        // Started from the Kids club button with no guest id stored, ReservacionActivity finishes
        // at once and hands over to sign-in.
        ReservacionActivity r = start(ReservacionActivity.class, book("32", "2", 0));
        assertTrue(r.isFinishing());
        assertSignIn(next(r));
    }

    private static void assertSignIn(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("leyenda"));
    }

    /** Clicks the reservation button of a service's page and returns what it started. */
    private Intent book(String id, String tipoSer, int position) {
        // services waits until the pages exist. page turns the pager so the fragment's view is
        // built before the click. next gives the intent the screen then started.
        ServiceActivity a = services(id, tipoSer);
        page(a, position).findViewById(R.id.bt_reservacion).performClick();
        return next(a);
    }

    private static String[] pick(ReservacionActivity r, int date, int hour) {
        Spinner fechas = r.findViewById(R.id.sp_fecha);
        Spinner horas = r.findViewById(R.id.sp_hora);
        fechas.setSelection(date);
        horas.setSelection(hour);
        // Checks that the date spinner lists consecutive days from today: index n must equal
        // day(n).
        assertEquals(day(date), fechas.getSelectedItem());
        return new String[] {day(date), (String) horas.getSelectedItem()};
    }

    /**
     * Today plus the given days, as yyyy-MM-dd. Calendar.add rolls over month ends, so day(1) on
     * the last day of a month gives the 1st of the next. day(-1) is yesterday.
     */
    private static String day(int plus) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, plus);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    private int count(String from) {
        // The alias n lets the first result row be read by name; for example " from t where x = 1"
        // becomes "select count(*) as n from t where x = 1".
        return Integer.parseInt(Utilities.qry(context, "select count(*) as n" + from).get(0).get("n"));
    }

    /** The texts of each reservation the list shows. */
    private static List<List<String>> rows(MyReservationActivity mine) {
        ListView list = mine.findViewById(R.id.list_my_reserv);
        // The adapter is set only after the reservations load, so this waits for it before reading
        // rows.
        await("reservations", () -> list.getAdapter() != null);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the convert view makes the adapter build a fresh row view for each
            // position, so every reservation is read even if it is off screen.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }
}
