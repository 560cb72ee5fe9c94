/*
 * Binds the header card for the day's prayer times. It shows the weekday, the Gregorian date and
 * the Umm al-Qura Hijri date, all taken from the device clock at bind time, plus the item's city.
 * The SolatTime row becomes a Prayer list; Imsak and Syuruk are dropped, and the rest go to a
 * SolatTimeAdapter owned by the holder. The upcoming prayer is then chosen by comparing the
 * current "HH:mm" with each prayer time, shown with its name, time and icon, and the list scrolls
 * to it.
 */
package my.com.ralvobex.raudhah.adapters.holders

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BaseViewHolder
import my.com.ralvobex.raudhah.adapters.SolatTimeAdapter
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.db.models.SolatTime
import my.com.ralvobex.raudhah.models.Prayer
import my.com.ralvobex.raudhah.utils.VerticalItemDecor

class TimeHolder(view: View, disposer: CompositeDisposable): BaseViewHolder<SolatTime>(view) {
    val prayerDay : TextView = view.findViewById(R.id.prayerDay)
    val prayerDt : TextView = view.findViewById(R.id.prayerDt)
    val prayerHijri : TextView = view.findViewById(R.id.prayerHijri)
    val timeIcon : ImageView = view.findViewById(R.id.timeIcon)
    val prayerName : TextView = view.findViewById(R.id.prayerName)
    val prayerTime : TextView = view.findViewById(R.id.prayerTime)
    val solatRecycler : RecyclerView = view.findViewById(R.id.solatRecycler)
    val cityName : TextView = view.findViewById(R.id.cityname)

    private val dayFormatter = SimpleDateFormat("EEEE", Locale.ENGLISH)
    private val monthFormatter = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
    private val timeFormatter = SimpleDateFormat("HH:mm", Locale.ENGLISH)
    private val hijriFormatter = SimpleDateFormat("dd MMMM y", Locale.ENGLISH)

    private val prayers = ArrayList<Prayer>()
    private val context : Context = view.context
    private val tadapter : SolatTimeAdapter = SolatTimeAdapter()

    override fun bind(item: SolatTime) {
        val date = Date()
        val cal: Calendar = UmmalquraCalendar(Locale.ENGLISH)
        // The formatter computes day, month and year in the Umm al-Qura calendar it is given. The
        // zone is set afterwards because installing a calendar also replaces the formatter's zone.
        hijriFormatter.calendar = cal
        hijriFormatter.timeZone = TimeZone.getDefault()
        val day = dayFormatter.format(date)
        val dt = monthFormatter.format(date)
        val time = timeFormatter.format(date)
        val hijri = hijriFormatter.format(cal.time)
        prayerDay.text = day
        prayerDt.text = dt
        prayerHijri.text = hijri
        cityName.text = item.city

        // prayers is a field kept across binds, so it is emptied before the seven entries are
        // added.
        prayers.clear()
        prayers.add(Prayer(AppConstants.IMSAK, item.imsak, null))
        prayers.add(Prayer(AppConstants.SUBUH, item.subuh, context.resources.getDrawable(R.drawable.icon_subuh)))
        prayers.add(Prayer(AppConstants.SYURUK, item.syuruk, null))
        prayers.add(Prayer(AppConstants.ZOHOR, item.zohor, context.resources.getDrawable(R.drawable.icon_zohor)))
        prayers.add(Prayer(AppConstants.ASAR, item.asar, context.resources.getDrawable(R.drawable.icon_asar)))
        prayers.add(Prayer(AppConstants.MAGHRIB, item.maghrib, context.resources.getDrawable(R.drawable.icon_maghrib)))
        prayers.add(Prayer(AppConstants.ISYAK, item.isyak, context.resources.getDrawable(R.drawable.icon_isyak)))

        // The filter uses exact equality and leaves Subuh, Zohor, Asar, Maghrib and Isyak, in that
        // order.
        val newPrays = ArrayList(prayers.filter {
            it.name != AppConstants.IMSAK && it.name != AppConstants.SYURUK
        })

        // One span in horizontal orientation lays the prayers out as a single scrolling row; a new
        // layout manager is set on every bind.
        val lm = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
        solatRecycler.layoutManager = lm
        solatRecycler.adapter = tadapter
        // The item decoration is added only while the adapter is empty, so a later bind adds no
        // second decoration; each bind's prayers replace the earlier ones.
        if (tadapter.itemCount == 0) {
            solatRecycler.addItemDecoration(VerticalItemDecor(2))
        }
        tadapter.addData(newPrays)

        // first prayer whose time has not passed yet, otherwise the first one
        val currentPrayer = newPrays.reduceOrNull { acc, prayer ->
            val isCurrentClosest = time >= acc.time
            // Both sides are strings compared as text, which follows clock order only when the
            // prayer times are also zero-padded 24-hour. At 14:00 with Subuh 05:50, Zohor 13:10
            // and Asar 16:30, Zohor has passed like Subuh, so acc stays Subuh. Asar has not
            // passed, so it replaces Subuh, and no later prayer replaces it.
            val isNextClosest = time >= prayer.time
            if (isCurrentClosest > isNextClosest) prayer else acc
        }

        if (currentPrayer != null) {
            prayerName.text = currentPrayer.name
            prayerTime.text = currentPrayer.time
            // With a null icon, the ImageView keeps whatever drawable it showed before.
            if (currentPrayer.icon != null) {
                timeIcon.setImageDrawable(currentPrayer.icon)
            }

            // indexOf looks up the chosen prayer in newPrays, the same list handed to addData.
            val currentPrayPos = newPrays.indexOf(currentPrayer)
            solatRecycler.smoothScrollToPosition(currentPrayPos)
        } else {
            // Reached only when newPrays is empty, since reduceOrNull returns null only for an
            // empty list.
            Log.e("Raudhah", "current prayertime null $time")
        }
    }
}
