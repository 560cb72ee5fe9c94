/*
 * Binds QiblatCompassActivity's two compass ImageViews, their FrameLayout and the bottom
 * RecyclerView, and unbind nulls them. Unlike most bindings here, it looks up no ll_ads view.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import my.com.ralvobex.raudhah.R;

public final class QiblatCompassActivity_ViewBinding implements Unbinder {
  private QiblatCompassActivity target;

  public QiblatCompassActivity_ViewBinding(QiblatCompassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QiblatCompassActivity_ViewBinding(QiblatCompassActivity target, View source) {
    this.target = target;

    // Both lookups return ImageViews. Swapping iv_compass_qiblat and iv_compass_arrow would pass
    // the type check but bind each image to the other field.
    target.ivCompassQiblat = Utils.findRequiredViewAsType(source, R.id.iv_compass_qiblat, "field 'ivCompassQiblat'", ImageView.class);
    target.ivCompassArrow = Utils.findRequiredViewAsType(source, R.id.iv_compass_arrow, "field 'ivCompassArrow'", ImageView.class);
    target.flCompass = Utils.findRequiredViewAsType(source, R.id.fl_compass, "field 'flCompass'", FrameLayout.class);
    target.bottomGrid = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'bottomGrid'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QiblatCompassActivity target = this.target;
    // A repeat unbind throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCompassQiblat = null;
    target.ivCompassArrow = null;
    target.flCompass = null;
    target.bottomGrid = null;
  }
}
