/*
 * Fetches and lists the user's past help requests. onCreate runs HelpHistoryOperation once when
 * the network check passes. The task shows a progress dialog, posts the user id to the HelpHostory
 * endpoint and logs the raw reply. On a "true" flag it fills helpHistoryList and sets a
 * HelpHistoryAdapter on gvHelpHistory. findViews keeps that list across view rebuilds and applies
 * the shared font styling to the root layout, and onResume and onDestroy set and clear
 * Utils.checkFullscreen.
 */
package com.torrenor.dedicate.servers.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.adapter.HelpHistoryAdapter;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * The layout whose views get their fonts from Utils.setFontStyles1.
     */
    LinearLayout helpHistoryLayout;
    private ListView gvHelpHistory;
    /**
     * Lives as long as the fragment instance, not the view, so findViews can show it again without
     * a new request.
     */
    private ArrayList<JSONObject> helpHistoryList;

    public HelpHistoryFragment() {
    }

    private void findViews(View rootView) {
        //common function for initializing views and list
        if (helpHistoryList == null)
            helpHistoryList = new ArrayList<JSONObject>();

        gvHelpHistory = rootView.findViewById(R.id.gvHelpHistory);
        // A view made again (back from the back stack) shows the history already fetched.
        if (!helpHistoryList.isEmpty())
            gvHelpHistory.setAdapter(new HelpHistoryAdapter(getActivity(), helpHistoryList));
        helpHistoryLayout = rootView.findViewById(R.id.help_his_liner);
        Utils.setFontStyles1(helpHistoryLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched in onCreate, so a view rebuilt from the back stack does not repeat the request
        // and relies on the reuse in findViews.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            HelpHistoryOperation helpHistoryOperation = new HelpHistoryOperation();
            helpHistoryOperation.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help_history, container, false);

        findViews(rootView);

        return rootView;
    }

    private class HelpHistoryOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {

            //send params in request body
            HashMap<String, String> params1 = new HashMap<>();
            params1.put(Constants.user_unique_id, Preferences.getUserId());

            //getting result from server using post method
            String result = Utils.ResponsePostMethod(Constants.HelpHostory, params1);
            // The raw reply is logged at error level under the ResponseHelp tag.
            Log.e("ResponseHelp", result);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                try {
                    //take response as "result" in JSON format
                    helpHistoryList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(result);

                    //if flag is true
                    if (jsonObject.getString(Constants.flag).equals("true")) {
                        //fetching data array
                        JSONArray jsonArray = jsonObject.getJSONArray(Constants.data);

                        //adding values from json array to arraylist
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            helpHistoryList.add(object);
                        }

                        //display in listview
                        HelpHistoryAdapter listAdapter = new HelpHistoryAdapter(getActivity(), helpHistoryList);
                        // Replaces any adapter findViews set from an earlier result.
                        gvHelpHistory.setAdapter(listAdapter);
                    } else {
                        // A flag other than "true" shows the server's message instead of changing
                        // the list.
                        Utils.ShowToast(jsonObject.getString(Constants.message));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared fullscreen flag that onResume sets.
        Utils.checkFullscreen = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
    }

    @Override
    public void onClick(View v) {
    }
}
