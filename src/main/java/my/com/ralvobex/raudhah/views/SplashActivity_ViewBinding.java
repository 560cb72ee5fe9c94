/*
 * Binds the single TextView with id vers into SplashActivity's versionTxt field and clears it on
 * unbind.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import my.com.ralvobex.raudhah.R;

public final class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks vers or if that view is not a TextView.
    target.versionTxt = Utils.findRequiredViewAsType(source, R.id.vers, "field 'versionTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // With target null, a second unbind throws at the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionTxt = null;
  }
}
