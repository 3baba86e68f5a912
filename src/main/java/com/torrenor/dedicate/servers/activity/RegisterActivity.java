/*
 * Collects sign-up details and sends them, with device ids and a push registration id, to the
 * register endpoint; on success it signs in to Firebase and opens MainActivity. Each onResume
 * first makes sure a GCM id is stored or being fetched. It then reads up to two IMEI values,
 * requesting READ_PHONE_STATE when the read fails and the user has not refused yet. Pressing
 * btnRegister validates the fields in a fixed order and starts RegisterOperation, which reads the
 * imei1, imei2 and gcm_id fields as they stand at that moment. loginAuth stores the returned user
 * data in Preferences before finishing this screen and any open LoginActivity.
 */
package com.torrenor.dedicate.servers.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.TypefaceSpan;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etName, etMobileNo, etPassword, etConfirmPassword, etReferralCode;
    private TextView btnRegister, toolbar_title;
    private ImageView ibtnCode;
    private LinearLayout llytMain, llnative;
    /**
     * Copied from the EditTexts in onClick and read later by RegisterOperation on its background
     * thread.
     */
    private String Name = "", MobileNo = "", ReferralCode = "", Password = "", ConfirmPassword = "";
    private FirebaseAuth firebaseAuth;
    /**
     * Sent with the registration; they stay empty strings when the permission is refused or the
     * device gives no id.
     */
    private String imei1 = "", imei2 = "";
    /**
     * Boxed flag; imeiNumberGetMethod assigns it in both branches of its first try, so it is set
     * before the unboxing check at that method's end.
     */
    private Boolean isPermission;
    /**
     * Set once the user denies the phone state permission; the screen then goes on without the ids.
     */
    private boolean isPermissionDenied;
    private ImageButton btnBack;
    private TextView backLogin;
    /**
     * Request code handed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private GoogleCloudMessaging gcm;
    /**
     * Starts empty; filled from Preferences in getGcmId or by registerInBackground, and sent as it
     * stands with the registration.
     */
    private String gcm_id = "";

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        LinearLayout llytbanner = findViewById(R.id.banner);
        Utils.AudioBannerLoad(llytbanner, getApplicationContext());

        findViews();
        // Kept for loginAuth, which signs in only after the server accepts the registration.
        firebaseAuth = FirebaseAuth.getInstance();

        Utils.loadnative(this, llnative);

        SpannableString s = new SpannableString(getString(R.string.Register));
        s.setSpan(new TypefaceSpan(this, "DDINExp.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar_title.setText(s);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void findViews() {

        btnBack = findViewById(R.id.btnBack);
        toolbar_title = findViewById(R.id.toolbar_title);
        backLogin = findViewById(R.id.backLogin);
        etMobileNo = findViewById(R.id.etMobileNo);
        etReferralCode = findViewById(R.id.etReferralCode);
        llytMain = findViewById(R.id.llytMain);
        llnative = findViewById(R.id.llnative);
        etName = findViewById(R.id.etName);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        btnRegister = findViewById(R.id.btnRegister);
        // The activity itself handles clicks on btnRegister, and onClick tells it apart by view
        // identity.
        btnRegister.setOnClickListener(this);

        Utils.setFontStyles1(llytMain);
        backLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through BackCode, which finishes without calling super. The system back key,
        // backLogin, btnBack and the up arrow therefore all end the screen the same way.
        BackCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        if (v == btnRegister) {
            // Mobile number, referral code and name are trimmed, but both passwords are kept
            // exactly as typed.
            MobileNo = etMobileNo.getText().toString().trim();
            ReferralCode = etReferralCode.getText().toString().trim();
            Name = etName.getText().toString().trim();
            Password = etPassword.getText().toString();
            ConfirmPassword = etConfirmPassword.getText().toString();

            // Checks run in order and stop at the first failure, which shows one toast and focuses
            // that field. The mobile check counts characters after trimming, so 9876543210 passes
            // while 98765 fails with enter_mobileno10. A referral code is required.
            if (MobileNo.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_mobileno));
                requestFocus(etMobileNo);
            } else if (MobileNo.length() != 10) {
                Utils.ShowToast(getString(R.string.enter_mobileno10));
                requestFocus(etMobileNo);
            } else if (ReferralCode.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_referralcode));
                requestFocus(etReferralCode);
            } else if (Name.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_name));
                requestFocus(etName);
            } else if (Password.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_password));
                requestFocus(etPassword);
            } else if (ConfirmPassword.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_confirm_password));
                requestFocus(etConfirmPassword);
            } else if (!Password.equals(ConfirmPassword)) {
                Utils.ShowToast(getString(R.string.pass_match));
                requestFocus(etConfirmPassword);
            } else {
                // The keyboard is hidden before the progress dialog opens; with no network nothing
                // is sent.
                Utils.hideKeyBoard(btnRegister, this);
                if (Utils.isNetworkAvailable(RegisterActivity.this, true)) {
                    RegisterOperation registerOperation = new RegisterOperation();
                    registerOperation.execute();
                }
            }
        }
    }

    /**
     * Register operation class
     */
    private class RegisterOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(RegisterActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> rawParameter = new HashMap<>();
            // The IMEIs and gcm_id are read from the fields when this runs, so values fetched
            // after the task starts are not sent.
            rawParameter.put(Constants.mob_imei, imei1);
            rawParameter.put(Constants.mob_imei2, imei2);
            rawParameter.put(Constants.user_name, Name);
            rawParameter.put(Constants.user_password, Password);
            rawParameter.put(Constants.referral, ReferralCode);
            rawParameter.put(Constants.mobile_no, MobileNo);
            rawParameter.put(Constants.gcm_id, gcm_id);
            return Utils.ResponsePostMethod(Constants.register, rawParameter);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The dialog is closed before parsing, so it also closes when the reply is not JSON.
            Utils.pdialog_dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);

                // Only the exact flag string true goes on to Firebase sign-in. Any other value
                // shows the server's message, and a missing key or an unparsable reply shows
                // no_server_answer.
                if (jsonObject.getString(Constants.flag).equals("true")) {
                    loginAuth(jsonObject);
                } else {
                    Utils.ShowToast(jsonObject.getString(Constants.message));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.ShowToast(getString(R.string.no_server_answer));
            }
        }
    }

    /**
     * set foucus to perticular view
     *
     * @param view
     */
    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                BackCode();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Finish activity
     */
    private void BackCode() {
        finish();
    }

    /**
     * For marshmallow get imei permission from user
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void imeiNumberGetMethod() {
        try {
            // Without READ_PHONE_STATE this call throws; isPermission becomes false, which later
            // leads to the permission request.
            imei1 = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            isPermission = true;
        } catch (Exception e) {
            e.printStackTrace();
            isPermission = false;
        }

        try {
            // imei2 starts empty, so this second read runs on the first call and on every call
            // while imei2 stays empty, as on a single-SIM device. On a two-SIM device it
            // overwrites imei1 with slot 0 and fills imei2 from slot 1.
            if (imei1 == null || imei1.isEmpty() || imei2.isEmpty()) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    Log.e("Mobile", "Single or Dula Sim " + telephonyManager.getPhoneCount());

                    try {
                        if (telephonyManager.getPhoneCount() == 2) {
                            imei1 = telephonyManager.getDeviceId(0);
                            imei2 = telephonyManager.getDeviceId(1);
                        } else {
                            imei1 = telephonyManager.getDeviceId(0);
                        }
                        Log.e("Mobile imei", "Single 1 " + imei1);
                        Log.e("Mobile imei", "Single 2 " + imei2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            isPermission = false;
            e.printStackTrace();
        }
        // Asks on each onResume until the permission is granted or refused once. Closing the
        // dialog resumes this activity and calls here again, so the denial flag is what stops the
        // dialog from reopening.
        if (!isPermission && !isPermissionDenied) {
            marshmallowPermission();
        }
    }

    /**
     * get imei number permission call
     */
    public void marshmallowPermission() {
        // Request code 100 is the one onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
    }

    /**
     * get the permission result
     *
     * @param requestCode  request code
     * @param permissions  permission
     * @param grantResults result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant the ids are read again right away rather than at the next onResume.
                    isPermission = true;
                    imeiNumberGetMethod();
                } else {
                    isPermission = false;
                    isPermissionDenied = true;
                }
                break;
        }
    }

    /**
     * Login operation
     */
    private void loginAuth(final JSONObject jsonObject) {
        try {
            // Signing out first makes the sign-in below replace any session already on the device.
            firebaseAuth.signOut();
            // The applicationgmail value from the reply is passed as both the email and the
            // password.
            firebaseAuth.signInWithEmailAndPassword(jsonObject.getString(Constants.applicationgmail), jsonObject.getString(Constants.applicationgmail))
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (!task.isSuccessful()) {
                                // On failure the exception text is shown and nothing is stored, so
                                // the user stays on this screen.
                                Utils.ShowToast("" + task.getException());
                            } else {
                                try {
                                    // The whole data object is stored as a string, then its
                                    // unique_id and gcm_id are also stored on their own below.
                                    Preferences.setDataStore(jsonObject.getJSONObject(Constants.data).toString());

                                    // block_status and max_click are optional; when absent,
                                    // Utils.blockUser and the stored max click value keep their
                                    // old values. max_click arrives as a string and is parsed to
                                    // an integer.
                                    if (jsonObject.has(Constants.block_status))
                                        Utils.blockUser = jsonObject.getBoolean(Constants.block_status);

                                    if (jsonObject.has(Constants.max_click))
                                        Preferences.setMaxAdClick(Integer.valueOf(jsonObject.getString(Constants.max_click)));

                                    Preferences.setUserId(jsonObject.getJSONObject(Constants.data).getString(Constants.unique_id));
                                    Preferences.setGCMID(jsonObject.getJSONObject(Constants.data).getString(Constants.gcm_id));
                                    // Finishing this screen, and the login screen when
                                    // LoginActivity.loginActivity holds one, leaves neither under
                                    // MainActivity.
                                    Intent intent = new Intent(RegisterActivity.this.getApplicationContext(), MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("isFromNotification", "");
                                    startActivity(intent);
                                    finish();
                                    if (LoginActivity.loginActivity != null)
                                        LoginActivity.loginActivity.finish();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For gcm id get
     */
    public void getGcmId() {
        // Without usable Play Services gcm_id stays as it is, empty at first, and the registration
        // is sent without an id.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            gcm_id = Preferences.getGCMID();
            // A stored id is reused; only an empty one starts a new registration.
            if (gcm_id.isEmpty()) {
                registerInBackground();
            }
        }
    }

    /**
     * Checks whether Google Play Services are available, showing an error dialog when the problem is recoverable
     *
     * @return true if available
     */
    private boolean checkPlayServices() {
        // A recoverable problem also shows the Play Services error dialog, but any result other
        // than SUCCESS returns false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {

                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    private void registerInBackground() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(RegisterActivity.this);
                    }
                    // Runs off the main thread and writes gcm_id directly; a RegisterOperation
                    // started before this returns still sends the earlier value.
                    gcm_id = gcm.register(Utils.GOOGLE_SENDER_ID);
                    // An empty result or the literal text null is not saved, so the next getGcmId
                    // tries again. An IOException leaves gcm_id and Preferences unchanged.
                    if (!gcm_id.isEmpty() && !gcm_id.equals("null"))
                        Preferences.setGCMID(gcm_id);
                } catch (IOException ex) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        }.execute(null, null, null);
    }

    @Override
    protected void onResume() {
        // Both run on every resume, so coming back from the permission dialog retries them.
        getGcmId();
        imeiNumberGetMethod();
        super.onResume();
    }
}
