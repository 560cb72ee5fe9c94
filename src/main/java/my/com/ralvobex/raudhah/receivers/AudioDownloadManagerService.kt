/*
 * Hands an audio download to the system DownloadManager: the intent supplies a link and a file
 * name, and the file is saved as that name plus .mp3 in the public Downloads folder. Wi-Fi or
 * mobile data may be used, and the download shows a visible notification and appears in the
 * Downloads UI.
 */
package my.com.ralvobex.raudhah.receivers

import android.app.DownloadManager
import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import my.com.ralvobex.raudhah.core.AppConstants

class AudioDownloadManagerService : IntentService("AudioDownloadService") {

    private var download_link = ""
    private var download_file_name = ""

    override fun onHandleIntent(intent: Intent?) {
        // Missing extras become empty strings, which are still passed on to the request.
        download_link = intent?.getStringExtra(AppConstants.DOWNLOAD_LINK) ?: ""
        download_file_name = intent?.getStringExtra(AppConstants.DOWNLOAD_FILE) ?: ""
        startDownload()
    }

    private fun startDownload() {
        val request = DownloadManager.Request(Uri.parse(download_link))
            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setTitle(download_file_name)
            .setVisibleInDownloadsUi(true)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "$download_file_name.mp3")

        // Enqueueing returns right away; the system carries out the transfer after this intent is
        // done.
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.enqueue(request)
    }

}
