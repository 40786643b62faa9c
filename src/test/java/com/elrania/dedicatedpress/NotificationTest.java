/*
 * Covers guest notifications end to end: the notification list and its read marks, the detail
 * dialog and the screen its second button opens, the services and reservations reached from there,
 * the home screen's unread count and push-opened dialog, and the messaging service's handling of
 * pushes and new tokens. Before each test, guest 1's notifications 2 to 5 are set back to unread
 * in the database, because tapping one stores it as read and several tests count unread rows.
 * list() waits for the adapter, unread() treats a row icon with a drawable as the unread mark, and
 * tap() clicks a row and returns the dialog it opened.
 */
package com.elrania.dedicatedpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrania.dedicatedpress.activities.HomeActivity;
import com.elrania.dedicatedpress.activities.IdiomaActivity;
import com.elrania.dedicatedpress.activities.NotificationActivity;
import com.elrania.dedicatedpress.activities.ReservacionActivity;
import com.elrania.dedicatedpress.activities.ServiceActivityAlone;
import com.elrania.dedicatedpress.activities.SplashActivity;
import com.elrania.dedicatedpress.firebase.FCMService;
import com.elrania.dedicatedpress.utilities.Utilities;
import com.google.firebase.messaging.RemoteMessage;
import com.quickblox.messages.services.SubscribeService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationTest extends AppTestBase {

    @Before
    public void unreadAsSeeded() {
        // Guest 1's notifications 2-5 start unread, as seeded (only these tests and ChatTest mark them read).
        Utilities.qry(context, "update notificaciones set status_notificacion = 1 where id_huesped = 1 and id_notifiacion between 2 and 5");
        guest("1", "1", "2");
    }

    /** The list's rows, newest first (ids 5, 4, 3, 2, 1). */
    private static ListView list(Activity activity) {
        ListView lv = (ListView) activity.findViewById(R.id.lv_notification);
        await("notifications", () -> lv.getAdapter() != null);
        return lv;
    }

    private static boolean unread(ListView lv, int position) {
        // Builds a fresh row view for the position each time. Unread rows carry an icon drawable
        // and read rows have none.
        return ((ImageView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.imgNotif)).getDrawable() != null;
    }

    private static Dialog tap(ListView lv, int position) {
        // The position is passed as the row id too. The returned dialog is the latest one, so this
        // assumes the click shows its dialog synchronously.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tappingANotificationMarksItReadAndOkReloadsTheList() {
        NotificationActivity activity = start(NotificationActivity.class);
        ListView lv = list(activity);
        // Five rows, newest first: positions 0, 2 and 3 are unread, while position 4 (id 1) was
        // never reset and stays read.
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals("Spa week", texts(lv.getAdapter().getView(2, null, lv)).get(0));
        assertTrue(unread(lv, 0) && unread(lv, 2) && unread(lv, 3));
        assertFalse(unread(lv, 4));

        // Position 2 is notification 3. Opening it stores status 2, and that write is awaited
        // because it does not finish synchronously.
        Dialog dialog = tap(lv, 2);
        assertEquals("Spa week", ((TextView) dialog.findViewById(R.id.tvTitulo)).getText().toString());
        assertEquals("See service", ((TextView) dialog.findViewById(R.id.bt2)).getText().toString());
        await("the read mark", () -> Utilities.qry(context, "select id_notifiacion from notificaciones where id_notifiacion = 3 and status_notificacion = 2").size() == 1);
        dialog.findViewById(R.id.bt1).performClick();
        assertTrue(activity.isFinishing());

        // The first button finishes the list and starts a new one. In the reloaded list only the
        // tapped row has turned read, while its neighbours stay unread.
        ListView reloaded = list(start(NotificationActivity.class, awaitNext(activity)));
        assertFalse(unread(reloaded, 2));
        assertTrue(unread(reloaded, 1) && unread(reloaded, 3));
    }

    @Test
    public void secondButtonOpensWhatTheNotificationsTypeNames() {
        NotificationActivity activity = start(NotificationActivity.class);
        ListView lv = list(activity);
        // The second button depends on the notification's type: id 3 opens service 3 on its own,
        // and id 4 opens a reservation for service 1. Id 5 opens the newspaper languages and also
        // finishes the list.
        tap(lv, 2).findViewById(R.id.bt2).performClick();
        Intent service = awaitNext(activity);
        assertEquals(ServiceActivityAlone.class.getName(), service.getComponent().getClassName());
        assertEquals("3", service.getStringExtra("idServ"));

        tap(lv, 1).findViewById(R.id.bt2).performClick();
        Intent reserve = awaitNext(activity);
        assertEquals(ReservacionActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals("1", reserve.getStringExtra("id_servicio"));

        tap(lv, 0).findViewById(R.id.bt2).performClick();
        assertEquals(IdiomaActivity.class.getName(), awaitNext(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGuestWithoutNotificationsSeesNoData() {
        // Guest 2 of hotel 1 has no notifications, so the list is replaced by a toast.
        guest("1", "2", "2");
        start(NotificationActivity.class);
        awaitToast("No hay datos");
    }

    @Test
    public void aShortTextIsItsOwnPreview() {
        guest("2", "4", "2");
        ListView lv = list(start(NotificationActivity.class));
        // A text this short is shown unchanged as the row's preview, right after the title.
        assertEquals(Arrays.asList("Pool hours", "The pool opens at 8:00 today."), texts(lv.getAdapter().getView(0, null, lv)));
    }

    @Test
    public void serviceAloneShowsTheServiceAndBooksIt() {
        Intent intent = new Intent(context, ServiceActivityAlone.class).putExtra("idServ", "1");
        ServiceActivityAlone activity = start(ServiceActivityAlone.class, intent);
        await("the service", () -> text(activity, R.id.tv_titulo).length() > 0);
        assertEquals("La Terraza Restaurant", text(activity, R.id.tv_titulo));
        assertEquals("Seaside Mexican cooking, from breakfast to dinner.", text(activity, R.id.tv_descripcion));
        await("the picture", () -> ((ImageView) activity.findViewById(R.id.im_service)).getDrawable() != null);

        // The reservation Intent carries both the service id and its name.
        activity.findViewById(R.id.bt_reservacion).performClick();
        Intent reserve = awaitNext(activity);
        assertEquals(ReservacionActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals("1", reserve.getStringExtra("id_servicio"));
        assertEquals("La Terraza Restaurant", reserve.getStringExtra("nombre_servicio"));
    }

    @Test
    public void aReserveNotificationOffersItsServicesHoursAndNoReservationMeansNoButton() {
        NotificationActivity activity = start(NotificationActivity.class);
        tap(list(activity), 1).findViewById(R.id.bt2).performClick();
        ReservacionActivity r = start(ReservacionActivity.class, awaitNext(activity));
        Spinner hours = r.findViewById(R.id.sp_hora);
        // The spinner fills with the service's bookable hours, here running from 13:00 to 23:00.
        await("the service's hours", () -> hours.getCount() > 0);
        assertEquals("La Terraza Restaurant", text(r, R.id.tv_servicio));
        assertEquals("13:00", hours.getItemAtPosition(0));
        assertEquals("23:00", hours.getItemAtPosition(hours.getCount() - 1));

        ServiceActivityAlone tour = start(ServiceActivityAlone.class, new Intent(context, ServiceActivityAlone.class).putExtra("idServ", "5"));
        await("the service", () -> text(tour, R.id.tv_titulo).length() > 0);
        // Service 5 takes no reservations, so its button is made INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, tour.findViewById(R.id.bt_reservacion).getVisibility());
    }

    private HomeActivity home(String idMsg) {
        Intent intent = new Intent(context, HomeActivity.class).putExtra("idioma_idr", "2");
        // A null idMsg starts home plainly, without the push extra.
        return start(HomeActivity.class, idMsg == null ? intent : intent.putExtra("idMsg", idMsg));
    }

    @Test
    public void homeShowsTheUnreadCount() {
        HomeActivity home = home(null);
        await("the count", () -> home.findViewById(R.id.tv_notif_count).getVisibility() == View.VISIBLE);
        // After the reset, notifications 2 to 5 are unread and id 1 is read, so the count is 4.
        assertEquals("4", text(home, R.id.tv_notif_count));
    }

    @Test
    public void homeOpenedFromAPushShowsThatNotification() {
        // An idMsg extra makes home fetch and open that notification's dialog, with the second
        // button labelled for its type.
        home("4");
        await("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Dinner tonight", ((TextView) dialog.findViewById(R.id.tvTitulo)).getText().toString());
        assertEquals("Reserve", ((TextView) dialog.findViewById(R.id.bt2)).getText().toString());
    }

    @Test
    public void aPushsNotificationIsNotShownOnAHomeAlreadyGone() {
        // The paused executor holds back AsyncTasks so the activity can be destroyed before its
        // load runs. runAll then delivers the answer to a closed screen: pb_wait going GONE shows
        // the answer was processed, and the absent dialog shows it was not displayed.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class).putExtra("idioma_idr", "2").putExtra("idMsg", "4")).setup();
        c.pause().stop().destroy();
        tasks.runAll();
        await("the answer", () -> c.get().findViewById(R.id.pb_wait).getVisibility() == View.GONE);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPushPostsANotificationThatOpensHomeWithItsId() {
        List<String> broadcasts = new ArrayList<>();
        // The action is spelled exactly as the app broadcasts it.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("message_recieved"));
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        ShadowNotificationManager manager = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        service.onMessageReceived(new RemoteMessage.Builder("x").build());
        await("nothing", () -> true);
        // A push with no data must neither post a notification nor broadcast.
        assertEquals(0, manager.size());
        assertTrue(broadcasts.isEmpty());

        service.onMessageReceived(new RemoteMessage.Builder("x").addData("message", "Room service is online").addData("idMsg", "2").build());
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("message", "Spa week is on").addData("idMsg", "3").build());
        await("the broadcasts", () -> broadcasts.size() == 2);
        assertEquals("Spa week is on", broadcasts.get(1));
        // Both pushes were broadcast, but the manager holds a single notification, so the second
        // replaced the first. It carries the latest message and idMsg, which is also saved under
        // notif_idMsg.
        assertEquals(1, manager.size());
        Notification notification = manager.getAllNotifications().get(0);
        assertEquals("Prime Guest", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Spa week is on", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ShadowPendingIntent tap = shadowOf(notification.contentIntent);
        // Tapping the notification opens home with the push's idMsg, leading to the dialog path
        // tested above.
        assertTrue(tap.isActivityIntent());
        assertEquals(HomeActivity.class.getName(), tap.getSavedIntent().getComponent().getClassName());
        assertEquals("3", tap.getSavedIntent().getStringExtra("idMsg"));
        assertEquals("3", prefs().getString("notif_idMsg", ""));
    }

    @Test
    public void aNewTokenIsStoredAndSplashThenSkipsTheTokenRequest() {
        // The static flag is cleared first so the assertion below shows onNewToken itself
        // subscribed.
        SubscribeService.subscribed = false;
        Robolectric.buildService(FCMService.class).create().get().onNewToken("token-1");
        // The token and app version 1 are stored in the MainActivity preferences.
        assertEquals("token-1", context.getSharedPreferences("MainActivity", 0).getString("registration_id_pg_hotelmatilda", ""));
        assertEquals(1, context.getSharedPreferences("MainActivity", 0).getInt("appVersion", 0));
        assertTrue(SubscribeService.subscribed);

        SplashActivity splash = start(SplashActivity.class);
        awaitNext(splash);
        // With a token already stored, the splash moves on without writing anything under that log
        // tag.
        assertTrue(ShadowLog.getLogsForTag("Configuraci\u00f3n").isEmpty());
    }
}
