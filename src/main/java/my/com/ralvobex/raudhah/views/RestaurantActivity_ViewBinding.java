/*
 * Binds four RestaurantActivity views, with the same ids, types and field names as MediaActivity's
 * binding. unbind nulls them.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import my.com.ralvobex.raudhah.R;

public final class RestaurantActivity_ViewBinding implements Unbinder {
  private RestaurantActivity target;

  public RestaurantActivity_ViewBinding(RestaurantActivity target) {
    // Uses the decor view, which covers everything set with setContentView.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source must contain mContents, gridrv, overlay and ll_ads. The first missing one throws and
   * stops the later assignments.
   */
  public RestaurantActivity_ViewBinding(RestaurantActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.mContents, "field 'container'", RecyclerView.class);
    target.bottomGrid = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'bottomGrid'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'loader'", FrameLayout.class);
    target.adsholder = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'adsholder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RestaurantActivity target = this.target;
    // target doubles as the bound flag. It is null after the first unbind, so a repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.bottomGrid = null;
    target.loader = null;
    target.adsholder = null;
  }
}
