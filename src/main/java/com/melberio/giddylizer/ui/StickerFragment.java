package com.melberio.giddylizer.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melberio.giddylizer.R;
import com.melberio.giddylizer.adapter.ImageGridViewAdapter;

/**
 * A page of stickers in a grid. The column count and the typed-array resource come from the
 * arguments.
 */
public class StickerFragment extends Fragment {


    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    private int resArray;
    private String title;
    private int col;


    public static StickerFragment newInstance(int resArray, String title, int col){
        StickerFragment stickerFragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putInt("ARRAY",resArray);
        args.putString("TITLE",title);
        args.putInt("COLUMN",col);
        stickerFragment.setArguments(args);
        return stickerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "ARRAY" gives 0, which is not a valid resource id, so obtainTypedArray would
        // fail later.
        resArray = getArguments().getInt("ARRAY", 0);
        title = getArguments().getString("TITLE", "giddylizer");
        // A missing column count defaults to a 4-column grid.
        col = getArguments().getInt("COLUMN", 4);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sticker, container, false);
        ButterKnife.inject(this, rootView);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a grid layout manager
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new GridLayoutManager(getActivity(), col);
        recyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        // The TypedArray is handed to the adapter and is not recycled here, so the adapter reads
        // from it while the grid is shown.
        TypedArray imgRes = getResources().obtainTypedArray(resArray);

        ImageGridViewAdapter adapter = new ImageGridViewAdapter(title, imgRes);

        recyclerView.setAdapter(adapter);


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
