package com.elrania.dedicatedpress;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app's screens under Robolectric against the server replacement (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Context context;

    @Before
    public void clearPrefs() {
        context = RuntimeEnvironment.getApplication();
        // commit, not apply, makes sure the cleared prefs are written before the test starts.
        prefs().edit().clear().commit();
        // A new process on a device starts with no image fetches under way: the ones an earlier
        // test left waiting would hold back the same pictures' callbacks.
        AbstractAjaxCallback.cancel();
        try {
            // clearTasks is not public, hence reflection. If it is renamed, setup fails loudly
            // instead of leaving earlier fetches pending.
            Method clearTasks = BitmapAjaxCallback.class.getDeclaredMethod("clearTasks");
            clearTasks.setAccessible(true);
            clearTasks.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Without this, a picture cached by an earlier test would appear without being fetched.
        BitmapAjaxCallback.clearCache();
        // The host starts the manifest's Firebase provider, as a device does.
        if (FirebaseApp.getApps(context).isEmpty()) {
            Robolectric.buildContentProvider(FirebaseInitProvider.class).create("com.elrania.dedicatedpress.firebaseinitprovider");
        }
    }

    protected SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, the same "prefs" file that Utilities reads and writes.
        return context.getSharedPreferences("prefs", 0);
    }

    /** Stores a guest as MainActivity's login does. */
    protected void guest(String clienteIdr, String idHuesped, String accessType) {
        // With a language already chosen, MainActivity goes straight home instead of to the
        // language choice.
        prefs().edit().putString("cliente_idr", clienteIdr).putString("id_huesped", idHuesped)
                .putString("cliente_tipo_acceso", accessType).putString("idioma_idr", "2")
                .putBoolean("isLanguageSelected", true).commit();
    }

    /** Idles the main looper until the condition holds, letting background tasks and the server answer. */
    protected static void await(String what, BooleanSupplier condition) {
        // The limit uses wall time, since background threads and the stub server run in real time,
        // not on the paused looper.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // This runs posted main-thread work, such as onPostExecute, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // The short sleep lets background threads make progress between idles.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() takes the activity through create, start, resume and visible, as a launched
        // screen.
        return controller.setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context, type));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next activity the given one started, or null. */
    protected static Intent next(Activity activity) {
        // Each call takes the intent off the queue, so a second call gives the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Intent awaitNext(Activity activity) {
        Intent[] found = new Intent[1];
        // The array carries the intent out of the lambda, whose captured locals must be
        // effectively final. The poll also consumes the intent.
        await("an activity to start", () -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts of the TextViews inside a view, depth first. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            // EditTexts and Buttons are TextViews too, so their text is included.
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
