/*
 * Binds one prayer row: its time, its name and a switch that shows and edits that prayer's
 * notification setting. On bind, the switch state is read from PreferencesManager with a key
 * chosen by matching the name, ignoring case. Only after that is a listener attached. Toggling the
 * switch writes the same key, then schedules or removes that prayer's notification through
 * PrayerNotiUtil, and for most prayers also reports the change through RaudhahApp.
 */
package my.com.ralvobex.raudhah.adapters.holders

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BaseViewHolder
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.models.Prayer
import my.com.ralvobex.raudhah.utils.PrayerNotiUtil
import my.com.ralvobex.raudhah.utils.PreferencesManager

class SubPrayTimeHolder(view: View): BaseViewHolder<Prayer>(view) {
    val timing : TextView = view.findViewById(R.id.prayTiming)
    val name : TextView = view.findViewById(R.id.prayName)
    val switch : SwitchCompat = view.findViewById(R.id.prayEnabled)

    /**
     * One PrayerNotiUtil instance per holder, taken from getInstance when the holder is built and
     * used by every toggle.
     */
    private val notificationUtil : PrayerNotiUtil = PrayerNotiUtil.getInstance()

    override fun bind(item: Prayer) {
        val prefs = PreferencesManager.getInstance()
        timing.text = item.time
        name.text = item.name
        // A recycled row's listener belongs to its earlier prayer: drop it before the state is set.
        switch.setOnCheckedChangeListener(null)
        // If a name matches none of the eight branches, the switch keeps whatever checked state
        // the recycled view already had, and the listener below writes nothing for it.
        if (item.name.equals(AppConstants.IMSAK, true)) {
            // Defaults apply only while a key is not yet stored: Imsak, Syuruk and Dhuha start
            // off, while Subuh, Zohor, Asar, Maghrib and Isyak start on.
            switch.isChecked = prefs.getBoolean(AppConstants.IMSAK_NOTE_ENABLED, false)
        } else if (item.name.equals(AppConstants.SUBUH, true)) {
            switch.isChecked = prefs.getBoolean(AppConstants.SUBUH_NOTE_ENABLED, true)
        } else if (item.name.equals(AppConstants.SYURUK, true)) {
            switch.isChecked = prefs.getBoolean(AppConstants.SYURUK_NOTE_ENABLED, false)
        } else if (item.name.equals(AppConstants.DHUHA, true)) {
            switch.isChecked = prefs.getBoolean(AppConstants.DHUHA_NOTE_ENABLED, false)
        } else if (item.name.equals(AppConstants.ZOHOR, true)) {
            switch.isChecked = prefs.getBoolean(AppConstants.ZOHOR_NOTE_ENABLED, true)
        } else if (item.name.equals(AppConstants.ASAR, true)) {
            switch.isChecked = prefs.getBoolean(AppConstants.ASAR_NOTE_ENABLED, true)
        } else if (item.name.equals(AppConstants.MAGHRIB, true)) {
            switch.isChecked = prefs.getBoolean(AppConstants.MAGHRIB_NOTE_ENABLED, true)
        } else if (item.name.equals(AppConstants.ISYAK, true)) {
            switch.isChecked = prefs.getBoolean(AppConstants.ISYAK_NOTE_ENABLED, true)
        }
        // Attached after isChecked is set, so restoring the state above runs no handler. Each
        // later change saves the preference first, then toggles the schedule, passing the
        // AppConstants name rather than item.name.
        switch.setOnCheckedChangeListener { _, isChecked ->
            if (item.name.equals(AppConstants.IMSAK, true)) {
                prefs.setBoolean(AppConstants.IMSAK_NOTE_ENABLED, isChecked)
                toggleNotification(AppConstants.IMSAK, isChecked)
            } else if (item.name.equals(AppConstants.SUBUH, true)) {
                prefs.setBoolean(AppConstants.SUBUH_NOTE_ENABLED, isChecked)
                toggleNotification(AppConstants.SUBUH, isChecked)
            } else if (item.name.equals(AppConstants.SYURUK, true)) {
                prefs.setBoolean(AppConstants.SYURUK_NOTE_ENABLED, isChecked)
                toggleNotification(AppConstants.SYURUK, isChecked)
            } else if (item.name.equals(AppConstants.DHUHA, true)) {
                prefs.setBoolean(AppConstants.DHUHA_NOTE_ENABLED, isChecked)
                toggleNotification(AppConstants.DHUHA, isChecked)
            } else if (item.name.equals(AppConstants.ZOHOR, true)) {
                prefs.setBoolean(AppConstants.ZOHOR_NOTE_ENABLED, isChecked)
                toggleNotification(AppConstants.ZOHOR, isChecked)
            } else if (item.name.equals(AppConstants.ASAR, true)) {
                prefs.setBoolean(AppConstants.ASAR_NOTE_ENABLED, isChecked)
                toggleNotification(AppConstants.ASAR, isChecked)
            } else if (item.name.equals(AppConstants.MAGHRIB, true)) {
                prefs.setBoolean(AppConstants.MAGHRIB_NOTE_ENABLED, isChecked)
                toggleNotification(AppConstants.MAGHRIB, isChecked)
            } else if (item.name.equals(AppConstants.ISYAK, true)) {
                prefs.setBoolean(AppConstants.ISYAK_NOTE_ENABLED, isChecked)
                toggleNotification(AppConstants.ISYAK, isChecked)
            }
        }
    }

    /**
     * Turns the named prayer's notification schedule on or off. The report is skipped for Imsak,
     * Syuruk and Dhuha by exact comparison, which matches because the listener passes the
     * constants themselves.
     */
    private fun toggleNotification(name: String, isChecked: Boolean) {
        if (isChecked) {
            notificationUtil.createSpecificSchedule(name)
            if (name != AppConstants.IMSAK && name != AppConstants.SYURUK && name != AppConstants.DHUHA) {
                // For example, switching Asar on reports category "Prayer Time" with "Turn ON
                // notification for " followed by the Asar constant.
                RaudhahApp.instance.reportLotame("Prayer Time", String.format("Turn ON notification for %s", name))
            }
        } else {
            notificationUtil.removeSpecificSchedule(name)
            if (name != AppConstants.IMSAK && name != AppConstants.SYURUK && name != AppConstants.DHUHA) {
                RaudhahApp.instance.reportLotame("Prayer Time", String.format("Turn OFF notification for %s", name))
            }
        }
    }
}
