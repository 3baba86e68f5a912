/*
 * Robolectric tests that drive the app's task screens while the app talks to a server, then read
 * the results back from the database's REST URL and from the balance endpoint. Every test first
 * calls login, which registers a user, signs in through LoginActivity and stores MainActivity and
 * the user id in fields that openTask, entries and earning use afterwards, so it must come first.
 * openTask reaches a TaskWorkActivity by building each screen from the intent the previous screen
 * started. Ad flows are triggered by clicking the banner view, by moving the stored timer back, by
 * advancing the main looper, or by handing PACKAGE_ADDED straight to the manifest's receivers.
 */
package com.torrenor.dedicate.servers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.dedicate.servers.activity.HomeActivity;
import com.torrenor.dedicate.servers.activity.LoginActivity;
import com.torrenor.dedicate.servers.activity.MainActivity;
import com.torrenor.dedicate.servers.activity.MultipleWorkSelectActivity;
import com.torrenor.dedicate.servers.activity.TaskAssignActivity;
import com.torrenor.dedicate.servers.activity.TaskWorkActivity;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ad settings, impression / click / download tasks and the daily click limit. */
public class TasksTest extends AppTest {

    /**
     * Kept as a controller so a test can pause and resume MainActivity; set by login.
     */
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;
    /**
     * The id stored by the app at sign-in; it names the Earn/<user> path and is sent as
     * user_unique_id for the balance.
     */
    private String user;

    /**
     * The click-limit and install flows change these static Utils fields, so each test starts from
     * unblocked, no pending install and no interstitials, whatever an earlier test left.
     */
    @Before
    public void resetStatics() {
        Utils.blockUser = false;
        Utils.isTaskInstall = false;
        Utils.installTask = "";
        Utils.interstitialLiv = null;
        Utils.interstitialAdLiv = null;
    }

    /** Registers a user on the server, logs in through LoginActivity and opens MainActivity. */
    private void login() throws Exception {
        String mobile = register(ROOT_CODE).getString(Constants.mobile_no);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etMobileNo, mobile);
        type(login, R.id.etPassword, "pw");
        login.findViewById(R.id.btnLogin).performClick();
        // The sign-in answer comes back asynchronously and LoginActivity finishes only after it
        // succeeds, so the started MainActivity intent is read only after that.
        waitFor(login::isFinishing);
        user = Preferences.getUserId();
        // MainActivity is built from the intent LoginActivity started, so any extras it carries
        // reach the screen.
        mainScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        main = mainScreen.get();
        // Waits until the Facebook interstitial id is stored. The first test reads all the ad ids
        // right after this wait and relies on them being present by then.
        waitFor(() -> !Preferences.getFPFF().isEmpty());
    }

    /**
     * Pops the most recent startActivity intent from the shadow's queue, so each started screen is
     * consumed once.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Today's task -> entry -> kind of work -> first server of the grid: the TaskWorkActivity. */
    private ActivityController<TaskWorkActivity> openTask(int entry, int kind) {
        main.findViewById(R.id.llTask).performClick();
        Activity home = Robolectric.buildActivity(HomeActivity.class, next(main)).setup().get();
        home.findViewById(entry).performClick();
        Activity assign = Robolectric.buildActivity(TaskAssignActivity.class, next(home)).setup().get();
        assign.findViewById(kind).performClick();
        Activity select = Robolectric.buildActivity(MultipleWorkSelectActivity.class, next(assign)).setup().get();
        GridView grid = select.findViewById(R.id.gvMultiWork);
        // Taps the first server: the row view is built by the grid's own adapter for position 0,
        // and the click is sent with position 0 and id 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ActivityController<TaskWorkActivity> work = Robolectric.buildActivity(TaskWorkActivity.class, next(select)).setup();
        // The header must read "Server - " plus the task extra, which confirms that the chosen
        // server travelled in the intent.
        assertEquals("Server - " + work.getIntent().getStringExtra("task"),
                ((TextView) work.get().findViewById(R.id.tv_taskno)).getText().toString());
        return work;
    }

    private static View banner(Activity work) {
        ViewGroup layout = work.findViewById(R.id.banner);
        // Null while the banner layout is hidden or still empty, so waitFor(banner != null) waits
        // until an ad view is shown.
        return layout.getVisibility() == View.VISIBLE && layout.getChildCount() > 0 ? layout.getChildAt(0) : null;
    }

    /** Clicks the banner, stays away for the given seconds (the stored start time shifted back) and comes back. */
    private static void clickAndReturn(ActivityController<TaskWorkActivity> work, int seconds) {
        banner(work.get()).performClick();
        // Pausing and stopping acts out leaving the app for the ad.
        work.pause().stop();
        // Makes the stored start time older instead of waiting. For example, 11 seconds moves it
        // back 11000 ms, so the resume that follows measures 11 s away.
        Preferences.setTimer(Preferences.getTimer() - seconds * 1000L);
        work.restart().resume();
    }

    /** The "Earn/<user>" entries in the order they were written. */
    private List<JSONObject> entries() throws Exception {
        // Reads the whole response as one token: the \A delimiter matches only at the start of
        // input. The base URL comes from the firebase.database system property.
        String text = new Scanner(new URL(System.getProperty("firebase.database") + "/Earn/" + user + ".json")
                .openStream(), "UTF-8").useDelimiter("\\A").next().trim();
        List<JSONObject> list = new ArrayList<>();
        // The REST API answers a path with no data with the literal null, which gives an empty
        // list.
        if (text.equals("null")) return list;
        JSONObject all = new JSONObject(text);
        List<String> keys = new ArrayList<>();
        all.keys().forEachRemaining(keys::add);
        // The keys are sorted as strings. The order of the list relies on that sort matching the
        // order in which the entries were written.
        Collections.sort(keys);
        for (String k : keys) list.add(all.getJSONObject(k));
        return list;
    }

    private String earning() throws Exception {
        HashMap<String, String> p = new HashMap<>();
        p.put(Constants.user_unique_id, user);
        // Asks the server through the app's own Utils.ResponsePostMethod. The earning field is
        // compared as text, so a check such as "0.50" depends on its exact formatting.
        return new JSONObject(Utils.ResponsePostMethod("Android/getUserBalance", p)).getString(Constants.earning);
    }

    /**
     * A package installed: PACKAGE_ADDED with data package:<name> to the receivers the manifest declares for it
     * (Robolectric itself registers them without their data scheme, so they would not match).
     */
    private static void install(String pkg) throws Exception {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        // Each receiver is created anew through its no-argument constructor and called directly,
        // so nothing in its fields carries over between installs.
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(added, 0))
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(RuntimeEnvironment.getApplication(), added);
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // The app's toasts may use a custom layout with tvToast. Its text is used when it is
        // present; otherwise the shadow's plain toast text is used.
        TextView custom = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.tvToast);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private void assertEntry(JSONObject e, String status, String task) throws Exception {
        assertEquals(user, e.getString(Constants.user_unique_id));
        assertEquals(status, e.getString(Constants.status));
        assertEquals(task, e.getString(Constants.task));
    }

    @Test
    public void adSettingsAreStoredOnOpenAndReadAgainOnResumeWhileEmpty() throws Exception {
        login();
        assertEquals("stub-app-id-1", Preferences.getAI());
        assertEquals("stub-banner-1", Preferences.getBB());
        assertEquals("stub-banner-2", Preferences.getBB1());
        assertEquals("stub-full-1", Preferences.getFF());
        assertEquals("stub-full-2", Preferences.getFF1());
        assertEquals("stub-fb-banner-1", Preferences.getFP());
        assertEquals("stub-fb-full-1", Preferences.getFPFF());
        assertEquals("stub-fb-native-1", Preferences.getNN());
        // Clearing FF makes the stored settings count as empty, so MainActivity's resume has to
        // fetch them again. The wait covers the asynchronous answer.
        Preferences.setFF("");
        mainScreen.pause().resume();
        waitFor(() -> Preferences.getFF().equals("stub-full-1"));
    }

    @Test
    public void todaysTaskShowsTheNativeAdOnceTheIdsAreStored() throws Exception {
        login();
        // the ids arrive twice before the native ads load, as on a first start (onCreate, then onResume)
        Utils.valueDataList();
        Utils.valueDataList();
        // Gives the work started by valueDataList time to finish. idle then runs what was posted
        // to the main looper, such as the ad callbacks.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.llTask).performClick();
        Activity home = Robolectric.buildActivity(HomeActivity.class, next(main)).setup().get();
        ViewGroup slot = home.findViewById(R.id.llnative);
        // Exactly one ad view: the ids arrived twice, but the native slot still holds a single
        // child.
        assertEquals(1, slot.getChildCount());
        assertEquals("Ad", ((TextView) slot.getChildAt(0)).getText().toString());
    }

    @Test
    public void impressionTaskReportsOnceAfterCountdownAndIsCredited() throws Exception {
        login();
        // leaving before the countdown ends writes nothing
        ActivityController<TaskWorkActivity> early = openTask(R.id.ibtnA, R.id.btnImpression);
        // A visible load_view marks the start of the countdown.
        waitFor(() -> early.get().findViewById(R.id.load_view).getVisibility() == View.VISIBLE);
        early.get().onBackPressed();
        // Runs the main looper past the end of the countdown after leaving, so a pending report
        // would have fired. The single entry checked later shows that nothing was written here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));

        ActivityController<TaskWorkActivity> work = openTask(R.id.ibtnA, R.id.btnImpression);
        waitFor(() -> work.get().findViewById(R.id.load_view).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second in, the timer shows text and the screen is still open. Twelve more seconds,
        // 13 in all, end the countdown and finish the screen.
        assertFalse(((TextView) work.get().findViewById(R.id.timer_text)).getText().toString().isEmpty());
        assertFalse(work.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        waitFor(() -> work.get().isFinishing());
        // One impression credits 0.50 and writes one entry with status "2" and task "1".
        waitFor(() -> earning().equals("0.50"));
        List<JSONObject> entries = entries();
        assertEquals(1, entries.size());
        assertEntry(entries.get(0), "2", "1");
    }

    @Test
    public void clickTaskCountsOnlyAfterMoreThanTenSecondsAndCreditsEachEntryOnce() throws Exception {
        login();
        ActivityController<TaskWorkActivity> work = openTask(R.id.ll_2, R.id.btnClick);
        waitFor(() -> banner(work.get()) != null);
        // Five seconds is not more than ten, so this writes an entry whose task is empty and shows
        // "Fail...".
        clickAndReturn(work, 5);
        waitFor(() -> entries().size() == 1);
        assertEquals("Fail...", toast());
        assertEquals("", entries().get(0).getString(Constants.task));
        clickAndReturn(work, 11);
        // After a failed and a successful click the balance is 0.50: only the entry with task "2"
        // is credited.
        waitFor(() -> earning().equals("0.50")); // the entry without task is not credited
        assertEquals("Success", toast());
        assertEntry(entries().get(1), "0", "2");
        clickAndReturn(work, 11);
        waitFor(() -> entries().size() == 3);
        // Three entries but 1.00: two successful clicks at 0.50 each, with none credited twice.
        waitFor(() -> earning().equals("1.00")); // earlier entries are not credited again
    }

    @Test
    public void downloadTaskReportsTheInstalledPackage() throws Exception {
        login();
        ActivityController<TaskWorkActivity> work = openTask(R.id.ibtnC, R.id.btnDownload);
        waitFor(() -> banner(work.get()) != null);
        // installed without a Download click: nothing is written
        install("com.example.other");
        // The Download click comes first; the install arrives while the screen is stopped.
        banner(work.get()).performClick();
        work.pause().stop();
        install("com.example.game");
        // The credit is checked before the screen resumes, so reporting the install does not wait
        // for onResume.
        waitFor(() -> earning().equals("0.50"));
        work.restart().resume();
        List<JSONObject> entries = entries();
        assertEquals(1, entries.size());
        // Status "1" and task "3" mark a download. The package named is the one installed after
        // the click, not the one before it.
        assertEntry(entries.get(0), "1", "3");
        assertEquals("com.example.game", entries.get(0).getString(Constants.package_name));
    }

    @Test
    public void dailyClickLimitHidesTheBannerAndANewDayResetsTheCount() throws Exception {
        login();
        ActivityController<TaskWorkActivity> work = openTask(R.id.ll_4, R.id.btnImpression);
        waitFor(() -> banner(work.get()) != null);
        int max = Preferences.getMaxAdClick(); // the server's max_click, stored at login
        // The loop makes max - 1 clicks. With a max of 20, for instance, 19 clicks leave the user
        // unblocked and the 20th sets blockUser.
        for (int i = 1; i < max; i++) banner(work.get()).performClick();
        assertFalse(Utils.blockUser);
        banner(work.get()).performClick();
        assertTrue(Utils.blockUser);
        // A task screen opened while blocked shows no banner, and the stored count stays at max.
        ActivityController<TaskWorkActivity> blocked = openTask(R.id.ll_4, R.id.btnImpression);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(banner(blocked.get()));
        assertEquals(max, Preferences.getCurrentClick());
        // a new day: the count starts again
        Preferences.setDate("20000101a");
        openTask(R.id.ll_4, R.id.btnImpression);
        assertEquals(0, Preferences.getCurrentClick());
    }
}
