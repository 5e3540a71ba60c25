/*
 * Looks up the four views of the discover layout by id, casts each into the matching fragment
 * field, and gives the login button a debouncing click listener that calls onInstagramLoginClick.
 * findRequiredView fails if any of these ids is missing from the inflated layout. reset sets all
 * four fields back to null, and DiscoverFragment's null check on progressBar relies on that.
 */
package com.melberio.giddylizer.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melberio.giddylizer.app.R;

public class DiscoverFragment$$ViewInjector<T extends com.melberio.giddylizer.app.fragment.DiscoverFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
    // The looked-up view is both stored in buttonInstagramLogin and given the click listener, so
    // the listener sits on the same button the field refers to.
    view = finder.findRequiredView(source, R.id.button_instagram_login, "field 'buttonInstagramLogin' and method 'onInstagramLoginClick'");
    target.buttonInstagramLogin = finder.castView(view, R.id.button_instagram_login, "field 'buttonInstagramLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onInstagramLoginClick();
        }
      });
    view = finder.findRequiredView(source, R.id.image_background, "field 'imageBackground'");
    target.imageBackground = finder.castView(view, R.id.image_background, "field 'imageBackground'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  /**
   * Reached through ButterKnife.reset. After this, the fragment must not touch these fields until
   * inject runs again.
   */
  @Override public void reset(T target) {
    target.recycler = null;
    target.buttonInstagramLogin = null;
    target.imageBackground = null;
    target.progressBar = null;
  }
}
