/*
 * Lists sticker collection heads, each an icon and name from a StickerHeadModel, and turns a click
 * into an ImageHeadEvent carrying that head's fragment and name. The list passed in is used
 * directly, so its contents and order are what the grid shows. Each holder remembers the position
 * it was last bound to, and the click handler reads the list at that position.
 */
package com.melberio.giddylizer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melberio.giddylizer.R;
import com.melberio.giddylizer.bus.BusProvider;
import com.melberio.giddylizer.bus.ImageHeadEvent;
import com.melberio.giddylizer.model.StickerHeadModel;

import java.util.ArrayList;

public class ImageGridViewHeadAdapter extends RecyclerView.Adapter<ImageGridViewHeadAdapter.ViewHolder> {

    private ArrayList<StickerHeadModel> imgResList;
    private final Context mContext;

    public ImageGridViewHeadAdapter(Context context,ArrayList<StickerHeadModel> imgResList) {
        mContext = context;
        this.imgResList = imgResList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_name, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Returns STORE for a head named "store" and STICKER otherwise; onCreateViewHolder ignores
     * this value, so both kinds use the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        StickerHeadModel model = imgResList.get(position);
        return model.getType();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(holder.imgView.getContext())
                .load(imgResList.get(position).resId)
                .into(holder.imgView);
        holder.name.setText(imgResList.get(position).name);
        // Saved here because onClick looks up the clicked model by this index, not by the holder's
        // current adapter position.
        holder.index = position;
    }

    @Override
    public int getItemCount() {
        return imgResList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView imgView;
        public final TextView name;
        public final FrameLayout bg;
        public int index;

        public ViewHolder(View view) {
            super(view);
            imgView = (ImageView) view.findViewById(R.id.sticker_img);
            name = (TextView) view.findViewById(R.id.sicker_name);
            bg = (FrameLayout) view.findViewById(R.id.background);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Register, post and unregister run in this order with no exception handling around
            // them.
            BusProvider.getInstance().register(this);
            BusProvider.getInstance().post(new ImageHeadEvent(imgResList.get(index).fragment,
                    imgResList.get(index).name));
            BusProvider.getInstance().unregister(this);
        }
    }

}
