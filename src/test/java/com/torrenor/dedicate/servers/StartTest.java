/*
 * Boots the app as the launcher would: the package manager supplies the manifest's launch intent,
 * which must target LoginActivity, and that screen is built with it. One test walks the visible
 * view tree and prints each text for the console; the other stores a user in Preferences first, so
 * the login screen passes straight on to MainActivity, and that screen shows the stored mobile
 * number and referral code.
 */
package com.torrenor.dedicate.servers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenor.dedicate.servers.activity.LoginActivity;
import com.torrenor.dedicate.servers.activity.MainActivity;
import com.torrenor.dedicate.servers.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The manifest's launcher opens the login form; a stored user goes on to the main screen.
 * The README's start command runs this class, which prints the launcher screen's texts.
 */
public class StartTest extends AppTest {

    private static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    private static void print(View view) {
        // Hidden and gone views are skipped together with their children; the rest are visited
        // depth first in child order.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Buttons and EditTexts are TextViews too, so every field and button is printed.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Empty text prints the hint in brackets; a view with neither prints "[null]", since a
            // null hint is concatenated as "null".
            System.out.println(text.length() > 0 ? text : "[" + hint + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void launcherShowsLoginForm() throws Exception {
        Activity login = launch();
        System.out.println("== " + login.getTitle());
        // Starts at the window's decor view so the whole screen prints in tree order.
        print(login.getWindow().getDecorView());
        assertNotNull(login.findViewById(R.id.etMobileNo));
        assertNotNull(login.findViewById(R.id.etPassword));
        assertEquals("Log in", ((TextView) login.findViewById(R.id.btnLogin)).getText().toString());
    }

    @Test
    public void storedUserGoesOnToMainScreen() throws Exception {
        // The stored data needs only the two fields the main screen shows; with a non-empty user
        // id, LoginActivity starts MainActivity and finishes without showing the form.
        Preferences.setDataStore("{\"mobile_no\":\"9000000001\",\"refrell_code\":\"ABC12\"}");
        Preferences.setUserId("U1");
        Activity login = launch();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("9000000001", ((TextView) main.findViewById(R.id.mob_no)).getText().toString());
        assertEquals("ABC12", ((TextView) main.findViewById(R.id.referral_no)).getText().toString());
    }
}
