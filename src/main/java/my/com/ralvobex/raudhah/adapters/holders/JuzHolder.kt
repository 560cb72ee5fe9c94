/*
 * Shows one juz as a row that names its number and the surah and verse where it starts and ends.
 * Tapping the row reports the tap and opens QuranDetailsActivity for that juz.
 */
package my.com.ralvobex.raudhah.adapters.holders

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BaseViewHolder
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.models.Juzuk
import my.com.ralvobex.raudhah.views.QuranDetailsActivity

class JuzHolder(view: View): BaseViewHolder<Juzuk>(view){
    private val name: TextView = view.findViewById(R.id.juzName)
    private val desc: TextView = view.findViewById(R.id.juzDesc)
    private val context: Context = view.context

    override fun bind(item: Juzuk) {
        name.text = "Juz ${item.id}"
        desc.text = "${item.start_surah} ${item.start_verse} until ${item.end_surah} ${item.end_verse}"
        itemView.setOnClickListener{
            // The event label is the shown name lowercased, with spaces turned into underscores,
            // so Juz 3 is reported as Read juz_3.
            RaudhahApp.instance.reportLotame("Quran","Read ${name.text.toString().toLowerCase().replace(" ", "_")}")
            val intent = Intent(context, QuranDetailsActivity::class.java)
            // The type and the number together tell the details screen which juz to load.
            intent.putExtra(QuranDetailsActivity.CONTENT_TYPE, AppConstants.TYPE_JUZ)
            intent.putExtra(QuranDetailsActivity.CONTENT_NUMBER, item.id)
            context.startActivity(intent)
        }
    }
}
