/*
 * Binds four MediaActivity views by id: two RecyclerViews, an overlay FrameLayout and an ad
 * LinearLayout. unbind nulls them.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import my.com.ralvobex.raudhah.R;

public final class MediaActivity_ViewBinding implements Unbinder {
  private MediaActivity target;

  public MediaActivity_ViewBinding(MediaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MediaActivity_ViewBinding(MediaActivity target, View source) {
    this.target = target;

    // mContents and gridrv are both RecyclerViews, so mixing up the two ids would still pass the
    // type check and bind the wrong list.
    target.container = Utils.findRequiredViewAsType(source, R.id.mContents, "field 'container'", RecyclerView.class);
    target.bottomGrid = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'bottomGrid'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'loader'", FrameLayout.class);
    target.adsholder = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'adsholder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MediaActivity target = this.target;
    // target is cleared on the first unbind, so this check throws on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.bottomGrid = null;
    target.loader = null;
    target.adsholder = null;
  }
}
