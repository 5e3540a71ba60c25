/*
 * Shows a grid of sticker images taken from a typed resource array, loading each cell through
 * Glide. A click reads the same array entry again, once as a resource id and once as a string
 * whose last path segment becomes the sticker name. It then posts an ImageResEvent carrying both,
 * plus the collection name given to the constructor. Cells follow the order of the array.
 */
package com.melberio.giddylizer.adapter;

import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melberio.giddylizer.R;
import com.melberio.giddylizer.bus.BusProvider;
import com.melberio.giddylizer.bus.ImageResEvent;

public class ImageGridViewAdapter extends RecyclerView.Adapter<ImageGridViewAdapter.ViewHolder> {

    private TypedArray imgResList;
    private final String collection;

    public ImageGridViewAdapter(String collection,TypedArray imgResList) {
        this.collection = collection;
        this.imgResList = imgResList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The -1 fallback is what Glide receives when the entry at this position holds no
        // resource.
        Glide.with(holder.imgView.getContext())
                .load(imgResList.getResourceId(position, -1))
                .into(holder.imgView);
    }

    @Override
    public int getItemCount() {
        return imgResList.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView imgView;

        public ViewHolder(View view) {
            super(view);
            imgView = (ImageView) view.findViewById(R.id.sticker_img);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // For an entry string like "res/drawable/cat.png", splitting on "/" leaves "cat.png"
            // as the last piece, which becomes the name.
            String[] stickerName = imgResList.getString(getLayoutPosition()).split("/");

            // Any exception from registering or posting is printed rather than thrown, so a failed
            // post does not end the click handler abnormally.
            try{
                BusProvider.getInstance().register(this);
                BusProvider.getInstance().post(new ImageResEvent(
                        imgResList.getResourceId(getLayoutPosition(), -1), collection,
                        stickerName[stickerName.length-1]));
                BusProvider.getInstance().unregister(this);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
