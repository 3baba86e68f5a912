/*
 * Loads the user's balance figures from the server and shows them, reloading on swipe-to-refresh.
 * onCreate starts the GetEarning task, onCreateView binds the views, and the task's result fills
 * the text views once it returns. The request posts the stored user id to Android/getUserBalance
 * on a background thread, and onPostExecute parses the reply on the main thread. The fragment also
 * sets the shared static Utils.checkFullscreen to true while resumed and back to false when
 * destroyed.
 */
package com.torrenor.dedicate.servers.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceFragment extends Fragment implements View.OnClickListener {
    private LinearLayout llytMain,llnative;
    private TextView tvTotalEarning,tvEarning,tvReferral,tvPaytm,tvrecharge,tvearningtransfer,tvEarningreceive;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Binds the views that GetEarning.onPostExecute writes to and registers the swipe listener.
     */
    private void findViews(View view) {
        llytMain=view.findViewById(R.id.llytMain);
        tvTotalEarning=view.findViewById(R.id.tvTotalEarning);
        llnative=view.findViewById(R.id.llnative) ;
        tvEarning=view.findViewById(R.id.tvEarning);
        tvReferral=view.findViewById(R.id.tvReferral);
        tvPaytm=view.findViewById(R.id.tvPaytm);
        mSwipeRefreshLayout=view.findViewById(R.id.main_swipe);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh starts a request only when Utils.isNetworkAvailable reports a
                        // connection; otherwise the spinner stops at once.
                        if(Utils.isNetworkAvailable(getActivity(),true))
                            new GetEarning().execute();
                        else
                            mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        tvTotalEarning.setTypeface(Utils.FontStyles2());
        Utils.setFontStyles1(llytMain);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so this first request starts while the views,
        // including mSwipeRefreshLayout, are still unbound.
        if(Utils.isNetworkAvailable(getActivity(),true))
            new GetEarning().execute();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_balance,container,false);
        findViews(view);
        // Utils.loadnative receives llnative only after findViews has bound it.
        Utils.loadnative(getActivity(),llnative);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    private class GetEarning extends AsyncTask<Void,Void,String> {

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String,String> hashMap=new HashMap<>();
            hashMap.put(Constants.user_unique_id, Preferences.getUserId());
            // Only the user id from Preferences is sent.
            String response= Utils.ResponsePostMethod("Android/getUserBalance",hashMap);
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A null swipe layout marks the first load from onCreate, which gets the progress
            // dialog; later loads come from a swipe, whose own spinner already shows progress.
            if(mSwipeRefreshLayout == null)
                Utils.pdialog(getActivity());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Both indicators are stopped on every reply, whichever one was shown.
                mSwipeRefreshLayout.setRefreshing(false);
                Utils.pdialog_dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // With flag true each balance is shown with a "$ " prefix, e.g. a main_balance
                    // of 12.5 becomes "$ 12.5".
                    if(jsonObject.getBoolean(Constants.flag)) {
                        tvTotalEarning.setText("$ "+jsonObject.getString(Constants.main_balance));
                        tvEarning.setText("$ "+jsonObject.getString(Constants.earning));
                        tvReferral.setText("$ "+jsonObject.getString(Constants.referral_earning));
                        tvPaytm.setText("$ "+jsonObject.getString(Constants.wallet));

                        // these views are not bound in findViews
                        if(tvearningtransfer != null)
                            tvearningtransfer.setText("$ "+jsonObject.getString(Constants.transfer));
                        if(tvEarningreceive != null)
                            tvEarningreceive.setText("$ "+jsonObject.getString(Constants.receive));
                        if(tvrecharge != null)
                            tvrecharge.setText("$ "+jsonObject.getString(Constants.recharge));

                        // block_status is read only when present, so an earlier value of
                        // Utils.blockUser stays when the key is absent.
                        if(jsonObject.has(Constants.block_status))
                            Utils.blockUser=jsonObject.getBoolean(Constants.block_status);
                    }
                    else
                        Utils.ShowToast(jsonObject.getString(Constants.message));
                    // max_click is stored whether or not flag was true.
                    if(jsonObject.has(Constants.max_click))
                        Preferences.setMaxAdClick(jsonObject.getInt(Constants.max_click));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            catch (Exception e) {
                // The outer catch keeps any other exception from the view updates from leaving
                // onPostExecute.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Utils.checkFullscreen is static and shared, so it stays true from onResume until this
        // fragment is destroyed, not merely paused.
        Utils.checkFullscreen=false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen=true;
    }
}
