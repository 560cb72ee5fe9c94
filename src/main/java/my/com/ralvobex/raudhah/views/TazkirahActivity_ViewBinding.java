/*
 * Binds four views of an activity's layout into its fields: a list, a bottom grid, an overlay
 * frame and an ad container. After unbind the stored target is null, so this binding cannot bind
 * again, and a second unbind throws.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import my.com.ralvobex.raudhah.R;

public final class TazkirahActivity_ViewBinding implements Unbinder {
  private TazkirahActivity target;

  public TazkirahActivity_ViewBinding(TazkirahActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TazkirahActivity_ViewBinding(TazkirahActivity target, View source) {
    this.target = target;

    // Here the mContents id must be a RecyclerView, while the sponsor screen's layout puts a
    // WebView under the same id name. Each layout decides the type, and a mismatch throws at this
    // lookup.
    target.container = Utils.findRequiredViewAsType(source, R.id.mContents, "field 'container'", RecyclerView.class);
    target.bottomGrid = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'bottomGrid'", RecyclerView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'loader'", FrameLayout.class);
    target.adcontainer = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'adcontainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TazkirahActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.bottomGrid = null;
    target.loader = null;
    target.adcontainer = null;
  }
}
