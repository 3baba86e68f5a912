/*
 * Shows the user's help conversation and lets them send a new question. onCreateView finds the
 * views and, if the network check passes, runs GetHelpList in mode "1". In that mode the task
 * shows a progress dialog while it posts the user id as a JSON body, then fills HelpList and a new
 * adapter and scrolls to the last entry. Tapping the send button copies the typed text into
 * HelpText, and SubmitHelp posts it with the user id. On success it clears the box and runs
 * GetHelpList again in mode "0", without a dialog, while failed replies show the server's message
 * as a toast.
 */
package com.torrenor.dedicate.servers.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.adapter.HelpListRecyclerViewAdapter;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class HelpFragment extends Fragment implements View.OnClickListener {

    /**
     * Carries the question from onClick to SubmitHelp, whose background thread reads it when
     * building the request.
     */
    private String HelpText = "";

    private EditText edt_help_text;

    private ImageButton ibSendHelp;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Replaced by a new adapter on each successful list fetch rather than updated in place.
     */
    private HelpListRecyclerViewAdapter mAdapter = null;
    private RecyclerView rv_help_list;
    /**
     * One JSONObject per help entry; GetHelpList swaps in a new list on every reply.
     */
    private ArrayList<JSONObject> HelpList;

    //declaring views
    private LinearLayout llRoot;

    public HelpFragment() {
    }

    private void InitializeViews(View rootView) {
        //common function for initializing views ,list ,layout manager
        llRoot = rootView.findViewById(R.id.llRoot);
        HelpList = new ArrayList<JSONObject>();
        rv_help_list = rootView.findViewById(R.id.rv_help_list);
        edt_help_text = rootView.findViewById(R.id.edt_help_text);
        ibSendHelp = rootView.findViewById(R.id.ibSendHelp);
        // False keeps top-to-bottom order. Because of that, scrolling to the last position shows
        // the newest entry.
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_help_list.setLayoutManager(mLayoutManager);
        // The fragment itself is the click listener; onClick tells buttons apart by view id.
        ibSendHelp.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ibSendHelp:
                // Only a text of length zero is refused, so a question made only of spaces is
                // still sent.
                HelpText = edt_help_text.getText().toString();
                if (HelpText.isEmpty()) {
                    Utils.ShowToast("type your question..");
                } else {
                    // A new task per tap, since an AsyncTask instance can be executed only once.
                    SubmitHelp submitHelp = new SubmitHelp();
                    submitHelp.execute();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);


        InitializeViews(rootView);

        if (Utils.isNetworkAvailable(getActivity(), true)) {
            // Mode "1" marks the first load, the only one that opens a progress dialog.
            GetHelpList helpList = new GetHelpList("1");
            helpList.execute();
        }
        return rootView;
    }


    private class SubmitHelp extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {

            //send params in request body
            HashMap<String, String> params1 = new HashMap<>();
            // The body uses the u_id key here, unlike the user_unique_id key of the other screens'
            // requests.
            params1.put(Constants.u_id, Preferences.getUserId());
            params1.put(Constants.msg, HelpText);

            //getting result from server using post method
            String result = Utils.ResponsePostMethod(Constants.SubmitNewHelp, params1);
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Utils.pdialog_dismiss();
            try {
                JSONObject resultObj = new JSONObject(response);
                if (resultObj.getString(Constants.flag).equals("true")) {
                    // The box is cleared only once the server accepts the question, so on failure
                    // the typed text stays for another try.
                    edt_help_text.setText("");
                    // Reloading in mode "0" brings the new question into the list without a second
                    // dialog, as this task has just dismissed its own.
                    GetHelpList helpList = new GetHelpList("0");
                    helpList.execute();
                } else {
                    Utils.ShowToast(resultObj.getString(Constants.message));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private class GetHelpList extends AsyncTask<Void, Void, String> {
        /**
         * "1" opens the progress dialog in onPreExecute; any other value does not.
         */
        String mode = "";

        public GetHelpList(String s) {
            this.mode = s;
        }

        @Override
        protected void onPreExecute() {
            if (mode.equals("1")) {
                Utils.pdialog(getActivity());
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays empty if building the body fails; parsing that empty text in onPostExecute
            // then throws JSONException, which is caught and printed.
            String result = "";
            try {
                JSONStringer jsonStringer = new JSONStringer().object();
                jsonStringer.key(Constants.u_id).value(Preferences.getUserId());
                // This overload sends the JSONStringer body instead of a key-value map like the
                // other requests.
                result = Utils.ResponsePostMethod(Constants.helpList, jsonStringer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissal runs whatever the mode, including mode "0", which opened no dialog.
            Utils.pdialog_dismiss();
            super.onPostExecute(result);
            try {
                //take response as "result" in JSON format
                try {
                    HelpList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(result);

                    //if flag is true

                    if (jsonObject.getString(Constants.flag).equals("true")) {
                        //fetching data array
                        JSONArray jsonArray = jsonObject.getJSONArray(Constants.data);

                        //adding values from json array to arraylist
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            HelpList.add(object);

                        }
                        mAdapter = new HelpListRecyclerViewAdapter(getActivity(), HelpList);
                        rv_help_list.setAdapter(mAdapter);
                        // With 5 entries this scrolls to index 4, the last row.
                        rv_help_list.scrollToPosition(HelpList.size() - 1);

                    } else {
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
}
