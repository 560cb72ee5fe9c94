/*
 * Lists prayer times as header rows followed by per-prayer rows. A SolatTime item becomes a
 * PrayTimeHolder header built from ptime_component. Every other item is treated as a Prayer and
 * becomes a SubPrayTimeHolder row built from subptime_component. Items only accumulate through
 * addData, which appends them in the order they should appear.
 */
package my.com.ralvobex.raudhah.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.holders.PrayTimeHolder
import my.com.ralvobex.raudhah.adapters.holders.SubPrayTimeHolder
import my.com.ralvobex.raudhah.db.models.SolatTime
import my.com.ralvobex.raudhah.models.Prayer

class PrayerAdapter : RecyclerView.Adapter<BaseViewHolder<*>>() {

    private val data = mutableListOf<Any>()

    /**
     * Appends rather than replaces, so calling it twice shows both batches.
     */
    fun addData(newData: ArrayList<Any>){
        this.data.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val context = parent.context
        val holder: BaseViewHolder<*> =
            when (viewType) {
                TYPE_HEADER -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.ptime_component, parent, false)
                    PrayTimeHolder(view)
                }
                TYPE_TIME -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.subptime_component, parent, false)
                    SubPrayTimeHolder(view)
                }
                else -> throw IllegalArgumentException("Invalid view type")
            }
        return holder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * A non-SolatTime item reaches SubPrayTimeHolder and is cast to Prayer, so any other class
     * throws ClassCastException here.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        when (holder) {
            is PrayTimeHolder -> {
                holder.bind(data[position] as SolatTime)
            }
            is SubPrayTimeHolder -> {
                holder.bind(data[position] as Prayer)
            }
        }
    }

    /**
     * Only the SolatTime check decides the type, so a list of [SolatTime, Prayer, Prayer] gives
     * types 0, 1, 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data[position] is SolatTime) TYPE_HEADER else TYPE_TIME
    }

    companion object {
        private const val TYPE_HEADER   = 0
        private const val TYPE_TIME     = 1
    }
}
