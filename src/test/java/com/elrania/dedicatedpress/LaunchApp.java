/*
 * Runs as one JUnit test so the app's first screens can be walked from a console. Each screen's
 * visible texts are printed on a line starting with "==", and every step waits for asynchronous
 * content before printing.
 */
package com.elrania.dedicatedpress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elrania.dedicatedpress.activities.HomeActivity;
import com.elrania.dedicatedpress.activities.LanguageActivity;
import com.elrania.dedicatedpress.activities.MainActivity;
import com.elrania.dedicatedpress.activities.SplashActivity;

import org.junit.Test;

/**
 * The start command's host: launches SplashActivity under Robolectric and prints what the first
 * screens show; with -Dcode=... it signs that guest in and goes on to the language and home screens.
 */
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() {
        SplashActivity splash = start(SplashActivity.class);
        show(splash);
        // awaitNext waits for the splash to launch its next screen, and that Intent is then
        // started as MainActivity.
        MainActivity main = start(MainActivity.class, awaitNext(splash));
        await("titles", () -> text(main, R.id.tvTitulo).length() > 0);
        show(main);
        // Without the code property the run ends after printing the sign-in screen.
        String code = System.getProperty("code");
        if (code == null) {
            return;
        }
        ((EditText) main.findViewById(R.id.et_codigo)).setText(code);
        main.findViewById(R.id.bt_entrar).performClick();
        Intent[] next = new Intent[1];
        // The permission request that MainActivity starts first is passed over.
        await("the next screen or a message", () -> ((next[0] = next(main)) != null && next[0].getComponent() != null)
                || lastToast() != null);
        // No screen was started, so the toast is printed as the outcome of the sign-in.
        if (next[0] == null) {
            System.out.println("== message: " + lastToast());
            return;
        }
        LanguageActivity language = start(LanguageActivity.class, next[0]);
        await("languages", () -> text(language, R.id.tv_l1).length() > 0);
        show(language);
        // Tapping the first listed language is what leads on to the home screen.
        language.findViewById(R.id.tv_l1).performClick();
        HomeActivity home = start(HomeActivity.class, next(language));
        LinearLayout buttons = home.findViewById(R.id.linear_servicios);
        await("service buttons", () -> buttons.getChildCount() > 0);
        show(home);
    }

    /**
     * Prints the screen's simple class name followed by every text found under its decor view.
     */
    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
    }
}
