/*
 * Binds recycler_view from StickerFragment's layout to its recyclerView field, and reset clears
 * that field. The finder fails if the layout lacks this id.
 */
package com.melberio.giddylizer.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.melberio.giddylizer.R;

public class StickerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.melberio.giddylizer.ui.StickerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    ((StickerFragment) target).recyclerView = (RecyclerView) view;
  }

  public static void reset(com.melberio.giddylizer.ui.StickerFragment target) {
    ((StickerFragment) target).recyclerView = null;
  }
}
