/*
 * Robolectric tests that sign a guest in to chat through the home screen, open a service's chat
 * from the services pager, send messages, reach the same dialog again from a notification, check
 * the opening-hours rule and check that logout ends the chat session. The chat helper, the stored
 * chat user and the dialog holder are process-wide, so signedOut resets them around every test.
 * Each test calls signIn before services or roomServiceChat, because the service pages need the
 * signed-in chat user and the stored titles. Chat screens are not launched by Robolectric itself:
 * each test takes the next started intent and starts ChatActivity with it.
 */
package com.elrania.dedicatedpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.elrania.dedicatedpress.activities.HomeActivity;
import com.elrania.dedicatedpress.activities.LanguageActivity;
import com.elrania.dedicatedpress.activities.MainActivity;
import com.elrania.dedicatedpress.activities.NotificationActivity;
import com.elrania.dedicatedpress.activities.ReservacionActivity;
import com.elrania.dedicatedpress.activities.ServiceActivity;
import com.elrania.dedicatedpress.qb.ChatActivity;
import com.elrania.dedicatedpress.qb.ChatHelper;
import com.elrania.dedicatedpress.qb.QbDialogHolder;
import com.elrania.dedicatedpress.qb.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

public class ChatTest extends AppTestBase {

    /**
     * This runs both before and after each test because the signed-in session and the held dialogs
     * are process-wide singletons and would otherwise carry over from one test into the next.
     */
    @Before
    @After
    public void signedOut() {
        ChatHelper.getInstance().logout();
        SharedPreferencesUtil.removeQbUser();
        QbDialogHolder.getInstance().clear();
    }

    /** Guest 1 (chat user 70001) opens the home screen, which signs them in to chat and stores the titles. */
    private void signIn() {
        guest("1", "1", "2");
        // These are the chat keys and user id that the home screen reads from the prefs to sign
        // in. The id 70001 is the one that later shows in sent rows as "User 70001".
        prefs().edit().putString("qb_appkey", "10001").putString("qb_authkey", "stub-auth-key-1")
                .putString("qb_authsec", "stub-auth-secret-1").putString("qb_acckey", "stub-account-key-1")
                .putString("idqblox_huesped", "70001").putString("password_huesped", "ana123").commit();
        start(HomeActivity.class, new Intent(context, HomeActivity.class).putExtra("idioma_idr", "2"));
        // Sign-in and the title download both finish in the background, so both are awaited. The
        // presence of the no_chat_service key marks that the titles were stored.
        await("the chat sign-in", SharedPreferencesUtil::hasQbUser);
        await("the titles", () -> prefs().contains("no_chat_service"));
    }

    /** "Restaurants & services": La Terraza, Room service, Aurora Spa, Lobby Bar. */
    private ServiceActivity services() {
        Intent intent = new Intent(context, ServiceActivity.class).putExtra("cliente_tipo_servicio_id", "12")
                .putExtra("idioma_idr", "2").putExtra("tipo_ser", "1").putExtra("is_private", "0");
        ServiceActivity activity = start(ServiceActivity.class, intent);
        // The pager's adapter stays null until the pages are ready, so a non-null adapter is the
        // signal that they have loaded.
        await("the pages", () -> ((ViewPager) activity.findViewById(R.id.pager_services)).getAdapter() != null);
        return activity;
    }

    private static void clickChat(ServiceActivity activity, int page) {
        ((ViewPager) activity.findViewById(R.id.pager_services)).setCurrentItem(page, false);
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages. The page fragment is created only after the pager has moved and the looper has
        // run, so the test waits for it before clicking that page's bt_reservacion button.
        await("page " + page, () -> activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_services + ":" + page) != null);
        activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_services + ":" + page)
                .getView().findViewById(R.id.bt_reservacion).performClick();
    }

    /** The chat that room service's button (page 1) opens. */
    private static Intent roomServiceChat(ServiceActivity activity) {
        // Page 1 is room service, the second entry in the order listed for services().
        clickChat(activity, 1);
        return awaitNext(activity);
    }

    private static ListView messages(ChatActivity chat) {
        return (ListView) chat.findViewById(R.id.lv_messages);
    }

    private static String send(ChatActivity chat, String text) {
        // The new row is expected at index before. For example, with 4 rows the test waits for a
        // count of 5 and returns item 4.
        int before = messages(chat).getCount();
        ((EditText) chat.findViewById(R.id.et_message)).setText(text);
        chat.findViewById(R.id.bt_send).performClick();
        await("the message", () -> messages(chat).getCount() == before + 1);
        return (String) messages(chat).getItemAtPosition(before);
    }

    @Test
    public void roomServiceChatOpensAndSendsAMessage() {
        signIn();
        Intent intent = roomServiceChat(services());
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity chat = start(ChatActivity.class, intent);
        assertEquals("Room service", text(chat, R.id.tv_chat_title));

        // A message of only spaces must add no row.
        int before = messages(chat).getCount();
        ((EditText) chat.findViewById(R.id.et_message)).setText("  ");
        chat.findViewById(R.id.bt_send).performClick();
        // The condition is always true, so this idles the main looper once, letting any posted
        // send work run before the count is compared.
        await("nothing", () -> true);
        assertEquals(before, messages(chat).getCount());

        // Rows read "User <chat user id>: <text>", and the input field is cleared after a send.
        assertEquals("User 70001: A towel, please", send(chat, "A towel, please"));
        assertEquals("", text(chat, R.id.et_message));
    }

    @Test
    public void theServicesDialogIsReusedFromTheServiceAndFromItsNotification() {
        signIn();
        ServiceActivity services = services();
        Intent first = roomServiceChat(services);
        send(start(ChatActivity.class, first), "First message");

        Intent again = roomServiceChat(services);
        // The two sides use different defaults, -1 and -2, so an intent missing dialog_id on both
        // sides fails instead of matching.
        assertEquals(first.getIntExtra("dialog_id", -1), again.getIntExtra("dialog_id", -2));
        ChatActivity chat = start(ChatActivity.class, again);
        ListView list = messages(chat);
        assertEquals("User 70001: First message", list.getItemAtPosition(list.getCount() - 1));

        // Notification 2 (type 1) names room service: its second button opens the same chat.
        NotificationActivity notifications = start(NotificationActivity.class);
        ListView lv = (ListView) notifications.findViewById(R.id.lv_notification);
        await("notifications", () -> lv.getAdapter() != null);
        // Position 3 of the notification list is clicked, and the second button of its dialog
        // opens the chat.
        lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt2).performClick();
        Intent fromNotification = awaitNext(notifications);
        assertEquals(ChatActivity.class.getName(), fromNotification.getComponent().getClassName());
        assertEquals(first.getIntExtra("dialog_id", -1), fromNotification.getIntExtra("dialog_id", -2));
    }

    /** A uso_horario in which the clock now reads the given hour of today, the date FragmentService compares with. */
    private static String zoneAt(int hour) {
        // This finds the offset in hours that moves the UTC clock to the given hour on the local
        // date, adding 24 for each day the local date is ahead of UTC. For example, at 23:00 UTC
        // when the local date is already the next day, hour 3 gives 3 - 23 + 24 = 4, so UTC+4
        // reads 03:00 on that next day. Negative offsets already carry "-", so only zero or
        // positive offsets get a "+", as in "+0".
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        long h = hour - now.getHour() + 24 * ChronoUnit.DAYS.between(now.toLocalDate(), LocalDate.now());
        return (h < 0 ? "" : "+") + h;
    }

    @Test
    public void theBarsChatOutsideItsHoursShowsTheClosedTextAndWithinThemOpensTheReservation() {
        signIn();
        ServiceActivity services = services();
        // At 03:00 the bar (page 3) is outside 08:00–22:00, so an alert shows and no activity
        // starts. At 12:00 the same button opens the reservation screen for service 4 in chat
        // mode.
        prefs().edit().putString("uso_horario", zoneAt(3)).commit();
        clickChat(services, 3);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Chat is open from 08:00 to 22:00", shadowOf(alert).getMessage().toString());
        assertNull(next(services));

        prefs().edit().putString("uso_horario", zoneAt(12)).commit();
        clickChat(services, 3);
        Intent reserve = awaitNext(services);
        assertEquals(ReservacionActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals("4", reserve.getStringExtra("id_servicio"));
        assertEquals("chat", reserve.getStringExtra("tipo"));
    }

    @Test
    public void aReservationChatWithNoHoursOpensTheReservation_orSignInWithNoGuest() {
        signIn();
        // This switches to client 2, guest 4 while keeping the chat sign-in made for guest 1.
        guest("2", "4", "2");
        ServiceActivity brisa = start(ServiceActivity.class, ServiceTest.intent("42", "1"));
        await("the pages", () -> ((ViewPager) brisa.findViewById(R.id.pager_services)).getAdapter() != null);
        clickChat(brisa, 0);
        Intent reserve = awaitNext(brisa);
        assertEquals(ReservacionActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals("chat", reserve.getStringExtra("tipo"));
        // Once no guest id is stored, the same button starts a screen whose leyenda extra is "1".
        prefs().edit().remove("id_huesped").commit();
        clickChat(brisa, 0);
        assertEquals("1", awaitNext(brisa).getStringExtra("leyenda"));
    }

    @Test
    public void logoutSignsOutOfChatAndDropsTheHeldDialogs() {
        signIn();
        Intent chat = roomServiceChat(services());
        LanguageActivity settings = start(LanguageActivity.class);
        // Logout must send the user to the entry screen, remove the stored chat user and empty the
        // dialog holder. After that, a chat intent that still carries the old dialog id makes
        // ChatActivity finish at once.
        settings.findViewById(R.id.tvLogout).performClick();
        assertEquals(MainActivity.class.getName(), awaitNext(settings).getComponent().getClassName());
        assertFalse(SharedPreferencesUtil.hasQbUser());
        assertNull(QbDialogHolder.getInstance().getChatDialogById(chat.getIntExtra("dialog_id", 0)));
        assertTrue(start(ChatActivity.class, chat).isFinishing());
    }
}
