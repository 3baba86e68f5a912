/*
 * Robolectric tests of the earning and wallet pages of HomeActivity and of the history screens,
 * against the server. Each test prepares its users, referrals and recharges through register,
 * recharge and logIn before any screen opens, because the screens fetch their data as they are
 * created. fromMain builds a fresh MainActivity, clicks one menu view and builds the screen it
 * started. wallet then selects a page of the wallet pager (0 recharge, 1 transfer, 2 withdrawals,
 * 3 received). Checks made by the app itself are read from the latest toast at once, while server
 * answers are awaited with toast or assertRows.
 */
package com.torrenor.dedicate.servers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torrenor.dedicate.servers.activity.EarningTransferhistory;
import com.torrenor.dedicate.servers.activity.HomeActivity;
import com.torrenor.dedicate.servers.activity.MainActivity;
import com.torrenor.dedicate.servers.activity.RechargeHistoryActivity;
import com.torrenor.dedicate.servers.activity.WalletHistoryActivity;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Balance, wallet (recharge, transfer, withdrawals, received) and wallet history. */
public class WalletTest extends AppTest {

    /** A user whose code two others joined with: 10.00 of referral bonus. */
    private static JSONObject richUser() throws Exception {
        // Each join adds 5.00 of referral bonus, so two joins give 10.00; the earning test adds a
        // third join to reach 15.00.
        JSONObject user = register(ROOT_CODE);
        register(user.getString(Constants.refrell_code));
        register(user.getString(Constants.refrell_code));
        return user;
    }

    private static void recharge(JSONObject user, String amount, String number) throws Exception {
        // Records a recharge straight on the server with operator "Jio", without going through the
        // recharge page.
        post(Constants.Recharge, Constants.user_unique_id, user.getString(Constants.unique_id),
                Constants.mobile_number, number, Constants.amount, amount, Constants.operator_name, "Jio");
    }

    /** Clicks a view of the main menu and opens the screen it starts. */
    private static <T extends Activity> T fromMain(int viewId, Class<T> screen) {
        // A new MainActivity on each call, so every screen opened here is independent of the
        // screens opened before it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(viewId).performClick();
        return open(main, screen);
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checks the target class before building the screen, so a menu view that starts the wrong
        // screen fails here.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static HomeActivity wallet(int viewId, int page) {
        HomeActivity home = fromMain(viewId, HomeActivity.class);
        ViewPager pager = home.findViewById(R.id.wallet_pager);
        // The title of page 1 confirms that the pager holds the wallet pages before a page is
        // chosen.
        assertEquals("Earning Transfer", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(page);
        return home;
    }

    /** Waits for the server's answer as a toast (other pages' lists may toast too). */
    private static void toast(String expected) {
        // showedToast looks at every toast shown so far, so a later toast from another page's list
        // cannot hide the expected one.
        waitFor(() -> ShadowToast.showedToast(expected));
    }

    /** Waits for the list's rows and checks row i: "$ amount", mobile, today's date, status. */
    private static void assertRows(Activity a, int listId, String... amountMobile) {
        ListView list = a.findViewById(listId);
        // The arguments come in amount/mobile pairs, so the row count is length / 2. For example,
        // ("1.50", b, "2.00", a) waits for 2 rows and expects 1.50 in row 0.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == amountMobile.length / 2);
        for (int i = 0; i < amountMobile.length; i += 2) {
            // A null convertView makes the adapter build a new row from its data.
            View row = list.getAdapter().getView(i / 2, null, list);
            assertEquals("$ " + amountMobile[i], ((TextView) row.findViewById(R.id.tvAmount)).getText().toString());
            assertEquals(amountMobile[i + 1], ((TextView) row.findViewById(R.id.tvMobileNo)).getText().toString());
            // The rows record today's date in dd-MMM-yyyy and the default locale, because every
            // record was made during the test.
            assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()),
                    ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
            assertEquals("Success", ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());
        }
    }

    /**
     * Pulls the swipe layout down as a finger would. Robolectric runs its spinner's view animation
     * without telling the spinner that it ended (which is when the layout calls its refresh
     * listener), so that one call is made here.
     */
    private static void pullDown(ViewGroup swipe) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // A press at y 10, a small move to 60, a long drag to 900 and a release there, 20 ms apart
        // at x 100, so the pull goes far enough to trigger a refresh.
        float[] ys = {10, 60, 900, 900};
        for (int i = 0; i < actions.length; i++)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], 100, ys[i], 0));
        // The spinner is whichever of the first two children is not the content layout llytMain.
        View spinner = swipe.getChildAt(swipe.getChildAt(0).getId() == R.id.llytMain ? 1 : 0);
        ReflectionHelpers.callInstanceMethod(spinner, "onAnimationEnd");
    }

    @Test
    public void earningShowsBalanceAndPullRefetches() throws Exception {
        JSONObject user = richUser();
        recharge(user, "3", mobile());
        logIn(user);
        // These values are set before the earning screen opens, so the checks below show that
        // opening it clears blockUser and stores the server's max of 20.
        Preferences.setMaxAdClick(0);
        Utils.blockUser = true;
        HomeActivity home = fromMain(R.id.llEarning, HomeActivity.class);
        // Total = 10.00 referral - 3.00 recharged = 7.00.
        waitFor(() -> text(home, R.id.tvTotalEarning).equals("$ 7.00"));
        assertEquals("$ 0.00", text(home, R.id.tvEarning));
        assertEquals("$ 10.00", text(home, R.id.tvReferral));
        assertEquals("$ 3.00", text(home, R.id.tvPaytm));
        assertFalse(Utils.blockUser);
        assertEquals(20, Preferences.getMaxAdClick());

        register(user.getString(Constants.refrell_code));
        pullDown(home.findViewById(R.id.main_swipe));
        // A third referral raises referral income to 15.00, and the total to 15.00 - 3.00 = 12.00.
        // The spinner must also stop once the refetch is done.
        waitFor(() -> text(home, R.id.tvTotalEarning).equals("$ 12.00"));
        assertEquals("$ 15.00", text(home, R.id.tvReferral));
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.main_swipe)).isRefreshing());
    }

    @Test
    public void rechargePostsAndHistoryListsIt() throws Exception {
        logIn(richUser());
        HomeActivity home = wallet(R.id.llWallet, 0);
        ViewGroup operators = home.findViewById(R.id.linear);
        assertEquals(5, operators.getChildCount());
        int accent = ContextCompat.getColor(home, R.color.colorAccent);
        operators.getChildAt(1).performClick();
        // Only one operator is selected at a time: the one clicked turns accent, and the one
        // chosen before goes back to transparent.
        assertEquals(accent, ((ColorDrawable) operators.getChildAt(1).getBackground()).getColor());
        operators.getChildAt(0).performClick();
        assertEquals(accent, ((ColorDrawable) operators.getChildAt(0).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) operators.getChildAt(1).getBackground()).getColor());

        String number = mobile();
        type(home, R.id.etMobileNo, number);
        type(home, R.id.etAmount, "3");
        home.findViewById(R.id.btnRecharge).performClick();
        // The server formats the amount to two decimals ("3" becomes "3.00"), and a success clears
        // both fields.
        toast("Recharge of 3.00 to " + number + " done");
        assertEquals("", text(home, R.id.etMobileNo));
        assertEquals("", text(home, R.id.etAmount));

        home.findViewById(R.id.tv_history).performClick();
        assertRows(open(home, RechargeHistoryActivity.class), R.id.lv_rechargehistory, "3.00", number);
    }

    @Test
    public void rechargeChecksInOrder() throws Exception {
        logIn(richUser());
        HomeActivity home = wallet(R.id.llGoRedeem, 0);
        View send = home.findViewById(R.id.btnRecharge);
        send.performClick();
        // Each click reports only the first failing check: network, then empty number, then a
        // number that is not 10 digits (987654321 has 9), then empty amount. These toasts come at
        // once, so the latest toast is read directly.
        assertEquals(home.getString(R.string.plzSelectNetwork), ShadowToast.getTextOfLatestToast());
        ((ViewGroup) home.findViewById(R.id.linear)).getChildAt(2).performClick();
        send.performClick();
        assertEquals(home.getString(R.string.enter_mobileno), ShadowToast.getTextOfLatestToast());
        type(home, R.id.etMobileNo, "987654321");
        send.performClick();
        assertEquals(home.getString(R.string.enter_mobileno10), ShadowToast.getTextOfLatestToast());
        type(home, R.id.etMobileNo, mobile());
        send.performClick();
        assertEquals(home.getString(R.string.enter_amount), ShadowToast.getTextOfLatestToast());
        type(home, R.id.etAmount, "10.01");
        send.performClick();
        // 10.01 is just over the 10.00 balance; the server refuses it and the amount stays in the
        // field.
        toast("Insufficient balance");
        assertEquals("10.01", text(home, R.id.etAmount));
        type(home, R.id.etAmount, "2");
        // When the server gives no answer, a toast is shown and the amount is kept for another
        // try.
        withBrokenNetwork(() -> {
            send.performClick();
            toast(home.getString(R.string.no_server_answer));
        });
        assertEquals("2", text(home, R.id.etAmount));
    }

    private static Spinner apps(Activity home) {
        Spinner spinner = home.findViewById(R.id.spinner_app);
        // The app list is filled asynchronously, so the spinner is returned only once it has an
        // adapter.
        waitFor(() -> spinner.getAdapter() != null);
        return spinner;
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        waitFor(() -> spinner.getSelectedItemPosition() == position);
    }

    @Test
    public void transferReachesReceiverAndHistory() throws Exception {
        JSONObject sender = register(ROOT_CODE);
        JSONObject receiver = register(sender.getString(Constants.refrell_code));
        register(sender.getString(Constants.refrell_code));
        logIn(sender);
        HomeActivity home = wallet(R.id.llWallet, 1);
        Spinner spinner = apps(home);
        Adapter names = spinner.getAdapter();
        // Position 0 is the "Select Application" prompt and positions 1 to 3 are apps, so a
        // transfer needs a position of 1 or more.
        assertEquals(4, names.getCount());
        assertEquals("Select Application", names.getItem(0));
        assertEquals("Google Pay", names.getItem(3));
        select(spinner, 2);
        String to = receiver.getString(Constants.mobile_no);
        type(home, R.id.et_mobileno, to);
        type(home, R.id.et_amount, "4");
        home.findViewById(R.id.btn_ok).performClick();
        toast("Transferred 4.00 to " + to);
        assertEquals("", text(home, R.id.et_mobileno));
        assertEquals("", text(home, R.id.et_amount));

        home.findViewById(R.id.btn_transferhistory).performClick();
        assertRows(open(home, EarningTransferhistory.class), R.id.lv_transferhistory, "4.00", to);

        logIn(receiver);
        // The receiver sees the same 4.00 on the received page, listed under the sender's mobile
        // number.
        assertRows(wallet(R.id.llGoRedeem, 3), R.id.lvreceiveHistory, "4.00", sender.getString(Constants.mobile_no));
    }

    @Test
    public void transferChecks() throws Exception {
        JSONObject sender = richUser();
        JSONObject other = register(ROOT_CODE);
        logIn(sender);
        HomeActivity home = wallet(R.id.llWallet, 1);
        Spinner spinner = apps(home);
        type(home, R.id.et_mobileno, other.getString(Constants.mobile_no));
        type(home, R.id.et_amount, "1");
        View send = home.findViewById(R.id.btn_ok);
        send.performClick();
        // With position 0 still selected, the app rejects the transfer before any request, so the
        // latest toast can be read directly.
        assertEquals("please select any one application", ShadowToast.getTextOfLatestToast());

        select(spinner, 1);
        type(home, R.id.et_mobileno, mobile());
        send.performClick();
        // The server checks, in this order: an unknown number, the sender's own number, then a
        // balance of 10.00 that cannot cover 10.01.
        toast("No user with this mobile number");
        type(home, R.id.et_mobileno, sender.getString(Constants.mobile_no));
        send.performClick();
        toast("You cannot transfer to your own number");
        type(home, R.id.et_mobileno, other.getString(Constants.mobile_no));
        type(home, R.id.et_amount, "10.01");
        send.performClick();
        toast("Insufficient balance");
        assertEquals("10.01", text(home, R.id.et_amount));
    }

    @Test
    public void withdrawalsListRecharges() throws Exception {
        JSONObject user = richUser();
        String first = mobile(), second = mobile();
        recharge(user, "2", first);
        recharge(user, "1.5", second);
        logIn(user);
        // Withdrawals list the newest recharge first, with amounts in two decimals: 1.5 shows as
        // "1.50" above "2.00".
        assertRows(wallet(R.id.llGoRedeem, 2), R.id.lv_wallethistory, "1.50", second, "2.00", first);
    }

    @Test
    public void walletHistoryFromBothButtons() throws Exception {
        JSONObject user = richUser();
        String number = mobile();
        recharge(user, "4", number);
        logIn(user);
        assertRows(fromMain(R.id.llWalletHistory, WalletHistoryActivity.class), R.id.lv_wallethistory, "4.00", number);
        // Both menu entries open WalletHistoryActivity and list the same recharge.
        assertRows(fromMain(R.id.llGoHistory, WalletHistoryActivity.class), R.id.lv_wallethistory, "4.00", number);
    }

    @Test
    public void emptyHistoriesShowServerMessage() throws Exception {
        logIn(register(ROOT_CODE));
        fromMain(R.id.llGoHistory, WalletHistoryActivity.class);
        // A user with no records gets one server message for each of the three lists: wallet
        // history, received and transfer history.
        toast("No records found");

        HomeActivity home = wallet(R.id.llWallet, 3);
        toast("Nothing received yet");
        ((ViewPager) home.findViewById(R.id.wallet_pager)).setCurrentItem(1);
        home.findViewById(R.id.btn_transferhistory).performClick();
        open(home, EarningTransferhistory.class);
        toast("No transfers found");
    }
}
