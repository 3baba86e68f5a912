/*
 * A prepaid recharge form: the user taps an operator image, enters a mobile number and an amount,
 * and the button posts them with the user id. onCreateView builds one ImageView per entry of the
 * operator string array and uses its index as the view id. onClick then dispatches the button, the
 * history link and the operator taps. The shared fields MobileNo, Amount and Network are written
 * on the main thread in onClick and read by RechargeOperation on its background thread. On success
 * both inputs are cleared, and the server's message is shown either way.
 */
package com.torrenor.dedicate.servers.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.activity.RechargeHistoryActivity;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFragment extends Fragment implements View.OnClickListener {
    private EditText etMobileNo, etAmount;
    ScrollView scrollRecharge;
    private Button btnRecharge;
    /**
     * Network stays empty until an operator image is tapped, and the first validation check treats
     * empty as nothing selected.
     */
    private String MobileNo = "", Network = "", Amount = "";
    private LinearLayout llytMain;
    /**
     * The index into this array equals the id of the matching operator ImageView.
     */
    private String[] OperatorList;
    TextView tvHistory, tvInfo;
    /**
     * This remembers the highlighted operator so its background can be reset when another one is
     * tapped.
     */
    View selectedOperatorView = null;

    private void findViews(View view) {

        llytMain = view.findViewById(R.id.llytMain);
        scrollRecharge = view.findViewById(R.id.scrollRecharge);
        etMobileNo = view.findViewById(R.id.etMobileNo);
        etAmount = view.findViewById(R.id.etAmount);
        btnRecharge = view.findViewById(R.id.btnRecharge);
        tvHistory = view.findViewById(R.id.tv_history);
        tvHistory.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
        // This must be read before the image loop in onCreateView, which runs right after
        // findViews.
        OperatorList = getResources().getStringArray(R.array.selectNetworksPrepaid);

        Utils.setFontStyles1(llytMain);


    }

    private void requestFocus(View view) {
        // The soft keyboard mode is changed only when the view actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click, not only on the recharge button.
        Utils.keyBoardHide(btnRecharge, getActivity());
        if (view == btnRecharge) {


            MobileNo = etMobileNo.getText().toString();

            Amount = etAmount.getText().toString();


            // The checks run in order: operator, then a non-empty number, then a number exactly 10
            // characters long, then a non-empty amount. The first failing check shows a toast and
            // stops, and no request is sent.
            if (Network.isEmpty() || Network.equals("Select One")) {
                Utils.ShowToast(getString(R.string.plzSelectNetwork));
            } else if (MobileNo.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_mobileno));
                requestFocus(etMobileNo);
            } else if (MobileNo.length() != 10) {
                Utils.ShowToast(getString(R.string.enter_mobileno10));
                requestFocus(etMobileNo);
            } else if (Amount.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_amount));
                requestFocus(etAmount);
            } else {
                Utils.keyBoardHide(btnRecharge, getActivity());
                // The request runs only when the network check passes. The three values it sends
                // are already stored in the fields above.
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new RechargeOperation().execute();
                }
            }
        } else if (view == tvHistory) {
            startActivity(new Intent(getActivity(), RechargeHistoryActivity.class));
        } else {
            // operator image views carry their list index as view id
            for (int i = 0; i < 51; i++) {
                if (view.getId() == i) {


                    // Removes the highlight from the previous choice so that only one operator
                    // appears selected.
                    if (selectedOperatorView != null) {
                        selectedOperatorView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }


                    view.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                    selectedOperatorView = view;

                    Network = OperatorList[i];
                    Log.e("----operator", Network.toString());
                    break;
                }
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        findViews(view);


        // The screen size is stored in static Utils fields for use by other code.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Utils.screenWidth = displayMetrics.widthPixels;
        Utils.screenHeight = displayMetrics.heightPixels;

        LinearLayout linearLayout = view.findViewById(R.id.linear);
        // Clears any children of the container before the operator images are added.
        linearLayout.removeAllViews();


        for (int i = 0; i < OperatorList.length; i++) {


            ImageView operatorView = new ImageView(getActivity());
            // onClick relies on this id to find the operator's position in OperatorList.
            operatorView.setId(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            operatorView.setLayoutParams(layoutParams);

            operatorView.setPadding(20, 20, 20, 20);


            String label = OperatorList[i];


            // The image is looked up by the lower-cased operator label among mipmap resources.
            // getIdentifier returns 0 when no such resource exists.
            int id = getActivity().getResources().getIdentifier(label.toLowerCase(), "mipmap", getActivity().getPackageName());

            operatorView.setImageResource(id);

            operatorView.setScaleType(ImageView.ScaleType.CENTER);


            // Image taps fall through to the operator branch of onClick.
            operatorView.setOnClickListener(this);


            linearLayout.addView(operatorView);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
    }

    private class RechargeOperation extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();


            postDataParams.put(Constants.user_unique_id, Preferences.getUserId());
            // These values are read from fields that onClick filled just before execute.
            postDataParams.put(Constants.mobile_number, MobileNo);
            postDataParams.put(Constants.amount, Amount);
            postDataParams.put(Constants.operator_name, Network);
            return Utils.ResponsePostMethod(Constants.Recharge, postDataParams);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // The progress dialog is dismissed first thing in onPostExecute.
            Utils.pdialog(getActivity());

        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {

                Utils.pdialog_dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(jsonString);

                    String flag = jsonObject.getString(Constants.flag);

                    // On success, only the number and amount are cleared. The chosen operator and
                    // its highlight stay.
                    if (flag.equals("true")) {

                        MobileNo = "";
                        Amount = "";
                        etMobileNo.setText(MobileNo);
                        etAmount.setText(Amount);


                    }
                    // The server's message is shown whether the flag is "true" or not.
                    Utils.ShowToast(jsonObject.getString(Constants.message));


                } catch (JSONException e) {
                    e.printStackTrace();
                    // This covers a body that is not JSON or has no flag or message key.
                    Utils.ShowToast(getString(R.string.no_server_answer));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
