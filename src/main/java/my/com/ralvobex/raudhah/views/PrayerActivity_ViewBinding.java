/*
 * Binds six PrayerActivity views to the activity's fields: a RecyclerView, a ViewPager, three
 * Buttons and an ad LinearLayout. unbind releases them. Only references are assigned; no click
 * listeners are set here.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import my.com.ralvobex.raudhah.R;

public final class PrayerActivity_ViewBinding implements Unbinder {
  private PrayerActivity target;

  public PrayerActivity_ViewBinding(PrayerActivity target) {
    // The root is the decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public PrayerActivity_ViewBinding(PrayerActivity target, View source) {
    this.target = target;

    target.bottomGrid = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'bottomGrid'", RecyclerView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    // The three Button lookups use distinct ids. If a layout drops one, construction throws before
    // adsholder is assigned.
    target.daily = Utils.findRequiredViewAsType(source, R.id.dailybtn, "field 'daily'", Button.class);
    target.sunnat = Utils.findRequiredViewAsType(source, R.id.sunnatbtn, "field 'sunnat'", Button.class);
    target.wudhu = Utils.findRequiredViewAsType(source, R.id.wudhukbtn, "field 'wudhu'", Button.class);
    target.adsholder = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'adsholder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrayerActivity target = this.target;
    // Unbinding twice throws here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomGrid = null;
    target.pager = null;
    target.daily = null;
    target.sunnat = null;
    target.wudhu = null;
    target.adsholder = null;
  }
}
