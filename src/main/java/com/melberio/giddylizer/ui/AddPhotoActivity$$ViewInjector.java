/*
 * Binds AddPhotoActivity's views and clicks. It looks up each required view by id, stores the
 * gallery, camera and card views in the activity's fields, and sends clicks on both buttons to
 * onPhotoPickerClick and clicks on the root to onClick.
 */
package com.melberio.giddylizer.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melberio.giddylizer.R;

public class AddPhotoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddPhotoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_gallery, "field 'mBtnGallery' and method 'onPhotoPickerClick'");
    target.mBtnGallery = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onPhotoPickerClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_camera, "field 'mBtnCamera' and method 'onPhotoPickerClick'");
    target.mBtnCamera = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onPhotoPickerClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.card_view, "field 'mCardView'");
    target.mCardView = (CardView) view;
    // The root view gets only a click listener and is not kept in a field.
    view = finder.findRequiredView(source, R.id.root, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }

  /**
   * Clears only the stored fields; the click listeners stay attached to their views.
   */
  public static void reset(AddPhotoActivity target) {
    target.mBtnGallery = null;
    target.mBtnCamera = null;
    target.mCardView = null;
  }
}
