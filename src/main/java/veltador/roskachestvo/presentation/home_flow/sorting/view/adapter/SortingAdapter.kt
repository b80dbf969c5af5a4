/*
 * Turns a flat list of sorting options into a sectioned RecyclerView list. setSortings groups the
 * options by their type string into a header row followed by value rows, and each row's type tag
 * decides which view holder is created and how its model is cast when bound. The listener given at
 * construction is passed to every value holder and fires when its checkbox is tapped.
 */
package veltador.roskachestvo.presentation.home_flow.sorting.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.SortingValueModel
import veltador.roskachestvo.presentation.base.view.ItemModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.sorting.view.viewholder.SortingHeaderViewHolder
import veltador.roskachestvo.presentation.home_flow.sorting.view.viewholder.SortingValueViewHolder

/**
 * Class represent adapter for sorting list.
 */
class SortingAdapter(private val sortingListener: ((SortingValueModel) -> Unit)) :
        BaseRecyclerAdapter<ItemModel<*>, RecyclerView.ViewHolder>() {

    /**
     * View-type tags stored in each ItemModel; getItemViewType returns them and onCreateViewHolder
     * switches on them, so a new row kind needs both a tag here and a branch there.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_VALUE = 1
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    /**
     * Dispatches on the holder class; the casts hold because setSortings pairs String models only
     * with TYPE_HEADER and SortingValueModel only with TYPE_VALUE.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ItemModel<*>) {
        if (holder is SortingHeaderViewHolder) {
            holder.onBind(item.model as String)
        } else if (holder is SortingValueViewHolder) {
            holder.onBind(item.model as SortingValueModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                SortingHeaderViewHolder(inflate(R.layout.item_sorting_header, parent))
            }
            // Only value holders receive the listener; header holders get none.
            TYPE_VALUE -> {
                SortingValueViewHolder(inflate(R.layout.item_sorting_value, parent), sortingListener)
            }
            else -> error("No such view holder.")
        }
    }

    /**
     * Method for setting item to adapter.
     * @param sortings - values to sorting.
     */
    fun setSortings(sortings: List<SortingValueModel>) {
        // Example: options typed normal, criteria, normal become header, normal, normal, header,
        // criteria, keeping input order within a section. A section's header appears only if it
        // has at least one option, options of any other type are dropped, and empty input gives an
        // empty list.
        val list = ArrayList<ItemModel<*>>()

        // Populate normal sorting fields.
        if (sortings.any { it.type == "normal" }) {
            list.add(ItemModel(TYPE_HEADER, "Сортировать:"))
            sortings.filter { it.type == "normal" }.forEach {
                list.add(ItemModel(TYPE_VALUE, it))
            }
        }

        // Populate criteria sorting fields.
        if (sortings.any { it.type == "criteria" }) {
            list.add(ItemModel(TYPE_HEADER, "Сортировать по критерию:"))
            sortings.filter { it.type == "criteria" }.forEach {
                list.add(ItemModel(TYPE_VALUE, it))
            }
        }
        // The rebuilt list goes to the base adapter in a single call.
        setItems(list)
    }
}
