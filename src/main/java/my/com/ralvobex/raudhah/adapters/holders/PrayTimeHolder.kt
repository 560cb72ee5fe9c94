/*
 * Builds the header card for one SolatTime. It shows today's weekday, the Gregorian date, the Umm
 * al-Qura Hijri date and the location. It also shows the next prayer that is still ahead of the
 * current clock time. Imsak and syuruk are built into the list but filtered out, so they are never
 * chosen. The formatters and the prayer list are reused across binds.
 */
package my.com.ralvobex.raudhah.adapters.holders

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BaseViewHolder
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.db.models.SolatTime

class PrayTimeHolder(view: View) : BaseViewHolder<SolatTime>(view) {
    val prayerDay = view.findViewById<TextView>(R.id.prayerDay)
    val prayerDt = view.findViewById<TextView>(R.id.prayerDt)
    val prayerHijri = view.findViewById<TextView>(R.id.prayerHijri)
    val timeIcon = view.findViewById<ImageView>(R.id.timeIcon)
    val prayerName = view.findViewById<TextView>(R.id.prayerName)
    val prayerTime = view.findViewById<TextView>(R.id.prayerTime)
    val cityName = view.findViewById<TextView>(R.id.cityname)

    /**
     * Fixed English locale keeps day and month names the same whatever the device language is.
     */
    private val dayFormatter = SimpleDateFormat("EEEE", Locale.ENGLISH)
    private val monthFormatter = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
    private val timeFormatter = SimpleDateFormat("HH:mm", Locale.ENGLISH)
    private val hijriFormatter = SimpleDateFormat("dd MMMM y", Locale.ENGLISH)
    private val prayers = ArrayList<Prayer>()

    private val context: Context = view.context

    override fun bind(item: SolatTime) {
        val date = Date()

        // Giving the formatter an Umm al-Qura calendar makes its day, month and year fields Hijri
        // values; hij.getTime() is the current instant.
        val hij = UmmalquraCalendar(Locale.ENGLISH)
        hijriFormatter.setCalendar(hij)
        hijriFormatter.setTimeZone(TimeZone.getDefault())

        val day = dayFormatter.format(date)
        val month = monthFormatter.format(date)
        val time = timeFormatter.format(date)
        val hijri = hijriFormatter.format(hij.getTime())

        prayerDay.text = day
        prayerDt.text = month
        prayerHijri.text = hijri

        // An empty city falls back to the country name.
        cityName.text = if(item.city.isEmpty()) item.country else item.city

        //add prayers info, in place of an earlier bind's
        prayers.clear()
        // Order matters: the pick below breaks ties by taking the earliest entry, so prayers are
        // listed in daily order.
        prayers.add(Prayer(AppConstants.IMSAK, item.imsak, null))
        prayers.add(Prayer(AppConstants.SUBUH, item.subuh, context.resources.getDrawable(R.drawable.icon_subuh)))
        prayers.add(Prayer(AppConstants.SYURUK, item.syuruk, null))
        prayers.add(Prayer(AppConstants.ZOHOR, item.zohor, context.resources.getDrawable(R.drawable.icon_zohor)))
        prayers.add(Prayer(AppConstants.ASAR, item.asar, context.resources.getDrawable(R.drawable.icon_asar)))
        prayers.add(Prayer(AppConstants.MAGHRIB, item.maghrib, context.resources.getDrawable(R.drawable.icon_maghrib)))
        prayers.add(Prayer(AppConstants.ISYAK, item.isyak, context.resources.getDrawable(R.drawable.icon_isyak)))

        //filter out imsak & syuruk
        val result = prayers.filter { prayer ->
            prayer.name != AppConstants.IMSAK &&  prayer.name != AppConstants.SYURUK
        }

        // first prayer still ahead of the current time, otherwise the first one
        val prayer = result.toMutableList().minByOrNull { prayer1 ->
            if (time.compareTo(prayer1.time) >= 0) 1 else 0
        }

        // Each prayer gets key 0 if its time is later than now and 1 if not, and minByOrNull takes
        // the first prayer with the smallest key. The times compare as strings, so they must share
        // the HH:mm form. For example, at "13:05" subuh "05:50" gets 1 and zohor "13:15" gets 0,
        // so zohor is shown. After isyak every key is 1, so subuh is shown.
        prayer?.let { it ->
            prayerName.text = it.name
            prayerTime.text = it.time
            if(it.icon != null) {
                timeIcon.setImageDrawable(it.icon)
            }
        } ?: run {
            Log.e("Raudhah", "current prayertime null $time");

        }

    }

    /**
     * The icon is nullable because imsak and syuruk have no drawable.
     */
    class Prayer(val name:String, val time:String, var icon: Drawable?)
}
