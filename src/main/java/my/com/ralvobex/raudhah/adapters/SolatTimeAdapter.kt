/*
 * Shows a horizontal row of prayer times, one fixed-width cell per Prayer. addData replaces the
 * whole list, and every cell is inflated at roughly one fifth of the parent's width. Rows are
 * marked not recyclable, so each keeps its own view.
 */
package my.com.ralvobex.raudhah.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.holders.SolatItemHolder
import my.com.ralvobex.raudhah.models.Prayer

class SolatTimeAdapter: RecyclerView.Adapter<BaseViewHolder<*>>() {

    private val data: MutableList<Prayer> = arrayListOf()

    fun addData(newList: ArrayList<Prayer>){
        data.clear()
        data.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.solat_item, parent, false)
        // Divides by 5.05 so about five cells fit across the parent; a 1010 px parent gives 200 px
        // cells. If the parent has not been laid out yet, its width is 0 and so is every cell.
        val width = (parent.width/5.05f).toInt()
        view.layoutParams = FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        return SolatItemHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val prayer = data[position]
        when(holder){
            is SolatItemHolder -> {
                holder.bind(prayer)
                // Stops RecyclerView from reusing this holder for other positions, so each prayer
                // keeps its own view.
                holder.setIsRecyclable(false)
            }
        }
    }
}
