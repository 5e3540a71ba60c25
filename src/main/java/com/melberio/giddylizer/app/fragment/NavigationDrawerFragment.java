/*
 * Navigation drawer that lists the menu entries from NavAdapter and passes each clicked position
 * to MainActivity.selectedItem. For positions other than 2, it also restyles the rows. Every child
 * row is reset to a transparent background, a grey icon and the primary text color. The clicked
 * row then gets the pressed background, its colored icon and the main text color. Each row view
 * must hold a ViewGroup whose first child is the icon ImageView and whose second is the TextView.
 */
package com.melberio.giddylizer.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melberio.giddylizer.adapter.NavAdapter;
import com.melberio.giddylizer.app.MainActivity;
import com.melberio.giddylizer.app.R;

public class NavigationDrawerFragment extends Fragment {

    private ListView listView;

    /**
     * Both arrays are indexed by list position, with colored and grey icons in the same order;
     * each has three entries.
     */
    private Integer[] menu_ic = {R.drawable.createmenu, R.drawable.exploremenu, R.drawable.moreappmenu};
    private Integer[] menu_grey_ic = {R.drawable.createmenugrey, R.drawable.exploremenugrey, R.drawable.moreappmenugrey};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_nav_drawer, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(new NavAdapter(getActivity()));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((MainActivity) getActivity()).selectedItem(i);
                // Position 2 is only passed to the activity; the highlight stays on the row that
                // had it before.
                if (i != 2) {
                    resetView();
                    // Example: clicking position 1 resets the child rows to grey, then gives row 1
                    // the pressed background, the icon menu_ic[1] and the main color.
                    view.setBackgroundColor(getResources().getColor(R.color.background_tab_pressed));
                    ((ImageView) ((ViewGroup) ((ViewGroup) listView.getChildAt(i)).getChildAt(0)).getChildAt(0)).setImageResource(menu_ic[i]);
                    ((TextView) ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(1)).setTextColor(getResources().getColor(R.color.main_color));
                }
            }
        });

        // Applies only if rows already exist as children. ListView adds row views during layout,
        // which happens after onCreateView returns.
        if(listView.getChildCount() > 0){
            listView.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.background_tab_pressed));
        }

        return rootView;
    }


    private void resetView() {
        // Walks the child views currently attached to the list, not adapter positions, using the
        // child index to pick each grey icon.
        for (int i = 0; i < listView.getChildCount(); i++) {
            listView.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            ((ImageView) ((ViewGroup) ((ViewGroup) listView.getChildAt(i)).getChildAt(0)).getChildAt(0)).setImageResource(menu_grey_ic[i]);
            ((TextView) ((ViewGroup) ((ViewGroup) listView.getChildAt(i)).getChildAt(0)).getChildAt(1)).setTextColor(getResources().getColor(R.color.primary_text_color));
        }
    }
}
