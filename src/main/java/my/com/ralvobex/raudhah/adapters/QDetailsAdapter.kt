/*
 * Shows a list of verses in a RecyclerView. addContentData replaces the whole backing list and
 * redraws it, every row inflates the same verse layout into a VerseHolder, and binding casts each
 * item to Verse. The list is typed Any, so callers must put only Verse objects into it.
 */
package my.com.ralvobex.raudhah.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.holders.VerseHolder
import my.com.ralvobex.raudhah.models.Verse

class QDetailsAdapter: RecyclerView.Adapter<BaseViewHolder<*>>() {

    var type: Int = 0
    private val data: MutableList<Any> = arrayListOf()

    /**
     * Clears any previous content first, so each call replaces the list rather than appending to
     * it.
     */
    fun addContentData(newData: List<Any>){
        if (data.size > 0){
            data.clear()
        }
        data.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.verse_component, parent,false)
        return VerseHolder(layout)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getItemAt(position: Int) = data.get(position)

    /**
     * Returns the live backing list, so edits made through it change the rows without any notify
     * call.
     */
    fun getContentData() = data

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        var data = data.get(position)
        when(holder){
            is VerseHolder -> {
                // A non-Verse item here fails the cast with ClassCastException.
                holder.bind(data as Verse)
            }
        }
    }
}
