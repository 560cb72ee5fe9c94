/*
 * Shows a playlist as a card with its title, description and cover image. Tapping anywhere on the
 * card reports the tap and opens YtPlaylistActivity for the playlist's endpoint. Unlike
 * LiveHolder, it starts no request of its own.
 */
package my.com.ralvobex.raudhah.adapters.holders

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.disposables.CompositeDisposable

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BaseViewHolder
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.models.Playlists
import my.com.ralvobex.raudhah.modules.GlideRequests
import my.com.ralvobex.raudhah.views.YtPlaylistActivity

class PlaylistHolder(view: View, val disposable: CompositeDisposable, val glideRequests: GlideRequests): BaseViewHolder<Playlists>(view){
    val context: Context = view.context
    val title: TextView = view.findViewById(R.id.show_title)
    val desc: TextView = view.findViewById(R.id.desc)
    val thumb: ImageView = view.findViewById(R.id.thumbnails)
    override fun bind(item: Playlists) {
        title.text = item.title
        desc.text = item.description
        glideRequests.load(item.cover).into(thumb)

        // Logs the endpoint at error level on every bind, including each time a recycled row is
        // reused.
        Log.e("Playlist", "EndPoint: ${item.endpoint}")
        itemView.setOnClickListener {

            // Reporting runs inside a try, so an exception is only logged to Crashlytics and the
            // screen still opens.
            try {
                RaudhahApp.instance.reportLotame("Media","Click Category ${item.title}")
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().log("errorEvent")
            }

            val intent = Intent(context, YtPlaylistActivity::class.java)
            // The endpoint is the only extra that this intent carries.
            intent.putExtra(AppConstants.YOUTUBE_PLAYLIST, item.endpoint)
            context.startActivity(intent)
        }
    }
}
