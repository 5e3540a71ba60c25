/*
 * Shows a list of Instagram Media in a RecyclerView, one image per row, loaded at low resolution
 * through Glide. Each ViewHolder keeps the Media it was last bound to, so a click or a focus gain
 * on its image reports that item back to the adapter's onItemClick or onItemReceiveFocus. Both
 * hooks are empty here; DiscoverFragment overrides onItemClick. The context, the items and get all
 * come from BaseRecyclerAdapter.
 */
package com.melberio.giddylizer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melberio.giddylizer.R;
import com.melberio.instagramhelper.entitiy.Media;

import java.util.ArrayList;

public class DiscoverAdapter extends BaseRecyclerAdapter<Media, DiscoverAdapter.ViewHolder> {

    /**
     * Stored but never read.
     */
    private final boolean forTv;

    public DiscoverAdapter(Context context, ArrayList<Media> datas, boolean forTv) {
        super(context, datas);
        this.forTv = forTv;
    }

    @Override
    public DiscoverAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_discover,viewGroup,false);
        DiscoverAdapter.ViewHolder holder = new DiscoverAdapter.ViewHolder(view, context, this);
        return holder;
    }

    /**
     * Empty by default, so a click does nothing unless a subclass overrides it.
     */
    protected void onItemClick(Media media) {

    }

    protected void onItemReceiveFocus(Media media) {

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder is given its new Media before the image loads, so after recycling a click or
        // focus reports the item now shown, not the earlier one.
        holder.setMedia(get(position));
        Glide.with(context).load(get(position).getImages().getLowResolution().getUrl()).into(holder.image);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.image)ImageView image;

        Media media;
        private final Context context;
        private final DiscoverAdapter discoverAdapter;

        public ViewHolder(View itemView, Context context, final DiscoverAdapter discoverAdapter) {
            super(itemView);
            this.discoverAdapter = discoverAdapter;
            // Injection has to come before the focus listener is set, since image is null until
            // then.
            ButterKnife.inject(this, itemView);
            this.context = context;
            image.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        // media is read when focus arrives, so it is the item last bound, or null
                        // if none has been bound yet.
                        discoverAdapter.onItemReceiveFocus(media);
                    }
                }
            });
        }

        public void setMedia(Media media) {
            this.media = media;
        }

        @OnClick(R.id.image)
        void onImageClick() {
            discoverAdapter.onItemClick(media);
        }

    }
}
