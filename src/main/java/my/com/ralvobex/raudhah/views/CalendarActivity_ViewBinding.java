/*
 * Finds four views of a CalendarActivity by id, stores each in a field of the activity, and unbind
 * sets those fields back to null. The one-argument constructor searches the window's decor view,
 * so the activity's content view must already be set.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.roughike.swipeselector.SwipeSelector;

import my.com.ralvobex.raudhah.R;

public final class CalendarActivity_ViewBinding implements Unbinder {
  private CalendarActivity target;

  public CalendarActivity_ViewBinding(CalendarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CalendarActivity_ViewBinding(CalendarActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception if the id is missing under source or names a view of another
    // class. The quoted text names the field in that message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
    target.ssCalendar = Utils.findRequiredViewAsType(source, R.id.ss_calendar, "field 'ssCalendar'", SwipeSelector.class);
    target.bottomGrid = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'bottomGrid'", RecyclerView.class);
    target.adcontainer = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'adcontainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CalendarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call throw at the check above.
    this.target = null;

    target.mViewPager = null;
    target.ssCalendar = null;
    target.bottomGrid = null;
    target.adcontainer = null;
  }
}
