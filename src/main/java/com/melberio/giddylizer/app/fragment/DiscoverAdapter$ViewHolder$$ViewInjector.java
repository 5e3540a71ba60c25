/*
 * Binds the holder's image view by id and sends its taps to onImageClick through a debouncing
 * click listener, which ignores rapid repeat taps. reset clears the image field so the holder
 * drops its reference to the view.
 */
package com.melberio.giddylizer.app.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melberio.giddylizer.app.R;

public class DiscoverAdapter$ViewHolder$$ViewInjector<T extends DiscoverAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the item layout has no R.id.image, so that id must exist in the
    // inflated layout.
    view = finder.findRequiredView(source, R.id.image, "field 'image' and method 'onImageClick'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onImageClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.image = null;
  }
}
