/*
 * Shows the bare names of the entries in the external cache dir as a plain list, with txt_empty as
 * the empty view. If there is no external dir or the listing fails, both give null, which yields
 * no names and so the empty view. Subfolders appear by name only, and the order is whatever
 * listFiles returns.
 */
package com.ralvivan.media.networksignalinfo.llc.SplashExit.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvivan.media.networksignalinfo.llc.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the files the app has saved in its external cache dir, where share() writes its image.
 */
public class MyCreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        ArrayList<String> names = new ArrayList<>();
        File dir = getExternalCacheDir();
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }
        ListView lvCreation = findViewById(R.id.lv_creation);
        lvCreation.setEmptyView(findViewById(R.id.txt_empty));
        lvCreation.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
