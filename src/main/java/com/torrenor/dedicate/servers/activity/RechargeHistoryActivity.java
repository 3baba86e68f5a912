/*
 * Loads and lists the current user's recharge history. onCreate loads ads, sets the styled toolbar
 * title and the back button, and starts RechargeHistoryOperation only when
 * Utils.isNetworkAvailable reports a connection. That task shows a progress dialog and posts the
 * stored user id to the Android/RechargeHistoryData endpoint off the main thread. Back on the main
 * thread it parses the reply into a list of JSONObjects, which backs a RechargeHistoryAdapter on
 * the ListView. onResume and onDestroy set and clear the static Utils.checkFullscreen flag.
 */
package com.torrenor.dedicate.servers.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.TypefaceSpan;
import com.torrenor.dedicate.servers.adapter.RechargeHistoryAdapter;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistoryActivity extends AppCompatActivity {

    private ImageButton btnBack;
    private TextView toolbar_title;
    /**
     * Holds one JSONObject per history entry; findViews creates it empty, and each server reply
     * replaces it before the adapter is rebuilt from it.
     */
    private ArrayList<JSONObject> rechargeHistoryList;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        Utils.FullScreenLoadCod(getApplicationContext());
        LinearLayout llytbanner = findViewById(R.id.banner);
        LinearLayout llytbanner1 = findViewById(R.id.banner1);
        Utils.BannerAdLoad(llytbanner, llytbanner1, getApplicationContext());


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Recharge History");
        // The title is wrapped in a span that draws it with the DDINExp.otf face; the span runs
        // from index 0 to the length, so every character gets the face.
        SpannableString s = new SpannableString("Recharge History");
        s.setSpan(new TypefaceSpan(this, "DDINExp.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Must run before toolbar_title is used below, or that field is still null.
        findViews();


        toolbar_title.setText(s);
        // When no network is reported, no request is sent and the ListView never gets an adapter.
        if (Utils.isNetworkAvailable(RechargeHistoryActivity.this, true)) {
            RechargeHistoryOperation rechargeHistoryOperation = new RechargeHistoryOperation();
            rechargeHistoryOperation.execute();
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private void findViews() {

        btnBack = findViewById(R.id.btnBack);
        rechargeHistoryList = new ArrayList<>();
        toolbar_title = findViewById(R.id.toolbar_title);
        listView = findViewById(R.id.lv_rechargehistory);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar up arrow finishes the activity directly, while btnBack goes
                // through onBackPressed.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * RechargeHistory Operation class
     */
    private class RechargeHistoryOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed first thing in onPostExecute.
            Utils.pdialog(RechargeHistoryActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> rawParameter = new HashMap<>();
            // The only request field is the user id saved in Preferences, so the server picks
            // which entries come back.
            rawParameter.put(Constants.user_unique_id, Preferences.getUserId());

            return Utils.ResponsePostMethod("Android/RechargeHistoryData", rawParameter);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                Utils.pdialog_dismiss();
                try {
                    // A fresh empty list is made before parsing, so a reply never adds to entries
                    // from an earlier call.
                    rechargeHistoryList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);

                    // Only the exact string "true" counts as success. A response that fails to
                    // parse or lacks flag or data shows that no valid answer came, and the list
                    // stays as it was.
                    if (jsonObject.getString(Constants.flag).equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray(Constants.data);
                        // Entries keep the server's order; an empty data array gives an adapter
                        // with no rows.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            rechargeHistoryList.add(jsonArray.getJSONObject(i));
                        }
                        RechargeHistoryAdapter rechargeHistoryAdapter = new RechargeHistoryAdapter(RechargeHistoryActivity.this, rechargeHistoryList);
                        listView.setAdapter(rechargeHistoryAdapter);
                    } else {
                        // On any other flag the server's message is shown; if message is missing,
                        // getString throws and the catch below shows no_server_answer instead.
                        Toast.makeText(RechargeHistoryActivity.this, jsonObject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.ShowToast(getString(R.string.no_server_answer));
                }
            } catch (Exception e) {
                // Any non-JSON failure in this block, including one from closing the dialog, is
                // only printed, and no message is shown.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        Utils.onDismiss();
        Utils.checkFullscreen = true;

        super.onResume();
    }
}
