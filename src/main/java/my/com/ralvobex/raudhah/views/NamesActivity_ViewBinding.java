/*
 * Binds NamesActivity's two RecyclerViews and its ad LinearLayout from the layout into its fields.
 * unbind clears them.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import my.com.ralvobex.raudhah.R;

public final class NamesActivity_ViewBinding implements Unbinder {
  private NamesActivity target;

  public NamesActivity_ViewBinding(NamesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source can be any root containing the three ids. The one-argument constructor passes the decor
   * view.
   */
  public NamesActivity_ViewBinding(NamesActivity target, View source) {
    this.target = target;

    target.bottomGrid = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'bottomGrid'", RecyclerView.class);
    target.contents = Utils.findRequiredViewAsType(source, R.id.mContents, "field 'contents'", RecyclerView.class);
    target.adcontainer = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'adcontainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NamesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second call fails at the null check rather than
    // repeating.
    this.target = null;

    target.bottomGrid = null;
    target.contents = null;
    target.adcontainer = null;
  }
}
