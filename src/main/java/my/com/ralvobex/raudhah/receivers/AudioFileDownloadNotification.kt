/*
 * Downloads one audio file per intent with a synchronous call from DownloadService on the
 * IntentService worker thread and writes it to Downloads/Raudhah under the given name plus .mp3. A
 * notification under id countId shows the start, a percentage while bytes arrive and the final
 * outcome. A local broadcast tells listeners for QuranDetailsActivity.PROGRESS_UPDATE whether the
 * download succeeded. onHandleIntent has to set up notificationManager and notificationBuilder
 * before initDownload, because every later step uses them.
 */
package my.com.ralvobex.raudhah.receivers

import android.app.IntentService
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.services.DownloadService
import my.com.ralvobex.raudhah.views.QuranDetailsActivity
import okhttp3.ResponseBody

class AudioFileDownloadNotification : IntentService("AudioDownloadService") {

    private var download_link = ""
    private var download_file_name = ""

    //notification variable
    private var countId: Int = 0
    private lateinit var notificationManager: NotificationManager
    private lateinit var notificationBuilder: NotificationCompat.Builder

    override fun onHandleIntent(intent: Intent?) {
        Log.e("download", "on handle intent")

        var notificationChannelId = this.packageName + "-" + "File Download"
        // Each intent handled by this service instance gets the next id (1, 2, ...), so its
        // notification does not overwrite an earlier one.
        countId++
        notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Missing extras become empty strings; with an empty link initDownload does nothing after
        // the start notification is posted.
        download_link = intent?.getStringExtra(AppConstants.DOWNLOAD_LINK) ?: ""
        download_file_name = intent?.getStringExtra(AppConstants.DOWNLOAD_FILE) ?: ""

        notificationBuilder = NotificationCompat.Builder(this, notificationChannelId)
            .setSmallIcon(R.drawable.ic_azan_default)
            .setContentTitle("Download")
            .setContentText("Downloading $download_file_name Audio File")
            .setDefaults(0)
            .setAutoCancel(true)

        notificationManager.notify(countId, notificationBuilder.build())

        initDownload()
    }

    private fun initDownload(){
        if (download_link.isNotEmpty()){
            // execute runs the call on this worker thread and blocks until the response arrives.
            val request = DownloadService.download().downloadAudioFile(download_link)
            try{
                downloadFile(request.execute().body())
            }catch (e: IOException){
                e.printStackTrace()
                // The waiting screen and the notification learn that the download failed.
                onDownloadComplete(false)
            }
        }
    }

    private fun downloadFile(body: ResponseBody?){
        if (body != null) {
            // count totals the bytes written so far and is the basis of the percentage.
            var count = 0L
            var byteArray = ByteArray(1024*4)
            val totalLength = body.contentLength()
            val inputStream = BufferedInputStream( body.byteStream(), 1024*8)
            val filePath =
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).toString() + "/Raudhah"

            Log.e("filePath", filePath)

            val dir = File(filePath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val outputFile = File(filePath, "$download_file_name.mp3")
            val outputStream = FileOutputStream(outputFile)
            var dataSave = false
            try {
                while (true){
                    val read = inputStream.read(byteArray)
                    if (read == -1)
                        break
                    count += read
                    // Example: 2048 of 8192 bytes read gives 100*2048/8192 = 25; the multiply is
                    // done on the Long count before the division.
                    val progress = ((100 * count).toDouble() / totalLength.toDouble()).toInt()
                    // The notification is re-posted after every read of up to 4 KB, while the
                    // length is known (-1 when the server sends none).
                    if (totalLength > 0) updateProgress(progress)
                    outputStream.write(byteArray, 0, read)
                    dataSave = true
                }
                // dataSave becomes true only once at least one chunk is written, so an empty body
                // is reported as a failure.
                onDownloadComplete(dataSave)
                outputStream.flush()
            } finally {
                // A read that throws still closes both streams.
                outputStream.close()
                inputStream.close()
            }
        } else {
            // An error answer carries no body: the download failed.
            onDownloadComplete(false)
        }
    }

    /**
     * Updates the same notification id with a determinate bar out of 100 and the percentage as
     * text.
     */
    private fun updateProgress(currentProgress: Int){
        notificationBuilder.setProgress(100, currentProgress, false)
        notificationBuilder.setContentText("Downloaded: $currentProgress %")
        notificationManager.notify(countId, notificationBuilder.build())
    }

    /**
     * Sends the result as the DOWNLOAD_COMPLETED extra under the PROGRESS_UPDATE action, inside
     * this app only.
     */
    private fun sendProgressUpdate(download: Boolean){
        val progressIntent = Intent(QuranDetailsActivity.PROGRESS_UPDATE)
        progressIntent.putExtra(AppConstants.DOWNLOAD_COMPLETED,download)
        LocalBroadcastManager.getInstance(this).sendBroadcast(progressIntent)
    }

    /**
     * The progress notification is cancelled and posted again with setProgress(0,0,false), which
     * removes the bar so only the outcome text shows.
     */
    private fun onDownloadComplete(data: Boolean){
        sendProgressUpdate(data)
        notificationManager.cancel(countId)
        notificationBuilder.setProgress(0,0,false)
        notificationBuilder.setContentText(if (data) "$download_file_name Audio Download Complete" else "$download_file_name Audio Download Failed")
        notificationManager.notify(countId, notificationBuilder.build())
    }

    /**
     * Removes this download's notification when the app's task is swiped away.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        notificationManager.cancel(countId)
    }

}
