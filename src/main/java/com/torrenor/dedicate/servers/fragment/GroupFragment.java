/*
 * Fetches the groups for the stored user and shows them in a list. onCreate starts GroupOperation
 * when the network check passes. The task shows a progress dialog and posts the user id to the
 * UnderJoining endpoint off the main thread. Back on the main thread it parses the reply into
 * groupList and hands that list to a GroupAdapter on gvGroup. A reply whose flag is not the text
 * "true" shows its message in a toast instead, and onResume and onDestroy set and clear the shared
 * Utils.checkFullscreen flag.
 */
package com.torrenor.dedicate.servers.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.adapter.GroupAdapter;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupFragment extends Fragment {

    private ListView gvGroup;
    /**
     * Holds one JSONObject per group from the reply's data array; findViews starts it empty and
     * each reply replaces it with a fresh list.
     */
    private ArrayList<JSONObject> groupList;

    public GroupFragment() {
    }

    private void findViews(View rootView) {
        //common function for initializing views and list
        groupList = new ArrayList<JSONObject>();
        gvGroup = rootView.findViewById(R.id.gvGroup);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request runs once per fragment creation, not each time the view is rebuilt; with no
        // network nothing is fetched and the list stays empty.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            GroupOperation groupOperation = new GroupOperation();
            groupOperation.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group, container, false);

        findViews(rootView);

        return rootView;
    }

    private class GroupOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {

            //send params in request body
            HashMap<String, String> params1 = new HashMap<>();
            // The only body field is the stored user id, under the user_unique_id key.
            params1.put(Constants.user_unique_id, Preferences.getUserId());
            //getting result from server using post method
            String result = Utils.ResponsePostMethod(Constants.UnderJoining, params1);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                try {
                    //take response as "result" in JSON format
                    groupList = new ArrayList<>();
                    // A malformed or empty reply throws JSONException here and is only printed, so
                    // nothing on screen changes and the dialog is already gone.
                    JSONObject jsonObject = new JSONObject(result);

                    //if flag is true
                    if (jsonObject.getString(Constants.flag).equals("true")) {
                        //fetching data array
                        JSONArray jsonArray = jsonObject.getJSONArray(Constants.data);

                        //adding values from json array to arraylist
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            groupList.add(object);
                        }

                        //display in listview
                        GroupAdapter listAdapter = new GroupAdapter(getActivity(), groupList);
                        // A new adapter is set on each successful reply, replacing any earlier
                        // one.
                        gvGroup.setAdapter(listAdapter);
                    } else {
                        // Any flag value other than the exact text "true" ends here and shows the
                        // server's message as a long toast.
                        Toast.makeText(getActivity(), jsonObject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // The outer catch takes runtime errors the inner one does not, such as a failure
                // while dismissing the dialog or filling the list, and only prints them.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // checkFullscreen is a static flag shared by these fragments: set when one resumes and
        // cleared when one is destroyed, so its value follows whichever of these calls came last.
        Utils.checkFullscreen = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
    }
}
