/*
 * RecyclerView adapter for the filter list that shows each FilterModel either as a group row or as
 * an inline list of values. Group rows pass their model to filterGroupListener. Inline rows report
 * a changed value, which the adapter writes into its own items before handing the whole list to
 * filterListener.
 */
package veltador.roskachestvo.presentation.home_flow.filters.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.FilterModel
import veltador.roskachestvo.model.catalog.FilterValueModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.filters.view.viewholder.FilterGroupViewHolder
import veltador.roskachestvo.presentation.home_flow.filters.view.viewholder.FilterViewHolder

class FilterAdapter(private val filterListener: (List<FilterModel>) -> Unit,
                    private val filterGroupListener: (FilterModel) -> Unit) : BaseRecyclerAdapter<FilterModel, RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // The presenter sets isGroup on filters with many values, and that flag selects the group
        // layout here.
        return if (items[position].isGroup) {
            TYPE_GROUP
        } else TYPE_LIST
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: FilterModel) {
        when (holder) {
            is FilterViewHolder -> holder.onBind(item)
            is FilterGroupViewHolder -> holder.onBind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_GROUP -> FilterGroupViewHolder(inflate(R.layout.item_filter_group, parent), filterGroupListener)
            // Finds the filter that holds a value with the same value and title, then replaces
            // that value in place. first throws if no item matches.
            TYPE_LIST -> FilterViewHolder(inflate(R.layout.item_filter, parent)) { newFilterValue: FilterValueModel ->
                items.first { filterModel ->
                    filterModel.values.any { value ->
                        value.value == newFilterValue.value && newFilterValue.title == value.title
                    }
                }.let { liveFilterModel ->
                    val filterModelPosition = items.indexOf(liveFilterModel)
                    // Inside that filter the match is by value alone, so if two entries share a
                    // value, the first one is replaced.
                    liveFilterModel.values.first { filterValue ->
                        filterValue.value == newFilterValue.value
                    }.let { liveFilterValue ->
                        val filterValuePosition = liveFilterModel.values.indexOf(liveFilterValue)
                        (liveFilterModel.values as MutableList)[filterValuePosition] = newFilterValue
                        // The model was already changed in place, so this stores the same object
                        // again. The listener then receives all items.
                        items[filterModelPosition] = liveFilterModel
                        filterListener(items)
                    }
                }
            }
            else -> throw IllegalStateException("No such view type.")
        }
    }

    companion object {
        /**
         * View type ids returned by getItemViewType and matched in onCreateViewHolder.
         */
        private const val TYPE_GROUP = 0
        private const val TYPE_LIST = 1
    }

}
