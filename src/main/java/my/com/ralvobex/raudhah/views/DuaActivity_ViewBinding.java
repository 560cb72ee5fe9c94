/*
 * Binds five DuaActivity views from the activity's layout into its fields: a RecyclerView, a
 * Spinner, a TextView, a FrameLayout and a LinearLayout. unbind reverses this.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import my.com.ralvobex.raudhah.R;

public final class DuaActivity_ViewBinding implements Unbinder {
  private DuaActivity target;

  public DuaActivity_ViewBinding(DuaActivity target) {
    // The window's decor view is the root, so each id below is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public DuaActivity_ViewBinding(DuaActivity target, View source) {
    this.target = target;

    // gridrv, overlay and ll_ads must be present in this activity's layout as well, or
    // construction throws at that lookup.
    target.bottomGrid = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'bottomGrid'", RecyclerView.class);
    target.duasel = Utils.findRequiredViewAsType(source, R.id.duaaSelection, "field 'duasel'", Spinner.class);
    target.duaDesc = Utils.findRequiredViewAsType(source, R.id.duaaDescription, "field 'duaDesc'", TextView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'loader'", FrameLayout.class);
    target.adcontainer = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'adcontainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DuaActivity target = this.target;
    // Throws if unbind already ran, since target is null from then on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomGrid = null;
    target.duasel = null;
    target.duaDesc = null;
    target.loader = null;
    target.adcontainer = null;
  }
}
