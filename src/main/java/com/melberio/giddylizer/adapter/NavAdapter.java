/*
 * Supplies the three navigation-drawer rows: create, explore and more apps. Each row pairs an icon
 * resource with a label string loaded in the constructor. getView inflates a row layout when none
 * is passed in, then fills it from that list.
 */
package com.melberio.giddylizer.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberio.giddylizer.app.R;

import java.util.ArrayList;

public class NavAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Each pair holds a drawable id and a label; the order of the adds fixes the row positions 0
     * to 2.
     */
    private ArrayList<Pair<Integer,String>> arr = new ArrayList<Pair<Integer,String>>();
    private final LayoutInflater inflater;

    public NavAdapter(Context context) {
        arr.add(new Pair<>(R.drawable.createmenu,context.getResources().getString(R.string.create)));
        arr.add(new Pair<>(R.drawable.exploremenugrey,context.getResources().getString(R.string.explore)));
        arr.add(new Pair<>(R.drawable.moreappmenugrey,context.getResources().getString(R.string.more_apps)));

        mContext = context;
        inflater = (LayoutInflater)mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object, so callers get null for any position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is filled in place, so inflation happens only when no view is handed
        // back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.navigation_list, null);
        }
        ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
        TextView title = (TextView)convertView.findViewById(R.id.title);

        // Only position 0 is given the pressed background and the main-colour title; other
        // positions set no colours here.
        if(position==0){
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.background_tab_pressed));
            title.setTextColor(mContext.getResources().getColor(R.color.main_color));
        }

        icon.setImageResource(arr.get(position).first);
        title.setText(arr.get(position).second);
        return  convertView;
    }
}
