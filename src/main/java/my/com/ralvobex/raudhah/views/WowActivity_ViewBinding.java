/*
 * Binds a content list, a bottom grid, an overlay frame and an ad container from an activity's
 * layout into its fields. Unbind nulls all four fields again.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import my.com.ralvobex.raudhah.R;

public final class WowActivity_ViewBinding implements Unbinder {
  private WowActivity target;

  /**
   * Relies on the decor view, so it must run after the content view is set.
   */
  public WowActivity_ViewBinding(WowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WowActivity_ViewBinding(WowActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.mContents, "field 'container'", RecyclerView.class);
    target.bottomGrid = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'bottomGrid'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'loader'", FrameLayout.class);
    target.adcontainer = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'adcontainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is nulled before the fields, so a repeated unbind fails at the check
    // above instead of running twice.
    this.target = null;

    target.container = null;
    target.bottomGrid = null;
    target.loader = null;
    target.adcontainer = null;
  }
}
