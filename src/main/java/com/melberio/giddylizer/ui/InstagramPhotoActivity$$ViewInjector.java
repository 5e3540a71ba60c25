/*
 * Binds six views of InstagramPhotoActivity's layout to its fields by id and sends clicks on the
 * like image and on the floating share button to onLikeClick and onShareClick. inject has to run
 * after the content view is set, since it finds the views in the source it is given;
 * InstagramPhotoActivity calls ButterKnife.inject(this) right after setContentView. reset sets all
 * six fields back to null.
 */
package com.melberio.giddylizer.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.melberio.giddylizer.R;

public class InstagramPhotoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.melberio.giddylizer.ui.InstagramPhotoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_like, "field 'imageLike' and method 'onLikeClick'");
    target.imageLike = (android.widget.ImageView) view;
    // The listener captures target, so a click after reset still calls into the activity.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onLikeClick();
        }
      });
    // Views with no click method are only assigned to their fields.
    view = finder.findRequiredView(source, R.id.image_photo, "field 'imagePhoto'");
    target.imagePhoto = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.floating_share, "field 'floatingShare' and method 'onShareClick'");
    target.floatingShare = (com.getbase.floatingactionbutton.FloatingActionButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onShareClick();
        }
      });
    view = finder.findRequiredView(source, R.id.image_profile, "field 'imageProfile'");
    target.imageProfile = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.text_username, "field 'textUsername'");
    target.textUsername = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_like_count, "field 'textLikeCount'");
    target.textLikeCount = (android.widget.TextView) view;
  }

  /**
   * Clears every field that inject assigned, in the same order.
   */
  public static void reset(com.melberio.giddylizer.ui.InstagramPhotoActivity target) {
    target.imageLike = null;
    target.imagePhoto = null;
    target.floatingShare = null;
    target.imageProfile = null;
    target.textUsername = null;
    target.textLikeCount = null;
  }
}
