/*
 * Binds thirteen views from one activity layout into the activity's fields. They are a round and a
 * total count text, each with its label and row, a donut progress view, a tab layout, a grid list,
 * two image buttons and an ad row. The lookups run in a fixed order against one root view. Unbind
 * nulls the same fields, so the activity stops holding them after teardown.
 */
package my.com.ralvobex.raudhah.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.material.tabs.TabLayout;

import my.com.ralvobex.raudhah.R;

public final class TasbihActivity_ViewBinding implements Unbinder {
  private TasbihActivity target;

  /**
   * Resolves against the decor view, so the activity must set its content view first, or the first
   * lookup throws.
   */
  public TasbihActivity_ViewBinding(TasbihActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TasbihActivity_ViewBinding(TasbihActivity target, View source) {
    this.target = target;

    // Each field is assigned directly, so the activity's fields must stay visible to this class in
    // the same package. Each lookup throws, naming the quoted field, if the id is absent or the
    // view has another type.
    target.tvRoundCount = Utils.findRequiredViewAsType(source, R.id.tv_round_count, "field 'tvRoundCount'", TextView.class);
    target.tvRoundLabel = Utils.findRequiredViewAsType(source, R.id.tv_round_label, "field 'tvRoundLabel'", TextView.class);
    target.llRound = Utils.findRequiredViewAsType(source, R.id.ll_round, "field 'llRound'", LinearLayout.class);
    target.tvTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_total_count, "field 'tvTotalCount'", TextView.class);
    target.tvTotalLabel = Utils.findRequiredViewAsType(source, R.id.tv_total_label, "field 'tvTotalLabel'", TextView.class);
    target.llTotal = Utils.findRequiredViewAsType(source, R.id.ll_total, "field 'llTotal'", LinearLayout.class);
    // The layout must hold a DonutProgress or a subclass at this id for the type check to pass.
    target.dpCounter = Utils.findRequiredViewAsType(source, R.id.dp_counter, "field 'dpCounter'", DonutProgress.class);
    target.contentTasbih = Utils.findRequiredViewAsType(source, R.id.content_tasbih, "field 'contentTasbih'", RelativeLayout.class);
    target.tlCountOption = Utils.findRequiredViewAsType(source, R.id.tl_count_option, "field 'tlCountOption'", TabLayout.class);
    target.bottomGrid = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'bottomGrid'", RecyclerView.class);
    target.volumeBtn = Utils.findRequiredViewAsType(source, R.id.volumebtn, "field 'volumeBtn'", ImageView.class);
    target.resetBtn = Utils.findRequiredViewAsType(source, R.id.resetbtn, "field 'resetBtn'", ImageView.class);
    target.adsholder = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'adsholder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TasbihActivity target = this.target;
    // A null target means unbind already ran, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRoundCount = null;
    target.tvRoundLabel = null;
    target.llRound = null;
    target.tvTotalCount = null;
    target.tvTotalLabel = null;
    target.llTotal = null;
    target.dpCounter = null;
    target.contentTasbih = null;
    target.tlCountOption = null;
    target.bottomGrid = null;
    target.volumeBtn = null;
    target.resetBtn = null;
    target.adsholder = null;
  }
}
