/*
 * Connects MainFragment's inflated layout to the fragment, and reset undoes that link. inject
 * looks up each id through the finder, casts the view, stores it in the matching field and, for
 * buttons, sets a click listener that calls a MainFragment method. The explore button gets only a
 * listener and no field. inject has to run after the layout is inflated, and reset after the view
 * is torn down; MainFragment does this in onCreateView and onDestroyView.
 */
package com.melberio.giddylizer.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.melberio.giddylizer.R;

public class MainFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.melberio.giddylizer.ui.MainFragment target, Object source) {
    View view;
    // The quoted text only describes the binding, for the error raised when the id is missing from
    // the layout.
    view = finder.findRequiredView(source, R.id.img_panel, "field 'imgPanel'");
    ((MainFragment) target).imgPanel = (ImageView) view;
    view = finder.findRequiredView(source, R.id.add_photo_btn, "field 'addPhoto' and method 'addPhoto'");
    ((MainFragment) target).addPhoto = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          ((MainFragment) target).addPhoto();
        }
      });
    ((MainFragment) target).canvas = (FrameLayout) finder.findRequiredView(source, R.id.canvas, "field 'canvas'");
    view = finder.findRequiredView(source, R.id.add_sticker_btn, "field 'addStickerBtn' and method 'editPhoto'");
    ((MainFragment) target).addStickerBtn = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          ((MainFragment) target).editPhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'savePhoto'");
    ((MainFragment) target).saveBtn = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          ((MainFragment) target).savePhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.share_btn, "field 'shareBtn' and method 'share'");
    ((MainFragment) target).shareBtn = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          ((MainFragment) target).share();
        }
      });
    ((MainFragment) target).toolBar = (Toolbar) finder.findRequiredView(source, R.id.tool_bar, "field 'toolBar'");
    // explore_btn is bound only to its click, so there is no field to store or reset.
    view = finder.findRequiredView(source, R.id.explore_btn, "method 'explore'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          ((MainFragment) target).explore();
        }
      });
  }

  /**
   * Nulls the seven fields that inject set, so the fragment drops its views once they are
   * destroyed.
   */
  public static void reset(com.melberio.giddylizer.ui.MainFragment target) {
    ((MainFragment) target).imgPanel = null;
    ((MainFragment) target).addPhoto = null;
    ((MainFragment) target).canvas = null;
    ((MainFragment) target).addStickerBtn = null;
    ((MainFragment) target).saveBtn = null;
    ((MainFragment) target).shareBtn = null;
    ((MainFragment) target).toolBar = null;
  }
}
