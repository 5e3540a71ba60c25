/*
 * Feeds a grid with one square image per sticker of a single StickerData page. The page index
 * picks the list entry, which gives the count and the thumbnail resources. Each view is returned
 * empty and filled afterwards by the shared ImageLoader, using display options chosen once from
 * the device's heap size.
 */
package com.melberio.giddylizer.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melberio.giddylizer.StickerData;
import com.melberio.giddylizer.app.R;
import com.melberio.giddylizer.custom.SquareImageView;

public class IconAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Chosen in the constructor and reused for every image this adapter loads.
     */
    private final DisplayImageOptions options;
    /**
     * Index into StickerData.stickerInfos; every count, item and thumbnail lookup reads this one
     * entry.
     */
    private final int page;

    public IconAdapter(Activity context, int page) {
        this.context = context;
        this.page = page;

        // At or below the 64 MB heap mark, bitmaps decode as RGB_565, which is 16 bits per pixel
        // against 32 for ARGB_8888, to lower memory use.
        if (StickerData.getMaxMem() <= StickerData.HEAP_64_MB) { //heap of 64 mb
            this.options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.stub_image)
                    .showImageForEmptyUri(R.drawable.image_for_empty_url)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .resetViewBeforeLoading(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        else {
            this.options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.stub_image)
                    .showImageForEmptyUri(R.drawable.image_for_empty_url)
                    .cacheInMemory(true)
                    .resetViewBeforeLoading(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
        }
    }

    @Override
    public int getCount() {
        // The count comes from the hires array, while getView reads the thumbnail array at the
        // same positions.
        return StickerData.stickerInfos.get(page).hires.length;
    }

    @Override
    public Object getItem(int position) {
        return StickerData.stickerInfos.get(page).hires[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is built on every call, and convertView is not reused.
        final SquareImageView imageView = new SquareImageView(context);
        // The thread only posts back to the UI thread, so the loader call runs after this method
        // has already returned the view.
        new Thread() {
            public void run() {
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        final String imageUri = "drawable://" + StickerData.stickerInfos.get(page).thumbnail[position];
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        ImageLoader.getInstance()
                                .displayImage(imageUri, imageView, options);
                    }
                });
            }
        }.start();
        return imageView;
    }
}
