/*
 * Binds a web view and a spinner from a fragment's view into its fields and nulls them on unbind.
 * Only the two-argument constructor exists, so callers must pass the fragment's root view
 * themselves.
 */
package my.com.ralvobex.raudhah.views.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import my.com.ralvobex.raudhah.R;

public final class SalatFragment_ViewBinding implements Unbinder {
  private SalatFragment target;

  public SalatFragment_ViewBinding(SalatFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.wv_niat, "field 'webView'", WebView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.dd_niat_nav, "field 'spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    SalatFragment target = this.target;
    // A second unbind throws here because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.spinner = null;
  }
}
