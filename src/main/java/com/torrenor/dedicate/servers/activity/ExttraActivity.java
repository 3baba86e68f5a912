/*
 * Shows the activity_exttra layout with its support action bar hidden and does nothing else.
 */
package com.torrenor.dedicate.servers.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torrenor.dedicate.servers.R;

public class ExttraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exttra);

        getSupportActionBar().hide();
    }


}
