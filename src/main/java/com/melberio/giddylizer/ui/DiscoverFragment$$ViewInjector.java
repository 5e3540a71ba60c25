/*
 * Looks up the four required views of a DiscoverFragment layout in the given source, assigns them
 * to the fragment's fields and sends the login button's clicks to onInstagramLoginClick. The
 * string passed with each lookup names the field and method that need that view.
 */
package com.melberio.giddylizer.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.melberio.giddylizer.R;

public class DiscoverFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.melberio.giddylizer.ui.DiscoverFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.button_instagram_login, "field 'buttonInstagramLogin' and method 'onInstagramLoginClick'");
    target.buttonInstagramLogin = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onInstagramLoginClick();
        }
      });
    view = finder.findRequiredView(source, R.id.image_background, "field 'imageBackground'");
    target.imageBackground = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (android.widget.ProgressBar) view;
  }

  /**
   * DiscoverFragment calls this from onDestroyView; once it has run, progressBar is null, and
   * GetGiddiesAsync checks for that before touching any view.
   */
  public static void reset(com.melberio.giddylizer.ui.DiscoverFragment target) {
    target.recycler = null;
    target.buttonInstagramLogin = null;
    target.imageBackground = null;
    target.progressBar = null;
  }
}
