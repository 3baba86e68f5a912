/*
 * Shows a grid of work items for the task named in the "task" and "type_task" extras, retries
 * full-screen ad loads that Utils flagged as failed, and opens TaskWorkActivity for the tapped
 * cell. The resource array in imagename feeds MultiAdapter, and the tapped position is forwarded
 * with both extras. Utils.checkFullscreen is true from onResume until onDestroy, and the
 * HomeWatcher is started in onCreate and stopped in onDestroy.
 */
package com.torrenor.dedicate.servers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.TypefaceSpan;
import com.torrenor.dedicate.servers.adapter.MultiAdapter;
import com.torrenor.dedicate.servers.utils.HomeWatcher;
import com.torrenor.dedicate.servers.utils.Utils;

import java.util.ArrayList;

public class MultipleWorkSelectActivity extends AppCompatActivity {
    GridView gridWork;
    /**
     * Static, so findViews reassigns it on each create and code outside this activity can read it.
     * It must be filled before the adapter is built.
     */
    public static String[] imagename;
    MultiAdapter adapter;
    private String task = "";
    private String type_task = "";
    private ArrayList<String> arryNumbers;
    private HomeWatcher mHomeWatcher;

    //findViews
    private void findViews() {
        gridWork = findViewById(R.id.gvMultiWork);
        imagename = getResources().getStringArray(R.array.imagename);
    }

    // homeManage
    private void homeManage() {
        mHomeWatcher = new HomeWatcher(getApplicationContext());
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Utils.seeUnLoad();
            }

            @Override
            public void onHomeLongPressed() {
                Utils.seeUnLoad();
            }
        });
        mHomeWatcher.startWatch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_work_select);
        // Either extra can be null if the caller omits it. String concatenation then shows "Task
        // null" in the title.
        task = getIntent().getStringExtra("task");
        type_task = getIntent().getStringExtra("type_task");
        try {
            // The flag is cleared before the call, so if the retry throws NullPointerException it
            // is not attempted again, and onCreate carries on.
            if (Utils.isFailedLiv) {
                Utils.isFailedLiv = false;
                Utils.SpecificFullScreenAdLiv(task);
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        try {
            if (Utils.isFailedAdsLiv) {
                Utils.isFailedAdsLiv = false;
                Utils.AudioFullScreenAdLoadLiv();
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        LinearLayout banner = findViewById(R.id.banner);
        LinearLayout banner1 = findViewById(R.id.banner1);
        Utils.BannerAdLoad(banner, banner1, getApplicationContext());
        setTitle("Task " + task);
        SpannableString mNewTitle = new SpannableString("Task " + task);
        mNewTitle.setSpan(new TypefaceSpan(this, "DDINExp.otf"), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This spanned title replaces the plain one set just above and draws the same text in
        // DDINExp.
        setTitle(mNewTitle);
        findViews();
        homeManage();
        adapter = new MultiAdapter(this, imagename);
        gridWork.setAdapter(adapter);
        gridWork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getApplicationContext(),
                        TaskWorkActivity.class);
                // With CLEAR_TOP, if a TaskWorkActivity is already in the task, the activities
                // above it are closed and that instance receives this intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("task", task);
                intent.putExtra("TestStatus", "Success");
                intent.putExtra("type_task", type_task);
                // position is the zero-based grid index into imagename, so the third cell sends 2.
                intent.putExtra("position", position);
                startActivity(intent);
            }

        });

    }

    @Override
    protected void onResume() {
        Utils.onDismiss();
        // Stays true while this screen can be on top; onDestroy resets it after super.onDestroy.
        Utils.checkFullscreen = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (isScreenOn == false) {
            Utils.seeUnLoad();
        }
    }

    @Override
    public void onDestroy() {
        mHomeWatcher.stopWatch();
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow closes this screen and returns to whatever launched it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
