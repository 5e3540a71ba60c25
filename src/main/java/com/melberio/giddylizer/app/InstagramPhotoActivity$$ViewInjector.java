/*
 * Binds the seven annotated views of an InstagramPhotoActivity by id and wires its like and share
 * clicks. The Finder abstracts over the source, so the same code works whatever object holds the
 * views. reset sets every bound field back to null so the views can be released.
 */
package com.melberio.giddylizer.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdView;

public class InstagramPhotoActivity$$ViewInjector<T extends InstagramPhotoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the text names the field and method in
    // that error message.
    view = finder.findRequiredView(source, R.id.image_like, "field 'imageLike' and method 'onLikeClick'");
    target.imageLike = finder.castView(view, R.id.image_like, "field 'imageLike'");
    // The debouncing listener drops rapid repeat clicks before calling the activity's handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLikeClick();
        }
    });
    view = finder.findRequiredView(source, R.id.image_photo, "field 'imagePhoto'");
    target.imagePhoto = finder.castView(view, R.id.image_photo, "field 'imagePhoto'");
    view = finder.findRequiredView(source, R.id.floating_share, "field 'floatingShare' and method 'onShareClick'");
    target.floatingShare = finder.castView(view, R.id.floating_share, "field 'floatingShare'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onShareClick();
        }
    });
    view = finder.findRequiredView(source, R.id.image_profile, "field 'imageProfile'");
    target.imageProfile = finder.castView(view, R.id.image_profile, "field 'imageProfile'");
    view = finder.findRequiredView(source, R.id.text_username, "field 'textUsername'");
    target.textUsername = finder.castView(view, R.id.text_username, "field 'textUsername'");
    view = finder.findRequiredView(source, R.id.text_like_count, "field 'textLikeCount'");
    target.textLikeCount = finder.castView(view, R.id.text_like_count, "field 'textLikeCount'");
    view = finder.findRequiredView(source, R.id.adView, "field 'adView'");
    target.adView = finder.castView(view, R.id.adView, "field 'adView'");
  }

  /**
   * Clears exactly the fields that inject assigned.
   */
  @Override public void reset(T target) {
    target.imageLike = null;
    target.imagePhoto = null;
    target.floatingShare = null;
    target.imageProfile = null;
    target.textUsername = null;
    target.textLikeCount = null;
    target.adView = null;
  }
}
