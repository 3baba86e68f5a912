/*
 * Fetches the user's notifications from the server with a POST and shows each returned JSON object
 * as a row in a list, and a pull-to-refresh repeats the request. The first request starts in
 * onCreate, before the view exists, while findViews wires up the list and the refresh layout
 * during onCreateView. NotificationOperation sends the request on a background thread and then
 * rebuilds the list and its adapter on the main thread. A non-success flag from the server is
 * shown as a toast with the server's message. onResume and onDestroy set and clear the shared
 * Utils.checkFullscreen flag.
 */
package com.torrenor.dedicate.servers.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.adapter.NotificationAdapter;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {


    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView lvNotification;
    private ArrayList<JSONObject> notificationList;
    LinearLayout notificationLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // This runs before onCreateView, so mSwipeRefreshLayout is still null when this task's
        // onPreExecute runs, and that is what makes it show the progress dialog.
        if (Utils.isNetworkAvailable(getActivity(), true)) {


            new NotificationOperation().execute();
        }

    }
    private void findViews(View view) {
        // The list starts empty each time the view is built, and every response replaces it with a
        // new one.
        notificationList = new ArrayList<>();

        lvNotification = view.findViewById(R.id.lvNotification);
        notificationLayout=view.findViewById(R.id.nitificationliner);
        Utils.setFontStyles1(notificationLayout);


        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // A pull-to-refresh sends the same request again. With no network the spinner stops at
        // once.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new NotificationOperation().execute();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    private class NotificationOperation extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();


            // Unlike the other requests in these fragments, no user id is put in the map.
            postDataParams.put("", "");
            return Utils.ResponsePostMethod(Constants.userNotification, postDataParams);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A null refresh layout means the task was started from onCreate, so a progress dialog
            // is shown. A pull-to-refresh already shows the layout's own spinner.
            if (mSwipeRefreshLayout == null) {
                Utils.pdialog(getActivity());

            }
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {
                // This stops the spinner for a request started by a pull; the dialog is dismissed
                // on every path after it.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                Utils.pdialog_dismiss();
                try {
                    // A fresh list is built for each response and gets a new adapter, so rows from
                    // an earlier load do not stay on screen.
                    notificationList = new ArrayList<>();


                    JSONObject jsonObject = new JSONObject(jsonString);

                    String flag = jsonObject.getString(Constants.flag);

                    // Only the exact string "true" counts as success. A missing flag, data or
                    // message key throws JSONException, which is only logged here and shows no
                    // toast.
                    if (flag.equals("true")) {

                        JSONArray jsonArray = jsonObject.getJSONArray(Constants.data);

                        // Every element must be a JSON object. getJSONObject throws otherwise, and
                        // the whole response is then dropped.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            notificationList.add(jsonArray.getJSONObject(i));
                        }


                        NotificationAdapter notificationAdapter = new NotificationAdapter(getActivity(), notificationList);
                        lvNotification.setAdapter(notificationAdapter);
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any other exception from the UI calls above is logged and nothing is shown.
                e.printStackTrace();
            }


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        findViews(view);

        return view;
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
