package com.torrenor.dedicate.servers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.torrenor.dedicate.servers.R;

/**
 * Picks the kind of work for the task given in the "task" extra: Impression, Click or Download,
 * and opens MultipleWorkSelectActivity with "task" and "type_task".
 */
public class TaskAssignActivity extends AppCompatActivity implements View.OnClickListener {

    private String task = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_assign);
        task = getIntent().getStringExtra("task");
        setTitle("Task " + task);
        findViewById(R.id.btnImpression).setOnClickListener(this);
        findViewById(R.id.btnClick).setOnClickListener(this);
        findViewById(R.id.btnDownload).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, MultipleWorkSelectActivity.class);
        intent.putExtra("task", task);
        // The type is the button's own text, the string TaskWorkActivity compares.
        intent.putExtra("type_task", ((Button) v).getText().toString());
        startActivity(intent);
    }
}
