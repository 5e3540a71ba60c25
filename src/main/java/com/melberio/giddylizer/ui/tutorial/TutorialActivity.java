/*
 * Builds one StepPage per string of the tutorial_steps array, in order, and hands them to a
 * ViewPager. The Next button walks through the pages; on the last one it records in StoreData that
 * the first run is over and closes the screen.
 */
package com.melberio.giddylizer.ui.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melberio.giddylizer.R;
import com.melberio.giddylizer.adapter.TutorialAdapter;
import com.melberio.giddylizer.util.StoreData;

import java.util.ArrayList;

/**
 * Shown on the first run: one page per tutorial step; Next on the last page ends the first run.
 */
public class TutorialActivity extends AppCompatActivity {

    private ViewPager pager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // Final because the click listener below reads its size.
        final ArrayList<TutorialPage> pages = new ArrayList<>();
        for (String step : getResources().getStringArray(R.array.tutorial_steps)) {
            pages.add(StepPage.newInstance(step));
        }
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new TutorialAdapter(getSupportFragmentManager(), pages));

        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With three steps, indices 0 and 1 advance and index 2 ends the tutorial; with
                // none, the first press ends it, since 0 is not below -1.
                if (pager.getCurrentItem() < pages.size() - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    StoreData.getInstance(TutorialActivity.this).setIsFirstTime();
                    finish();
                }
            }
        });
    }

    /**
     * A tutorial page showing one step's text.
     */
    public static class StepPage extends TutorialPage {

        /**
         * The text goes in the arguments because the system recreates a fragment through its empty
         * constructor and gives it back its arguments, not its fields.
         */
        static StepPage newInstance(String text) {
            StepPage page = new StepPage();
            Bundle args = new Bundle();
            args.putString("TEXT", text);
            page.setArguments(args);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getActivity());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(24);
            text.setTextColor(getResources().getColor(R.color.white));
            text.setText(getArguments().getString("TEXT"));
            return text;
        }
    }
}
