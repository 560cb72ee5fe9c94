/*
 * Binds a Verse to a list row, showing its original text joined onto one line and its first
 * translation beneath it.
 */
package my.com.ralvobex.raudhah.adapters.holders

import android.view.View
import android.widget.TextView
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BaseViewHolder
import my.com.ralvobex.raudhah.models.Verse

class VerseHolder(val view: View): BaseViewHolder<Verse>(view) {
    val verseAr: TextView = view.findViewById(R.id.verseAr)
    val verseEn: TextView = view.findViewById(R.id.verseEn)

    override fun bind(item: Verse) {
        view.apply {
            // Removes every carriage return and line feed, so text split across lines shows as one
            // unbroken line.
            verseAr.text = item.text.replace("\r".toRegex(), "").replace("\n".toRegex(), "")
            verseEn.text = item.translations[0].text
        }
    }
}
