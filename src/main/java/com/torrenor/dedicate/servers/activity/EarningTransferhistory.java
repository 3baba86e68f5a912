/*
 * Screen listing the user's earning transfer history. onCreate loads a full-screen ad and a
 * banner, then, if the network is up, starts an AsyncTask that posts the stored user id to the
 * BalanceTransferHistory endpoint. The task shows a progress dialog and then parses the reply on
 * the UI thread: a "true" flag fills the list through TransferHistoryAdapter, otherwise the
 * server's message is toasted. The resume and destroy hooks set and clear a shared full-screen
 * flag in Utils.
 */
package com.torrenor.dedicate.servers.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.adapter.TransferHistoryAdapter;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarningTransferhistory extends AppCompatActivity {

    ListView historyListView;

    private TextView toolbar_title;

    private ArrayList<JSONObject> transferHistoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earning_transferhistory);

        Utils.FullScreenLoadCod(getApplicationContext());

        LinearLayout layout_adView = findViewById(R.id.banner);
        LinearLayout layout_loadAdView = findViewById(R.id.banner1);

        Utils.BannerAdLoad(layout_adView, layout_loadAdView, getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Earning Transfer History");

        findViews();

        // Without a connection no request is made and the list stays without an adapter.
        if(Utils.isNetworkAvailable(EarningTransferhistory.this, true)){
            TransferHistoryOperation transferHistoryOperation = new TransferHistoryOperation();
            transferHistoryOperation.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // checkFullscreen is set in onResume and stays true until this screen is destroyed;
        // pausing does not clear it.
        Utils.checkFullscreen = false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow closes the screen; any other item goes to default handling, and its
        // result is returned.
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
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



    private void findViews() {
        // The list starts empty and is replaced wholesale when a response arrives.
        transferHistoryList = new ArrayList<>();
        historyListView = findViewById(R.id.lv_transferhistory);
    }



    private class TransferHistoryOperation extends AsyncTask<Void, Void, String> {


        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(EarningTransferhistory.this);
        }

        /**
         * Runs off the UI thread and returns the raw response text, which is parsed in
         * onPostExecute.
         */
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> params = new HashMap<>();
            params.put(Constants.user_unique_id, Preferences.getUserId());
            String response = Utils.ResponsePostMethod("Android/BalanceTransferHistory", params);
            return response;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // The dialog is dismissed first so it closes whatever the reply contains.
                Utils.pdialog_dismiss();

                try {
                    transferHistoryList = new ArrayList<>();
                    // A reply that is not a JSON object, or lacks the flag field, throws
                    // JSONException and shows the no-answer toast; any other exception is only
                    // printed.
                    JSONObject object = new JSONObject(result);
                    String flag = object.getString(Constants.flag);
                    // The flag is compared as the string "true". For example, a reply with that
                    // flag and a two-element data array yields a two-row list, and an empty array
                    // still sets an adapter with no rows.
                    if(flag.equals("true")){
                        JSONArray jsonArray = object.getJSONArray(Constants.data);
                        for(int i=0; i<jsonArray.length(); i++){
                            transferHistoryList.add(jsonArray.getJSONObject(i));
                        }

                        TransferHistoryAdapter adapter = new TransferHistoryAdapter(EarningTransferhistory.this, transferHistoryList);
                        historyListView.setAdapter(adapter);
                    }else {
                        // On any other flag the message field is toasted, and the list view keeps
                        // whatever adapter it had, which on first load is none.
                        String message = object.getString(Constants.message);
                        Toast.makeText(EarningTransferhistory.this, message, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.ShowToast(getString(R.string.no_server_answer));
                }



            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
