/*
 * Binds a YtData video to a row showing the channel, a relative publish time, the title, the
 * description and the thumbnail, and wires two buttons. The watch button reports a Lotame click
 * through RaudhahApp, then opens YtViewActivity with the video id and title as extras. The share
 * button sends a short link built from the id through the system chooser. convertTime turns the
 * publish timestamp into a coarse label by comparing it with the current clock.
 */
package my.com.ralvobex.raudhah.adapters.holders

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BaseViewHolder
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.LotameConst
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.models.YtData
import my.com.ralvobex.raudhah.modules.GlideRequests
import my.com.ralvobex.raudhah.views.YtViewActivity

class WatchShareHolder(val view: View, val disposer: CompositeDisposable, val glideRequests: GlideRequests) :
    BaseViewHolder<YtData>(view) {
    val context: Context = view.context


    val channelTitle: TextView = view.findViewById(R.id.channelTitle)
    val duration: TextView = view.findViewById(R.id.duration)
    val showTitle: TextView = view.findViewById(R.id.show_title)
    val description: TextView = view.findViewById(R.id.desc)
    val thumb: ImageView = view.findViewById(R.id.thumbnails)
    val watchbtn: Button = view.findViewById(R.id.watch_now)
    val sharebtn: Button = view.findViewById(R.id.share)

    /**
     * Expects published_at in a form such as "2020-01-31 14:05:00", read in the device's default
     * time zone; parse throws ParseException for any other shape.
     */
    private val timeFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    override fun bind(item: YtData) {
        val timeAgo = convertTime(item.published_at)

        channelTitle.text = item.channel_title
        duration.text = timeAgo
        showTitle.text = item.video_title
        description.text = item.description

        glideRequests.load(item.standard_thumbnail_url).into(thumb)

        // Listeners are set again on each bind, so a recycled row acts on its current item.
        watchbtn.setOnClickListener {
            // A failure in analytics reporting is only logged to Crashlytics, so it cannot stop
            // the video from opening.
            try {
                RaudhahApp.instance.reportLotame(LotameConst.MENU_MEDIA, "Click Video ${item.video_title}")
            }catch (e: Exception){
                FirebaseCrashlytics.getInstance().log("errorEvent")
            }
            Log.e("ytpath", "path ${item.video_id}")
            val intent = Intent(context, YtViewActivity::class.java)
            intent.putExtra(AppConstants.VIDEO_ID, item.video_id)
            intent.putExtra(AppConstants.VIDEO_TITLE, item.video_title)
            context.startActivity(intent)
        }

        sharebtn.setOnClickListener {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://youtu.be/${item.video_id}")
            shareIntent.type = "text/plain"
            // A null title lets the chooser use its default heading.
            val intent = Intent.createChooser(shareIntent, null)
            context.startActivity(intent)
        }

    }

    /**
     * Picks the first unit that fits, checking seconds, minutes, hours, then days in turn. For a
     * 90-minute gap, inMinute is 90, which is not under 60, and inHour is 1, giving "1 Hours Ago".
     * The empty string is returned only when parse yields null.
     */
    private fun convertTime(publishAt: String): String {
        val pastTime: Date? = timeFormatter.parse(publishAt)
        val nowTime = Date()
        var duration = ""

        if (pastTime != null) {
            // A publish time in the future makes timeDiff negative, which passes the seconds check
            // and gives a negative count.
            val timeDiff = nowTime.time - pastTime.time
            val inSecond = TimeUnit.MILLISECONDS.toSeconds(timeDiff).toInt()
            val inMinute = TimeUnit.MILLISECONDS.toMinutes(timeDiff).toInt()
            val inHour = TimeUnit.MILLISECONDS.toHours(timeDiff).toInt()
            val inDay = TimeUnit.MILLISECONDS.toDays(timeDiff).toInt()

            if(inSecond < 60){
                return "$inSecond Seconds Ago"
            }

            if(inMinute < 60){
                return "$inMinute Minutes Ago"
            }

            if(inHour < 24){
                return "$inHour Hours Ago"
            }

            // Uses 360-day years and 30-day months. For 45 days, month is 1, giving "1 Months
            // Ago". For 20 days, week is 2. Exactly 30 days still counts as weeks, giving 4.
            if(inDay >= 7) {
                val year = inDay / 360
                val month = inDay / 30
                val week = inDay / 7
                return if (inDay > 360) {
                    "$year Years Ago"
                } else if (inDay > 30) {
                    "$month Months Ago"
                } else {
                    "$week Week(s) Ago"
                }
            }

            if(inDay < 7) {
                return "$inDay Day(s) Ago"
            }


        }



        return duration
    }

    private fun convertDuration(duration1: String): String {
        var duration = duration1.replace("PT", "")

        if (duration.contains("H")) duration = duration.replace("H", " Hrs. ")

        if (duration.contains("M")) duration = duration.replace("M", " Min. ")

        if (duration.contains("S")) duration = duration.replace("S", " Sec.")

        return duration
    }

}
