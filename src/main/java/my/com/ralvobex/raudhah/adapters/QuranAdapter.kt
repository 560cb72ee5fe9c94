/*
 * Drives a mixed RecyclerView of surah, juz and downloadable entries held in one untyped list.
 * getItemViewType maps each item's class to a type code, onCreateViewHolder inflates the matching
 * layout and holder for that code, and onBindViewHolder casts the item back by the holder's class.
 * disposer must be assigned before the first row is created, because two holder types receive it.
 */
package my.com.ralvobex.raudhah.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.disposables.CompositeDisposable

import my.com.ralvobex.raudhah.R
import my.com.ralvobex.raudhah.adapters.holders.JuzHolder
import my.com.ralvobex.raudhah.adapters.holders.PopHolder
import my.com.ralvobex.raudhah.adapters.holders.SurahHolder
import my.com.ralvobex.raudhah.models.Chapters
import my.com.ralvobex.raudhah.models.Juzuk
import my.com.ralvobex.raudhah.views.QuranActivity

class QuranAdapter : RecyclerView.Adapter<BaseViewHolder<*>>() {
    private val data: MutableList<Any> = arrayListOf()

    /**
     * Type codes shared by getItemViewType and onCreateViewHolder, so the two must stay in step.
     */
    companion object {
        private const val TYPE_SURAH = 0
        private const val TYPE_JUZ = 1
        private const val TYPE_POPULAR = 2
    }

    /**
     * Handed to SurahHolder and PopHolder when they are created; reading it before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var disposer: CompositeDisposable

    /**
     * Replaces the whole list and redraws every row; an empty list leaves the view blank.
     */
    fun swapData(newData: ArrayList<Any>){
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val context = parent.context
        return when(viewType){
            TYPE_SURAH -> {
                val layout = LayoutInflater.from(context).inflate(R.layout.surah_component, parent, false)
                SurahHolder(layout, disposer)
            }

            TYPE_JUZ -> {
                val layout = LayoutInflater.from(context).inflate(R.layout.juz_component, parent, false)
                JuzHolder(layout)
            }

            TYPE_POPULAR -> {
                val layout = LayoutInflater.from(context).inflate(R.layout.item_quran_downloadable, parent, false)
                PopHolder(layout, disposer)
            }

            else -> throw IllegalArgumentException("Invalid View Type")
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // Shadows the data field with the single item at this position.
        var data = data[position]
        when(holder){
            is SurahHolder -> {
                holder.bind(data as Chapters)
            }
            is JuzHolder -> {
                holder.bind(data as Juzuk)
            }
            is PopHolder -> {
                holder.bind(data as QuranActivity.PopClass)
            }
        }
    }

    /**
     * Chooses the row type from the item's class; for example a Juzuk item returns 1, which makes
     * onCreateViewHolder inflate the juz layout and a JuzHolder. Any other class throws here,
     * before a row is built.
     */
    override fun getItemViewType(position: Int): Int {
        val data = data[position]
        when(data){
            is Chapters  -> return TYPE_SURAH
            is Juzuk -> return TYPE_JUZ
            is QuranActivity.PopClass -> return TYPE_POPULAR
            else -> throw IllegalArgumentException("Invalid type of data at $position")
        }
    }
}
