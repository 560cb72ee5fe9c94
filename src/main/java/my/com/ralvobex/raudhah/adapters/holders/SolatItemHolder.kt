/*
 * Binds one Prayer to a row showing its name, time and icon. Every view is set on each bind, so a
 * recycled row keeps nothing from the last item it showed.
 */
package my.com.ralvobex.raudhah.adapters.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BaseViewHolder
import my.com.ralvobex.raudhah.models.Prayer

class SolatItemHolder(view: View) : BaseViewHolder<Prayer>(view) {
    private val name = view.findViewById<TextView>(R.id.prayName)
    private val icon = view.findViewById<ImageView>(R.id.prayIcon)
    private val time = view.findViewById<TextView>(R.id.prayTime)

    override fun bind(item: Prayer) {
        name.text = item.name
        time.text = item.time
        // A null icon clears the image an earlier item set.
        if(item.icon != null) {
            icon.setImageDrawable(item.icon)
        } else {
            icon.setImageDrawable(null)
        }
    }
}
