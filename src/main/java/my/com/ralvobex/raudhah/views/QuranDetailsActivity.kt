/*
 * Shows the verses of one surah or juz chosen by intent extras, and lets the user stream, pause,
 * seek, mute and download its recitation audio. onCreate reads the extras and binds the views,
 * then loads the content through Repository on an io thread and hands it on the main thread to
 * initSurah or initJuz. Those fill the adapter, set the title and store the loaded data in
 * vdetails. vdetails gates playback and download, because getFullMp3Link reads the audio link from
 * it, cast according to the current type. Playback runs through a PlayerAdapter whose
 * PlaybackListener drives the seek bar and time labels, and subscriptions, player and receiver are
 * all released in onDestroy.
 */
package my.com.ralvobex.raudhah.views

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lotame.android.CrowdControl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.QDetailsAdapter
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.models.Details
import my.com.ralvobex.raudhah.models.JuzDetails
import my.com.ralvobex.raudhah.models.JuzModel
import my.com.ralvobex.raudhah.models.SurahModel
import my.com.ralvobex.raudhah.models.Verse
import my.com.ralvobex.raudhah.mp.PlaybackInfoListener
import my.com.ralvobex.raudhah.mp.PlayerAdapter
import my.com.ralvobex.raudhah.mp.PlayerHolder
import my.com.ralvobex.raudhah.receivers.AudioFileDownloadNotification
import my.com.ralvobex.raudhah.services.Repository
import my.com.ralvobex.raudhah.utils.ProgressUtil

class QuranDetailsActivity : AppCompatActivity() {

    private val disposer: CompositeDisposable = CompositeDisposable()
    /**
     * -1 means no type was supplied; it matches the default in getExtras and the check in onCreate
     * that skips loading.
     */
    private var type: Int = -1
    /**
     * 0 means no number was supplied and, like type -1, prevents any load.
     */
    private var number: Int = 0
    private val progressUtil = ProgressUtil.getInstance()
    private val qadapter = QDetailsAdapter()
    /**
     * Holds a Details after a surah load or a JuzDetails after a juz load, so every read must
     * check isInitialized and cast by type.
     */
    private lateinit var vdetails : Any
    private lateinit var playerAdapter: PlayerAdapter
    /**
     * True only after the user paused through the play button, which lets the next tap resume
     * instead of streaming the file again.
     */
    private var isPause: Boolean = false
    /**
     * True while the user drags the seek bar, so position callbacks do not move the thumb under
     * the finger.
     */
    private var isSeeking: Boolean = false
    private var isMuted: Boolean = false
    /**
     * Matched in onRequestPermissionsResult to know the storage request has returned.
     */
    private val STORAGE_REQUEST_CODE = 777
    private lateinit var cc: CrowdControl

    @BindView(R.id.appBar)
    lateinit var appbar: AppBarLayout

    @BindView(R.id.mContents)
    lateinit var mrecycler : RecyclerView

    @BindView(R.id.overlay)
    lateinit var overlayLoader : FrameLayout

    @BindView(R.id.pageTitle)
    lateinit var pagetitle : TextView

    @BindView(R.id.toolbar)
    lateinit var toolbar : Toolbar

    @BindView(R.id.currentDuration)
    lateinit var current : TextView

    @BindView(R.id.duration)
    lateinit var mediaDuration : TextView

    @BindView(R.id.progressbar)
    lateinit var barprogress : AppCompatSeekBar

    @BindView(R.id.playbtn)
    lateinit var playbtn : ImageView

    @BindView(R.id.volumebtn)
    lateinit var volume : ImageView

    @BindView(R.id.sharebtn)
    lateinit var sharebtn : ImageView

    @BindView(R.id.downloadbtn)
    lateinit var dwlbtn : ImageView

    // Receives the download progress broadcasts
    private val downloadBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    companion object {

        /**
         * Extra keys read by getExtras; PROGRESS_UPDATE is the only action the local receiver is
         * registered for.
         */
        val CONTENT_TYPE = "CONTENT_TYPE"
        val CONTENT_NUMBER = "CONTENT_NUMBER"
        val PROGRESS_UPDATE = "progress_update"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quran_details)
        // Must run before any @BindView field is used, otherwise those lateinit fields throw on
        // first access.
        ButterKnife.bind(this)
        // Reads type and number before the branch below decides what to load.
        getExtras()

        appbar.bringToFront()
        cc = RaudhahApp.getInstance().lotameCrowdControl

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Clearing the outline provider removes the app bar shadow; the property exists only
            // from API 21.
            appbar.outlineProvider = null
        }

        toolbar.setBackgroundColor(Color.TRANSPARENT)
        setSupportActionBar(toolbar)
        if(supportActionBar != null){
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = ""
        }

        Log.e("Details","type: ${type} number: ${number}")

        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mrecycler.layoutManager = manager
        mrecycler.adapter = qadapter

        // Both extras must be set; a type that is neither surah nor juz loads nothing and leaves
        // vdetails unset.
        if (type!=-1 && number!=0) {
            if (type == AppConstants.TYPE_SURAH) {
                processSurah()
            } else if (type == AppConstants.TYPE_JUZ) {
                processJuz()
            }
        }

        // playerAdapter is lateinit and onDestroy releases it, so setupPlayer has to run on every
        // create.
        setupPlayer()
        setupEventListener()
        registerReceiver()
    }

    override fun onStart() {
        super.onStart()
        cc.startSession()
    }

    override fun onResume() {
        super.onResume()
        // Builds a screen name from the title, e.g. "Al Fatihah" gives "quran_al_fatihah_read"; it
        // uses whatever the title view holds at that moment.
        val pageTitleString = "quran_"+pagetitle.text.toString().toLowerCase().replace(" ","_")+"_read"
        RaudhahApp.getInstance().sendScreenView(pageTitleString)
    }

    private fun setupPlayer(){
        val playerHolder = PlayerHolder(this)
        // The listener is attached before the holder is exposed as playerAdapter, so no playback
        // callback is missed.
        playerHolder.playbackListener = PlaybackListener()

        playerAdapter = playerHolder
    }

    private fun setupEventListener(){
        playbtn.setOnClickListener {

            // First tap streams and plays, the next pauses, the next resumes from the paused spot
            // without calling streamMedia again.
            if(playerAdapter.isPlaying() && !isPause){
                isPause = true
                playerAdapter.pause()
            }else if(isPause){
                isPause = false
                playerAdapter.play()
            }else if(::vdetails.isInitialized){
                // vdetails is only set once a surah or juz load succeeds; until then there is
                // nothing to play.
                val filelink = getFullMp3Link()
                playerAdapter.streamMedia(Uri.parse(filelink))
                playerAdapter.play()
            }

            // Sent on every tap, whether it paused, resumed or started playback.
            val pageTitleString = "quran_"+pagetitle.text.toString().toLowerCase().replace(" ","_")+"_listen"
            RaudhahApp.getInstance().sendScreenView(pageTitleString)

            // Any exception from the report is caught and logged to Crashlytics so the tap still
            // completes.
            try {
                RaudhahApp.getInstance().reportLotame("Quran","Listen ${pagetitle.text.toString().toLowerCase().replace(" ","_")}")
            }catch (exception: Exception){
                FirebaseCrashlytics.getInstance().log("errorEvent")
            }
        }

        barprogress.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            // Remembers the last position the user dragged to; updates made by code have fromUser
            // false and are ignored.
            var userSelectPosition = 0

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    userSelectPosition = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isSeeking = false
                // Seeks once, on release, in the same units as barprogress.max, which
                // onDurationChanged sets to the media duration.
                playerAdapter.seekTo(userSelectPosition)
            }

        })

        volume.setOnClickListener{
            // Toggles between full volume 1.0 and silence 0.0 and swaps the icon to match the new
            // state.
            if(isMuted){
                playerAdapter.volume(1.0f)
                volume.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_white_24dp))
                isMuted = false
            }else{
                playerAdapter.volume(0.0f)
                volume.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_off_white_24dp))
                isMuted = true
            }
        }

        sharebtn.setOnClickListener { }

        dwlbtn.setOnClickListener {
            downloadFile()
        }
    }

    private fun downloadFile(){
        // Nothing to download until a surah or juz has loaded.
        if(!::vdetails.isInitialized) return
        // With permission already granted the download starts now; otherwise
        // onRequestPermissionsResult starts it once the user grants.
        if(checkPermission())
            startAudioDownload()
        else
            requestPermission()
    }

    private fun startAudioDownload(){
        val pageTitleString = "quran_"+pagetitle.text.toString().toLowerCase().replace(" ","_")+"_download"
        RaudhahApp.getInstance().sendScreenView(pageTitleString)

        try {
            RaudhahApp.getInstance().reportLotame("Quran","Download ${pagetitle.text.toString().toLowerCase().replace(" ","_")}")
        }catch (exception: Exception){
            FirebaseCrashlytics.getInstance().log("errorEvent")
        }

        val filelink = getFullMp3Link()
        // The service receives the mp3 link and the current title text as the file name extra.
        val serviceInt = Intent(this, AudioFileDownloadNotification::class.java)
        serviceInt.putExtra(AppConstants.DOWNLOAD_LINK, filelink)
        serviceInt.putExtra(AppConstants.DOWNLOAD_FILE,pagetitle.text)
        startService(serviceInt)

    }

    private fun registerReceiver(){
        val bManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(PROGRESS_UPDATE)
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // process reach downloadBroadcast.
        bManager.registerReceiver(downloadBroadcast, intentFilter)
    }

    private fun unregisterReceiver(){
        val bManager = LocalBroadcastManager.getInstance(this)
        bManager.unregisterReceiver(downloadBroadcast)
    }

    private fun requestPermission(){
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE_REQUEST_CODE)
    }

    private fun checkPermission(): Boolean{
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty grantResults means the request was cancelled; a denial also falls through and
        // nothing happens.
        if (requestCode == STORAGE_REQUEST_CODE && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startAudioDownload()
            }
        }
    }

    private fun generatePdfToShare(){

        progressUtil.start(overlayLoader)

        val pdfFileName = Environment.DIRECTORY_DOCUMENTS

        val myPdfDocument = PdfDocument()

        for(index in 0 until qadapter.getContentData().size){
            val verse = qadapter.getItemAt(index) as Verse
            Log.e("Verses","$index text: ${verse.text.replace("\r","").replace("\n","")} translation: ${verse.translations[0].text}")
        }
    }

    private fun getFullMp3Link(): String{
        // Stays empty when type is neither surah nor juz; callers only reach here after vdetails
        // was set by one of those two loads.
        var filelink:String = ""
        if(type == AppConstants.TYPE_SURAH){
            // Uses the first entry of the surah's mp3 list as the link.
            filelink = (vdetails as Details).mp3[0].file_name
        }else if(type == AppConstants.TYPE_JUZ){
            filelink = (vdetails as JuzDetails).mp3[0].file_name
        }
        return filelink
    }

    private fun processSurah(){
        progressUtil.start(overlayLoader)
        Log.e("surah","processing")
        // subscribeOn moves the fetch to the io scheduler and observeOn returns the result to the
        // main thread, so initSurah can touch views; on error the overlay is stopped and vdetails
        // stays unset, leaving play and download inert.
        val d = Repository.getSurah(this,number).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
            {
                surah -> initSurah(surah)
            },
                {
                    error -> error?.printStackTrace()
                progressUtil.stop(overlayLoader)}
        )
        // Kept in disposer so onDestroy can cancel a load still in flight.
        disposer.add(d)
    }

    private fun initSurah(surah: SurahModel){
        val details = surah.data.verses
        // Once set, the play button and download button start working.
        vdetails = surah.data
        // Copies the verses into a new ArrayList before passing them to the adapter.
        qadapter.addContentData(ArrayList(details))
        pagetitle.text = surah.data.name
        progressUtil.stop(overlayLoader)
    }

    private fun processJuz(){
        progressUtil.start(overlayLoader)
        // Same threading and error handling as processSurah, but for a juz number.
        val d = Repository.getJuzs(this,number).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
            {
                juz -> initJuz(juz)
            },
            {
                error -> error?.printStackTrace()
                progressUtil.stop(overlayLoader)}
        )
        disposer.add(d)
    }

    private fun initJuz(juz: JuzModel){
        val details = juz.data.verses
        // Stores the JuzDetails so getFullMp3Link can cast it when type is TYPE_JUZ.
        vdetails = juz.data
        qadapter.addContentData(ArrayList(details))
        // Number 30 gives "Juz 30", which onResume turns into the screen name "quran_juz_30_read".
        pagetitle.text = "Juz ${juz.data.juz_number}"
        progressUtil.stop(overlayLoader)
    }

    private fun getExtras(){
        type = intent?.getIntExtra(CONTENT_TYPE,-1)?:-1
        // Safe calls fall back to the same -1 and 0 defaults that onCreate treats as no content.
        number = intent?.getIntExtra(CONTENT_NUMBER,0)?:0
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            // The toolbar up arrow closes this screen instead of navigating to a parent.
            android.R.id.home -> {finish(); true}
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // Disposes pending loads first, so a late result cannot call initSurah or initJuz on
        // destroyed views.
        disposer.clear()
        playerAdapter.release()
        unregisterReceiver()
        // The receiver is removed before the super call so no broadcast reaches this activity
        // after destruction.
        super.onDestroy()
    }

    inner class PlaybackListener : PlaybackInfoListener(){

        override fun onDurationChanged(duration: Int) {
            // Setting max to the duration makes seek bar progress and player position share one
            // scale.
            barprogress.max = duration
            mediaDuration.text = convertToTime(duration)
        }

        override fun onPositionChanged(position: Int) {
            // Skips updates during a drag; the bar catches up with the next position after
            // onStopTrackingTouch.
            if(!isSeeking){
                barprogress.progress = position
                current.text = convertToTime(position)
            }
        }

        override fun onStateChanged(state: Int) {
            convertStateToString(state)
        }

        override fun onPlaybackCompleted() {
            super.onPlaybackCompleted()
        }

        /**
         * Takes milliseconds; an hour or more shows the hours, so 3,725,000 ms is "01:02:05".
         */
        private fun convertToTime(mills: Int):String{
            // Integer division truncates, so 125,999 ms gives 125 seconds and 2 minutes, shown as
            // "02:05".
            val seconds = mills / 1000
            val minutes = seconds / 60
            // The hours part appears only from 60 minutes upward; shorter tracks show just minutes
            // and seconds.
            val hours = if (minutes >= 60) String.format("%02d:", minutes / 60) else ""
            return hours+String.format("%02d",(minutes%60))+":"+String.format("%02d",(seconds%60))
        }

    }
}
