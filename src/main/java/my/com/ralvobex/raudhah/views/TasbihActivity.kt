/*
 * Counts taps in rounds of 33 or 99, tracking the taps in the current round, the completed rounds
 * and a running total, with an optional click sound and a vibration at the end of each round. A
 * tap flows from onClick to updateCounter and then to updateCounterView, which draws the numbers
 * and rolls the round over when the limit is reached. These methods share the mutable fields
 * mCounter, mRound, mTotal and mLimit. Only the total and the sound choice are stored through
 * PreferencesManager; onResume reads them and onPause writes the total back. The screen also loads
 * a banner ad into a holder and reports screen views and user actions to the app object.
 */
package my.com.ralvobex.raudhah.views

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.github.lzyzsd.circleprogress.DonutProgress
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.material.tabs.TabLayout
import com.lotame.android.CrowdControl

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.BottomAdapter
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.core.RaudhahApp
import my.com.ralvobex.raudhah.utils.BottomItemDecor
import my.com.ralvobex.raudhah.utils.PreferencesManager

/**
 * Serves as the one click listener for all its tappable views and tells them apart by view id in
 * onClick.
 */
class TasbihActivity : AppCompatActivity(), View.OnClickListener {

    // The banner shown, destroyed with the screen.
    private var bannerView: PublisherAdView? = null

    private val prefsManager = PreferencesManager.getInstance()

    private lateinit var vibrator: Vibrator
    private lateinit var clickSound: MediaPlayer
    private lateinit var cc: CrowdControl

    /**
     * Taps in the current round, from 0 up to mLimit, where reaching mLimit rolls it back to 0. It
     * lives only in memory, so each new instance starts at 0.
     */
    private var mCounter: Int = 0
    /**
     * Taps across all rounds. It is the only count written to preferences (in onPause) and read
     * back (in onResume).
     */
    private var mTotal: Int = 0
    /**
     * Rounds completed since the last round or total reset. It is not stored.
     */
    private var mRound: Int = 0

    /**
     * Taps per round. The tab listener sets it to 33 or 99, and every change also resets the round
     * count and the counter.
     */
    private var mLimit = 33
    /**
     * Mirrors PREF_TICKER_SOUND. It is read in onResume, flipped by the volume button, and
     * controls both the MediaPlayer click and the views' system click sounds.
     */
    private var wantSound: Boolean = false

    @BindView(R.id.ll_ads)
    lateinit var adsholder: LinearLayout
    @BindView(R.id.content_tasbih)
    lateinit var contentTasbih: RelativeLayout
    @BindView(R.id.dp_counter)
    lateinit var dpCounter: DonutProgress
    @BindView(R.id.ll_round)
    lateinit var llRound: LinearLayout
    @BindView(R.id.tv_round_count)
    lateinit var tvRoundCount: TextView
    @BindView(R.id.tv_round_label)
    lateinit var tvRoundLabel: TextView
    @BindView(R.id.ll_total)
    lateinit var llTotal: LinearLayout
    @BindView(R.id.tv_total_count)
    lateinit var tvTotalCount: TextView
    @BindView(R.id.tv_total_label)
    lateinit var tvTotalLabel: TextView
    @BindView(R.id.volumebtn)
    lateinit var volumeBtn: ImageView
    @BindView(R.id.resetbtn)
    lateinit var resetBtn: ImageView
    @BindView(R.id.tl_count_option)
    lateinit var tlCountOption: TabLayout
    @BindView(R.id.gridrv)
    lateinit var bottomGrid: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tasbih)
        // Binding must come after setContentView, because the @BindView fields are looked up in
        // the inflated layout and every later use of them depends on that.
        ButterKnife.bind(this)

        cc = RaudhahApp.getInstance().lotameCrowdControl

        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // onClick may replace this player to restart a sound, so the field always holds the
        // current player, which onDestroy releases.
        clickSound = MediaPlayer.create(this, R.raw.click_sound)

        val layoutManager = GridLayoutManager(this, 4)
        val bottomAdapter = BottomAdapter()

        bottomAdapter.currentActivity = this
        bottomGrid.layoutManager = layoutManager
        bottomGrid.adapter = bottomAdapter
        bottomGrid.addItemDecoration(BottomItemDecor(32))

        setEventListeners()
        initAds()
    }

    /**
     * Builds a banner, adds it to adsholder and starts loading it. The listener then shows or
     * hides the holder depending on the load result, and any exception during setup also hides the
     * holder so no empty strip is left.
     */
    private fun initAds() {
        try {
            val publisherAdView = PublisherAdView(this)
            publisherAdView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    adsholder.visibility = View.GONE
                    Log.e("ads", "ads loading Failed")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adsholder.visibility = View.VISIBLE
                    Log.e("ads", "ads loading success")

                }
            }
            val id = resources.getString(R.string.banner_ad_unit_id)
            val adsRequest = RaudhahApp.getInstance().mAdsRequest
            publisherAdView.setAdSizes(AdSize.BANNER)
            publisherAdView.adUnitId = id
            adsholder.addView(publisherAdView)
            // Stored before loadAd so that onDestroy can destroy the view even while a load is
            // still pending.
            bannerView = publisherAdView
            publisherAdView.loadAd(adsRequest)

        } catch (e: Exception) {
            e.printStackTrace()
            adsholder.visibility = View.GONE
        }
    }


    override fun onStart() {
        super.onStart()
        cc.startSession()
    }

    override fun onResume() {
        super.onResume()
        RaudhahApp.getInstance().sendScreenView("tasbih")
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_START)
        // Only the total is restored. The counter and round keep their in-memory values, so coming
        // back from another screen continues the same round.
        mTotal = prefsManager.getInt(AppConstants.PREF_TASBIH_TOTAL, 0)
        wantSound = prefsManager.getBoolean(AppConstants.PREF_TICKER_SOUND, true)
        if (wantSound) {
            volumeBtn.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_white_24dp))
        } else {
            volumeBtn.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_off_white_24dp))
        }
        contentTasbih.isSoundEffectsEnabled = wantSound
        dpCounter.isSoundEffectsEnabled = wantSound
        updateCounterView()
    }

    override fun onPause() {
        super.onPause()
        // This is the only place mTotal is written to storage, so a total cleared through a dialog
        // is saved only when the screen pauses.
        prefsManager.setInt(AppConstants.PREF_TASBIH_TOTAL, mTotal)
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_PAUSE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases whichever player clickSound holds at this point, including one created in
        // onClick.
        clickSound.release()
        bannerView?.destroy()
        RaudhahApp.getInstance().sendPulseStatus(this, AppConstants.ACTIVITY_DESTROY)
    }


    private fun setEventListeners() {
        contentTasbih.setOnClickListener(this)
        dpCounter.setOnClickListener(this)
        llRound.setOnClickListener(this)
        llTotal.setOnClickListener(this)
        volumeBtn.setOnClickListener(this)
        resetBtn.setOnClickListener(this)

        tlCountOption.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Only positions 0 and 1 are handled, so a null tab or any other position leaves
            // mLimit as it is. Each handled choice reports to Lotame and then clears the round
            // count and the counter, but not the total.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> {
                        RaudhahApp.getInstance().reportLotame("Tasbih", "Select Count Mode: 33")
                        mLimit = 33
                        resetRound()
                    }
                    1 -> {
                        RaudhahApp.getInstance().reportLotame("Tasbih", "Select Count Mode: 99")
                        mLimit = 99
                        resetRound()
                    }
                }
            }

        })
    }

    /**
     * A tap on contentTasbih or dpCounter counts as a bead. The round label, the total label and
     * the reset button each open a confirmation dialog first, while the volume button acts
     * immediately.
     */
    override fun onClick(v: View?) {

        if (v == null)
            return

        when (v.id) {
            contentTasbih.id, dpCounter.id -> {
                if (wantSound) {
                    try {
                        // If the previous click sound is still playing, the player is stopped,
                        // released and recreated, so each rapid tap plays the sound from the
                        // start. Any exception is printed and the tap is still counted below.
                        if (clickSound.isPlaying) {
                            clickSound.stop()
                            clickSound.release()
                            clickSound = MediaPlayer.create(this, R.raw.click_sound)
                        }
                        clickSound.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The count goes up whether or not the sound played.
                updateCounter(false)
            }
            llRound.id -> {

                AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Reset Round Count")
                        .setMessage("Are you sure want to reset Round count?")
                        .setPositiveButton(R.string.ok_label) { _, _ ->
                            RaudhahApp.getInstance().reportLotame("Tasbih", "Reset Count")
                            resetRound()
                        }
                        .setNegativeButton(R.string.cancel_label) { dialog, _ ->

                            dialog.dismiss()
                        }
                        .create()
                        .show()

            }
            llTotal.id -> {

                AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Reset Total Count")
                        .setMessage("Are you sure want to reset Total count?")
                        .setPositiveButton(R.string.ok_label) { _, _ ->
                            RaudhahApp.getInstance().reportLotame("Tasbih", "Reset Tasbih Total Count")
                            resetTotal()
                        }
                        .setNegativeButton(R.string.cancel_label) { dialog, _ ->

                            dialog.dismiss()
                        }
                        .create()
                        .show()

            }
            // Updates the icon, the stored preference and the field together. It then applies the
            // same flag to the two tappable views so their system click sounds match.
            volumeBtn.id -> {
                if (wantSound) {
                    volumeBtn.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_off_white_24dp))
                    prefsManager.setBoolean(AppConstants.PREF_TICKER_SOUND, false)
                    wantSound = false
                } else {
                    volumeBtn.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_white_24dp))
                    prefsManager.setBoolean(AppConstants.PREF_TICKER_SOUND, true)
                    wantSound = true
                }
                contentTasbih.isSoundEffectsEnabled = wantSound
                dpCounter.isSoundEffectsEnabled = wantSound
            }
            // Confirming calls resetTotal, the same as the total label does, so it clears the
            // total, the round count and the counter.
            resetBtn.id -> {
                AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Reset Tasbih Count")
                        .setMessage("Are you sure want to reset Tasbih count?")
                        .setPositiveButton(R.string.ok_label) { _, _ ->
                            RaudhahApp.getInstance().reportLotame("Tasbih", "Reset Tasbih Round Count")
                            resetTotal()
                        }
                        .setNegativeButton(R.string.cancel_label) { dialog, _ ->

                            dialog.dismiss()
                        }
                        .create()
                        .show()
            }
        }

    }

    /**
     * Clears the completed rounds first, then zeroes the counter through updateCounter(true),
     * which also redraws the screen.
     */
    private fun resetRound() {
        mRound = 0
        updateCounter(true)
    }

    /**
     * With reset set to true, only the counter is zeroed; with false, both the counter and the
     * total go up by one. For example, a tap at counter 5 and total 40 gives 6 and 41. Either way,
     * the view is redrawn.
     */
    private fun updateCounter(reset: Boolean) {
        if (reset) {
            mCounter = 0

        } else {
            mCounter++
            mTotal++
        }

        updateCounterView()

    }

    /**
     * The progress is a percentage of mLimit. With mLimit 33, a counter of 11 gives 33.33, and a
     * counter of 33 gives 100, which triggers the rollover below. The call to updateCounter(true)
     * comes back into this method once with the counter at 0, and that nested call stops because
     * its progress is 0.
     */
    private fun updateCounterView() {
        val progress = (mCounter.toFloat() / mLimit) * 100.00f
        // a full round: restart the counter, count the round and vibrate
        if (progress >= 100) {
            updateCounter(true)
            // The round is increased after the nested redraw, so the round text set further down
            // in this outer call shows the new value.
            mRound++
            vibrator.vibrate(500)
        }

        dpCounter.text = mCounter.toString()
        dpCounter.progress = progress

        tvRoundCount.text = mRound.toString()
        tvTotalCount.text = mTotal.toString()
    }

    /**
     * Clears the total, then the round count and the counter. Storage is updated later, when the
     * screen pauses.
     */
    private fun resetTotal() {
        mTotal = 0
        resetRound()
    }
}
