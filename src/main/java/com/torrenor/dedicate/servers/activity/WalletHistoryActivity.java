/*
 * Shows the signed-in user's wallet history as a list. onCreate loads the layout and the ads,
 * binds the views through findViews, styles the toolbar title, and, if Utils reports a network,
 * starts the WalletHistory task. That task raises a progress dialog and posts the user id stored
 * in Preferences to the withdrawalData endpoint off the main thread. It then hands the raw
 * response string to showWalletHistory on the main thread, which dismisses the dialog and either
 * fills the ListView from the response's data array or shows the server's message as a toast.
 * onResume sets the static Utils.checkFullscreen flag to true and onDestroy sets it back to false.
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
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.TypefaceSpan;
import com.torrenor.dedicate.servers.adapter.WalletHistoryAdapter;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletHistoryActivity extends AppCompatActivity {

	//TextView 
	private TextView toolbar_title;
	//ImageButton
	private ImageButton btnBack;
	//ListView
	ListView walletHistoryListView;
	//ArrayList
	private ArrayList<JSONObject> walletHistoryList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_hitory);
		// The full-screen ad setup is wrapped so that any exception it throws is only logged and
		// the screen still opens.
		try {
			Utils.FullScreenLoadCod(getApplicationContext());
		}catch (Exception e){
			e.printStackTrace();
		}
		Utils.BannerAdLoad(findViewById(R.id.banner),findViewById(R.id.banner1),getApplicationContext());
		
		// Must run before the title is styled and before the task can finish, since onCreate and
		// showWalletHistory use the fields it fills.
		findViews();
		SpannableString s = new SpannableString("Wallet History");
		s.setSpan(new TypefaceSpan(this, "DDINExp.otf"), 0, s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		toolbar_title.setText(s);
		// With no network the task is never started, so the list view gets no adapter and stays
		// empty.
		if (Utils.isNetworkAvailable(this, true)) {
			new WalletHistory().execute();
		}
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}

	public void onDestroy() {
		super.onDestroy();
		Utils.checkFullscreen=false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		// Utils.onDismiss is called before the shared flag is raised; onDestroy lowers the same
		// static flag when this screen goes away.
		Utils.onDismiss();
		Utils.checkFullscreen = true;
		super.onResume();

	}

	private void findViews() {
		walletHistoryList = new ArrayList<JSONObject>();
		btnBack = findViewById(R.id.btnBack);
		toolbar_title = findViewById(R.id.toolbar_title);
		walletHistoryListView = findViewById(R.id.lv_wallethistory);
		
	}

	/* ============= walletHistory Request ============ */
	private class WalletHistory extends AsyncTask<Void, Void, String> {

		/**
		 * Runs on the main thread before doInBackground, so the dialog is showing while the
		 * request runs; showWalletHistory dismisses it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			Utils.pdialog(WalletHistoryActivity.this);
		}

		@Override
		protected String doInBackground(Void... params) {
			return requestWalletHistory();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			showWalletHistory(result);
		}
	}

	/* ============= walletHistory request call ============ */

	private String requestWalletHistory() {
		// Runs on the background thread. The request body has one entry, the stored user id under
		// the Constants.user_unique_id key, and the response string goes unchanged to
		// showWalletHistory.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put(Constants.user_unique_id,Preferences.getUserId());	
		return Utils.ResponsePostMethod(Constants.withdrawalData, param);
	}

	/* ============= walletHistory data show ============ */
	protected void showWalletHistory(String result) {
		try {
			// The dialog is dismissed before any parsing so that it closes on every path,
			// including a response that is not valid JSON.
			Utils.pdialog_dismiss();
			try {
				walletHistoryList = new ArrayList<>();
				JSONObject jsonResponse = new JSONObject(result);
				// The flag is compared as text: only the exact string true fills the list, and any
				// other value shows the message field as a toast. Bad JSON or a missing flag
				// throws JSONException and shows the no_server_answer string. Any other exception
				// is caught by the outer handler and only logged.
				String res = jsonResponse.getString(Constants.flag);			
				if (res.equals("true")) {
					// A missing data key throws JSONException, which shows that no valid answer
					// came, and no adapter is set. An empty array gives an empty list.
					JSONArray jsonarray = jsonResponse.getJSONArray(Constants.data);
					for (int i = 0; i < jsonarray.length(); i++) {
						walletHistoryList.add(jsonarray.getJSONObject(i));	
                     }
					// A new adapter is built on each response and wraps the freshly built list.
					WalletHistoryAdapter walletHistoryAdapter = new WalletHistoryAdapter(this,walletHistoryList);
					walletHistoryListView.setAdapter(walletHistoryAdapter);
				} else {
				     Utils.ShowToast(jsonResponse.getString(Constants.message));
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
