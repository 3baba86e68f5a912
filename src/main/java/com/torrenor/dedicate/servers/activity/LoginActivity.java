/*
 * Launch screen that sends a stored user straight on to MainActivity. Otherwise it checks the
 * typed mobile number and password and posts them, with the stored push id, to the login endpoint
 * on a background task. On a true flag it signs in to Firebase before storing the answer's user
 * data. Control runs onClick → LoginOperation → loginAuth → openMain, and the typed values travel
 * through the MobileNo and Password fields. RegisterActivity uses the static loginActivity to
 * finish this screen, and onDestroy clears it.
 */
package com.torrenor.dedicate.servers.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: a stored user id goes straight on to MainActivity; otherwise the user logs in with
 * mobile number and password, or opens RegisterActivity.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Finished by RegisterActivity once a registration signs in.
     */
    public static LoginActivity loginActivity;

    private EditText etMobileNo, etPassword;
    private Button btnLogin;
    private TextView tvRegister;
    /**
     * Written on the UI thread in onClick before LoginOperation starts, then read by its
     * doInBackground on the worker thread.
     */
    private String MobileNo = "", Password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the early return, so even an instance that only forwards to MainActivity is
        // the one RegisterActivity can finish.
        loginActivity = this;
        // Preferences returns an empty id when none is stored, and that means no one is signed in.
        if (!Preferences.getUserId().isEmpty()) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        etMobileNo = findViewById(R.id.etMobileNo);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        tvRegister = findViewById(R.id.tvRegister);
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        Utils.setFontStyles1(findViewById(R.id.llytMain));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only while it still points here, so destroying an older instance
        // does not wipe a newer one's.
        if (loginActivity == this)
            loginActivity = null;
    }

    @Override
    public void onClick(View v) {
        if (v == tvRegister) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (v == btnLogin) {
            // Checks run in order and only the first failure shows a toast and takes focus.
            MobileNo = etMobileNo.getText().toString().trim();
            // The number is trimmed but the password is not, so spaces around a password count. A
            // number of 9 digits such as 123456789 fails the length check.
            Password = etPassword.getText().toString();
            if (MobileNo.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_mobileno));
                etMobileNo.requestFocus();
            } else if (MobileNo.length() != 10) {
                Utils.ShowToast(getString(R.string.enter_mobileno10));
                etMobileNo.requestFocus();
            } else if (Password.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_password));
                etPassword.requestFocus();
            } else {
                Utils.hideKeyBoard(btnLogin, this);
                // The task starts only when Utils.isNetworkAvailable returns true.
                if (Utils.isNetworkAvailable(this, true))
                    new LoginOperation().execute();
            }
        }
    }

    private void openMain() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // On this path MainActivity gets the isFromNotification extra with an empty value.
        intent.putExtra("isFromNotification", "");
        startActivity(intent);
        // Finishing keeps the login screen out of the back stack behind MainActivity.
        finish();
    }

    private class LoginOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            Utils.pdialog(LoginActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> rawParameter = new HashMap<>();
            rawParameter.put(Constants.mobile_no, MobileNo);
            rawParameter.put(Constants.user_password, Password);
            rawParameter.put(Constants.gcm_id, Preferences.getGCMID());
            return Utils.ResponsePostMethod(Constants.login, rawParameter);
        }

        @Override
        protected void onPostExecute(String response) {
            // The progress dialog is dismissed first, so it closes on every outcome.
            Utils.pdialog_dismiss();
            try {
                // A body that is not JSON, or that lacks flag or message, lands in the catch and
                // shows the no-answer toast. Any flag other than the string true shows the
                // server's message, as with the Wrong password refusal.
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString(Constants.flag).equals("true"))
                    loginAuth(jsonObject);
                else
                    Utils.ShowToast(jsonObject.getString(Constants.message));
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.ShowToast(getString(R.string.no_server_answer));
            }
        }
    }

    /**
     * Signs in to Firebase with the account the answer names, then stores the user as
     * RegisterActivity does and opens MainActivity.
     */
    private void loginAuth(final JSONObject jsonObject) throws JSONException {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        // Signing out first drops any earlier Firebase session before the new sign-in.
        firebaseAuth.signOut();
        String account = jsonObject.getString(Constants.applicationgmail);
        // The account string from the answer is passed as both the email and the password.
        firebaseAuth.signInWithEmailAndPassword(account, account)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            // On failure nothing is stored and the screen stays open.
                            Utils.ShowToast("" + task.getException());
                            return;
                        }
                        try {
                            JSONObject data = jsonObject.getJSONObject(Constants.data);
                            // The user id is stored only after the data store, block flag and
                            // ad-click limit, and openMain runs last, so MainActivity starts with
                            // all of them in place. A missing data key stops before anything is
                            // stored. A missing unique_id leaves the user id unset and the screen
                            // open.
                            Preferences.setDataStore(data.toString());
                            if (jsonObject.has(Constants.block_status))
                                Utils.blockUser = jsonObject.getBoolean(Constants.block_status);
                            if (jsonObject.has(Constants.max_click))
                                Preferences.setMaxAdClick(Integer.valueOf(jsonObject.getString(Constants.max_click)));
                            Preferences.setUserId(data.getString(Constants.unique_id));
                            Preferences.setGCMID(data.getString(Constants.gcm_id));
                            openMain();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
