/*
 * Shows a playlist as a card and, on each bind, asks Repository for that playlist's videos,
 * keeping the first video's id. Tapping the thumbnail reports the tap and opens YtViewActivity
 * with that id and the playlist title, but only after a response has arrived. Every request joins
 * the shared CompositeDisposable, so its owner can cancel all of them at once.
 */
package my.com.ralvobex.raudhah.adapters.holders

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BaseViewHolder
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.models.Playlists
import my.com.ralvobex.raudhah.modules.GlideRequests
import my.com.ralvobex.raudhah.services.Repository
import my.com.ralvobex.raudhah.views.YtViewActivity

class LiveHolder(view: View, val disposer: CompositeDisposable, val glideRequests: GlideRequests): BaseViewHolder<Playlists>(view){
    val context: Context = view.context
    val title: TextView = view.findViewById(R.id.show_title)
    val desc: TextView = view.findViewById(R.id.desc)
    val thumb: ImageView = view.findViewById(R.id.thumbnails)
    private var video_id: String = ""
    private var request: Disposable? = null

    override fun bind(item: Playlists) {
        title.text = item.title
        desc.text = item.description
        glideRequests.load(item.cover).into(thumb)
        // A rebound holder forgets the earlier playlist's video and drops its pending request.
        video_id = ""
        // Removing the request from the CompositeDisposable also disposes it, so a late reply for
        // the old playlist cannot set video_id for the new one.
        request?.let { disposer.remove(it) }
        // Results are delivered on the main thread, which is also where the click listener reads
        // video_id.
        val disposable = Repository.getChannelPlaylist(item.endpoint)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({response ->
                video_id = response.data[0].video_id
            }, {err -> err?.printStackTrace() })
        disposer.add(disposable)
        // Kept so that the next bind of this holder can cancel it.
        request = disposable

        thumb.setOnClickListener {

            // If reporting fails, the failure is only logged, and the video still opens.
            try {
                RaudhahApp.instance.reportLotame("Media","Click Video ${item.title}")
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().log("errorEvent")
            }

            // Stays empty until the response lands, so a tap before then does nothing.
            if(video_id.isNotEmpty()){
                val intent = Intent(context, YtViewActivity::class.java)
                intent.putExtra(AppConstants.VIDEO_ID, video_id)
                intent.putExtra(AppConstants.VIDEO_TITLE, item.title)
                context.startActivity(intent)
            }
        }
    }
}
