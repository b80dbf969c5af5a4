/*
 * Adapter for the values of one filter. Every row is bound by FilterValueViewHolder, and the
 * listener passed to the base adapter reaches each holder as itemClickAction, so taps on rows go
 * to that constructor listener.
 */
package veltador.roskachestvo.presentation.home_flow.filters.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.FilterValueModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.filters.view.viewholder.FilterValueViewHolder

class FilterValueAdapter(listener: (FilterValueModel) -> Unit) : BaseRecyclerAdapter<FilterValueModel, FilterValueViewHolder>(listener) {

    override fun onBindViewHolder(holder: FilterValueViewHolder, item: FilterValueModel) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterValueViewHolder {
        return FilterValueViewHolder(inflate(R.layout.item_filter_value, parent), itemClickAction)
    }

}
