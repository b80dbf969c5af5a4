/*
 * Binds a filter group as a title above a nested list of its values. Each holder creates one
 * adapter lazily on first bind, using the listener passed to the constructor, and gives it the
 * group's values on every bind.
 */
package veltador.roskachestvo.presentation.home_flow.filters.view.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.LazyThreadSafetyMode

import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.FilterModel
import veltador.roskachestvo.model.catalog.FilterValueModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.home_flow.filters.view.adapter.FilterValueAdapter

class FilterViewHolder(
    itemView: View,
    listener: ((FilterValueModel) -> Unit),
) :
    BaseViewHolder(itemView) {

    /**
     * NONE skips locking; this class touches the adapter only from onBind, so one holder reuses
     * one adapter across rebinds.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        FilterValueAdapter(listener)
    }

    fun onBind(
        model: FilterModel,
    ) {
        containerView.findViewById<TextView>(R.id.title_text_view).text = model.title
        containerView.findViewById<RecyclerView>(R.id.filter_values_recycler_view).adapter = this.adapter
        containerView.findViewById<RecyclerView>(R.id.filter_values_recycler_view).setHasFixedSize(true)
        containerView.findViewById<RecyclerView>(R.id.filter_values_recycler_view).layoutManager =
            LinearLayoutManager(itemView.context)
        adapter.setItems(model.values)
    }

}
