/*
 * Binds a bottom grid list and an ad container from an activity's layout into its fields. Unbind
 * nulls both fields, and a second unbind throws because the stored target is already cleared.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import my.com.ralvobex.raudhah.R;

public final class SyahadahActivity_ViewBinding implements Unbinder {
  private SyahadahActivity target;

  public SyahadahActivity_ViewBinding(SyahadahActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The root must hold both ids. If the first lookup throws, the second field is never assigned.
   */
  public SyahadahActivity_ViewBinding(SyahadahActivity target, View source) {
    this.target = target;

    target.bottomGrid = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'bottomGrid'", RecyclerView.class);
    target.adcontainer = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'adcontainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SyahadahActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomGrid = null;
    target.adcontainer = null;
  }
}
