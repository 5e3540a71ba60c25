/*
 * Puts DiscoverFragment in the content area on a fresh start only; after recreation the fragment
 * manager restores it, so adding it again would stack a second copy.
 */
package com.melberio.giddylizer.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts DiscoverFragment, the grid of #giddylizer photos.
 */
public class DiscoverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new DiscoverFragment())
                    .commit();
        }
    }
}
