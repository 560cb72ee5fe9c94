/*
 * Shows a vertical list of playlist entries fetched from the endpoint passed in the launching
 * intent. onCreate reads that endpoint, styles the app bar and toolbar, and hands its
 * CompositeDisposable and Glide request manager to the adapter. If the endpoint is non-empty it
 * shows the loader and starts the request; the result reaches initPlaylist on the main thread,
 * which hides the loader and fills the list. onDestroy clears the subscriptions and Glide's memory
 * cache.
 */
package my.com.ralvobex.raudhah.views

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.appbar.AppBarLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.YtListAdapter
import my.com.ralvobex.raudhah.core.AppConstants
import my.com.ralvobex.raudhah.models.YtPlaylistResponse
import my.com.ralvobex.raudhah.modules.GlideApp
import my.com.ralvobex.raudhah.modules.GlideRequests
import my.com.ralvobex.raudhah.services.Repository
import my.com.ralvobex.raudhah.utils.ProgressUtil

class YtPlaylistActivity: AppCompatActivity() {
    @BindView(R.id.toolbar)
    lateinit var  toolbar: Toolbar

    @BindView(R.id.appBar)
    lateinit var appbar: AppBarLayout

    @BindView(R.id.mContainer)
    lateinit var  container: RecyclerView

    @BindView(R.id.overlay)
    lateinit var loader: FrameLayout

    /**
     * Stays empty when the intent lacks the extra; then no request is sent, no loader is shown and
     * the list stays empty.
     */
    private var endPointUrl = ""

    private lateinit var  grequest: GlideRequests

    /**
     * Handed to the adapter in onCreate, so the clear in onDestroy also reaches anything the
     * adapter adds to it.
     */
    private val  composite = CompositeDisposable()

    private val adapter = YtListAdapter()

    private val  progressUtl: ProgressUtil = ProgressUtil.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yt_playlist)
        ButterKnife.bind(this)

        // Must run before the endpoint check further down, which reads endPointUrl.
        getExtras()

        // Draws the app bar above its siblings, and a null outline provider on API 21+ drops its
        // elevation shadow.
        appbar.bringToFront()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appbar.outlineProvider = null
        }

        toolbar.setBackgroundColor(Color.TRANSPARENT)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = ""
        }

        grequest = GlideApp.with(this)

        // Set before the adapter is attached to the RecyclerView, so they are in place when it
        // first binds rows.
        adapter.composite = composite
        adapter.grequest = grequest
        var manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        container.layoutManager = manager
        container.adapter = adapter

        if (endPointUrl.isNotEmpty()) {
            progressUtl.start(loader)
            // The request runs on an I/O thread, and observeOn delivers both callbacks on the main
            // thread, where they may touch views.
            val single = Repository.getChannelPlaylist(endPointUrl).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            val disposable = single.subscribe(
                    {response -> initPlaylist(response)},
                    {e -> e.printStackTrace()
                        progressUtl.stop(loader)})

            composite.add(disposable)
        }
    }

    private fun initPlaylist(response: YtPlaylistResponse) {
        progressUtl.stop(loader)
        val data = response.data
        // Appends a mutable copy of the response data to the adapter.
        adapter.addData(data.toMutableList())

    }

    private fun getExtras() {
        this.endPointUrl = intent.getStringExtra(AppConstants.YOUTUBE_PLAYLIST) ?: ""
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        this.finish()
    }

    override fun onDestroy() {
        // Disposes the pending request so its callback cannot run on a destroyed activity.
        composite.clear()

        GlideApp.get(this).clearMemory()
        super.onDestroy()
    }


}
