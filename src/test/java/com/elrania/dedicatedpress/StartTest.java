/*
 * Checks app start: SplashActivity starts nothing at first and only after at least three seconds
 * of real time starts MainActivity. MainActivity's title and three buttons then fill in with texts
 * that arrive after it starts.
 */
package com.elrania.dedicatedpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.elrania.dedicatedpress.activities.MainActivity;
import com.elrania.dedicatedpress.activities.SplashActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void splashWaitsThreeSecondsThenMainShowsTheServersTitles() {
        long start = System.currentTimeMillis();
        SplashActivity splash = start(SplashActivity.class);
        // Right after start the splash has not yet started another screen.
        assertNull(next(splash));
        Intent intent = awaitNext(splash);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Wall-clock time counted from before the splash started must be at least 3000 ms.
        assertEquals(true, System.currentTimeMillis() - start >= 3000);

        MainActivity main = start(MainActivity.class, intent);
        // The title fills in after start, so this waits for it before reading the texts.
        await("titles", () -> text(main, R.id.tvTitulo).length() > 0);
        assertEquals("Prime Guest", text(main, R.id.tvTitulo));
        assertEquals("Enter", text(main, R.id.bt_entrar));
        assertEquals("See hotels", text(main, R.id.bt_ver_hoteles));
        assertEquals("Newspapers", text(main, R.id.bt_ver_periodicos));
    }
}
