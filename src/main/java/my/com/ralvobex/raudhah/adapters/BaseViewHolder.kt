/*
 * Gives every adapter's holders one typed bind entry point per item.
 */
package my.com.ralvobex.raudhah.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}
