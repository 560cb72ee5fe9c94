/*
 * Drives the home screen list, which mixes prayer-time cards and several kinds of playlist cards
 * in one RecyclerView. Callers push heterogeneous items in through addData or refreshData.
 * getItemViewType then maps each item's class, and for Playlists its type code, to a view type.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the item
 * back to what that holder expects. glideRequest and compositeDisposable must be assigned before
 * the first holder is created, and holders receive these shared instances.
 */
package my.com.ralvobex.raudhah.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.disposables.CompositeDisposable

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.holders.LiveHolder
import my.com.ralvobex.raudhah.adapters.holders.PlaylistHolder
import my.com.ralvobex.raudhah.adapters.holders.TimeHolder
import my.com.ralvobex.raudhah.adapters.holders.WatchNowHolder
import my.com.ralvobex.raudhah.db.models.SolatTime
import my.com.ralvobex.raudhah.models.Playlists
import my.com.ralvobex.raudhah.modules.GlideRequests

class HomeAdapter : RecyclerView.Adapter<BaseViewHolder<*>>() {

    /**
     * Holds SolatTime and Playlists items in display order; getItemViewType throws for an item of
     * any other class.
     */
    private val data = mutableListOf<Any>()

    /**
     * Both lateinit fields are read in onCreateViewHolder, so reading them before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var glideRequest: GlideRequests
    lateinit var compositeDisposable: CompositeDisposable

    /**
     * Appends to the current items rather than replacing them, then redraws the whole list.
     */
    fun addData(newData: ArrayList<Any>){
        this.data.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Replaces every item, so an empty list clears the screen.
     */
    fun refreshData(newData: ArrayList<Any>){
        this.data.clear()
        this.data.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * The view type comes from getItemViewType, so each branch pairs one layout with the holder
     * that can bind that item class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val context = parent.context
        val holder: BaseViewHolder<*> =
            when (viewType) {
                TYPE_TIME -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.time_component, parent, false)
                    TimeHolder(view, compositeDisposable)
                }
                TYPE_WATCH_NOW -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.youtube_component, parent, false)
                    WatchNowHolder(view, compositeDisposable, glideRequest)
                }
                TYPE_PLAYLISTS -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.playlist_component, parent, false)
                    PlaylistHolder(view, compositeDisposable, glideRequest)
                }
                TYPE_LIVE_NOW -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.live_component, parent, false)
                    LiveHolder(view, compositeDisposable, glideRequest)
                }
                else -> throw IllegalArgumentException("Invalid view type")
            }
        return holder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Relies on getItemViewType having picked the holder that matches the item's class, so each
     * cast lines up with that holder's bind type; a holder not listed here is left unbound.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        when (holder) {
            is TimeHolder -> {
                holder.bind(data[position] as SolatTime)
            }
            is WatchNowHolder -> {
                holder.bind(data[position] as Playlists)
            }
            is PlaylistHolder -> {
                holder.bind(data[position] as Playlists)
            }
            is LiveHolder -> {
                holder.bind(data[position] as Playlists)
            }
        }
    }

    /**
     * Playlist type codes differ from the view type constants. For example, a Playlists with type
     * 2 yields TYPE_WATCH_NOW (1), which inflates youtube_component with a WatchNowHolder, while
     * type 1 yields TYPE_PLAYLISTS (2).
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is SolatTime -> TYPE_TIME
            is Playlists -> {
                // Playlist type codes: 1 = playlist, 2 = watch now, 3 = live now
                when((data[position] as Playlists).type){
                    1 -> TYPE_PLAYLISTS
                    2 -> TYPE_WATCH_NOW
                    3 -> TYPE_LIVE_NOW
                    else -> throw IllegalArgumentException("Invalid type of playlist $position")
                }
            }
            else -> throw IllegalArgumentException("Invalid type of data $position")
        }
    }

    /**
     * These values only need to be distinct from each other, because RecyclerView uses them to
     * pick which holders it can reuse.
     */
    companion object {
        private const val TYPE_TIME         = 0
        private const val TYPE_WATCH_NOW    = 1
        private const val TYPE_PLAYLISTS    = 2
        private const val TYPE_LIVE_NOW     = 3
    }
}
