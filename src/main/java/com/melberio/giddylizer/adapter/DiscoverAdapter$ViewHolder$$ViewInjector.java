/*
 * Binds a DiscoverAdapter.ViewHolder's image field to the R.id.image view found in the given
 * source and sends that view's clicks to the holder's onImageClick, while reset clears the field
 * again. The holder's constructor calls inject before it touches image.
 */
package com.melberio.giddylizer.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.melberio.giddylizer.R;

public class DiscoverAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.melberio.giddylizer.adapter.DiscoverAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image' and method 'onImageClick'");
    target.image = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onImageClick();
        }
      });
  }

  public static void reset(com.melberio.giddylizer.adapter.DiscoverAdapter.ViewHolder target) {
    target.image = null;
  }
}
