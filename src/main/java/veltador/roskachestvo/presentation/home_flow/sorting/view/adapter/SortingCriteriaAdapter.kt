/*
 * Shows sorting options as a plain list of checkbox rows with no section headers. The constructor
 * passes the listener to the base adapter, and each holder gets the base's itemClickAction as its
 * click callback, so a tap flips the option's isChecked flag and reports the option.
 */
package veltador.roskachestvo.presentation.home_flow.sorting.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.SortingValueModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.sorting.view.viewholder.SortingValueViewHolder

/**
 * Class represent adapter for list filter.
 */
class SortingCriteriaAdapter(listener: (SortingValueModel) -> Unit) :
        BaseRecyclerAdapter<SortingValueModel, SortingValueViewHolder>(listener) {

    override fun onBindViewHolder(holder: SortingValueViewHolder, item: SortingValueModel) {
        items
        holder.onBind(item)
    }

    /**
     * viewType is not consulted: every row uses the same checkbox layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortingValueViewHolder {
        return SortingValueViewHolder(inflate(R.layout.item_sorting_value, parent), itemClickAction)
    }
}
