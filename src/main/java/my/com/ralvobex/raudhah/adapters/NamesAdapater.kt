/*
 * Shows a single-layout list of NamesActivity.NameItem entries. Every row inflates names_component
 * into a NamesHolder, which uses the glideRequests instance that must be assigned before the first
 * row is created.
 */
package my.com.ralvobex.raudhah.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.holders.NamesHolder
import my.com.ralvobex.raudhah.modules.GlideRequests
import my.com.ralvobex.raudhah.views.NamesActivity

class NamesAdapater: RecyclerView.Adapter<BaseViewHolder<*>>() {

    private val data = mutableListOf<Any>()
    lateinit var glideRequests: GlideRequests

    /**
     * Replaces the whole list rather than appending, then redraws every row.
     */
    fun addContentData(newData: List<Any>) {
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }
    /**
     * getItemViewType is not overridden, so every row shares one view type and this ignores
     * viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.names_component, parent, false)
        return NamesHolder(view, glideRequests)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each item is cast to NameItem, so only that class may be passed to addContentData.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        when(holder){
            is NamesHolder -> {
                holder.bind(data[position] as NamesActivity.NameItem)
            }
        }
    }
}
