/*
 * Loads ads and tracks a daily ad-interaction count for an Android app, plus small UI helpers for
 * fonts, dialogs, toasts and the keyboard. valueDataList reads ad unit ids from the Firebase
 * "Value" node into Preferences, and the banner, interstitial and native loaders read them from
 * there, so they show nothing useful until that data has arrived. CurrentDateCheck resets the
 * stored click count and quiz image flags when the day changes. bannerManageAdd raises the count,
 * and FinishCurrentClickCheck then sets the shared blockUser flag once the limit is reached, which
 * makes the loaders hide or skip ads. Server calls go through ResponsePostMethod, which posts JSON
 * to Constants.MainUrl plus an endpoint name, while ad events are appended under "Earn/<userId>"
 * by pushData. All state is kept in public static fields shared with activities and ad listeners.
 */
package com.torrenor.dedicate.servers.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.firebase.client.Firebase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torrenor.dedicate.servers.Powerfullbattleship;
import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.activity.TaskWorkActivity;
import com.torrenor.dedicate.servers.utils.https.RestClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class Utils {

    /**
     * Banner view built by the latest SpecificBannerAdLoad call; each call replaces it with a new
     * AdView.
     */
    private static AdView ad1;
    /**
     * interstitialLiv is replaced with a new instance on every SpecificFullScreenAdLiv call, even
     * when the user is blocked and nothing is loaded into it.
     */
    public static InterstitialAd interstitial, interstitialLiv;
    public static String YoutubeCode = "";
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static String aid = "";
    public static NativeAd nativeAd;
    public static NativeAdsManager manager;
    public static NativeAd nativeAd1;
    public static View nativeView;
    /**
     * banner is true between a banner opening (bannerManageAdd) and its close being reported
     * (bannerManageGet); full is set by fullscreenManageAdd; techBenifits flips on each
     * SpecificBannerAdLoad to pick which banner id is used.
     */
    public static boolean banner = false, full = false, techBenifits = false,
            techIntersm = false;
    /**
     * blockUser turns true once the stored click count reaches the maximum and is only ever set to
     * true in this class; volatile makes a write on one thread visible to the ad loaders on other
     * threads.
     */
    public static volatile Boolean isTaskInstall = false, isTaskFlag = false, blockUser = false;
    public static volatile String installTask = "";
    public static Boolean isFailedAds = false;
    public static com.facebook.ads.InterstitialAd interstitialAdLiv, interstitialAd;
    public static com.facebook.ads.AdView adView;
    public static volatile Boolean checkFullscreen = true;
    /**
     * Single progress dialog shared by pdialog and pdialog_dismiss; it stays null until pdialog
     * first runs.
     */
    public static Dialog dialog;
    public static Boolean isLoadAds = false;
    /**
     * Set to true when the Google interstitial fails to load; nothing in this class resets it.
     */
    public static Boolean isFailedLiv = false;
    /**
     * Set to true when the com.facebook.ads interstitial reports an error; nothing in this class
     * resets it.
     */
    public static Boolean isFailedAdsLiv = false;
    public static Boolean isFailedG = false;
    public static String GOOGLE_SENDER_ID = "000000000000";

    // Resets the "shown" flag of every entry and stores the list back for the given quiz
    private static void QuizeArrayEdit(ArrayList<HashMap<String, String>> quizList, int type_flag) {
        // Each map is changed in place, and removing then re-inserting it at index i keeps the
        // order and size of the list. An empty list skips the loop but is still written back.
        if (quizList.size() > 0) {
            for (int i = 0; i < quizList.size(); i++) {
                HashMap<String, String> service = quizList.get(i);
                service.put(Constants.img_show_flag, "0");
                quizList.remove(i);
                quizList.add(i, service);
            }
        }
        // type_flag selects which of the four stored lists is overwritten; a value outside 1 to 4
        // stores nothing.
        if (type_flag == 1)
            Preferences.setArrayQuiz1(quizList);
        else if (type_flag == 2)
            Preferences.setArrayQuiz2(quizList);
        else if (type_flag == 3)
            Preferences.setArrayQuiz3(quizList);
        else if (type_flag == 4)
            Preferences.setArrayQuiz4(quizList);
    }

    public static void CurrentDateCheck() {
        // The key is today's yyyyMMdd string in the default time zone with "a" appended, so it
        // differs from the stored value on the first call of each new calendar day.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "a";
        // On a new day the key is saved, the click count goes back to zero and the shown flag of
        // every image in all four quiz lists is reset to "0".
        if (!today.equals(Preferences.getDate())) {
            Preferences.setDate(today);
            Preferences.setCurrentClick(0);
            QuizeArrayEdit(Preferences.getArrayQuiz1(), 1);
            QuizeArrayEdit(Preferences.getArrayQuiz2(), 2);
            QuizeArrayEdit(Preferences.getArrayQuiz3(), 3);
            QuizeArrayEdit(Preferences.getArrayQuiz4(), 4);
        }
    }

    public static void FinishCurrentClickCheck() {

        // For example, with a maximum of 10, a count of 10 or more blocks the user and a count of
        // 9 does not.
        if (Preferences.getCurrentClick() >= Preferences.getMaxAdClick()) {
            blockUser = true;
        }
    }

    /**
     * The typeface is read from assets again on every call; FontStyles2 loads the same file.
     */
    public static Typeface FontStylesAll() {
        return Typeface.createFromAsset(Powerfullbattleship.getAppContext().getAssets(),
                "font/DDINExp.otf");
    }

    public static Typeface FontStyles2() {
        return Typeface.createFromAsset(Powerfullbattleship.getAppContext().getAssets(),
                "font/DDINExp.otf");
    }

    public static void setSecond(TextView sText, String str) {
        sText.setText(str);
    }

    /**
     * Walks the view tree depth first and sets the asset font on every TextView it finds. EditText
     * and Button are TextView subclasses, so the cast holds. A nested ViewGroup is handled by a
     * recursive call, which loads its own copy of the typeface.
     */
    public static void setFontStyles1(ViewGroup rootView) {
        int count = rootView.getChildCount();
        Typeface fb = Typeface.createFromAsset(Powerfullbattleship.getAppContext().getAssets(), "font/DDINExp.otf");
        for (int i = 0; i < count; i++) {
            View child = rootView.getChildAt(i);
            if (child instanceof TextView || child instanceof EditText
                    || child instanceof Button) {
                TextView tV = (TextView) child;
                tV.setTypeface(fb);
            } else if (child instanceof ViewGroup) {
                setFontStyles1((ViewGroup) child);
            }
        }
    }

    /**
     * The dialog can't be dismissed with back or an outside touch, so the OK button, which does
     * nothing else, is the only way to close it.
     */
    public static void OkAlertDialog(Activity activity, String title,
                                     String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setCancelable(false)
                .setTitle(title)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    /**
     * Closes the soft keyboard for the window that holds the view; hideKeyBoard below does the
     * same thing.
     */
    public static void keyBoardHide(View view, Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyBoard(View view, Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getWindowToken(), 0);
    }

    /**
     * Returns false for a null activity. Only the mobile and Wi-Fi network types are queried, so
     * any other transport counts as not connected.
     */
    public static boolean isNetworkAvailable(Activity mContext,
                                             boolean showAlert) {
        boolean connected = false;
        if (mContext != null) {

            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo ni1 = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean ismobile = false;
                boolean iswifi = false;

                if (ni != null) {
                    ismobile = ni.isAvailable();

                }

                if (ni1 != null) {
                    iswifi = ni1.isAvailable();

                }

                // Connection state is checked only if at least one type is available. For example,
                // Wi-Fi available but not connecting and no mobile network gives iswifi false and
                // ismobile false, so the result is false.
                if (!iswifi && !ismobile) {
                    iswifi = false;
                    ismobile = false;

                } else {

                    if (ni != null) {
                        ismobile = ni.isConnectedOrConnecting();
                    }

                    if (ni1 != null) {
                        iswifi = ni1.isConnectedOrConnecting();
                    }
                }

                if (ismobile || iswifi) {
                    connected = true;
                }
            }

            // The alert is shown only when there is no connection and the caller asked for it; the
            // instanceof test holds for any non-null Activity.
            if (!connected && showAlert) {

                if (mContext instanceof Activity) {
                    String title = mContext.getString(R.string.app_name);
                    String message = mContext
                            .getString(R.string.intertnet_not_connected);
                    OkAlertDialog(mContext, title, message);
                }
            }

        }

        return connected;
    }

    /**
     * Any dialog that is still showing is dismissed first, so the static field refers to at most
     * one live dialog. Because the new dialog is not cancelable, only pdialog_dismiss closes it.
     * Any exception while building or showing it is logged and the method returns.
     */
    public static void pdialog(Context context) {
        try {


            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_custom_progressbar);
            dialog.setCancelable(false);
            dialog.show();


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If pdialog has never run, dialog is null; the resulting NullPointerException falls into the
     * generic catch and is only logged.
     */
    public static void pdialog_dismiss() {
        try {

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDismiss() {

    }

    /**
     * Builds a flat JSON object from params, posts it with RestClient to MainUrl plus pType on the
     * calling thread and returns the response body. If anything throws, it returns "". The
     * StrictMode policy set here allows network access on the current thread from then on.
     */
    public static String ResponsePostMethod(String pType,
                                            HashMap<String, String> params) {
        String pResponse = "";

        try {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            try {

                String Url = Constants.MainUrl + pType;
                JSONStringer jsonStringer = new JSONStringer().object();

                for (String key : params.keySet()) {
                    // A pair is left out only when both the key and its value are empty. A null
                    // value throws here, which the inner catch logs, and the method returns "".
                    if (!key.isEmpty() || !params.get(key).isEmpty())
                        jsonStringer.key(key).value(params.get(key));
                }

                jsonStringer.endObject();
                pResponse = RestClient.getInstance().sendPostReq(Url, jsonStringer);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pResponse;
    }

    /**
     * The caller passes a stringer that it has already opened with object() and filled; this
     * overload closes it with endObject. A stringer that is already closed throws JSONException,
     * which is logged, and the method returns "".
     */
    public static String ResponsePostMethod(String pType,
                                            JSONStringer jsonStringer) {
        String pResponse = "";

        try {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll()
                        .build();
                StrictMode.setThreadPolicy(policy);
            }

            try {

                String Url = Constants.MainUrl + pType;
                // The stringer is logged before endObject, so the output does not yet include the
                // closing brace.
                Log.e("jsonStringer", ":-" + jsonStringer);

                jsonStringer.endObject();
                pResponse = RestClient.getInstance().sendPostReq(Url, jsonStringer);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pResponse;
    }

    /**
     * Posts an empty parameter map to the ArrayImage endpoint from the background thread and
     * parses the reply on the UI thread in onPostExecute.
     */
    public static class GetImages extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return postImagesRequest();
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onPostExecute(String result) {
            parseImagesResponse(result);
        }

        protected String postImagesRequest() {
            HashMap<String, String> params = new HashMap<String, String>();

            return ResponsePostMethod(Constants.ArrayImage, params);
        }

        @SuppressLint("SetTextI18n")
        protected void parseImagesResponse(String response) {
            super.onPostExecute(response);
            try {


                ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();

                // An empty reply, for example after a failed request, throws JSONException here,
                // which is logged, and the stored quiz lists stay as they were.
                JSONObject jobj = new JSONObject(response);
                String flag = jobj.getString(Constants.flag);

                // Only when the flag string is "true" is every item turned into a map of its url
                // and a shown flag of "0".
                if (flag.equals("true")) {

                    JSONArray jarr = jobj.getJSONArray(Constants.data);

                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject pObject = jarr.getJSONObject(i);

                        HashMap<String, String> image = new HashMap<String, String>();
                        image.put(Constants.url,
                                pObject.getString(Constants.url));
                        image.put(Constants.img_show_flag, "0");
                        imageList.add(image);
                    }

                    // The same list object is passed to all four quiz slots, so after a successful
                    // fetch every slot starts with identical entries.
                    Preferences.setArrayQuiz1(imageList);
                    Preferences.setArrayQuiz2(imageList);
                    Preferences.setArrayQuiz3(imageList);
                    Preferences.setArrayQuiz4(imageList);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Sends the stored user id to the NiceWork endpoint; pushData starts this request whenever it
     * is called with a non-empty task.
     */
    public static class NiceWorkRequest extends
            AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return postNiceWork();
        }

        @Override
        protected void onPostExecute(String result) {
            parseNiceWorkResponse(result);
        }

        protected String postNiceWork() {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(Constants.user_unique_id, Preferences.getUserId());

            return ResponsePostMethod(Constants.NiceWork, params);
        }

        protected void parseNiceWorkResponse(String response) {
            super.onPostExecute(response);
            try {


                JSONObject jobj = new JSONObject(response);
                // The flag is read but its value is not used
                jobj.getBoolean(Constants.flag);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Uses the application context, so it needs no activity, but Toast still requires a thread
     * that has a Looper.
     */
    public static void ShowToast(String msg) {
        Toast.makeText(Powerfullbattleship.getAppContext(), msg, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * The toast is set to LENGTH_LONG, but a Handler on the calling thread's Looper cancels it
     * after 1000 ms, so it shows for about one second. The calling thread must have a Looper for
     * new Handler() to work.
     */
    public static void ShowWaitToast(String msg) {
        Context current_context = Powerfullbattleship.getAppContext();
        LayoutInflater inflater = LayoutInflater.from(current_context);
        View view = inflater.inflate(R.layout.my_custom_toast, null);
        TextView tv_toast = view.findViewById(R.id.tvToast);
        tv_toast.setText(msg);
        final Toast toast = new Toast(current_context);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                toast.cancel();
            }
        }, 1000);
    }

    /**
     * Creates a NativeAdsManager for the NN placement that asks for up to 50 ads and stores it in
     * manager, which loadnative pulls from. A single NativeAd for the same placement is also
     * loaded into nativeAd, and that value is replaced when the manager's onAdsLoaded runs
     * afterwards and takes the manager's first ad.
     */
    public static void preparenative(Context context) {

        final NativeAdsManager adsManager = new NativeAdsManager(context, Preferences.getNN(), 50);
        manager = adsManager;
        manager.setListener(new NativeAdsManager.Listener() {
            public void onAdsLoaded() {

                nativeAd = adsManager.nextNativeAd();

                nativeAd.setAdListener(new NativeAdListener() {
                    public void onAdLoaded(Ad ad) {

                    }

                    public void onAdClicked(Ad arg0) {

                    }

                    public void onError(Ad arg0, AdError arg1) {
                        Log.d("nativeerror", arg1.getErrorMessage() + " " + arg1.getErrorCode());
                    }

                    public void onLoggingImpression(Ad arg0) {

                    }

                    public void onMediaDownloaded(Ad arg0) {

                    }
                });

            }

            public void onAdError(AdError adError) {


            }
        });
        manager.loadAds();
        nativeAd = new NativeAd(context, Preferences.getNN());
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Takes the next ad from manager, removes the view this helper added last time and renders the
     * new ad with the library's HEIGHT_300 template, so the layout holds at most one native view
     * from here. If preparenative has not run, manager is null, the NullPointerException is logged
     * and the layout is left unchanged.
     */
    public static void loadnative(Context context, LinearLayout linearLayout) {

        try {
            nativeAd1 = manager.nextNativeAd();
            linearLayout.removeViewInLayout(nativeView);
            try {
                nativeView = NativeAdView.render(context, nativeAd1,
                        NativeAdView.Type.HEIGHT_300);
                linearLayout.addView(nativeView);
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both banner containers and does not request an ad.
     */
    public static void BannerAdLoad(LinearLayout bannerLayout, LinearLayout bannerLayout1, Context context) {
        try {


            bannerLayout.setVisibility(View.GONE);
            bannerLayout1.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The day check runs first, so a new day clears the count before blockUser and the ids are
     * read. With no BB id, or when the user is blocked, the container is hidden. Otherwise a new
     * AdView replaces the contents, the container is shown on load and hidden on failure, opening
     * the ad counts a click, and closing it reports to Firebase.
     */
    public static void SpecificBannerAdLoad(final LinearLayout bannerLayout, Context context) {
        try {

            CurrentDateCheck();


            if (Preferences.getBB().isEmpty() || blockUser) {

                bannerLayout.setVisibility(View.GONE);

            } else {

                bannerLayout.removeAllViews();
                AdRequest adRequest = new AdRequest.Builder().build();
                ad1 = new AdView(context);
                ad1.setAdSize(AdSize.BANNER);
                // Alternate between the two banner unit ids on each load
                if (techBenifits) {
                    techBenifits = false;


                    ad1.setAdUnitId(Preferences.getBB());

                } else {
                    techBenifits = true;


                    ad1.setAdUnitId(Preferences.getBB1());

                }
                // The size was set just above, so this check passes and loadAd runs.
                if (ad1.getAdSize() != null || ad1.getAdUnitId() != null) {
                    ad1.loadAd(adRequest);
                }
                bannerLayout.addView(ad1);
                ad1.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {

                        super.onAdClosed();
                        bannerManageGet();

                    }

                    @Override
                    public void onAdFailedToLoad(int arg0) {

                        try {

                            bannerLayout.setVisibility(View.GONE);

                        } catch (NullPointerException ne) {
                            ne.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.onAdFailedToLoad(arg0);
                    }

                    @Override
                    public void onAdLoaded() {
                        try {

                            bannerLayout.setVisibility(View.VISIBLE);

                        } catch (NullPointerException ne) {
                            ne.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        super.onAdLoaded();
                    }

                    // An opened banner counts as one click toward the daily limit.
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        bannerManageAdd(bannerLayout);
                    }

                });


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Records that a banner is open, increments the stored click count, rechecks the limit and
     * saves the current time for bannerManageGet. The hide test runs before the increment. For
     * example, with a count of 9 and a maximum of 10, the count becomes 10 and blockUser turns
     * true, but this container stays visible until the next load.
     */
    public static void bannerManageAdd(LinearLayout bannerLayout) {
        banner = true;
        if (blockUser) {
            bannerLayout.setVisibility(View.GONE);
        }
        seeUnLoad();

        Preferences.setCurrentClick(Preferences.getCurrentClick() + 1);
        FinishCurrentClickCheck();
        Preferences.setTimer(Calendar.getInstance().getTimeInMillis());
    }


    /**
     * Runs at most once for each open: it returns if no banner open was recorded or no timestamp
     * is stored, and clears banner before pushing. Status "0" with an empty task means pushData
     * shows no toast and sends no NiceWork request.
     */
    public static void bannerManageGet() {
        long seeTime = Preferences.getTimer();
        if (!banner || seeTime == 0) {
            return;
        }
        banner = false;
        Firebase.setAndroidContext(Powerfullbattleship.getAppContext());

        pushData("0", "", "", "");

    }


    /**
     * milliSeconds must be a decimal epoch value, or Long.parseLong throws NumberFormatException
     * to the caller; the result uses the default time zone.
     */
    public static String getMilliSecondsToDate(String milliSeconds, String dateformat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateformat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(milliSeconds));
        return formatter.format(calendar.getTime());
    }

    /**
     * Appends a new child with a generated key under Earn/<userId>. impression and package name
     * are stored only when they are non-empty, and task is always stored, even when empty.
     */
    public static void pushData(final String status, final String impression, final String packageName, final String task) {
        Firebase.setAndroidContext(Powerfullbattleship.getAppContext());
        DatabaseReference mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference("Earn/" + Preferences.getUserId());
        Map<String, String> hashmap = new HashMap<String, String>();
        hashmap.put(Constants.user_unique_id, Preferences.getUserId());
        hashmap.put(Constants.status, status);
        if (!impression.isEmpty())
            hashmap.put(Constants.impression, impression);
        if (!packageName.isEmpty())
            hashmap.put(Constants.package_name, packageName);
        hashmap.put(Constants.task, task);


        mFirebaseDatabaseReference
                .push()
                .setValue(hashmap);

        // The one-time read of the whole node runs the follow-up once per call: a "Success" toast
        // for status "0" or "2" with a task, and a NiceWork request for any non-empty task. A
        // cancelled read does nothing.
        mFirebaseDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(status.equals("0") && !task.isEmpty())
                    ShowToast("Success");
                if (status.equals("2") && !task.isEmpty())
                    ShowToast("Success");

                if(!task.isEmpty()) {
                    new NiceWorkRequest().execute();
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }
        });
    }

    /**
     * Same counting as bannerManageAdd, but it marks the fullscreen flag instead.
     */
    private static void fullscreenManageAdd() {
        seeUnLoad();
        full = true;

        Preferences.setCurrentClick(Preferences.getCurrentClick() + 1);
        FinishCurrentClickCheck();
        Preferences.setTimer(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Clears the fullscreen flag set by fullscreenManageAdd.
     */
    private static void fullscreenManageGet() {
        full = false;
        long seeTime = Preferences.getTimer();

        if (!full || seeTime == 0) {
            return;
        }
        Firebase.setAndroidContext(Powerfullbattleship.getAppContext());
    }

    public static void seeUnLoad() {

    }

    public static void AudioBannerLoad(LinearLayout bani, Context context) {

    }

    public static void FullScreenLoadCod(Context context) {

    }

    public static void SpecificFullScreenAdLoad(Context context) {

    }

    /**
     * startFrom "1" or "2" selects the FF id and any other value selects FF1; a null startFrom
     * throws, and the exception is caught and logged. A load failure sets isFailedLiv. Closing the
     * ad calls TaskWorkActivity.bannfullreturn, and leaving the app calls bannfullstouch.
     */
    public static void SpecificFullScreenAdLiv(String startFrom) {

        try {
            interstitialLiv = new InterstitialAd(Powerfullbattleship.getAppContext());
            CurrentDateCheck();
            if (!blockUser) {
                if (startFrom.equals("1") || startFrom.equals("2")) {
                    interstitialLiv.setAdUnitId(Preferences.getFF());
                } else {
                    interstitialLiv.setAdUnitId(Preferences.getFF1());
                }
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialLiv.loadAd(adRequest);
                interstitialLiv.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        Log.e("Load", "inte");
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        isFailedLiv = true;
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        TaskWorkActivity.bannfullreturn();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        TaskWorkActivity.bannfullstouch();
                    }
                });
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public static void AudioFullScreenAdLoad(Context context) {

    }

    /**
     * Loads a com.facebook.ads interstitial for the FPFF placement unless the user is blocked, in
     * which case interstitialAdLiv keeps its previous value. Dismissal calls
     * TaskWorkActivity.bannfullreturn, a click calls bannfullstouch and an error sets
     * isFailedAdsLiv.
     */
    public static void AudioFullScreenAdLoadLiv() {
        CurrentDateCheck();
        try {
            if (!blockUser) {
                String fp = Preferences.getFPFF();
                interstitialAdLiv = new com.facebook.ads.InterstitialAd(Powerfullbattleship.getAppContext(),
                        fp);
                interstitialAdLiv.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        TaskWorkActivity.bannfullreturn();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        isFailedAdsLiv = true;
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        TaskWorkActivity.bannfullstouch();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                interstitialAdLiv.loadAd();

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    // Reads the ad ids from the "Value" node and stores them; re-initializes MobileAds when the app id changes
    public static void valueDataList() {
        // addValueEventListener stays attached, so every later change to "Value" runs this again,
        // rewrites every id and rebuilds the native ad manager.
        FirebaseDatabase.getInstance().getReference("Value").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                System.out.println(dataSnapshot.getValue());
                String appId = "";
                String bannerId = "";
                String fullId = "";
                String banner1Id = "";
                String full1Id = "";
                String bannerFb = "";
                String fullFb = "";
                String nativeFb = "";
                // A key missing from the node leaves its id as "" in Preferences. For example,
                // with no "banner" child, BB is stored empty and SpecificBannerAdLoad hides the
                // banner. banner_fb is stored as FP, full_fb as FPFF and native_fb as NN.
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    if (child.getKey().equals("app_id")) {
                        appId = child.getValue().toString();
                    } else if (child.getKey().equals("full")) {
                        fullId = child.getValue().toString();
                    } else if (child.getKey().equals("banner")) {
                        bannerId = child.getValue().toString();
                    } else if (child.getKey().equals("full_1")) {
                        full1Id = child.getValue().toString();
                    } else if (child.getKey().equals("banner_1")) {
                        banner1Id = child.getValue().toString();
                    } else if (child.getKey().equals("banner_fb")) {
                        bannerFb = child.getValue().toString();
                    } else if (child.getKey().equals("full_fb")) {
                        fullFb = child.getValue().toString();
                    } else if (child.getKey().equals("native_fb")) {
                        nativeFb = child.getValue().toString();
                    }
                }
                try {
                    // The previous app id is kept in aid before it is overwritten, so
                    // MobileAds.initialize runs only when the stored app id has changed.
                    aid = Preferences.getAI();
                    Preferences.setAI(appId);
                    Preferences.setBB(bannerId);
                    Preferences.setBB1(banner1Id);
                    Preferences.setFF(fullId);
                    Preferences.setFF1(full1Id);
                    Preferences.setNN(nativeFb);
                    Preferences.setFP(bannerFb);
                    Preferences.setFPFF(fullFb);
                    // Each update replaces manager, so later loadnative calls draw from the new
                    // batch.
                    preparenative(Powerfullbattleship.getAppContext());
                    if (!aid.equals(Preferences.getAI())) {
                        MobileAds.initialize(Powerfullbattleship.getAppContext(), Preferences.getAI());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read is only logged, and the ids already stored in Preferences stay
                // in use.
                Log.e("Error", "fire:-" + databaseError.getMessage());
            }
        });
    }


}
