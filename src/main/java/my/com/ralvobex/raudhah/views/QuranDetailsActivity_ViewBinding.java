/*
 * Binds twelve QuranDetailsActivity views into the activity's fields: a RecyclerView, ImageViews,
 * TextViews, a seek bar, a toolbar, an AppBarLayout and a loading overlay. unbind nulls them in
 * the same order. It looks up no ll_ads view, so this layout need not contain one.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import my.com.ralvobex.raudhah.R;

public final class QuranDetailsActivity_ViewBinding implements Unbinder {
  private QuranDetailsActivity target;

  public QuranDetailsActivity_ViewBinding(QuranDetailsActivity target) {
    // The decor view is the root, so this is valid only once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public QuranDetailsActivity_ViewBinding(QuranDetailsActivity target, View source) {
    this.target = target;

    target.mrecycler = Utils.findRequiredViewAsType(source, R.id.mContents, "field 'mrecycler'", RecyclerView.class);
    target.playbtn = Utils.findRequiredViewAsType(source, R.id.playbtn, "field 'playbtn'", ImageView.class);
    // Several field names differ from their ids: current from currentDuration, barprogress from
    // progressbar, mediaDuration from duration. When renaming, search for each name separately.
    target.current = Utils.findRequiredViewAsType(source, R.id.currentDuration, "field 'current'", TextView.class);
    // The view with id progressbar must be an AppCompatSeekBar. A plain ProgressBar there would
    // fail the type check.
    target.barprogress = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'barprogress'", AppCompatSeekBar.class);
    target.mediaDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mediaDuration'", TextView.class);
    target.sharebtn = Utils.findRequiredViewAsType(source, R.id.sharebtn, "field 'sharebtn'", ImageView.class);
    target.dwlbtn = Utils.findRequiredViewAsType(source, R.id.downloadbtn, "field 'dwlbtn'", ImageView.class);
    target.pagetitle = Utils.findRequiredViewAsType(source, R.id.pageTitle, "field 'pagetitle'", TextView.class);
    target.volume = Utils.findRequiredViewAsType(source, R.id.volumebtn, "field 'volume'", ImageView.class);
    // The requested Toolbar is the androidx.appcompat class, so a platform android.widget.Toolbar
    // in the layout would not pass.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appbar'", AppBarLayout.class);
    target.overlayLoader = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'overlayLoader'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    QuranDetailsActivity target = this.target;
    // A second unbind throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mrecycler = null;
    target.playbtn = null;
    target.current = null;
    target.barprogress = null;
    target.mediaDuration = null;
    target.sharebtn = null;
    target.dwlbtn = null;
    target.pagetitle = null;
    target.volume = null;
    target.toolbar = null;
    target.appbar = null;
    target.overlayLoader = null;
  }
}
