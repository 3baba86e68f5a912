/*
 * Loads the user's withdrawal history by posting the stored user id, then lists each returned JSON
 * object through WalletHistoryAdapter. A request is started from onCreate and again from findViews
 * during onCreateView, each time only when the network is available. Each run shows a progress
 * dialog and rebuilds the list and adapter when it finishes, so the run that finishes last decides
 * what is shown. A non-success flag shows the server's message, and an unreadable answer shows a
 * generic no-answer toast. onResume and onDestroy set and clear Utils.checkFullscreen.
 */
package com.torrenor.dedicate.servers.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.adapter.WalletHistoryAdapter;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaytmTransactionFragment extends Fragment {


    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ArrayList<JSONObject> walletHistoryList;
    ListView lvWalletHistory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new WalletHistory().execute();
        }

    }

    private void findViews(View view) {
        // This empty list is replaced by a new one in each onPostExecute.
        walletHistoryList = new ArrayList<>();

        lvWalletHistory = view.findViewById(R.id.lv_wallethistory);


        // This starts a second WalletHistory task, separate from the one started in onCreate. Both
        // post the same request and each replaces the adapter when it finishes.
        if (Utils.isNetworkAvailable(getActivity(),true)) {
            new WalletHistory().execute();
        }



    }

    private class WalletHistory extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();

            // The user id stored in Preferences is the only field posted.
            postDataParams.put(Constants.user_unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod(Constants.withdrawalData, postDataParams);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // A dialog is shown for every run because this fragment has no refresh spinner.
            Utils.pdialog(getActivity());

        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {

                Utils.pdialog_dismiss();
                try {
                    walletHistoryList = new ArrayList<>();


                    JSONObject jsonObject = new JSONObject(jsonString);

                    String flag = jsonObject.getString(Constants.flag);

                    // Success means the flag is exactly the string "true". Any other value falls
                    // through to showing the server's message.
                    if (flag.equals("true")) {

                        JSONArray jsonArray = jsonObject.getJSONArray(Constants.data);

                        // Each data element is added as a JSON object in server order. A
                        // non-object element throws and ends in the no-answer toast.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            walletHistoryList.add(jsonArray.getJSONObject(i));
                        }


                        WalletHistoryAdapter walletHistoryAdapter = new WalletHistoryAdapter(getActivity(), walletHistoryList);
                        lvWalletHistory.setAdapter(walletHistoryAdapter);
                    } else {
                        Utils.ShowToast(jsonObject.getString(Constants.message));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the body cannot be parsed as JSON or lacks the flag, data or
                    // message key.
                    Utils.ShowToast(getString(R.string.no_server_answer));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paytm_transaction, container, false);
        findViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared fullscreen flag, which onResume sets back to true.
        Utils.checkFullscreen = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
    }


}
