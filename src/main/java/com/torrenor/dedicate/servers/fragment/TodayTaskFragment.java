/*
 * Shows four task choices, each as a text view plus a row container. Tapping either one opens
 * TaskAssignActivity with the task number "1" to "4" passed as an extra. Before the activity
 * starts, Utils is called with that same key. When the view is created, findViews wires all eight
 * views to one click handler, an animation is loaded, and Utils.loadnative is given the llNative
 * container. GetBonus posts the user id to a bonus endpoint and shows the server's message in a
 * dialog titled "Bonus". onResume and onDestroy set and clear Utils.checkFullscreen.
 */
package com.torrenor.dedicate.servers.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.activity.TaskAssignActivity;
import com.torrenor.dedicate.servers.utils.Constants;
import com.torrenor.dedicate.servers.utils.Preferences;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayTaskFragment extends Fragment implements View.OnClickListener {
    /**
     * Each text view is paired by position with a row container (A with ll_1, through D with
     * ll_4), and both views of a pair open the same task.
     */
    private TextView ibtnA, ibtnB, ibtnC, ibtnD;
    private LinearLayout llNative, taskliner;
    private LinearLayout ll_1, ll_2, ll_3, ll_4;

    Animation textAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void findViews(View view) {
        ibtnA = view.findViewById(R.id.ibtnA);
        ibtnB = view.findViewById(R.id.ibtnB);
        ibtnC = view.findViewById(R.id.ibtnC);
        ibtnD = view.findViewById(R.id.ibtnD);

        ll_1 = view.findViewById(R.id.ll_1);
        ll_2 = view.findViewById(R.id.ll_2);
        ll_3 = view.findViewById(R.id.ll_3);
        ll_4 = view.findViewById(R.id.ll_4);
        taskliner = view.findViewById(R.id.taskliner);
        llNative = view.findViewById(R.id.llnative);

        Utils.setFontStyles1(taskliner);


        ibtnA.setOnClickListener(this);
        ibtnB.setOnClickListener(this);
        ibtnC.setOnClickListener(this);
        ibtnD.setOnClickListener(this);

        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);

    }

    /**
     * The Utils calls run with the task key before the activity starts, in this order.
     */
    private void RedirectIntent(String key) {

        Utils.SpecificFullScreenAdLiv(key);
        Utils.AudioFullScreenAdLoadLiv();
        Intent intent = new Intent(getActivity(), TaskAssignActivity.class);// New activity
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing TaskAssignActivity in the back stack gets the
        // intent, and the activities above it are closed. setFlags replaces any existing flags,
        // and addFlags sets the same flag again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The task number is passed under the key "task".
        intent.putExtra("task", key);
        startActivity(intent);
    }


    @Override
    public void onClick(View view) {


        // Views outside the four pairs are ignored.
        if (view == ibtnA || view == ll_1) {
            RedirectIntent("1");


        } else if (view == ibtnB || view == ll_2) {
            RedirectIntent("2");


        } else if (view == ibtnC || view == ll_3) {
            RedirectIntent("3");
        } else if (view == ibtnD || view == ll_4) {


            RedirectIntent("4");
        }

    }



    private class GetBonus extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            // Only the stored user id is posted.
            postDataParams.put(Constants.user_unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod("Android/AddBonus", postDataParams);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {

                Utils.pdialog_dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // getBoolean accepts either a JSON boolean or the strings "true" and "false"
                    // in any case. Other values throw JSONException.
                    boolean flag = jsonObject.getBoolean(Constants.flag);
                    if (flag) {
                        // Both outcomes show the same dialog with the server's message, so the
                        // flag does not change what the user sees.
                        Utils.OkAlertDialog(getActivity(), "Bonus", jsonObject.getString(Constants.message));
                    } else {
                        Utils.OkAlertDialog(getActivity(), "Bonus", jsonObject.getString(Constants.message));
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged, and no dialog appears.
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_task, container, false);
        findViews(view);
        if (Preferences.getArrayQuiz1().size() == 0) {
        }

        // The animation is loaded on each view creation and kept in textAnimation.
        textAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.text_animation);

        Utils.loadnative(getActivity(), llNative);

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
        // Sets the shared fullscreen flag, which onDestroy clears.
        Utils.checkFullscreen = true;
    }

}
