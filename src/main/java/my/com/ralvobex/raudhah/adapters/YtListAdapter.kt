/*
 * Shows YtData entries as video rows. Each row is built by a WatchShareHolder that receives the
 * adapter's CompositeDisposable and Glide requests. Both lateinit fields must be set before the
 * list first creates a row, or reading them throws.
 */
package my.com.ralvobex.raudhah.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.disposables.CompositeDisposable

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.holders.WatchShareHolder
import my.com.ralvobex.raudhah.models.YtData
import my.com.ralvobex.raudhah.modules.GlideRequests

class YtListAdapter: RecyclerView.Adapter<BaseViewHolder<*>>() {
    private val data: ArrayList<YtData> = ArrayList()
    lateinit var composite: CompositeDisposable
    lateinit var grequest : GlideRequests

    /**
     * Replaces the whole list rather than appending, then redraws every row.
     */
    fun addData(newData: MutableList<YtData>){
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<*> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.youtube_component, parent, false)
        return WatchShareHolder(
            view,
            composite,
            grequest
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val item = data[position]
        // Only WatchShareHolder rows are created here, so every row takes this branch; any other
        // holder type would be left unbound.
        when(holder) {
            is WatchShareHolder -> holder.bind(item)
        }
    }

}
