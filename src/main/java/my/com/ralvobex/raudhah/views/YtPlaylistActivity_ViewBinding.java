/*
 * Binds a list, a toolbar, an app bar and an overlay frame from an activity's layout into its
 * fields. Unbind nulls all four and clears the stored target.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import my.com.ralvobex.raudhah.R;

public final class YtPlaylistActivity_ViewBinding implements Unbinder {
  private YtPlaylistActivity target;

  public YtPlaylistActivity_ViewBinding(YtPlaylistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public YtPlaylistActivity_ViewBinding(YtPlaylistActivity target, View source) {
    this.target = target;

    // This list comes from mContainer, not the mContents id that the other screens use, so the
    // layout must define that id.
    target.container = Utils.findRequiredViewAsType(source, R.id.mContainer, "field 'container'", RecyclerView.class);
    // The field type is the androidx appcompat Toolbar, so a platform android.widget.Toolbar at
    // this id fails the type check and throws.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appbar'", AppBarLayout.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'loader'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    YtPlaylistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbar = null;
    target.appbar = null;
    target.loader = null;
  }
}
