/*
 * Fills one row of the names list with its number, the name, its two translations and an image
 * loaded through the given Glide requests.
 */
package my.com.ralvobex.raudhah.adapters.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BaseViewHolder
import my.com.ralvobex.raudhah.modules.GlideRequests
import my.com.ralvobex.raudhah.views.NamesActivity

class NamesHolder(val view: View, val requests: GlideRequests): BaseViewHolder<NamesActivity.NameItem>(view){
    private val numbering: TextView = view.findViewById(R.id.tv_info_num)
    private val romanName: TextView = view.findViewById(R.id.tv_title)
    private val trans: TextView = view.findViewById(R.id.tv_info_bi)
    private val bmtrans: TextView = view.findViewById(R.id.tv_info_bm)
    private val image : ImageView = view.findViewById(R.id.iv_name)

    override fun bind(item: NamesActivity.NameItem) {
        numbering.text = item.no.toString()
        romanName.text = item.name
        trans.text = item.translation
        bmtrans.text = item.bmtranslation
        // Glide replaces any earlier request on this ImageView, so a recycled row does not show
        // the previous name's image.
        requests.load(item.imgUrl).into(image)
    }

}
