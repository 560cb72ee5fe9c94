/*
 * Binds a Playlists item to a row: its title and description go into text views, and its cover is
 * loaded into the thumbnail through the GlideRequests the adapter passes in.
 */
package my.com.ralvobex.raudhah.adapters.holders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import io.reactivex.disposables.CompositeDisposable
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BaseViewHolder
import my.com.ralvobex.raudhah.models.Playlists
import my.com.ralvobex.raudhah.modules.GlideRequests

class WatchNowHolder(view: View, val disposer: CompositeDisposable, val glideRequests: GlideRequests) :
    BaseViewHolder<Playlists>(view) {
    val context: Context = view.context

    val channelTitle: TextView = view.findViewById(R.id.channelTitle)
    val duration: TextView = view.findViewById(R.id.duration)
    val showTitle: TextView = view.findViewById(R.id.show_title)
    val description: TextView = view.findViewById(R.id.desc)
    val thumb: ImageView = view.findViewById(R.id.thumbnails)

    override fun bind(item: Playlists) {
        showTitle.text = item.title
        description.text = item.description

        // Glide loads the cover asynchronously; calling into on the same ImageView for a recycled
        // row replaces any earlier request still pending for that view.
        glideRequests.load(item.cover).into(thumb)
    }

}
