/*
 * Binds a popular-surah row and wires its buttons. The row shows the chapter name. The read button
 * opens QuranDetailsActivity for that surah. The play button hands playback to whatever listens on
 * RxBus. Each bind replaces the click listeners, so a recycled row always acts on the chapter it
 * shows now.
 */
package my.com.ralvobex.raudhah.adapters.holders

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import io.reactivex.disposables.CompositeDisposable

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BaseViewHolder
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.utils.bus.RxBus
import my.com.ralvobex.raudhah.utils.bus.RxEvents
import my.com.ralvobex.raudhah.views.QuranActivity
import my.com.ralvobex.raudhah.views.QuranDetailsActivity

class PopHolder(val view:View, val disposer: CompositeDisposable): BaseViewHolder<QuranActivity.PopClass>(view){

    private val context: Context = view.context
    val title: TextView = view.findViewById(R.id.tv_title)
    val readbtn: ImageView = view.findViewById(R.id.iv_read)
    val playbtn: ImageView = view.findViewById(R.id.iv_play)
    val dwnbtn: ImageView = view.findViewById(R.id.iv_download)
    private var mp3Link = ""


    override fun bind(item: QuranActivity.PopClass) {
        val chapters = item.chapters
        title.text = chapters.name


        readbtn.setOnClickListener {

            // The content type and the chapter id together tell QuranDetailsActivity which surah
            // to load.
            val intent = Intent(context, QuranDetailsActivity::class.java)
            intent.putExtra(QuranDetailsActivity.CONTENT_TYPE, AppConstants.TYPE_SURAH)
            intent.putExtra(QuranDetailsActivity.CONTENT_NUMBER, chapters.id)
            context.startActivity(intent)


        }

        playbtn.setOnClickListener {
            // The event carries this holder along with the chapter, so the subscriber knows which
            // row asked to play.
            RxBus.publish(RxEvents.PlayPopularSurahAudio(this,chapters))
        }

        dwnbtn.setOnClickListener{
        }
    }

}
