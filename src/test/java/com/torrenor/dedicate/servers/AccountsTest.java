/*
 * Drives the account screens with Robolectric. Helpers build an activity, fill its fields through
 * type, click a button, then poll until the app's next screen starts, since server answers arrive
 * on background tasks. Outcomes are checked through started intents, dialogs, toasts and the
 * values Preferences stored. Each flow relies on state the server keeps between calls, such as a
 * mobile number staying registered. The permission tests feed results back through the activity's
 * shadow.
 */
package com.torrenor.dedicate.servers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.torrenor.dedicate.servers.activity.HomeActivity;
import com.torrenor.dedicate.servers.activity.LoginActivity;
import com.torrenor.dedicate.servers.activity.MainActivity;
import com.torrenor.dedicate.servers.activity.RegisterActivity;
import com.torrenor.dedicate.servers.activity.WalletHistoryActivity;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register, log in, main menu, share, log out, register's device ids and Play-services check,
 * turning the main screen, against the stub server; then the refusals they rest on.
 */
public class AccountsTest extends AppTest {

    /** The next screen of this app the activity started (skipping e.g. permission requests), or null. */
    private static Intent next(Activity a) {
        // Each pass takes an intent off the shadow's queue, so intents skipped here are gone for
        // later calls. Skipped intents include a chooser with no component and another package's
        // screen.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(a.getPackageName()))
                return i;
        return null;
    }

    private static Intent waitNext(Activity a) {
        // A one-element array lets the lambda hand back the intent it found, since a lambda can
        // only capture effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = next(a)) != null);
        return found[0];
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static RegisterActivity submitRegister(Intent start, String mobile, String referral) {
        // A null start intent builds the activity with a default one, as when the screen is
        // launched fresh.
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, start).setup().get();
        type(r, R.id.etMobileNo, mobile);
        type(r, R.id.etReferralCode, referral);
        type(r, R.id.etName, "Asha");
        // Password and confirmation match exactly, including the space, so the mismatch check
        // passes.
        type(r, R.id.etPassword, "pw 1");
        type(r, R.id.etConfirmPassword, "pw 1");
        r.findViewById(R.id.btnRegister).performClick();
        return r;
    }

    /** Registers a new user through RegisterActivity and opens the main screen it starts. */
    private static MainActivity signedIn(String mobile) {
        // Registration opens MainActivity, and building MainActivity from that same intent keeps
        // the extras RegisterActivity set.
        Intent main = waitNext(submitRegister(null, mobile, ROOT_CODE));
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    private static void waitForToast(String message) {
        // Polls because the toast comes from a background answer. Only the latest toast is
        // compared, so an earlier identical text also satisfies it.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerFromLoginScreenOpensMainAndStoresUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvRegister).performClick();
        // The register link starts RegisterActivity directly, with no server call.
        Intent toRegister = next(login);
        assertScreen(RegisterActivity.class, toRegister);

        String mobile = mobile();
        RegisterActivity register = submitRegister(toRegister, mobile, ROOT_CODE);
        assertScreen(MainActivity.class, waitNext(register));
        assertTrue(register.isFinishing());
        // The login screen finishes too, because RegisterActivity finishes
        // LoginActivity.loginActivity once the registration signs in.
        assertTrue(login.isFinishing());
        JSONObject data = new JSONObject(Preferences.getDataStore());
        assertEquals(mobile, data.getString(Constants.mobile_no));
        // The stored user id is the unique_id inside the stored data object.
        assertEquals(data.getString(Constants.unique_id), Preferences.getUserId());
        assertFalse(Preferences.getUserId().isEmpty());
        assertEquals("", Preferences.getGCMID()); // no push service here: registered without one
    }

    @Test
    public void loginWithGoodCredentialsOpensMain() throws Exception {
        String mobile = mobile();
        HashMap<String, String> form = new HashMap<>();
        form.put(Constants.mobile_no, mobile);
        form.put(Constants.referral, ROOT_CODE);
        form.put(Constants.user_name, "Ravi");
        form.put(Constants.user_password, "secret");
        // Registers through the endpoint directly, so only the login screen's own flow is under
        // test. The id in this answer is the one login must store.
        String userId = new JSONObject(Utils.ResponsePostMethod(Constants.register, form))
                .getJSONObject(Constants.data).getString(Constants.unique_id);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etMobileNo, mobile);
        type(login, R.id.etPassword, "secret");
        login.findViewById(R.id.btnLogin).performClick();
        assertScreen(MainActivity.class, waitNext(login));
        assertTrue(login.isFinishing());
        // Login must store the same id the registration answer gave, which shows both calls name
        // one user.
        assertEquals(userId, Preferences.getUserId());
        assertEquals(mobile, new JSONObject(Preferences.getDataStore()).getString(Constants.mobile_no));
    }

    @Test
    public void mainMenuOpensEachScreenAndBackAsksBeforeClosing() throws Exception {
        String mobile = mobile();
        MainActivity main = signedIn(mobile);
        assertEquals(mobile, text(main, R.id.mob_no));
        assertEquals(new JSONObject(Preferences.getDataStore()).getString(Constants.refrell_code), text(main, R.id.referral_no));

        // Each pair is a menu row and its Go twin, and both must open the same screen. 0 marks
        // WalletHistoryActivity, which gets no Fragment_Name check. Every other row opens
        // HomeActivity with the string's text as Fragment_Name.
        int[][] rows = {
                {R.id.llTask, R.string.Todayearningtask}, {R.id.llGoTask, R.string.Todayearningtask},
                {R.id.llNotification, R.string.Notifications}, {R.id.llGoNews, R.string.Notifications},
                {R.id.llEarning, R.string.Earning}, {R.id.llGoPocket, R.string.Earning},
                {R.id.llWallet, R.string.wallet}, {R.id.llGoRedeem, R.string.wallet},
                {R.id.llGroup, R.string.YourGroup}, {R.id.llGoNetwork, R.string.YourGroup},
                {R.id.llHelp, R.string.help}, {R.id.llGoHelp, R.string.help},
                {R.id.llHelpHistory, R.string.help_history}, {R.id.llGoHelpHistory, R.string.help_history},
                {R.id.llWalletHistory, 0}, {R.id.llGoHistory, 0}};
        for (int[] row : rows) {
            main.findViewById(row[0]).performClick();
            Intent opened = next(main);
            // The row's resource name labels any failure. A row that opens nothing fails with that
            // name instead of a NullPointerException.
            String name = main.getResources().getResourceEntryName(row[0]);
            assertEquals(name, (row[1] == 0 ? WalletHistoryActivity.class : HomeActivity.class).getName(),
                    opened == null ? null : opened.getComponent().getClassName());
            if (row[1] != 0)
                assertEquals(name, main.getString(row[1]), opened.getStringExtra("Fragment_Name"));
        }

        // Back does not finish at once; the app's own dialog must be confirmed through its Ok
        // view.
        main.onBackPressed();
        Dialog closing = ShadowDialog.getLatestDialog();
        assertEquals("Closing Application", ((TextView) closing.findViewById(R.id.tvTitle)).getText().toString());
        closing.findViewById(R.id.tvOk).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void turningTheMainScreenKeepsTheSameScreenInPortrait() throws Exception {
        logIn(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // assertSame shows the activity takes the change without being recreated, and it still
        // asks for sensor portrait.
        controller.configurationChange(landscape);
        assertSame(main, controller.get());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void shareSendsReferralCodeAndStoreLink() throws Exception {
        MainActivity main = signedIn(mobile());
        String code = new JSONObject(Preferences.getDataStore()).getString(Constants.refrell_code);
        for (int id : new int[]{R.id.llShare, R.id.llGoShare}) {
            main.findViewById(id).performClick();
            // getNextStartedActivity is read directly because next would skip the chooser, which
            // has no component. The ACTION_SEND intent sits in its EXTRA_INTENT.
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            String body = send.getStringExtra(Intent.EXTRA_TEXT);
            // The code must be followed by a newline, so the exact layout of the share text
            // matters.
            assertTrue(body, body.contains("Refer Code :-" + code + "\n"));
            assertTrue(body, body.contains("https://play.google.com/store/apps/details?id=com.torrenor.dedicate.servers"));
        }
    }

    @Test
    public void logoutClearsUserAndOpensLoginInNewTask() throws Exception {
        for (int id : new int[]{R.id.llLogout, R.id.llGoLogout}) {
            // Each row gets a fresh sign-in, since logging out finishes the main screen.
            MainActivity main = signedIn(mobile());
            main.findViewById(id).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Logging out..", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
            dialog.findViewById(R.id.tvOk).performClick();
            assertEquals("", Preferences.getUserId());
            assertEquals("", Preferences.getDataStore());
            Intent login = next(main);
            assertScreen(LoginActivity.class, login);
            // Equality is exact, so any extra flag on the login intent fails the test.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
            assertTrue(main.isFinishing());
        }
    }

    /** The pending READ_PHONE_STATE request (code 100) of the register screen, or null. */
    private static Intent permissionRequest(RegisterActivity r) {
        // Robolectric records a permission request as a started-for-result intent, read here with
        // its request code and permission names.
        ShadowActivity.IntentForResult asked = shadowOf(r).getNextStartedActivityForResult();
        if (asked == null)
            return null;
        assertEquals(100, asked.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                asked.intent.getStringArrayExtra(PERMISSION_NAMES)[0]);
        return asked.intent;
    }

    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /** The user answers the permission dialog, delivered as the system delivers it. */
    private static void answer(RegisterActivity r, Intent request, int result) {
        Intent data = new Intent().putExtra(PERMISSION_NAMES, new String[]{Manifest.permission.READ_PHONE_STATE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(r).receiveResult(request, Activity.RESULT_OK, data);
    }

    @Test
    public void registerAsksForPhoneIdsOnceAndShowsPlayServicesError() throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // permission granted on a phone that gives no ids: nothing to ask
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertNull(permissionRequest(r));

        // The register screen is expected to show the Play services error dialog in this
        // environment.
        AlertDialog playServices = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(playServices.isShowing());
        assertTrue(shadowOf(playServices).getMessage().toString().contains("Google Play services"));

        // a denial is final for the screen: not asked again, nor when it resumes after the dialog
        shadowOf(phone).setReadPhoneStatePermission(false);
        ActivityController<RegisterActivity> denied = Robolectric.buildActivity(RegisterActivity.class).setup();
        r = denied.get();
        Intent request = permissionRequest(r);
        assertNotNull(request);
        // Pausing before the answer and resuming after it mimics the permission dialog covering
        // the screen. The resume must not ask again.
        denied.pause();
        answer(r, request, PackageManager.PERMISSION_DENIED);
        denied.resume();
        assertNull(permissionRequest(r));

        r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The permission is still refused from the previous case when this screen starts, so it
        // asks. Granting it and giving the phone two slots before the answer lets the activity
        // read both ids.
        request = permissionRequest(r);
        shadowOf(phone).setReadPhoneStatePermission(true);
        shadowOf(phone).setPhoneCount(2);
        shadowOf(phone).setDeviceId("IMEI-A");
        // Both the plain id and the slot-0 id are set, and the test expects imei1 to hold slot 0
        // and imei2 slot 1.
        shadowOf(phone).setDeviceId(0, "IMEI-A");
        shadowOf(phone).setDeviceId(1, "IMEI-B");
        answer(r, request, PackageManager.PERMISSION_GRANTED);
        assertNull(permissionRequest(r));
        assertEquals("IMEI-A", field(r, "imei1"));
        assertEquals("IMEI-B", field(r, "imei2"));
    }

    private static Object field(Object o, String name) throws Exception {
        // Reads a declared, possibly private field of the object's own class by reflection;
        // inherited fields are not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void registerChecksRunInOrder() {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each step fills one more field, so the next check in line is the one that fails. The
        // steps are an empty form, 8 digits, no referral, no name, no password, no confirmation,
        // then pw against pw with a trailing space.
        int[] fields = {0, R.id.etMobileNo, R.id.etMobileNo, R.id.etReferralCode, R.id.etName, R.id.etPassword, R.id.etConfirmPassword};
        String[] values = {null, "98765432", mobile(), ROOT_CODE, "Asha", "pw", "pw "};
        int[] messages = {R.string.enter_mobileno, R.string.enter_mobileno10, R.string.enter_referralcode,
                R.string.enter_name, R.string.enter_password, R.string.enter_confirm_password, R.string.pass_match};
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != 0)
                type(r, fields[i], values[i]);
            r.findViewById(R.id.btnRegister).performClick();
            assertEquals(r.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        // Every click stopped at a local check, so no screen was started.
        assertNull(next(r));
    }

    @Test
    public void serverRefusalsShowTheirMessageAndStay() {
        RegisterActivity badCode = submitRegister(null, mobile(), "NOSUCH1");
        // Local checks pass here, so this message is the server's answer to the unknown code.
        waitForToast("Invalid referral code");
        assertNull(next(badCode));
        assertFalse(badCode.isFinishing());

        String mobile = mobile();
        signedIn(mobile);
        // The server refuses the same number a second time, since signedIn left it registered.
        RegisterActivity twice = submitRegister(null, mobile, ROOT_CODE);
        waitForToast("This mobile number is already registered");
        assertNull(next(twice));
        assertFalse(twice.isFinishing());

        // signedIn stored a user id, and LoginActivity forwards any stored id straight to
        // MainActivity, so it is cleared first.
        Preferences.setUserId("");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int[] fields = {0, R.id.etMobileNo, R.id.etMobileNo, R.id.etPassword};
        // 9 digits fail the length check. The registered number with pw 2, instead of the
        // registered pw 1, gets the server's Wrong password answer.
        String[] values = {null, "123456789", mobile, "pw 2"};
        String[] messages = {login.getString(R.string.enter_mobileno), login.getString(R.string.enter_mobileno10),
                login.getString(R.string.enter_password), "Wrong password"};
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != 0)
                type(login, fields[i], values[i]);
            login.findViewById(R.id.btnLogin).performClick();
            // The local toasts appear at once, but the last comes from the background login, so
            // each step waits.
            waitForToast(messages[i]);
        }
        assertNull(next(login));
        assertFalse(login.isFinishing());
    }
}
