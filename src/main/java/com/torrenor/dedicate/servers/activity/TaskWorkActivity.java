package com.torrenor.dedicate.servers.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.firebase.client.Firebase;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torrenor.dedicate.servers.Powerfullbattleship;
import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.TypefaceSpan;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.HomeWatcher;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

public class TaskWorkActivity extends AppCompatActivity {


    public static String task = "";
    public static String type_task = "";

    /*Initialize*/
    private static Boolean fullSSA = false;
    private static Boolean banner = false;
    private static int position;

    private ArrayList<String> objList = new ArrayList<String>();
    LinearLayout nativeAdLayout;
    LinearLayout banner1Layout;
    private NumberProgressBar progresbarCustom;
    private Timer timer;
    private TextView tvTimer, tv_taskno, timer_text;
    private TextView toolbar_title;
    private ImageButton btnBack;
    private int[] randomValue = new int[]{10, 11, 8, 11, 9, 12};
    private ProgressBar circularProgressBar;
    private Boolean isLoad = false;
    private int progressStatus = 0;
    private Handler handler = new Handler();
    private int wait = 6;
    LinearLayout loadView;
    private AdView adView;
    ImageView winnerImage;
    ProgressBar spinKitView;
    private HomeWatcher homeWatcher;


    private void AudioBannerLoad(LinearLayout layoutBanner) {
        Utils.CurrentDateCheck();
        try {
            if (!Preferences.getFP().isEmpty() && !Utils.blockUser) {
                layoutBanner.removeAllViews();

                String fp = Preferences.getFP();
                adView = new AdView(getApplicationContext(), fp, AdSize.BANNER_320_50);

                layoutBanner.setVisibility(View.VISIBLE);
                layoutBanner.addView(adView);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {


                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        LoadFinalImp();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        banner = true;
                        TaskWorkActivity.bannfullstouch();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                adView.loadAd();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void BannerAdLoad(final LinearLayout layoutBanner) {
        try {
            Utils.CurrentDateCheck();

            if (!Preferences.getBB().isEmpty() && !Utils.blockUser) {
                layoutBanner.removeAllViews();
                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getApplicationContext());

                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);

                if (task.equals("1") || task.equals("2")) {
                    adView.setAdUnitId(Preferences.getBB());


                } else {
                    adView.setAdUnitId(Preferences.getBB1());

                }


                if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                    adView.loadAd(adRequest);
                }


                layoutBanner.setVisibility(View.VISIBLE);

                layoutBanner.addView(adView);

                adView.setAdListener(new com.google.android.gms.ads.AdListener() {

                    @Override
                    public void onAdFailedToLoad(int i) {
                        AudioBannerLoad(layoutBanner);
                        super.onAdFailedToLoad(i);

                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        TaskWorkActivity.bannfullstouch();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        TaskWorkActivity.bannfullreturn();
                    }

                    @Override
                    public void onAdLoaded() {
                        LoadFinalImp();
                        super.onAdLoaded();
                    }

                });
            } else {
                layoutBanner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void LoadFinalImp() {
        isLoad = true;
        loadView.setVisibility(View.VISIBLE);
        wait = getRandom(randomValue);
        spinKitView = findViewById(R.id.spin_kit);
        DoubleBounce doubleBounceDrawable = new DoubleBounce();
        spinKitView.setIndeterminateDrawable(doubleBounceDrawable);
        WaitSecond();
    }

    public static void OkAlertDialog(final Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void StartProgress(final int delay) {

        progressStatus = 0;
        new Thread(new Runnable() {
            public void run() {

                if (isLoad) {
                    while (progressStatus < 100) {
                        progressStatus += 1;

                        try {

                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Update the progress bar
                        handler.post(new Runnable() {
                            public void run() {
                                circularProgressBar.setProgress(progressStatus);
                                tvTimer.setText("" + progressStatus);
                                if (progressStatus == 100) {


                                    tvTimer.setText("Completed");
                                    tvTimer.setVisibility(View.GONE);
                                    circularProgressBar.setVisibility(View.GONE);
                                    winnerImage.setVisibility(View.VISIBLE);

                                    if (isLoad) {
                                        if (type_task.equals(getString(R.string.Impression))) {
                                            pushData("2", "", "", task);
                                        }
                                    }
                                    isLoad = false;
                                }
                            }
                        });
                    }
                }


            }
        }).start();
    }

    public static void TaskStatusUpdate(final String status) {
        if (status.equals("yes")) {
            Utils.ShowWaitToast("Success");
            Utils.isTaskFlag = true;
        } else if (status.equals("no")) {
        }
    }

    private void WaitSecond() {

        new Handler().postDelayed(new Runnable() {
            // Using handler with postDelayed called runnable run method

            @SuppressLint("NewApi")
            public void run() {
                if (wait != 0) {
                    if (isLoad) {
                        WaitSecond();
                        wait--;
                        Utils.setSecond(timer_text, String.valueOf(wait));

                        if (wait == 0) {
                            if (isLoad) {
                                if (type_task.equals(getString(R.string.Impression))) {
                                    pushImpData("2", "", "", task);
                                    isLoad = false;
                                }
                            }

                        }
                    }
                }
            }
        }, 1 * 1000);

    }


    public static void bannfullreturn() {

        Utils.isTaskInstall = false;
        long currentCheck = Preferences.getTimer();
        long timeSet = Calendar.getInstance().getTimeInMillis();

        if (fullSSA) {

            if (currentCheck != 0) {
                fullSSA = false;
                Firebase.setAndroidContext(Powerfullbattleship.getAppContext());
                long countSec = (timeSet - currentCheck) / 1000;
                if (type_task.equals(Powerfullbattleship.getAppContext().getString(R.string.Click))) {

                    if (countSec > 10) {
                        pushData("0", "", "", task);
                    } else {
                        pushData("0", "", "", "");
                        Utils.ShowToast("Fail...");
                        TaskWorkActivity.TaskStatusUpdate("no");
                    }
                }

            }

        }
    }

    public static void bannfullstouch() {

        if (type_task.equals(Powerfullbattleship.getAppContext().getString(R.string.Download))) {
            Utils.isTaskInstall = true;
            Utils.installTask = task;
        }

        fullSSA = true;
        Preferences.setCurrentClick(Preferences.getCurrentClick() + 1);
        Utils.FinishCurrentClickCheck();
        Preferences.setTimer(Calendar.getInstance().getTimeInMillis());
    }

    private void findViews() {
        nativeAdLayout = findViewById(R.id.llnative);
        btnBack = findViewById(R.id.btnBack);
        toolbar_title = findViewById(R.id.toolbar_title);
        timer = new Timer();
        progresbarCustom = findViewById(R.id.progresbarCustom);
        circularProgressBar = findViewById(R.id.circularProgressBar);
        tvTimer = findViewById(R.id.tvTimer);
        tv_taskno = findViewById(R.id.tv_taskno);
        timer_text = findViewById(R.id.timer_text);
        loadView = findViewById(R.id.load_view);
        winnerImage = findViewById(R.id.winner);

    }


    public static int getRandom(int[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }


    private void homeManage() {
        homeWatcher = new HomeWatcher(getApplicationContext());
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Utils.seeUnLoad();
            }

            @Override
            public void onHomeLongPressed() {
                Utils.seeUnLoad();
            }
        });
        homeWatcher.startWatch();
    }


    private void onBackCode() {
        if (isLoad) {
            isLoad = false;
            if (type_task.equals(getString(R.string.Impression))) {
                TaskStatusUpdate("no");
            }
        }
        super.onBackPressed();
    }


    public static void pushData(final String status, final String impression, final String packageName, final String taskName) {

        Firebase.setAndroidContext(Powerfullbattleship.getAppContext());
        DatabaseReference userChannelInfo = FirebaseDatabase.getInstance().getReference("Earn/" + Preferences.getUserId());

        Map<String, String> push = new HashMap<String, String>();
        push.put(Constants.user_unique_id, Preferences.getUserId());

        push.put(Constants.status, status);

        if (!impression.isEmpty()) push.put(Constants.impression, impression);
        if (!packageName.isEmpty()) push.put(Constants.package_name, packageName);

        push.put(Constants.task, taskName);

        userChannelInfo.push().setValue(push);
        userChannelInfo.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (status.equals("0")) {
                    if (!taskName.isEmpty()) {
                        TaskStatusUpdate("yes");
                        Utils.isTaskFlag = true;
                    }
                }
                if (status.equals("1")) {
                    if (!taskName.isEmpty()) {
                        TaskStatusUpdate("yes");
                        Utils.isTaskFlag = true;
                    }
                }
                if (status.equals("2")) {
                    if (!taskName.isEmpty()) {
                        Utils.isTaskFlag = true;
                        TaskStatusUpdate("yes");
                    }
                }

                if (!taskName.isEmpty()) {
                    new Utils.NiceWorkRequest().execute();
                }


            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                Utils.ShowToast(firebaseError.getMessage());
            }
        });


    }


    @Override
    public void onBackPressed() {

        try {

            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        onBackCode();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_work);

        banner1Layout = findViewById(R.id.banner1);
        task = getIntent().getStringExtra("task");
        type_task = getIntent().getStringExtra("type_task");


        try {
            try {
                if (Utils.interstitialLiv == null) {
                    Utils.SpecificFullScreenAdLiv(task);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }


            try {
                if (Utils.interstitialAdLiv == null) {
                    Utils.AudioFullScreenAdLoadLiv();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (Utils.interstitialLiv.isLoaded()) {
                Utils.interstitialLiv.show();
                Utils.SpecificFullScreenAdLiv(task);


                if (!Utils.interstitialAdLiv.isAdLoaded()) {
                    Utils.AudioFullScreenAdLoadLiv();
                }
            } else {
                if (Utils.interstitialAdLiv.isAdLoaded()) {
                    Utils.interstitialAdLiv.show();
                    Utils.AudioFullScreenAdLoadLiv();

                    if (!Utils.interstitialLiv.isLoaded()) {
                        Utils.SpecificFullScreenAdLiv(task);
                    }
                }

            }


        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        LinearLayout bannerLayout = findViewById(R.id.banner);
        BannerAdLoad(bannerLayout);

        setTitle("Quiz " + task);

        String myString = "Quiz " + task;

        SpannableString s = new SpannableString(myString);
        s.setSpan(new TypefaceSpan(this, "DDINExp.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        findViews();
        tv_taskno.setText("Server - " + task);
        toolbar_title.setText(s);

        Utils.loadnative(this, nativeAdLayout);

        homeManage();

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            position = 0;
        } else {
            position = extras.getInt("position");
        }


        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }

        });

    }

    @Override
    public void onDestroy() {
        timer.cancel();
        homeWatcher.stopWatch();
        super.onDestroy();
        Utils.checkFullscreen = false;

        if (isLoad) {
            isLoad = false;
            if (type_task.equals(getString(R.string.Impression))) {
                TaskStatusUpdate("no");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackCode();
                break;

            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        if (!pm.isScreenOn()) {
            Utils.seeUnLoad();
        }
    }

    @Override
    protected void onResume() {
        Utils.onDismiss();

        Utils.checkFullscreen = true;
        long currentCheck = Preferences.getTimer();

        if (banner) {
            if (currentCheck != 0) {
                banner = false;
                TaskWorkActivity.bannfullreturn();
            }
        }
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {

        timer.cancel();
        super.onStop();

    }


    public void pushImpData(final String status, final String impression, final String packageName, final String taskName) {

        Firebase.setAndroidContext(Powerfullbattleship.getAppContext());
        DatabaseReference userChannelInfo = FirebaseDatabase.getInstance().getReference("Earn/" + Preferences.getUserId());

        Map<String, String> push = new HashMap<String, String>();
        push.put(Constants.user_unique_id, Preferences.getUserId());

        push.put(Constants.status, status);

        if (!impression.isEmpty()) push.put(Constants.impression, impression);
        if (!packageName.isEmpty()) push.put(Constants.package_name, packageName);

        push.put(Constants.task, taskName);

        userChannelInfo.push().setValue(push);
        userChannelInfo.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (status.equals("0")) {
                    if (!taskName.isEmpty()) {
                        Utils.isTaskFlag = true;
                        TaskStatusUpdate("yes");
                    }
                }
                if (status.equals("1")) {
                    if (!taskName.isEmpty()) {
                        Utils.isTaskFlag = true;
                        TaskStatusUpdate("yes");
                    }
                }
                if (status.equals("2")) {
                    if (!taskName.isEmpty()) {
                        Utils.isTaskFlag = true;
                        finish();
                    }
                }

                if (!taskName.isEmpty()) {
                    new Utils.NiceWorkRequest().execute();
                }

            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                Utils.ShowToast(firebaseError.getMessage());
            }
        });
    }


}
