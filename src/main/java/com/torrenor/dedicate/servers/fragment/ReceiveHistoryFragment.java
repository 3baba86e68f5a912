/*
 * Shows the user's balance-receive history. It posts the stored user id once the view is created
 * and lists each returned JSON object through ReceiveHistoryAdapter. The request starts in
 * onCreateView after findViews, so the list view is already found when the result arrives. The
 * server's message appears as a toast on a failure flag, and a generic no-answer toast appears
 * when the body cannot be read. onResume and onDestroy set and clear Utils.checkFullscreen.
 */
package com.torrenor.dedicate.servers.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.adapter.ReceiveHistoryAdapter;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveHistoryFragment extends Fragment {


    /**
     * This holds the inflated layout that onCreateView returns.
     */
    View rootView;
    ListView lvReceiveHistory;
    private ArrayList<JSONObject> receiveHistoryList;
    LinearLayout llMain;

    private void findViews(View view) {
        lvReceiveHistory = view.findViewById(R.id.lvreceiveHistory);
        llMain=view.findViewById(R.id.llytMain);
        Utils.setFontStyles1(llMain);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(
                R.layout.fragment_recharge_history, container, false);

        findViews(rootView);
        // The task starts only after findViews has set lvReceiveHistory, which onPostExecute
        // writes the adapter into.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new ReceiveHistoryOperation().execute();
        }
        return rootView;
    }

    private class ReceiveHistoryOperation extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();


            postDataParams.put(Constants.user_unique_id, Preferences.getUserId());
            // The endpoint path is written out here as a literal rather than taken from Constants.
            return Utils.ResponsePostMethod("Android/BalanceReceiveHistory", postDataParams);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // The progress dialog is shown on every run and dismissed first thing in
            // onPostExecute.
            Utils.pdialog(getActivity());

        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {

                Utils.pdialog_dismiss();
                try {
                    // A new list is built per response, so results are never appended to an
                    // earlier load.
                    receiveHistoryList = new ArrayList<>();


                    JSONObject jsonObject = new JSONObject(jsonString);

                    String flag = jsonObject.getString(Constants.flag);

                    // Only the exact string "true" is success. A missing flag or message key
                    // throws JSONException, which shows that no valid answer came.
                    if (flag.equals("true")) {

                        JSONArray jsonArray = jsonObject.getJSONArray(Constants.data);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Rows keep the order of the server's data array.
                            receiveHistoryList.add(jsonArray.getJSONObject(i));
                        }


                        ReceiveHistoryAdapter receiveHistoryAdapter = new ReceiveHistoryAdapter(getActivity(), receiveHistoryList);
                        lvReceiveHistory.setAdapter(receiveHistoryAdapter);
                    } else {
                        // The failure message uses Toast.makeText with the activity's context
                        // rather than Utils.ShowToast.
                        Toast.makeText(getActivity(), jsonObject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // This covers a body that is not JSON or lacks the flag, data or message key.
                    Utils.ShowToast(getString(R.string.no_server_answer));
                }
            } catch (Exception e) {
                // Any other exception is only logged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared fullscreen flag, which onResume sets to true.
        Utils.checkFullscreen = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
    }




}
