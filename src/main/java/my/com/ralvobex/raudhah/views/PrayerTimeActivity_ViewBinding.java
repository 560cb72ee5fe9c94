/*
 * Binds ten PrayerTimeActivity views by id into its fields, and unbind nulls each of them. The
 * first seven ids and types match those in HomeV2Activity's binding. The list here comes from
 * mContents, not from solatRecycler's id.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import my.com.ralvobex.raudhah.R;

public final class PrayerTimeActivity_ViewBinding implements Unbinder {
  private PrayerTimeActivity target;

  public PrayerTimeActivity_ViewBinding(PrayerTimeActivity target) {
    // This constructor is for an activity already showing its layout. The window's decor view
    // becomes the search root.
    this(target, target.getWindow().getDecorView());
  }

  public PrayerTimeActivity_ViewBinding(PrayerTimeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds and casts. timeIcon must be an ImageView and the other six
    // TextViews, or the exception names the field.
    target.prayerDay = Utils.findRequiredViewAsType(source, R.id.prayerDay, "field 'prayerDay'", TextView.class);
    target.prayerDt = Utils.findRequiredViewAsType(source, R.id.prayerDt, "field 'prayerDt'", TextView.class);
    target.prayerHijri = Utils.findRequiredViewAsType(source, R.id.prayerHijri, "field 'prayerHijri'", TextView.class);
    target.timeIcon = Utils.findRequiredViewAsType(source, R.id.timeIcon, "field 'timeIcon'", ImageView.class);
    target.prayerName = Utils.findRequiredViewAsType(source, R.id.prayerName, "field 'prayerName'", TextView.class);
    target.prayerTime = Utils.findRequiredViewAsType(source, R.id.prayerTime, "field 'prayerTime'", TextView.class);
    target.cityName = Utils.findRequiredViewAsType(source, R.id.cityname, "field 'cityName'", TextView.class);
    // Bound from mContents, the same id that several other activities here use for their main
    // list.
    target.mrecycler = Utils.findRequiredViewAsType(source, R.id.mContents, "field 'mrecycler'", RecyclerView.class);
    target.bottomGrid = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'bottomGrid'", RecyclerView.class);
    target.adcontainer = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'adcontainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrayerTimeActivity target = this.target;
    // A null target marks a finished unbind, so calling again throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prayerDay = null;
    target.prayerDt = null;
    target.prayerHijri = null;
    target.timeIcon = null;
    target.prayerName = null;
    target.prayerTime = null;
    target.cityName = null;
    target.mrecycler = null;
    target.bottomGrid = null;
    target.adcontainer = null;
  }
}
