/*
 * Adapter that shows Instagram media as image cells in a RecyclerView, loading each cell's
 * low-resolution image with Glide. onBindViewHolder stores the Media in its ViewHolder. The holder
 * then calls back into the adapter's onItemClick and onItemReceiveFocus hooks, which are empty
 * here so subclasses decide what a click or focus does. The forTv flag is fixed at construction;
 * when set, every holder it creates is made focusable and given a highlight background.
 */
package com.melberio.giddylizer.app.fragment;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melberio.giddylizer.app.R;
import com.melberio.giddylizer.custom.BaseRecyclerAdapter;
import com.melberio.instagramhelper.entitiy.Media;

import java.util.ArrayList;

public class DiscoverAdapter extends BaseRecyclerAdapter<Media, DiscoverAdapter.ViewHolder> {

    private final boolean forTv;
    ImageLoader imageLoader;
    DisplayImageOptions displayImageOptions;

    public DiscoverAdapter(Context context, ArrayList<Media> items,boolean forTv) {
        super(context, items);
        this.forTv = forTv;
        imageLoader = ImageLoader.getInstance();
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_discover, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, context,this);
        if (forTv)
            viewHolder.forTv();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The media is stored before the image is loaded, so a recycled holder reports the item it
        // now shows on click or focus.
        holder.setMedia(get(position));
        Glide.with(context).load(get(position).getImages().getLowResolution().getUrl()).into(holder.image);
    }

    /**
     * Empty by default; subclasses override them, as DiscoverFragment does for onItemClick.
     */
    protected void onItemClick(Media media){}
    protected void onItemReceiveFocus(Media media){}

    /**
     * Item view holder
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        private final Context context;
        private final DiscoverAdapter discoverAdapter;
        Media media;
        @InjectView(R.id.image)
        ImageView image;

        /**
         * ButterKnife.inject assigns image, so it must run before the focus listener is attached;
         * otherwise image is still null here.
         */
        public ViewHolder(View itemView,Context context,DiscoverAdapter discoverAdapter) {
            super(itemView);
            this.discoverAdapter = discoverAdapter;
            ButterKnife.inject(this, itemView);
            this.context = context;
            image.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // media is read when focus arrives, so the listener reports whatever setMedia
                    // last stored. Before the first bind, that value is null.
                    if(hasFocus)
                        discoverAdapter.onItemReceiveFocus(media);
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

        /**
         * An 8 px padding on every side leaves the background drawable visible around the image.
         * setFocusable lets key navigation reach the image, which the focus listener above needs
         * in order to fire.
         */
        void forTv(){
            image.setBackgroundResource(R.drawable.hover_background);
            image.setPadding(8,8,8,8);
            image.setFocusable(true);
        }
    }
}
