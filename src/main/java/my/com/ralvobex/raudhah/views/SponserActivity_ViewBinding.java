/*
 * Wires five views of an activity's layout into that activity's fields, and can clear them again.
 * The constructor looks up each id under one root view and casts it to the field's type. It keeps
 * the activity so that unbind can null every field it set.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import my.com.ralvobex.raudhah.R;

public final class SponserActivity_ViewBinding implements Unbinder {
  private SponserActivity target;

  /**
   * Searches the window's decor view, so it finds the views only after the activity's content view
   * has been set.
   */
  public SponserActivity_ViewBinding(SponserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SponserActivity_ViewBinding(SponserActivity target, View source) {
    this.target = target;

    // If the id is missing or the view has another type, this throws, and the message names the
    // quoted field.
    target.container = Utils.findRequiredViewAsType(source, R.id.mContents, "field 'container'", WebView.class);
    target.bottomGrid = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'bottomGrid'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'loader'", FrameLayout.class);
    target.adsholder = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'adsholder'", LinearLayout.class);
    target.thistitle = Utils.findRequiredViewAsType(source, R.id.pageTitle, "field 'thistitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SponserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind fails at the check above instead
    // of running again.
    this.target = null;

    target.container = null;
    target.bottomGrid = null;
    target.loader = null;
    target.adsholder = null;
    target.thistitle = null;
  }
}
