/*
 * Shows KontentData entries as numbered cards, each titled with the entry's HTML text turned into
 * plain text. The adapter owns a single list. addData replaces that list and updateData appends to
 * it, and both redraw every row. Each WordsHolder gets that same list object, so it can number an
 * item by where the item sits in the current list.
 */
package my.com.ralvobex.raudhah.adapters

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.models.KontentData

class WordsAdapter: RecyclerView.Adapter<BaseViewHolder<*>>() {
    private val data: ArrayList<KontentData> = ArrayList()
    /**
     * Clears the list first, so calling this twice with the same list shows each entry once, not
     * twice.
     */
    fun addData(newData: MutableList<KontentData>){
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Keeps the earlier entries, so three rows followed by a call with two gives five rows,
     * numbered 1 to 5.
     */
    fun updateData(newData: MutableList<KontentData>){
        data.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<*> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.words_item, parent, false)
        return WordsHolder(
            view,
            data
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val item = data[position]
        when(holder) {
            is WordsHolder -> holder.bind(item)
        }
    }

    class WordsHolder(val view: View, var data: ArrayList<KontentData>): BaseViewHolder<KontentData>(view){
        val name : TextView = view.findViewById(R.id.name)
        val title : TextView = view.findViewById(R.id.tv_title)
        /**
         * Converts the HTML to plain text, then strips style fragments that survive that
         * conversion and removes every carriage return and line feed, so the title is one run of
         * text.
         */
        override fun bind(item: KontentData) {
            val text: String
            if(Build.VERSION.SDK_INT < 24) {
                text = Html.fromHtml(item.text).toString()
            } else {
                text = Html.fromHtml(item.text, Html.FROM_HTML_MODE_LEGACY).toString()
            }
            // Uses the first position of an equal item in the shared list, so the item at index 0
            // reads 1, and an item equal to an earlier one takes that earlier number.
            name.text = "Words of Wisdom ${data.indexOf(item) + 1}"
            // TITLE
            title.text = text.replace("(<span(.*?)>)".toRegex(), "")
                .replace("\r", "")
                .replace("\n", "")
                .replace("p\\.p1".toRegex(), "")
                .replace("p\\.p2".toRegex(), "")
                .replace("span\\.s1".toRegex(), "")
                .replace("(\\{(.*?);\\})".toRegex(), "")
                .replace("</span>", "")
                .replace("0.0px", "")
                .replace("11.0px", "")
                .replace("#000000", "")
                .replace("#424242", "")
                .replace("color:", "")
                .replace("font:", "")
                .replace("Calibri;", "")
                .replace("margin:", "")
                .replace("\\{|\\}".toRegex(), "")
        }
    }
}
