package com.melberio.giddylizer.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The editor: shows MainFragment with the photo URI it was started with under "imageUri".
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, MainFragment.newInstance(getIntent().getStringExtra("imageUri")))
                    .commit();
        }
    }
}
