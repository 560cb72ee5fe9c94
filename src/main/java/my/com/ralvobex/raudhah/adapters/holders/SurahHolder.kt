/*
 * Binds one Quran chapter row by filling its number, names, meaning and verse count from a
 * Chapters item. On tap, it reports a read event and opens QuranDetailsActivity for that chapter.
 */
package my.com.ralvobex.raudhah.adapters.holders

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import io.reactivex.disposables.CompositeDisposable
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BaseViewHolder
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.models.Chapters
import my.com.ralvobex.raudhah.views.QuranDetailsActivity

class SurahHolder(view: View, val disposer: CompositeDisposable): BaseViewHolder<Chapters>(view) {

    private val numbering : TextView = view.findViewById(R.id.numbering)
    private val romanName : TextView = view.findViewById(R.id.surahRomanbName)
    private val englishName : TextView = view.findViewById(R.id.surahEnName)
    private val arabicName : TextView = view.findViewById(R.id.surahArabName)
    private val verseTotal : TextView = view.findViewById(R.id.verse_total)
    private val context : Context = view.context

    override fun bind(item: Chapters) {
        // For example, id 2 shows "2." and total_of_verse 286 shows "286" followed by
        // VERSES_LABEL.
        numbering.text = "${item.id}."
        romanName.text = item.name
        englishName.text = item.meaning
        arabicName.text = item.arabic_name
        verseTotal.text = "${item.total_of_verse} ${AppConstants.VERSES_LABEL}"
        // The listener is set again on every bind, so a recycled row always opens the chapter it
        // now shows.
        itemView.setOnClickListener{
            // The event name lowercases the chapter name and turns spaces into underscores, so "Al
            // Baqarah" gives "Read al_baqarah".
            RaudhahApp.instance.reportLotame("Quran", String.format("Read %s",item.name.toLowerCase().replace(" ", "_")))
            val intent = Intent(context, QuranDetailsActivity::class.java)
            // QuranDetailsActivity receives the content type and the chapter id under its own key
            // constants.
            intent.putExtra(QuranDetailsActivity.CONTENT_TYPE, AppConstants.TYPE_SURAH)
            intent.putExtra(QuranDetailsActivity.CONTENT_NUMBER, item.id)
            context.startActivity(intent)
        }
    }
}
