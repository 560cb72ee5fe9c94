/*
 * Binds seven QuranActivity views into the activity's fields: two RecyclerViews, three Buttons, a
 * loading overlay and an ad LinearLayout. unbind clears them all. The constructor must run after
 * the layout is inflated, because each view is required and a missing one throws.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import my.com.ralvobex.raudhah.R;

public final class QuranActivity_ViewBinding implements Unbinder {
  private QuranActivity target;

  public QuranActivity_ViewBinding(QuranActivity target) {
    // The decor view is the window's root, so ids anywhere in the activity's layout are found.
    this(target, target.getWindow().getDecorView());
  }

  public QuranActivity_ViewBinding(QuranActivity target, View source) {
    this.target = target;

    target.mrecycler = Utils.findRequiredViewAsType(source, R.id.mContents, "field 'mrecycler'", RecyclerView.class);
    target.bottomGrid = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'bottomGrid'", RecyclerView.class);
    // The buttons map to surahbtn, juzbtn and popbtn. The field and id names differ, so renaming
    // either side needs the other checked.
    target.surahBtn = Utils.findRequiredViewAsType(source, R.id.surahbtn, "field 'surahBtn'", Button.class);
    target.juzBtn = Utils.findRequiredViewAsType(source, R.id.juzbtn, "field 'juzBtn'", Button.class);
    target.popularBtn = Utils.findRequiredViewAsType(source, R.id.popbtn, "field 'popularBtn'", Button.class);
    target.overlayLoader = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'overlayLoader'", FrameLayout.class);
    target.adsholder = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'adsholder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QuranActivity target = this.target;
    // Throws on a second unbind, as target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mrecycler = null;
    target.bottomGrid = null;
    target.surahBtn = null;
    target.juzBtn = null;
    target.popularBtn = null;
    target.overlayLoader = null;
    target.adsholder = null;
  }
}
