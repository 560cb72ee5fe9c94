/*
 * Schedules alarms from the day's stored prayer times and builds the notifications those alarms
 * lead to. Public entry points read rows for a dd-MM-yyyy date from DbaseRepository and filter
 * them by per-prayer preference flags. Each remaining row goes to buildSchedule, which sets an
 * alarm-clock alarm that broadcasts to PrayerTimeReceiver with the row as JSON; the removal
 * methods rebuild the same PendingIntent to cancel it. The whole-day scheduling methods also arm a
 * daily repeating broadcast to MidnightReceiver. Request codes 101–108 per prayer name and 118 for
 * midnight keep the PendingIntents apart. Channel ids are the package name plus a name, shared by
 * createNotificationChannel and the builders.
 */
package my.com.ralvobex.raudhah.utils

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.AlarmManagerCompat
import androidx.core.app.NotificationCompat
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.db.DbaseRepository
import my.com.ralvobex.raudhah.models.PrayerWithDate
import my.com.ralvobex.raudhah.receivers.MidnightReceiver
import my.com.ralvobex.raudhah.receivers.PrayerTimeReceiver
import my.com.ralvobex.raudhah.views.SplashActivity

/**
 * Used through getInstance; it reaches the app context, AlarmManager and the repository on each
 * call rather than holding them.
 */
class PrayerNotiUtil {

    /**
     * The app's shared CompositeDisposable; every query subscription below is added to it, so
     * clearing it stops lookups still pending.
     */
    private val disposable = RaudhahApp.getInstance().getCompositeDisposable()
    /**
     * Source of the per-prayer enabled flags read by checkIfEnabled and getLastEnablePrayer.
     */
    private val prefs: PreferencesManager = PreferencesManager.getInstance()

    /**
     * Request code of the midnight broadcast, kept apart from the prayer codes 101–108 so its
     * PendingIntent never matches a prayer alarm.
     */
    private val MIDNIGHT_ID = 118

    companion object {
        @Volatile
        private var INSTANCE: PrayerNotiUtil? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second read inside the lock makes two racing threads share one instance.
         */
        fun getInstance(): PrayerNotiUtil {
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(this) {
                val instance = INSTANCE ?: PrayerNotiUtil()
                INSTANCE = instance
                return instance
            }
        }
    }

    private val formatter = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH)
    /**
     * Key format for repository queries, with day, month and year in the order the parsing below
     * splits them.
     */
    private val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
    /**
     * Timings in milliseconds: wait 1000, vibrate 500, pause 1000; used by the channels and by
     * both notification builders.
     */
    private var vibrationPattern = longArrayOf(1000, 500, 1000)


    /**
     * Same as the five-argument version, with vibration turned on.
     */
    fun createNotificationChannel(importance: Int?, name: String, description: String, showBadge: Boolean) {
        createNotificationChannel(importance, name, description, showBadge, true)
    }

    fun createNotificationChannel(importance: Int?, name: String, description: String, showBadge: Boolean, vibrate: Boolean) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A null importance falls back to high.
            val importanceByBuild = importance ?: NotificationManager.IMPORTANCE_HIGH
            // The id is the package name, a dash and the name; buildNotification and
            // buildUpdatePrayerTimeNotification rebuild ids the same way, so the names must match
            // exactly.
            val channelId = "${context.packageName}-$name"
            val channel = NotificationChannel(channelId, name, importanceByBuild)
            channel.setShowBadge(showBadge)
            channel.description = description

            // A prayer's channel sounds its azan
            if (name in listOf(AppConstants.IMSAK, AppConstants.SUBUH, AppConstants.SYURUK, AppConstants.DHUHA,
                    AppConstants.ZOHOR, AppConstants.ASAR, AppConstants.MAGHRIB, AppConstants.ISYAK)) {
                // Android fixes a channel's sound and vibration once the channel exists, so
                // calling this again for the same name keeps the first settings.
                channel.setSound(azanSound(name), AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
            }

            // Set and create vibration pattern
            if (vibrate)
                channel.vibrationPattern = vibrationPattern
            else
                channel.vibrationPattern = null

            // Register channel with the manager
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }

    /**
     * Sets the midnight trigger, then schedules every enabled prayer of today; buildSchedule skips
     * times already past, so a call at 15:00 only arms the later prayers. No schedulers are chosen
     * here, so the work runs wherever the repository stream runs.
     */
    fun createSchdule() {
        createMidnightTrigger()

        // Check schedule from DB
        val cd = Date()
        // Today in the default time zone, formatted as the dd-MM-yyyy query key.
        val currentDate = sdf.format(cd)

        Log.e("schedule", "creating schedule")
        // build schedule
        DbaseRepository.getInstance().parseTimesByDateToList(currentDate)
                .subscribe({ prayers ->
                    parseSchedule(prayers)
                }, { error ->
                    error?.printStackTrace()
                }).let {
                    disposable.add(it)
                }
    }

    /**
     * Unlike createSchdule, this schedules only through parseLastPrayerOfTheDay, which arms
     * tomorrow's prayers once today's last prayer has passed and arms nothing otherwise.
     */
    fun createScheduleByDate() {
        createMidnightTrigger()

        // Check schedule from DB
        val cd = Date()
        val currentDate = sdf.format(cd)

        // build schedule
        DbaseRepository.getInstance().parseTimesByDateToList(currentDate)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ prayers ->
                parseLastPrayerOfTheDay(prayers)
            }, { error ->
                error?.printStackTrace()
            }).let {
                disposable.add(it)
            }
    }

    /**
     * Arms a wakeup broadcast at the next local midnight that repeats daily.
     */
    private fun createMidnightTrigger() {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val intent = Intent(context, MidnightReceiver::class.java)
        val calendar = Calendar.getInstance()

        // Setup next date for midnight trigger
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // Example: at 14:30 today's 00:00 is already past, so the trigger moves to tomorrow at
        // 00:00; only at exactly 00:00:00.000 does it stay on today.
        if (calendar.timeInMillis < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }

        val pendingIntent = PendingIntent.getBroadcast(context, MIDNIGHT_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // Cancelling first leaves exactly one midnight alarm; the same request code and receiver
        // give back the same PendingIntent.
        am.cancel(pendingIntent)
        // Repeats every 24 hours from that start; since API 19 the system may shift delivery,
        // because repeating alarms are inexact.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
    }

    /**
     * Re-arms after a change. If today's last prayer is over, it schedules all enabled prayers of
     * tomorrow; otherwise it falls back to createSchdule, which reads today's rows again.
     */
    fun reschedule() {
        Log.e("notification", "time reschedule")
        createMidnightTrigger()

        // Check schedule from DB
        val cd = Date()
        val currentDate = sdf.format(cd)

        DbaseRepository.getInstance().parseTimesByDateToList(currentDate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ prayers ->
                    // Check last prayer of the day
                    val lastPrayer = prayers[prayers.size - 1]

                    val prayerDate = lastPrayer.date
                    val prayerTime = lastPrayer.time

                    val sDate = prayerDate.split("-")
                    // Only digits and colons are kept, so a time padded with spaces still splits
                    // into hour and minute; the date splits into day, month and year.
                    val sTime = prayerTime.replace("[^0-9:]".toRegex(), "").split(":")

                    val calendar: Calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
                    calendar.timeInMillis = System.currentTimeMillis()

                    // Get current time, use to determine schedule date
                    val start = calendar.timeInMillis

                    // Set calendar
                    calendar.set(Calendar.YEAR, sDate[2].toInt())
                    // Calendar months start at 0, so "03" becomes 2.
                    calendar.set(Calendar.MONTH, sDate[1].toInt() - 1)
                    calendar.set(Calendar.DATE, sDate[0].toInt())
                    calendar.set(Calendar.HOUR_OF_DAY, sTime[0].toInt())
                    calendar.set(Calendar.MINUTE, sTime[1].toInt())

                    // Schedule for next day if current day is complete
                    if (start > calendar.timeInMillis) {
                        calendar.add(Calendar.DATE, 1)

                        // The date is formatted after the calendar adds the day, so ends of months
                        // and years roll over correctly.
                        val nextDayDt = sdf.format(calendar.time)
                        Log.e("nextDayDt", "date $nextDayDt")

                        DbaseRepository.getInstance().parseTimesByDateToList(nextDayDt)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe({ prayersNext ->
                                parseSchedule(prayersNext)
                            }, { error ->
                                error?.printStackTrace()
                            }).let {
                                disposable.add(it)
                            }
                    } else {
                        // When today still has a prayer ahead, createSchdule also resets the
                        // midnight trigger.
                        createSchdule()
                    }
                }, { error ->
                    error?.printStackTrace()
                }).let {
                    disposable.add(it)
                }
    }

    /**
     * Uses the same end-of-day check as reschedule but has no else branch: while today's last
     * prayer is still ahead, nothing is scheduled.
     */
    private fun parseLastPrayerOfTheDay(prayers: List<PrayerWithDate>) {
        // Check last prayer of the day
        val lastPrayer = prayers[prayers.size - 1]

        val prayerDate = lastPrayer.date
        val prayerTime = lastPrayer.time

        val sDate = prayerDate.split("-")
        val sTime = prayerTime.replace("[^0-9:]".toRegex(), "").split(":")

        val calendar: Calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
        calendar.timeInMillis = System.currentTimeMillis()

        // Get current time, use to determine schedule date
        val start = calendar.timeInMillis

        // Set calendar
        calendar.set(Calendar.YEAR, sDate[2].toInt())
        calendar.set(Calendar.MONTH, sDate[1].toInt() - 1)
        calendar.set(Calendar.DATE, sDate[0].toInt())
        calendar.set(Calendar.HOUR_OF_DAY, sTime[0].toInt())
        calendar.set(Calendar.MINUTE, sTime[1].toInt())

        // Schedule for next day if current day is complete
        if (start > calendar.timeInMillis) {
            calendar.add(Calendar.DATE, 1)

            val nextDayDt = sdf.format(calendar.time)
            Log.e("nextDayDt", "date $nextDayDt")

            DbaseRepository.getInstance().parseTimesByDateToList(nextDayDt)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({ prayersNext ->
                    parseSchedule(prayersNext)
                }, { error ->
                    error?.printStackTrace()
                }).let {
                    disposable.add(it)
                }
        }
    }

    /**
     * Arms one of today's prayers by name and leaves the midnight trigger untouched.
     */
    fun createSpecificSchedule(name: String) {
        // Check schedule from DB
        val cd = Date()
        val currentDate = sdf.format(cd)

        DbaseRepository.getInstance().parseTimesByDateToList(currentDate)
                .subscribe({ prayers ->
                    if (!prayers.isNullOrEmpty()) {
                        // singleOrNull gives null when no row, or more than one row, has this
                        // name, so duplicates schedule nothing.
                        var singlePrayer = prayers.singleOrNull { it.name == name }
                        if (singlePrayer != null) {
                            if (checkIfEnabled(singlePrayer))
                                buildSchedule(singlePrayer)
                        }
                    }
                }, { error ->
                    error?.printStackTrace()
                }).let {
                    disposable.add(it)
                }
    }

    /**
     * A null or empty list does nothing; disabled or unknown names are dropped by checkIfEnabled.
     */
    private fun parseSchedule(prayers: List<PrayerWithDate>?) {
        if (prayers != null && prayers.isNotEmpty()) {
            for (prayer in prayers) {
                // Check if prayer notification enabled
                if (checkIfEnabled(prayer))
                    buildSchedule(prayer)
            }
        }
    }

    /**
     * Turns a row into an exact alarm at its local date and time with seconds and milliseconds
     * zeroed, so a row for 13:20 fires at 13:20:00.000.
     */
    private fun buildSchedule(prayer: PrayerWithDate) {
        val prayerDate = prayer.date
        val prayerTime = prayer.time

        val sDate = prayerDate.split("-")
        val sTime = prayerTime.replace("[^0-9:]".toRegex(), "").split(":")

        // Request code for both PendingIntents; a new alarm with the same code replaces the
        // earlier one for that prayer.
        val notificationId = getNotificationId(prayer)

        val calendar: Calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
        calendar.timeInMillis = System.currentTimeMillis()

        // Get current time, use to determine schedule date
        val start = calendar.timeInMillis

        // Set calendar
        calendar.set(Calendar.YEAR, sDate[2].toInt())
        calendar.set(Calendar.MONTH, sDate[1].toInt() - 1)
        calendar.set(Calendar.DATE, sDate[0].toInt())
        calendar.set(Calendar.HOUR_OF_DAY, sTime[0].toInt())
        calendar.set(Calendar.MINUTE, sTime[1].toInt())
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val timeInMs = calendar.timeInMillis

        // Double checking if the timeInMs is later than current time,
        // if yes, then only set notification
        if (start < timeInMs) {
            // An equal time also counts as past, so at 13:20:30 a row for 13:20 sets nothing and
            // never fires late.
            Log.e("Alarm", "prayer ${prayer.name} notification set")
            // Set alarm
            val prayerObj = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(PrayerWithDate::class.java).toJson(prayer)

            val intent = Intent(context, PrayerTimeReceiver::class.java)
            intent.putExtra(AppConstants.NOTIFICATION, prayerObj)
            intent.putExtra(AppConstants.NOTIFICATION_ID, notificationId)

            val pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Clears any alarm already held by this request code before the new one is set.
            am.cancel(pendingIntent)

            // Use setAlarmClock(..), opening the splash screen from the alarm info
            val alarmIntent = Intent(context, SplashActivity::class.java)
            // The system shows this as the alarm's info. The broadcast and activity PendingIntents
            // share the request code but differ in type and component, so they stay separate.
            val alarmPendingIntent = PendingIntent.getActivity(context, notificationId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Alarm-clock alarms fire at their exact time even while the device is idle.
                am.setAlarmClock(AlarmManager.AlarmClockInfo(timeInMs, alarmPendingIntent), pendingIntent)
            } else {
                AlarmManagerCompat.setAlarmClock(am, timeInMs, alarmPendingIntent, pendingIntent)
            }
        }
    }

    /**
     * Cancels the alarm that buildSchedule set for this prayer's name.
     */
    private fun removeSchedule(prayer: PrayerWithDate) {
        Log.e("schedule", "remove schedule for prayer ${prayer.name}")
        val prayerDate = prayer.date
        val prayerTime = prayer.time

        val sDate = prayerDate.split("-")
        val sTime = prayerTime.replace("[^0-9:]".toRegex(), "").split(":")

        val notificationId = getNotificationId(prayer)

        val calendar: Calendar = Calendar.getInstance(TimeZone.getDefault())
        calendar.timeInMillis = System.currentTimeMillis()

        // Set calendar
        calendar.set(Calendar.YEAR, sDate[2].toInt())
        calendar.set(Calendar.MONTH, sDate[1].toInt() - 1)
        calendar.set(Calendar.DATE, sDate[0].toInt())
        calendar.set(Calendar.HOUR_OF_DAY, sTime[0].toInt())
        calendar.set(Calendar.MINUTE, sTime[1].toInt())
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val timeInMs = calendar.timeInMillis

        // Cancel alarm with the same intent it was set with
        val prayerObj = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(PrayerWithDate::class.java).toJson(prayer)

        val intent = Intent(context, PrayerTimeReceiver::class.java)
        intent.putExtra(AppConstants.NOTIFICATION, prayerObj)
        intent.putExtra(AppConstants.NOTIFICATION_ID, notificationId)

        // PendingIntent equality ignores extras, so the match rests on the request code and the
        // receiver class alone.
        val pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.cancel(pendingIntent)
    }

    /**
     * Cancels the alarm of each of today's rows. Because only the request code and receiver count,
     * this also removes alarms set for tomorrow's rows; the midnight trigger stays.
     */
    fun removeAllSchedule() {
        // Check schedule from DB
        val cd = Date()
        val currentDate = sdf.format(cd)

        DbaseRepository.getInstance().parseTimesByDateToList(currentDate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ prayers ->
                    if (prayers != null) {
                        for (prayer in prayers) {
                            removeSchedule(prayer)
                        }
                    }
                }, { error ->
                    error?.printStackTrace()
                }).let {
                    disposable.add(it)
                }
    }

    /**
     * Looks up today's row with this name and cancels its alarm; no row, or several rows with the
     * name, cancels nothing.
     */
    fun removeSpecificSchedule(name: String) {
        val calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
        val cd = calendar.time
        val date = sdf.format(cd)
        Log.e("removeDate", "prayer date: $date")

        // Get prayer by date from database
        DbaseRepository.getInstance().parseTimesByDateToList(date)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe({ prayers ->
                val prayer = prayers.singleOrNull { it.name == name }
                if (prayer != null)
                    removeSchedule(prayer)
            }, { error ->
                error?.printStackTrace()
            }).let {
                disposable.add(it)
            }
    }

    /**
     * Fixed request codes per name; any other name gets -1, which never reaches buildSchedule
     * because checkIfEnabled returns false for unknown names.
     */
    private fun getNotificationId(prayer: PrayerWithDate): Int {
        return when (prayer.name) {
            AppConstants.IMSAK -> 101
            AppConstants.SUBUH -> 102
            AppConstants.SYURUK -> 103
            AppConstants.ZOHOR -> 104
            AppConstants.ASAR -> 105
            AppConstants.MAGHRIB -> 106
            AppConstants.ISYAK -> 107
            AppConstants.DHUHA -> 108
            else -> -1
        }
    }

    /**
     * With no stored value, Subuh, Zohor, Asar, Maghrib and Isyak default to on, and Imsak, Syuruk
     * and Dhuha to off.
     */
    private fun checkIfEnabled(prayer: PrayerWithDate): Boolean {
        return when (prayer.name) {
            AppConstants.IMSAK -> prefs.getBoolean(AppConstants.IMSAK_NOTE_ENABLED, false)
            AppConstants.SUBUH -> prefs.getBoolean(AppConstants.SUBUH_NOTE_ENABLED, true)
            AppConstants.SYURUK -> prefs.getBoolean(AppConstants.SYURUK_NOTE_ENABLED, false)
            AppConstants.DHUHA -> prefs.getBoolean(AppConstants.DHUHA_NOTE_ENABLED, false)
            AppConstants.ZOHOR -> prefs.getBoolean(AppConstants.ZOHOR_NOTE_ENABLED, true)
            AppConstants.ASAR -> prefs.getBoolean(AppConstants.ASAR_NOTE_ENABLED, true)
            AppConstants.MAGHRIB -> prefs.getBoolean(AppConstants.MAGHRIB_NOTE_ENABLED, true)
            AppConstants.ISYAK -> prefs.getBoolean(AppConstants.ISYAK_NOTE_ENABLED, true)
            else -> false
        }
    }


    /**
     * Builds the prayer notification but does not post it; the caller posts it under an id.
     */
    fun buildNotification(context: Context, prayer: PrayerWithDate): NotificationCompat.Builder {
        val channelId = "${context.packageName}-${prayer.name}"
        val soundUri = azanSound(prayer.name)

        // Imsak, Syuruk and Dhuha use prayer_note_content2 as their text and all other names use
        // prayer_note_content; the rest of the setup is the same.
        val mBuilder = if (prayer.name == AppConstants.IMSAK || prayer.name == AppConstants.SYURUK || prayer.name == AppConstants.DHUHA) {
            NotificationCompat.Builder(context, channelId).apply {
                setContentTitle(context.resources.getString(R.string.prayer_note_title))
                setContentText(context.resources.getString(R.string.prayer_note_content2, prayer.name))
                setAutoCancel(true)
                setSmallIcon(R.drawable.ic_azan_default)
                priority = NotificationCompat.PRIORITY_MAX
                setVibrate(vibrationPattern)
                // Sound and vibration set here apply below API 26; on newer versions the channel's
                // settings decide.
                setSound(soundUri)
                setDefaults(Notification.DEFAULT_VIBRATE)
            }
        } else {
            NotificationCompat.Builder(context, channelId).apply {
                setContentTitle(context.resources.getString(R.string.prayer_note_title))
                setContentText(context.resources.getString(R.string.prayer_note_content, prayer.name))
                setAutoCancel(true)
                setSmallIcon(R.drawable.ic_azan_default)
                priority = NotificationCompat.PRIORITY_MAX
                setVibrate(vibrationPattern)
                setSound(soundUri)
                setDefaults(Notification.DEFAULT_VIBRATE)
            }
        }

        return mBuilder
    }

    /**
     * Subuh has its own azan; every other prayer the common one.
     */
    private fun azanSound(name: String): Uri = if (name == AppConstants.SUBUH) {
        // The android.resource URI names the raw file by package and resource id, so the system
        // can play it for a notification.
        Uri.parse("android.resource://${context.packageName}/${R.raw.subuh}")
    } else {
        Uri.parse("android.resource://${context.packageName}/${R.raw.azan}")
    }

    /**
     * The channel name must match the one given to createNotificationChannel, or the notification
     * is not shown on API 26 and later.
     */
    fun buildUpdatePrayerTimeNotification(context: Context): NotificationCompat.Builder {
        val channelName = "Prayer Time Update"
        val channelId = "${context.packageName}-$channelName"

        val mBuilder = NotificationCompat.Builder(context, channelId).apply {
            setContentTitle(context.resources.getString(R.string.prayer_error_note_title))
            setContentText(context.resources.getString(R.string.prayer_error_note_content))
            setAutoCancel(true)
            setSmallIcon(R.drawable.icon_w_solat)
            priority = NotificationCompat.PRIORITY_MAX
            setVibrate(vibrationPattern)
            // Uses the default system sound rather than the azan.
            setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
        }
        return mBuilder
    }

    /**
     * Resolved on every access, so this singleton keeps no Context in a field.
     */
    private val context: Context
        get() = RaudhahApp.getInstance().getAppContext().applicationContext

    /**
     * findLast { it } yields true when any flag is on and null when all are off; it never returns
     * false.
     */
    fun getLastEnablePrayer(): Boolean? {
        return listOf(
            prefs.getBoolean(AppConstants.IMSAK_NOTE_ENABLED),
            prefs.getBoolean(AppConstants.SUBUH_NOTE_ENABLED),
            prefs.getBoolean(AppConstants.SYURUK_NOTE_ENABLED),
            prefs.getBoolean(AppConstants.DHUHA_NOTE_ENABLED),
            prefs.getBoolean(AppConstants.ZOHOR_NOTE_ENABLED),
            prefs.getBoolean(AppConstants.ASAR_NOTE_ENABLED),
            prefs.getBoolean(AppConstants.MAGHRIB_NOTE_ENABLED),
            prefs.getBoolean(AppConstants.ISYAK_NOTE_ENABLED)
        ).findLast { it }
    }
}
