/*
 * Lists sorting options as header-less checkbox rows, each holder taking the base adapter's
 * itemClickAction as its tap callback. Binding only pushes the option's title and checked state
 * into the holder.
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
class SortingNormalAdapter(listener: (SortingValueModel) -> Unit) :
        BaseRecyclerAdapter<SortingValueModel, SortingValueViewHolder>(listener) {

    override fun onBindViewHolder(holder: SortingValueViewHolder, item: SortingValueModel) {
        holder.onBind(item)
    }

    /**
     * Every position gets the same layout and holder kind, whatever viewType is.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortingValueViewHolder {
        return SortingValueViewHolder(inflate(R.layout.item_sorting_value, parent), itemClickAction)
    }
}
