/*
 * Builds the search start list from a map of section type to data; each non-null recent-products
 * entry becomes one typed row. Rows appear only after setSearchItems runs. getItemViewType reads
 * each row's stored type, onCreateViewHolder turns that type into a holder, and onBindViewHolder
 * hands the row's set of hints to that holder. Product taps travel through productListener into
 * the recent-products holder.
 */
package veltador.roskachestvo.presentation.search_flow.search.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.HintModel
import veltador.roskachestvo.presentation.base.view.ItemModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.search_flow.search.view.viewholder.search_start.SearchStartRecentProductsViewHolder

class SearchStartAdapter(
    private val productListener: (HintModel) -> Unit
) : BaseRecyclerAdapter<ItemModel<*>, RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_RECENT_PRODUCTS = 0
        const val TYPE_TIPS = 1
        const val TYPE_NEWS = 2
    }

    /**
     * The type that setSearchItems stored in each ItemModel picks the layout, and only
     * TYPE_RECENT_PRODUCTS has a holder.
     */
    override fun getItemViewType(position: Int) = items[position].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ItemModel<*>) {
        when (holder) {
            is SearchStartRecentProductsViewHolder -> holder.onBind(item.model as Set<HintModel>)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than TYPE_RECENT_PRODUCTS throws IllegalStateException, so rows of
        // other types must never reach the list.
        return when (viewType) {
            TYPE_RECENT_PRODUCTS -> SearchStartRecentProductsViewHolder(
                inflate(R.layout.item_search_start_recent_products, parent),
                productListener
            )
            else -> throw IllegalStateException("No such view holder.")
        }
    }

    fun setSearchItems(map: Map<Int, Any?>) {
        val newItems = mutableListOf<ItemModel<*>>()

        // Null values are skipped and unknown keys add nothing; for example, {0 to setOf(a, b), 2
        // to null} yields one recent-products row holding both hints.
        map.forEach { (itemType: Int, item: Any?) ->
            item?.let {
                when (itemType) {
                    TYPE_RECENT_PRODUCTS -> {
                        @Suppress("UNCHECKED_CAST")
                        (item as Set<HintModel>).let {
                            newItems.add(ItemModel(itemType, it))
                        }
                    }
                }
            }
        }

        setItems(newItems)
    }
}
