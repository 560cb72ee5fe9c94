/*
 * Binds twelve views of HomeV2Activity into the activity's fields: TextViews, ImageViews, two
 * RecyclerViews, an ad LinearLayout and a compass FrameLayout. unbind clears them. Lookups happen
 * once, in the constructor, against the given root. The activity then uses the fields directly
 * until unbind nulls them.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import my.com.ralvobex.raudhah.R;

public final class HomeV2Activity_ViewBinding implements Unbinder {
  private HomeV2Activity target;

  public HomeV2Activity_ViewBinding(HomeV2Activity target) {
    // This form is for activities. The decor view covers the whole window, so call it after the
    // content view is set, or the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public HomeV2Activity_ViewBinding(HomeV2Activity target, View source) {
    this.target = target;

    // Lookups run in order. The first missing or wrongly typed view throws, and the fields before
    // it stay assigned.
    target.prayerDay = Utils.findRequiredViewAsType(source, R.id.prayerDay, "field 'prayerDay'", TextView.class);
    target.prayerDt = Utils.findRequiredViewAsType(source, R.id.prayerDt, "field 'prayerDt'", TextView.class);
    target.prayerHijri = Utils.findRequiredViewAsType(source, R.id.prayerHijri, "field 'prayerHijri'", TextView.class);
    target.timeIcon = Utils.findRequiredViewAsType(source, R.id.timeIcon, "field 'timeIcon'", ImageView.class);
    target.prayerName = Utils.findRequiredViewAsType(source, R.id.prayerName, "field 'prayerName'", TextView.class);
    target.prayerTime = Utils.findRequiredViewAsType(source, R.id.prayerTime, "field 'prayerTime'", TextView.class);
    target.cityName = Utils.findRequiredViewAsType(source, R.id.cityname, "field 'cityName'", TextView.class);
    target.solatRecycler = Utils.findRequiredViewAsType(source, R.id.solatRecycler, "field 'solatRecycler'", RecyclerView.class);
    target.bottomGrid = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'bottomGrid'", RecyclerView.class);
    target.adsholder = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'adsholder'", LinearLayout.class);
    // QiblatCompassActivity's binding also looks up iv_compass_arrow and fl_compass, with the same
    // ImageView and FrameLayout types.
    target.ivCompassArrow = Utils.findRequiredViewAsType(source, R.id.iv_compass_arrow, "field 'ivCompassArrow'", ImageView.class);
    target.flCompass = Utils.findRequiredViewAsType(source, R.id.fl_compass, "field 'flCompass'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    HomeV2Activity target = this.target;
    // A null target means unbind already ran. This guard turns a repeated call into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prayerDay = null;
    target.prayerDt = null;
    target.prayerHijri = null;
    target.timeIcon = null;
    target.prayerName = null;
    target.prayerTime = null;
    target.cityName = null;
    target.solatRecycler = null;
    target.bottomGrid = null;
    target.adsholder = null;
    target.ivCompassArrow = null;
    target.flCompass = null;
  }
}
