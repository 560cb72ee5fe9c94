/*
 * Lists reminder entries, each showing a title and a description. addData replaces the rows,
 * updateData appends to them, and both redraw the whole list. TazkirahHolder looks up its two text
 * views once when it is created and fills them on every bind, removing all double quotes from the
 * description first.
 */
package my.com.ralvobex.raudhah.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.models.DataResult

class TazkirahAdapter: RecyclerView.Adapter<BaseViewHolder<*>>() {
    private val data = arrayListOf<DataResult>()

    /**
     * Clears earlier rows first, so use it for a fresh load and updateData for adding further
     * results.
     */
    fun addData(newData: List<DataResult>){
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Appends without clearing or removing duplicates, and redraws every row rather than only the
     * new ones.
     */
    fun updateData(newData: List<DataResult>){
        this.data.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tazkirah_item, parent, false)
        return TazkirahHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val result = data[position]
        when(holder){
            is TazkirahHolder -> {
                holder.bind(result)
            }
        }
    }

    class TazkirahHolder(val view: View): BaseViewHolder<DataResult>(view){
        val title: TextView = view.findViewById(R.id.tv_title)
        val desc: TextView = view.findViewById(R.id.tv_desc)
        override fun bind(item: DataResult) {
            // Removes every double-quote character, so a description stored as "Sabar" is shown as
            // Sabar.
            val description = item.description.replace("\"","")
            this.title.text = item.title
            this.desc.text = description
        }

    }
}
