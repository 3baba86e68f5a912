/*
 * Serves as the dashboard screen. onCreate starts Utils data and ad loading, fills the mobile
 * number and referral code from the JSON held in Preferences, and binds every tile and image
 * button to this activity's onClick. Most taps go through HomeIntent, which opens HomeActivity
 * with a screen-name string; wallet history opens its own activity, and share builds a plain-text
 * send intent. Logout and back both go through displayDialog, whose title decides whether OK only
 * closes the app or signs out and restarts at LoginActivity. mHomeWatcher is created in onCreate
 * and stopped in onDestroy, so that teardown depends on onCreate having run.
 */
package com.torrenor.dedicate.servers.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.firebase.client.Firebase;
import com.google.firebase.auth.FirebaseAuth;
import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.TypefaceSpan;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.HomeWatcher;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private Boolean isBackFlag = false;
    public static int retryCount = 0;
    //Layout
    private LinearLayout drawer_layout;
    private LinearLayout banner, banner1;

    // Linear Layout
    private LinearLayout llTask, llNotification, llEarning, llWallet, llGroup, llHelp, llHelpHistory, llShare, llLogout,
            llWalletHistory;
    /**
     * These are ImageButtons despite the ll prefix. InitializeViews looks each one up and gives it
     * the same onClick as the LinearLayout tiles.
     */
    private ImageButton llGoNews, llGoTask, llGoPocket, llGoRedeem, llGoLogout, llGoHelp, llGoHelpHistory, llGoNetwork
            , llGoShare, llGoHistory;
    // ImageButton
    private ImageButton ibTask, ibNotification, ibEarning, ibWallet, ibWalletHistory, ibGroup, ibHelp, ibHelpHistory, ibShare, ibLogout;
    //TextsView
    TextView todayTaskBtn, notificationBtn, earningBtn, walletBtn, walletHistoryBtn, helpBtn, helpHistoryBtn
            , yourGroupBtn, shareBtn, logoutBtn, mobNoText, referralNoText;
    //dialog
    public Dialog dialog;
    /**
     * Created and started in homeManage during onCreate, and stopped in onDestroy.
     */
    private HomeWatcher mHomeWatcher;

    //ExitApplication
    private void ExitApplication() {
        // One listener serves both buttons. Only BUTTON_POSITIVE finishes the activity; Cancel
        // falls to default, and the dialog just closes.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure to close application?")
                .setPositiveButton("Yes", onClickListener)
                .setNegativeButton("Cancel", onClickListener).show();
    }

    //HomeIntent
    private void HomeIntent(String frag_name) {
        // The extra holds the displayed text of a string resource, not a fixed key, so the
        // receiver gets whatever that resource's text is, e.g. getString(R.string.wallet).
        Intent next = new Intent(MainActivity.this, HomeActivity.class);
        next.putExtra("Fragment_Name", frag_name);
        startActivity(next);
    }

    //InitializeViews
    private void InitializeViews() {
//TextView Id
        todayTaskBtn = findViewById(R.id.today_task_btn);
        notificationBtn = findViewById(R.id.notification_btn);
        earningBtn = findViewById(R.id.earning_btn);
        walletBtn = findViewById(R.id.wallet_btn);
        walletHistoryBtn = findViewById(R.id.wallet_history_btn);
        helpBtn = findViewById(R.id.help_btn);
        helpHistoryBtn = findViewById(R.id.help_history_btn);
        yourGroupBtn = findViewById(R.id.your_group_btn);
        shareBtn = findViewById(R.id.share_btn);
        logoutBtn = findViewById(R.id.logout_btn);
//ImageButton Id
        ibTask = findViewById(R.id.ibTask);
        ibNotification = findViewById(R.id.ibNotification);
        ibEarning = findViewById(R.id.ibEarning);
        ibWallet = findViewById(R.id.ibWallet);
        ibWalletHistory = findViewById(R.id.ibWalletHistory);
        ibGroup = findViewById(R.id.ibGroup);
        ibHelp = findViewById(R.id.ibHelp);
        ibHelpHistory = findViewById(R.id.ibHelpHistory);
        ibShare = findViewById(R.id.ibShare);
        ibLogout = findViewById(R.id.ibLogout);

//Linear Layout id
        llTask = findViewById(R.id.llTask);
        llNotification = findViewById(R.id.llNotification);
        llEarning = findViewById(R.id.llEarning);
        llWallet = findViewById(R.id.llWallet);
        llHelp = findViewById(R.id.llHelp);
        llHelpHistory = findViewById(R.id.llHelpHistory);
        llShare = findViewById(R.id.llShare);
        llLogout = findViewById(R.id.llLogout);
        llWalletHistory = findViewById(R.id.llWalletHistory);
        llGroup = findViewById(R.id.llGroup);
        llGoNews = findViewById(R.id.llGoNews);
        llGoTask = findViewById(R.id.llGoTask);
        llGoPocket = findViewById(R.id.llGoPocket);
        llGoRedeem = findViewById(R.id.llGoRedeem);
        llGoLogout = findViewById(R.id.llGoLogout);
        llGoHelp = findViewById(R.id.llGoHelp);
        llGoHelpHistory = findViewById(R.id.llGoHelpHistory);
        llGoNetwork = findViewById(R.id.llGoNetwork);
        llGoShare = findViewById(R.id.llGoShare);
        llGoHistory = findViewById(R.id.llGoHistory);

//onClicks
        llTask.setOnClickListener(this);
        llNotification.setOnClickListener(this);
        llEarning.setOnClickListener(this);
        llWallet.setOnClickListener(this);
        llWalletHistory.setOnClickListener(this);
        llGroup.setOnClickListener(this);
        llHelp.setOnClickListener(this);
        llHelpHistory.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llLogout.setOnClickListener(this);

        //onClicks
        llGoNews.setOnClickListener(this);
        llGoTask.setOnClickListener(this);
        llGoPocket.setOnClickListener(this);
        llGoRedeem.setOnClickListener(this);
        llGoLogout.setOnClickListener(this);
        llGoHelp.setOnClickListener(this);
        llGoHelpHistory.setOnClickListener(this);
        llGoNetwork.setOnClickListener(this);
        llGoShare.setOnClickListener(this);
        llGoHistory.setOnClickListener(this);
    }

    //applyFontToMenuItem
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(this.getAssets(), "font/DDINExp.otf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span runs from 0 to the full title length, so the whole menu title is drawn in
        // DDINExp.
        mNewTitle.setSpan(new TypefaceSpan(this, "DDINExp.otf"), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    //checkIfAlreadyhavePermission
    private boolean checkIfAlreadyhavePermission() {
        // Returns true only when PACKAGE_USAGE_STATS is reported as PERMISSION_GRANTED; any other
        // result gives false.
        int result = ContextCompat.checkSelfPermission(this, "android.permission.PACKAGE_USAGE_STATS");
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    //requestForSpecificPermission
    private void requestForSpecificPermission() {
        // Request code 101 links this request to the matching case in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.PACKAGE_USAGE_STATS"}, 101);
    }

    //onRequestPermissionsResult
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                //called when user presses ALLOW or DENY from Permission Request Popup
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // A denial sends the same request again, so the prompt repeats for as long as
                    // the first result is not granted.
                    requestForSpecificPermission();
                }
                break;
        }
    }

    //displayDialog
    private void displayDialog(final String title, String msg) {
        // The dialog is kept in the field so the inner click listeners can dismiss it. With
        // setCancelable(false), back presses and outside taps do not close it; only tvCancel or
        // tvOk do.
        dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custome_backpress_dialog);
        dialog.setCancelable(false);
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout llNative = dialog.findViewById(R.id.llnative);
        TextView tvtitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        tvMsg.setText(msg);
        tvtitle.setText(title);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The title also selects the action. Exactly "Closing Application" (from
                // onBackPressed) just finishes; any other title, such as "Logging out..", runs the
                // sign-out sequence below.
                if (title.equals("Closing Application")) {
                    finish();
                } else {
                    Utils.seeUnLoad();
                    try {
                        FirebaseAuth.getInstance().signOut();
                        // Clearing the stored user JSON and id means later
                        // Preferences.getDataStore reads give an empty string, which fails JSON
                        // parsing in onCreate and share.
                        Preferences.setDataStore("");
                        Preferences.setUserId("");
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes this dashboard and the rest of the
                        // task, so back from LoginActivity cannot return to a signed-out session.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            }
        });
        dialog.show();
    }

    //logout
    private void logout() {
        // Runs the same sign-out sequence as displayDialog's OK branch, but behind a standard
        // AlertDialog with Yes and No buttons.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage("Are you want to sure to Logout?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog1, int id1) {
                        Utils.seeUnLoad();
                        try {
                            FirebaseAuth.getInstance().signOut();
                            Preferences.setDataStore("");
                            Preferences.setUserId("");
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog1, int id1) {
                        dialog1.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    //makeFragmentVisible
    private void makeFragmentVisible(Fragment fragment, String app_name) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // replace drops whatever fragment is in main_container. commit schedules the
            // transaction rather than running it at once.
            fragmentTransaction.replace(R.id.main_container, fragment).commit();
            setTitle(app_name);
            Log.e("-----fff", app_name);
            // Utils data is reloaded only when Preferences.getBB() returns an empty string.
            // Firebase.setAndroidContext is called before Utils.valueDataList, the same order used
            // in onCreate.
            if (Preferences.getBB().isEmpty()) {
                Firebase.setAndroidContext(this);
                Utils.valueDataList();
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    //makeFragmentVisiblee
    private void makeFragmentVisiblee(Fragment fragment) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // Same container swap as makeFragmentVisible, but with no title change and no data
            // reload.
            fragmentTransaction.replace(R.id.main_container, fragment).commit();
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    //homeManage
    private void homeManage() {
        mHomeWatcher = new HomeWatcher(getApplicationContext());
        // A short press and a long press of Home both call Utils.seeUnLoad. startWatch here must
        // be paired with the stopWatch in onDestroy.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Utils.seeUnLoad();
            }

            @Override
            public void onHomeLongPressed() {
                Utils.seeUnLoad();
            }
        });
        mHomeWatcher.startWatch();
    }

    //share
    private void share() {
        // msg1 stays "" if the stored JSON cannot be parsed or lacks the referral key; an empty
        // store makes new JSONObject throw JSONException. The share still goes out, with an empty
        // refer code.
        String msg1 = "";
        try {
            JSONObject jsonObject = new JSONObject(Preferences.getDataStore());
            msg1 = jsonObject.getString(Constants.refrell_code) + "\n";
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String shareBody = "Hii Friends..\n" + "Your friend come to new app " + getString(R.string.app_name) + "\nGet lots of paytm money.";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // msg1 already ends in a newline, so a code such as ABC123 gives "Refer Code :-ABC123", a
        // blank line, then the store link built from getPackageName().
        intent.putExtra(Intent.EXTRA_TEXT, shareBody + "\nRefer Code :-" + msg1 + "\nLink :- https://play.google.com/store/apps/details?id=" + getPackageName());

        // The chooser makes the user pick the target app on every share instead of using a saved
        // default.
        startActivity(Intent.createChooser(intent, "Share App Link"));
    }

    @Override
    public void onBackPressed() {

        // Back never finishes the activity directly. The dialog's OK does that, because this title
        // matches the "Closing Application" check in displayDialog.
        displayDialog("Closing Application", "Are you sure want to close this Application? ");

    }


    @Override
    public void onClick(View v) {
        // Tiles and image buttons pair up on the same destinations: llGoNews matches
        // llNotification, llGoPocket matches llEarning, llGoRedeem matches llWallet, llGoNetwork
        // matches llGroup, and llGoHistory matches llWalletHistory. Ids not listed fall through
        // and do nothing.
        switch (v.getId()) {
            case R.id.llTask:
                HomeIntent(getString(R.string.Todayearningtask));
                break;
            case R.id.llNotification:
                HomeIntent(getString(R.string.Notifications));
                break;
            case R.id.llEarning:
                HomeIntent(getString(R.string.Earning));
                break;
            case R.id.llWallet:
                HomeIntent(getString(R.string.wallet));
                break;
            case R.id.llWalletHistory:
                startActivity(new Intent(MainActivity.this, WalletHistoryActivity.class));
                break;
            case R.id.llGroup:
                HomeIntent(getString(R.string.YourGroup));
                break;
            case R.id.llHelp:
                HomeIntent(getString(R.string.help));
                break;
            case R.id.llHelpHistory:
                HomeIntent(getString(R.string.help_history));
                break;
            case R.id.llShare:
                share();
                break;
            case R.id.llLogout:
                displayDialog("Logging out..", "Are you sure want to Logout ? ");
                break;
            case R.id.llGoNews:
                HomeIntent(getString(R.string.Notifications));
                break;
            case R.id.llGoTask:
                HomeIntent(getString(R.string.Todayearningtask));
                break;
            case R.id.llGoPocket:
                HomeIntent(getString(R.string.Earning));
                break;
            case R.id.llGoRedeem:
                HomeIntent(getString(R.string.wallet));
                break;
            case R.id.llGoLogout:
                displayDialog("Logging out..", "Are you sure want to Logout ? ");
                break;
            case R.id.llGoHelp:
                HomeIntent(getString(R.string.help));
                break;
            case R.id.llGoHelpHistory:
                HomeIntent(getString(R.string.help_history));
                break;
            case R.id.llGoNetwork:
                HomeIntent(getString(R.string.YourGroup));
                break;
            case R.id.llGoShare:
                share();
                break;
            case R.id.llGoHistory:
                startActivity(new Intent(MainActivity.this, WalletHistoryActivity.class));
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are added by title resource only, with no item ids, so onOptionsItemSelected has
        // to go by the title text.
        for (int title : new int[]{R.string.home, R.string.how_to_use, R.string.contact_us})
            applyFontToMenuItem(menu.add(title));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tapped item's title text becomes the Fragment_Name. For example, Contact Us passes
        // the text of R.string.contact_us.
        HomeIntent(item.getTitle().toString());
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_main);

        // setAndroidContext must run before Utils.valueDataList touches Firebase.
        Firebase.setAndroidContext(this);
        Utils.valueDataList();
        // Each flag is cleared before its reload, so every recorded failure triggers only one
        // retry here.
        if (Utils.isFailedG) {
            Utils.isFailedG = false;
            Utils.SpecificFullScreenAdLoad(MainActivity.this);
        }
        if (Utils.isFailedAds) {
            Utils.isFailedAds = false;
            Utils.AudioFullScreenAdLoad(MainActivity.this);
        }
        banner = findViewById(R.id.banner);
        banner1 = findViewById(R.id.banner1);
        Utils.BannerAdLoad(banner, banner1, getApplicationContext());
        drawer_layout = findViewById(R.id.drawer_layout);
        Utils.setFontStyles1(drawer_layout);
        AppLovinSdk.initializeSdk(getApplicationContext());
        checkIfAlreadyhavePermission();
        mobNoText = findViewById(R.id.mob_no);
        referralNoText = findViewById(R.id.referral_no);
        try {
            // The same stored JSON supplies both fields. On a parse failure, the mobile number and
            // referral code views keep their layout text.
            JSONObject jsonObject = new JSONObject(Preferences.getDataStore());
            mobNoText.setText(jsonObject.getString(Constants.mobile_no));
            referralNoText.setText(jsonObject.getString(Constants.refrell_code));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // homeManage must run here so mHomeWatcher exists by the time onDestroy calls stopWatch.
        homeManage();
        // The lookups need the views inflated by setContentView above.
        InitializeViews();
        // A notification's tap names the screen to open.
        String fromNotification = getIntent().getStringExtra("isFromNotification");
        // Comparing from the literal side handles a missing extra (null) without an exception. Any
        // other value leaves the user on the dashboard.
        if ("notification".equals(fromNotification))
            HomeIntent(getString(R.string.Notifications));
        else if ("wallet".equals(fromNotification))
            HomeIntent(getString(R.string.wallet));
    }

    @Override
    protected void onDestroy() {
        // mHomeWatcher is set only by homeManage in onCreate.
        mHomeWatcher.stopWatch();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A pause while the screen is off usually comes from the display turning off; only that
        // case calls Utils.seeUnLoad, while switching apps with the screen on does not.
        boolean isScreenOn = pm.isScreenOn();
        if (isScreenOn == false) {
            Utils.seeUnLoad();
        }
    }

    @Override
    protected void onResume() {
        Utils.onDismiss();
        // Utils data is reloaded when any one of the three stored preference strings is empty.
        // Firebase.setAndroidContext is called first, as in onCreate.
        if (Preferences.getBB().isEmpty() || Preferences.getBB1().isEmpty() || Preferences.getFF().isEmpty()) {
            Firebase.setAndroidContext(this);
            Utils.valueDataList();
        }
        super.onResume();
    }
}
