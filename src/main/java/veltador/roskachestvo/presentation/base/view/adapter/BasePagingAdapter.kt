/*
 * Adds an optional loading row after the data items while more pages load. Turning on
 * isLoadingMore adds that extra position, which gets a LoadingViewHolder and no binding; every
 * other position goes through the two abstract item hooks.
 */
package veltador.roskachestvo.presentation.base.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.LoadingViewHolder

abstract class BasePagingAdapter<Item : Any, VH : RecyclerView.ViewHolder>(itemClickAction: ((item: Item) -> Unit) = {}) : BaseRecyclerAdapter<Item, RecyclerView.ViewHolder>(itemClickAction) {

    var isLoadingMore = false
        set(value) {
            // Equal values return early, so the footer is never inserted or removed twice.
            if (field == value) return
            field = value
            try {
                // With 10 items the footer is inserted or removed at index 10; errors from the
                // notify call are only printed, and the flag keeps its new value.
                if (value) notifyItemInserted(items.size) else notifyItemRemoved(items.size)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    companion object {
        private const val TYPE_ITEM = 1
        private const val TYPE_LOADING = 2
    }

    override fun getItemCount() = if (isLoadingMore) items.size + 1 else items.size

    // Item-based binding does nothing here because the position-based override below binds every
    // position itself.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Item) = Unit

    // The position right after the last item is the loading footer
    override fun getItemViewType(position: Int) = when (position) {
        items.size -> TYPE_LOADING
        else -> TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM -> onCreateItemViewHolder(parent)
            TYPE_LOADING -> LoadingViewHolder(inflate(R.layout.item_loading, parent))
            else -> throw IllegalStateException("No such a view type declared")
        }
    }

    // The cast holds because non-loading holders come from onCreateItemViewHolder, which returns
    // VH.
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LoadingViewHolder -> Unit
            else -> onBindItemViewHolder(holder as VH, items[position])
        }
    }

    abstract fun onCreateItemViewHolder(parent: ViewGroup): VH

    abstract fun onBindItemViewHolder(holder: VH, item: Item)

    // True for the last data item, not the loading row: with 5 items only position 4 matches.
    fun isFooter(position: Int) = items.size - 1 == position
}
