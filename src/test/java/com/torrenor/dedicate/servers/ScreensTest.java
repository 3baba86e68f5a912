/*
 * Drives the app's secondary screens through Robolectric against the stub server that AppTest
 * starts, each test first registering or logging in users through that server. Screens are reached
 * as a user would: a row in MainActivity's menu or an item in its options menu records an intent,
 * which is then used to build HomeActivity. With the looper paused, tests alternate waitFor, which
 * idles the main looper until a condition holds, with layout, which lets 100 ms pass so lists
 * create their rows. Push messages go straight to GCMIntentService and its notifications are read
 * back from the notification manager; TimerView is measured and drawn by hand with the
 * choreographer paused.
 */
package com.torrenor.dedicate.servers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.dedicate.servers.activity.ExttraActivity;
import com.torrenor.dedicate.servers.activity.HomeActivity;
import com.torrenor.dedicate.servers.activity.LoginActivity;
import com.torrenor.dedicate.servers.activity.MainActivity;
import com.torrenor.dedicate.servers.activity.ShowImageActivity;
import com.torrenor.dedicate.servers.activity.TimerView;
import com.torrenor.dedicate.servers.adapter.Homeadapter;
import com.torrenor.dedicate.servers.fragment.HomeFragment;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications, your group, help chat and history, how to use, contact us, home images, the image
 * pager, the extra screen, push messages and TimerView.
 */
public class ScreensTest extends AppTest {

    /** Opens the main menu, taps the given row and opens the screen it starts. */
    private static HomeActivity openFromMenu(int rowId) {
        // setup() runs create, start and resume, so the rows exist before the click; the click
        // only records the started intent, which getNextStartedActivity returns so a second
        // controller can build the screen with that intent's extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(rowId).performClick();
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Opens the main screen's options menu (Home, How to Use, Contact Us), chooses an item and opens its screen. */
    private static HomeActivity openFromOptionsMenu(int item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets posted work run before the menu is read, since under the paused looper nothing
        // queued runs until the test idles it.
        layout();
        Menu menu = shadowOf(main).getOptionsMenu();
        // Expected order of the items, which is also what the item argument indexes: 0 is Home, 1
        // How to Use, 2 Contact Us, as the tests below pass.
        int[] titles = {R.string.home, R.string.how_to_use, R.string.contact_us};
        assertEquals(titles.length, menu.size());
        for (int i = 0; i < titles.length; i++)
            assertEquals(main.getString(titles[i]), menu.getItem(i).getTitle().toString());
        // Calls the activity's menu handler directly, the path a tap in the options panel takes.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(item));
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void layout() {
        // ListView and RecyclerView create their child rows during a layout pass, so getChildCount
        // stays zero until this lets the posted layout run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Same as AppTest.text, but looks the view up inside a list row instead of an Activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsAreListedAndPullToRefreshFetchesAgain() throws Exception {
        // logIn(null) registers a fresh user under ROOT_CODE and stores it, so the screen's
        // request carries a new user id.
        logIn(null);
        HomeActivity home = openFromMenu(R.id.llNotification);
        final ListView list = home.findViewById(R.id.lvNotification);
        // The adapter is set once the fetched list arrives; waiting on it lets the request finish
        // off the main thread.
        waitFor(() -> list.getAdapter() != null);
        layout();
        // The three rows and their texts come from the stub server's seed data; each row is a
        // plain TextView, and the first two differ in text color.
        assertEquals(3, list.getChildCount());
        TextView row0 = (TextView) list.getChildAt(0), row1 = (TextView) list.getChildAt(1);
        assertEquals("New tasks are available today.", row0.getText().toString());
        assertEquals(home.getResources().getColor(R.color.black), row0.getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.btnBg_2), row1.getCurrentTextColor());

        // Kept so the refresh can be detected by a new adapter instance replacing this one.
        final ListAdapter first = list.getAdapter();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh_layout);
        // Down, two moves and up at y 50, 350, 650 and 950 (50 + 300 × i), a 900 px drag, long
        // enough that the spinner starts, as asserted below.
        int[] pull = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++)
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, pull[i], 100, 50 + 300 * i, 0));
        // the pull starts the spinner; its listener is called when the spinner's view animation
        // ends, which needs drawn frames, so the test calls it as that animation would
        assertTrue(swipe.isRefreshing());
        // mListener holds the OnRefreshListener the screen registered; SwipeRefreshLayout offers
        // no getter, so reflection reads it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refresh builds a new adapter rather than changing the old one, so a changed identity
        // shows the second fetch finished.
        waitFor(() -> list.getAdapter() != first);
        assertEquals(3, list.getAdapter().getCount());
        // The screen stops the spinner itself once the refreshed list is in.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void groupListsUsersJoinedWithMyCodeAndTheirCounts() throws Exception {
        // Builds a referral tree: me joins under ROOT_CODE, first and second join with my code,
        // and a third user joins with first's code, so first has one joined user and second none.
        JSONObject me = register(ROOT_CODE);
        String code = me.getString(Constants.refrell_code);
        JSONObject first = register(code);
        register(first.getString(Constants.refrell_code));
        JSONObject second = register(code);
        logIn(me);
        HomeActivity home = openFromMenu(R.id.llGroup);
        final ListView list = home.findViewById(R.id.gvGroup);
        waitFor(() -> list.getAdapter() != null);
        layout();
        // Only direct joins are rows, so the user who joined with first's code is not listed;
        // second, registered later, comes first, and each row's count is how many joined with that
        // row's code.
        assertEquals(2, list.getChildCount());
        assertEquals(second.getString(Constants.user_name), text(list.getChildAt(0), R.id.tvName));
        assertEquals("0", text(list.getChildAt(0), R.id.tvCount));
        assertEquals(first.getString(Constants.user_name), text(list.getChildAt(1), R.id.tvName));
        assertEquals("1", text(list.getChildAt(1), R.id.tvCount));
    }

    @Test
    public void emptyGroupShowsTheServersMessage() throws Exception {
        logIn(null);
        // This row opens a screen with the group list; a fresh user has no joins, so the server's
        // message arrives as a toast and no adapter is ever set.
        HomeActivity home = openFromMenu(R.id.llGoNetwork);
        waitFor(() -> "No one has joined with your code yet".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ListView) home.findViewById(R.id.gvGroup)).getAdapter());
    }

    @Test
    public void helpChatListsEarlierMessagesAndSendsANewOne() throws Exception {
        String me = logIn(null);
        // Seeds one earlier question through the server before the screen opens, so the first
        // fetch returns it.
        post(Constants.SubmitNewHelp, Constants.u_id, me, Constants.msg, "Where is my bonus?");
        HomeActivity home = openFromMenu(R.id.llHelp);
        final RecyclerView list = home.findViewById(R.id.rv_help_list);
        // Waiting for exactly one item also rules out reading a list still being filled.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layout();
        View row = list.getChildAt(0);
        assertEquals("Where is my bonus?", text(row, R.id.tvUserMsg));
        // A question with no answer hides its reply view.
        assertEquals(View.GONE, row.findViewById(R.id.tvReplay).getVisibility());

        EditText box = home.findViewById(R.id.edt_help_text);
        box.setText("How do I recharge?");
        // Sending posts the box's text; two items afterwards shows the list was reloaded with the
        // new message, and the box is emptied after sending.
        home.findViewById(R.id.ibSendHelp).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout();
        assertEquals("", box.getText().toString());
        assertEquals("How do I recharge?", text(list.getChildAt(1), R.id.tvUserMsg));
    }

    @Test
    public void helpSendsNothingForEmptyText() throws Exception {
        String me = logIn(null);
        // A fresh user has no messages, reported by toast; the send tap then meets an empty box.
        HomeActivity home = openFromMenu(R.id.llGoHelp);
        waitFor(() -> "No messages yet".equals(ShadowToast.getTextOfLatestToast()));
        home.findViewById(R.id.ibSendHelp).performClick();
        assertEquals("type your question..", ShadowToast.getTextOfLatestToast());
        // Asks the server for this user's history afterwards: a false flag shows the empty tap
        // stored nothing.
        assertFalse(post(Constants.HelpHostory, Constants.user_unique_id, me)
                .getBoolean(Constants.flag));
    }

    @Test
    public void helpHistoryListsQuestionsWithReplies() throws Exception {
        String me = logIn(null);
        // Posted in this order; the history screen lists newest first, and a question without an
        // answer shows an empty answer text.
        for (String q : new String[]{"First question", "Second question"})
            post(Constants.SubmitNewHelp, Constants.u_id, me, Constants.msg, q);
        HomeActivity home = openFromMenu(R.id.llHelpHistory);
        final ListView list = home.findViewById(R.id.gvHelpHistory);
        waitFor(() -> list.getAdapter() != null);
        layout();
        assertEquals(2, list.getChildCount());
        assertEquals("Second question", text(list.getChildAt(0), R.id.tvQue));
        assertEquals("First question", text(list.getChildAt(1), R.id.tvQue));
        assertEquals("", text(list.getChildAt(1), R.id.tvViewAnswer));
    }

    @Test
    public void howToUseShowsTheTextAndCuesTheVideo() throws Exception {
        logIn(null);
        HomeActivity home = openFromOptionsMenu(1);
        final TextView text = home.findViewById(R.id.tv_howtousetext);
        // The text comes from the server, so an empty view means it has not loaded yet.
        waitFor(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().startsWith("How to use\n1. Open Today Task"));
        // The screen's player area holds, as its first child, a TextView with the cued video's id.
        ViewGroup player = home.findViewById(R.id.youtube_layout);
        assertEquals("stubVideo01", ((TextView) player.getChildAt(0)).getText().toString());
    }

    @Test
    public void contactUsShowsItsScreen() {
        HomeActivity home = openFromOptionsMenu(2);
        // Contact us needs no server data, so one idle attaches it; its screen is the first child
        // of main_container.
        shadowOf(Looper.getMainLooper()).idle();
        TextView screen = (TextView) ((ViewGroup) home.findViewById(R.id.main_container)).getChildAt(0);
        assertTrue(screen.getText().toString().startsWith("Contact us:"));
    }

    @Test
    public void homeLoadsImagesAndItsGridOpensTheTappedImage() throws Exception {
        // ImageList is static and survives between tests; clearing it makes the wait below see
        // this test's load and not an earlier one.
        HomeFragment.ImageList = null;
        HomeActivity home = openFromOptionsMenu(0);
        waitFor(() -> HomeFragment.ImageList != null);
        assertEquals(3, HomeFragment.ImageList.size());
        // The three entries come from the server, while the grid's count comes from
        // R.array.imagename, so the two sizes are independent.
        assertTrue(HomeFragment.ImageList.get(0).getString(Constants.url).endsWith("/img/1.png"));
        GridView grid = home.findViewById(R.id.gvhome);
        assertTrue(grid.getAdapter() instanceof Homeadapter);
        assertEquals(home.getResources().getStringArray(R.array.imagename).length, grid.getAdapter().getCount());
        layout();
        ImageView second = grid.getChildAt(1).findViewById(R.id.iv_imagegif);
        assertEquals(R.mipmap.img_two, shadowOf(second.getDrawable()).getCreatedFromResId());
        // Tapping the cell at index 1 starts ShowImageActivity with position 1.
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", -1));
    }

    @Test
    public void imagePagerOpensAtPositionAndArrowsStep() {
        // Opens at page 2; one right arrow gives 3, two left arrows then give 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class).putExtra("position", 2);
        ActivityController<ShowImageActivity> screen = Robolectric.buildActivity(ShowImageActivity.class, intent).setup();
        ShowImageActivity pager = screen.get();
        ViewPager viewPager = pager.findViewById(R.id.viewpager);
        assertEquals(6, viewPager.getAdapter().getCount());
        assertEquals(2, viewPager.getCurrentItem());
        pager.findViewById(R.id.imageView_rightrowlist).performClick();
        assertEquals(3, viewPager.getCurrentItem());
        pager.findViewById(R.id.imageView_leftarrowlist).performClick();
        pager.findViewById(R.id.imageView_leftarrowlist).performClick();
        assertEquals(1, viewPager.getCurrentItem());
        // each page shows the mipmap named at its position in R.array.imagename
        Fragment page = pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        assertEquals(R.mipmap.img_two, shadowOf(((ImageView) page.getView()).getDrawable()).getCreatedFromResId());
        // turning the device recreates the screen and its pages, each with its image
        pager = screen.recreate().get();
        page = pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        assertEquals(R.mipmap.img_two, shadowOf(((ImageView) page.getView()).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void extraScreenHidesItsActionBar() {
        ExttraActivity extra = Robolectric.buildActivity(ExttraActivity.class).setup().get();
        assertFalse(extra.getSupportActionBar().isShowing());
    }

    /** Hands GCMIntentService a pushed message and returns the notifications it posted. */
    private static List<Notification> push(String... extras) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears notifications from earlier pushes in the same test, so the returned list holds
        // only this push's.
        nm.cancelAll();
        // The action of a pushed message; extras alternate key and value, so their count must be
        // even.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        // startCommand hands the intent to the service, which stops itself once it has handled it;
        // that stop is what the wait below detects.
        final GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        return shadowOf(nm).getAllNotifications();
    }

    /** Taps the notification: the screen it opens, or the one MainActivity goes on to. */
    private static Intent tap(Notification n) {
        // The PendingIntent's saved intent is what a tap would send; when it targets MainActivity,
        // that screen decides where to go, so it is built and its next started activity returned.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        if (!intent.getComponent().getClassName().equals(MainActivity.class.getName()))
            return intent;
        return shadowOf(Robolectric.buildActivity(MainActivity.class, intent).setup().get()).getNextStartedActivity();
    }

    @Test
    public void pushMessageNotifiesAndItsTapOpensNotifications() throws Exception {
        logIn(null);
        // Code 1 routes the tap to the notifications screen; the title is the app's name and the
        // text is the message.
        List<Notification> posted = push("message", "New tasks today", "code", "1");
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Dedicated Servers", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New tasks today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = tap(n);
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Notifications", opened.getStringExtra("Fragment_Name"));
    }

    @Test
    public void pushCodesRouteTheTapAndIncompleteMessagesPostNothing() throws Exception {
        logIn(null);
        // Code 3 routes the tap to the wallet screen.
        assertEquals("Wallet", tap(push("message", "Recharge done", "code", "3").get(0)).getStringExtra("Fragment_Name"));
        // deleted messages: the app name as text, routed as code 1
        Notification deleted = push("message_type", "deleted_messages", "total_deleted", "4").get(0);
        assertEquals("Dedicated Servers", deleted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Notifications", tap(deleted).getStringExtra("Fragment_Name"));
        // A message without a code, and a code without a message, post no notification.
        assertTrue(push("message", "No code").isEmpty());
        assertTrue(push("code", "1").isEmpty());
        // any other code: the tap opens the main screen
        Notification other = push("message", "Hello", "code", "2").get(0);
        assertEquals(MainActivity.class.getName(), shadowOf(other.contentIntent).getSavedIntent().getComponent().getClassName());
        // with no stored user a tap opens the login screen, whatever the code
        Preferences.setUserId("");
        assertEquals(LoginActivity.class.getName(), tap(push("message", "Hi", "code", "3").get(0)).getComponent().getClassName());
    }

    /** Lets the given time pass frame by frame. */
    private static void frames(int ms) {
        // Advances in 10 ms steps so clock-driven frame callbacks run along the way; frames(2000)
        // makes 200 steps.
        for (int t = 0; t < ms; t += 10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    @Test
    public void timerViewSweepsItsRingOverTheGivenTimeAndStopClearsIt() throws Exception {
        TimerView timer = new TimerView(RuntimeEnvironment.getApplication());
        // Exactly 100 px wide with a height spec of 0 (UNSPECIFIED), then laid out as a 100 by 100
        // square so the view has a size to draw at.
        timer.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 0);
        timer.layout(0, 0, 100, 100);
        // the ring is drawn on the view's own canvas, then copied to the screen's; Robolectric's
        // native graphics has no Linux Arm build, so the arcs that canvas recorded are read
        Field own = TimerView.class.getDeclaredField("mCanvas");
        own.setAccessible(true);
        ShadowCanvas ring = shadowOf((Canvas) own.get(timer));
        Canvas screen = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        ShadowChoreographer.setPaused(true); // frames follow the clock instead of running at once
        try {
            // An 8 s sweep checked after 2 s: 2 / 8 × 360 = 90 degrees from 270, the top of the
            // circle in Android arc angles, with 10 degrees allowed for frame timing.
            timer.start(8);
            frames(2000);
            timer.draw(screen);
            ShadowCanvas.ArcPaintHistoryEvent arc = ring.getDrawnArc(ring.getArcPaintHistoryCount() - 1);
            assertEquals(270f, arc.startAngle, 0.01);
            assertEquals(90f, arc.sweepAngle, 10);
            timer.stop();
            // Counted right after stop, so an unchanged count after the next draw shows no ring
            // was drawn.
            int arcs = ring.getArcPaintHistoryCount();
            timer.draw(screen);
            assertEquals(arcs, ring.getArcPaintHistoryCount());
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }
}
