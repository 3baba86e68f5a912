/*
 * Lets the user send part of their earnings to a mobile number under a chosen application.
 * onCreate starts AppnameList, which fetches application names into the spinner; the spinner's
 * selection sets selectedApp. Tapping OK validates the inputs, copies them into MobileNo and
 * Amount, and starts EarningTransfer, which posts them with the stored user id to
 * Constants.BalanceTransfer and reports the server's message. The history button opens
 * EarningTransferhistory, and Utils.checkFullscreen is set while resumed and cleared on destroy.
 */
package com.torrenor.dedicate.servers.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.activity.EarningTransferhistory;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class EarningTransferFragment extends Fragment  implements View.OnClickListener,AdapterView.OnItemSelectedListener {

    Button btnOk,btnTransferHistory;
    EditText etMobileNo,etAmount;
    private ArrayList<String> AppList;
    private String[]OperatorList;
    Spinner spinnerApp;
    /**
     * Starts empty and changes only when the spinner reports a selection, which needs AppnameList
     * to have set an adapter.
     */
    String selectedApp="";
    /**
     * Written on the main thread in onClick before EarningTransfer starts, then read by its
     * doInBackground.
     */
    private String MobileNo="",Amount="";

    private void findViews(View view) {
        btnOk=view.findViewById(R.id.btn_ok);
        btnTransferHistory=view.findViewById(R.id.btn_transferhistory);
        etMobileNo=view.findViewById(R.id.et_mobileno);
        etAmount=view.findViewById(R.id.et_amount);
        btnOk.setOnClickListener(this);
        btnTransferHistory.setOnClickListener(this);
        spinnerApp=view.findViewById(R.id.spinner_app);
        spinnerApp.setOnItemSelectedListener(this);
    }
    /**
     * When the view takes focus, the window's soft input mode forces the keyboard visible.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click, before the button is checked.
        Utils.keyBoardHide(btnOk,getActivity());
        if(view==btnOk) {
            MobileNo=etMobileNo.getText().toString().trim();
            Amount = etAmount.getText().toString().trim();
            // Checks run in order and only the first failure is reported. The app check compares
            // against the placeholder text only, so it passes while selectedApp is still empty.
            if(selectedApp.equals("Select Application"))
                Toast.makeText(getActivity(), "please select any one application", Toast.LENGTH_LONG).show();
            else if (MobileNo.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_mobileno));
                requestFocus(etMobileNo);
            }
            else if (MobileNo.length() != 10) {
                Utils.ShowToast(getString(R.string.enter_mobileno10));
                requestFocus(etMobileNo);
            }
            else if (Amount.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_amount));
                requestFocus(etAmount);
            }
            else {
                Utils.keyBoardHide(btnOk,getActivity());
                if(Utils.isNetworkAvailable(getActivity(),true))
                    new EarningTransfer().execute();
            }
        }
        else if(view==btnTransferHistory) {
            startActivity(new Intent(getActivity(), EarningTransferhistory.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Utils.isNetworkAvailable(getActivity(),true))
            new AppnameList().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_earning_transfer,container,false);
        OperatorList=getResources().getStringArray(R.array.select);
        findViews(view);
        return view;
    }

    private class AppnameList extends AsyncTask<Void,Void,String> {
        @Override
        protected String doInBackground(Void... voids) {
            // If building the body throws, the empty response string is returned.
            String response="",url=Constants.GetAppName;
            try {
                JSONStringer jsonStringer = new JSONStringer()
                        .object()
                        ;
                response= Utils.ResponsePostMethod(url,jsonStringer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                Utils.pdialog_dismiss();
                try {
                    // The list is rebuilt with the placeholder first so that position 0 maps to
                    // it; with data entries A and B it becomes Select Application, A, B.
                    AppList = new ArrayList<>();
                    AppList.add("Select Application");
                    JSONObject jsonObject=new JSONObject(s);
                    String flag = jsonObject.getString(Constants.flag);
                    // flag is compared as text, so a JSON boolean true also matches because
                    // getString converts it.
                    if(flag.equals("true")) {
                        JSONArray array = jsonObject.getJSONArray(Constants.data);
                        for(int i=0;i<array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String app_name = object.getString(Constants.app_name);
                            AppList.add(app_name);
                        }
                        ArrayAdapter<String> applistAdapter = new ArrayAdapter<String>
                                (getActivity(), R.layout.spinner_title_layout, AppList);
                        // The closed spinner uses spinner_title_layout while the open list uses
                        // the platform dropdown row.
                        applistAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerApp.setAdapter(applistAdapter);
                    }
                    else {
                        // On a false flag no adapter is set, so the spinner stays empty and
                        // selectedApp keeps its current value.
                        Utils.ShowToast(jsonObject.getString(Constants.message));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Setting the adapter makes the spinner report position 0, so selectedApp becomes the
        // placeholder until the user picks a real application. Positions index AppList directly,
        // which matches because the adapter wraps that same list.
        selectedApp= AppList.get(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private class EarningTransfer extends AsyncTask<Void,Void,String> {

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String,String> hashMap=new HashMap<>();
            hashMap.put(Constants.user_unique_id, Preferences.getUserId());
            hashMap.put(Constants.application_name, selectedApp);
            hashMap.put(Constants.mobile_no,MobileNo);
            hashMap.put(Constants.balance,Amount);

            String response= Utils.ResponsePostMethod(Constants.BalanceTransfer,hashMap);
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                Utils.pdialog_dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // On success both inputs are cleared; the server's message is shown in every
                    // parsed case.
                    if(jsonObject.getString(Constants.flag).equals("true")) {
                        etMobileNo.setText("");
                        etAmount.setText("");
                    }
                    Utils.ShowToast(jsonObject.getString(Constants.message));
                } catch (JSONException e) {
                    // An unparsable reply shows no_server_answer instead of a message.
                    e.printStackTrace();
                    Utils.ShowToast(getString(R.string.no_server_answer));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Utils.checkFullscreen is shared static state, true from onResume until this fragment is
        // destroyed.
        Utils.checkFullscreen=false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen=true;
    }
}
