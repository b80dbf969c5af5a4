/*
 * Keeps the adapter's data in one mutable list and offers helpers that change it and, unless
 * notify is false, report the matching change to RecyclerView. Subclasses bind each holder to an
 * item rather than a position, and the RecyclerView is held only while attached.
 */
package veltador.roskachestvo.presentation.base.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent

abstract class BaseRecyclerAdapter<Item : Any, VH : RecyclerView.ViewHolder>(
        protected val itemClickAction: ((item: Item) -> Unit) = {}
) : RecyclerView.Adapter<VH>(), KoinComponent {

    protected var recyclerView: RecyclerView? = null

    // The list is created on first access without locking, since NONE skips synchronization.
    val items by lazy(LazyThreadSafetyMode.NONE) { mutableListOf<Item>() }

    override fun getItemCount() = items.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    abstract fun onBindViewHolder(holder: VH, item: Item)

    override fun onBindViewHolder(holder: VH, position: Int) = onBindViewHolder(holder, items[position])

    fun setItems(newItems: List<Item>, notify: Boolean = true) {
        this.items.clear()
        this.items.addAll(newItems)
        if (notify) notifyDataSetChanged()
    }

    fun clearAddItems(newItems: List<Item>, notify: Boolean = true) {
        val oldSize = this.items.size
        this.items.clear()
        this.items.addAll(newItems)
        val newSize = this.items.size
        if (notify) {
            // Rows present in both lists are reported as changed and the rest as inserted or
            // removed. For example, 5 old and 3 new items give changed 0–2 and removed 3–4, and 2
            // old and 5 new items give changed 0–1 and inserted 2–4.
            notifyItemRangeChanged(0, minOf(oldSize, newSize))
            if (newSize > oldSize) notifyItemRangeInserted(oldSize, newSize - oldSize)
            else if (newSize < oldSize) notifyItemRangeRemoved(newSize, oldSize - newSize)
        }
    }

    open fun addItems(newItems: List<Item>, notify: Boolean = true) {
        val oldSize = this.items.size
        this.items.addAll(newItems)
        // The inserted range starts at the old size, and an empty list reports a count of zero.
        if (notify) notifyItemRangeInserted(oldSize, this.items.size - oldSize)
    }

    fun removeItemByIndex(index: Int, notify: Boolean = true) {
        // Indices outside the list are ignored without error.
        if (index < items.size && index >= 0) {
            items.removeAt(index)
            if (notify) notifyItemRemoved(index)
        }
    }

    fun removeItem(item: Item, notify: Boolean = true) {
        // Only the first element equal to item is removed, and an absent item changes nothing.
        val indexToRemove = items.indexOf(item)
        if (indexToRemove >= 0) {
            items.removeAt(indexToRemove)
            if (notify) notifyItemRemoved(indexToRemove)
        }
    }

    fun removeItems(startIndex: Int, endIndex: Int = items.size, notify: Boolean = true) {
        // Removing from the end backwards keeps the indices still to be removed from shifting.
        // With startIndex 2 and endIndex 5, it removes 4, 3 and 2, then reports three rows removed
        // from position 2.
        for (i in endIndex - 1 downTo startIndex) {
            items.removeAt(i)
        }
        if (notify) notifyItemRangeRemoved(startIndex, endIndex - startIndex)
    }

    fun getIndexOf(item: Item) = items.indexOf(item)

    protected fun inflate(layoutId: Int, parent: ViewGroup): View = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

}
