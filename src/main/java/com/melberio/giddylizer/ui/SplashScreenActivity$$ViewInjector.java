/*
 * Binds the splash layout to SplashScreenActivity. title is stored in its field, and both title
 * and image_btn call addPhoto when clicked. image_btn gets only a listener, so reset clears just
 * title.
 */
package com.melberio.giddylizer.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.melberio.giddylizer.R;

public class SplashScreenActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.melberio.giddylizer.ui.SplashScreenActivity target, Object source) {
    View view;
    // One listener per view, both calling the same addPhoto method.
    view = finder.findRequiredView(source, R.id.title, "field 'title' and method 'addPhoto'");
    ((SplashScreenActivity) target).title = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          ((SplashScreenActivity) target).addPhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.image_btn, "method 'addPhoto'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          ((SplashScreenActivity) target).addPhoto();
        }
      });
  }

  public static void reset(com.melberio.giddylizer.ui.SplashScreenActivity target) {
    ((SplashScreenActivity) target).title = null;
  }
}
