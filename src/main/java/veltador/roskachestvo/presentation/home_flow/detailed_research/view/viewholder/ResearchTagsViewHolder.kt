/*
 * Shows a list of tag strings as a horizontally scrolling row inside a list item. The holder
 * creates one adapter and one horizontal layout manager, and attaches both to the rv_tags
 * RecyclerView once, when it is constructed.
 */
package veltador.roskachestvo.presentation.home_flow.detailed_research.view.viewholder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.home_flow.detailed_research.view.adapter.ResearchTagItemAdapter

class ResearchTagsViewHolder(
    itemView: View,
) : BaseViewHolder(itemView) {

    private val adapter = ResearchTagItemAdapter()
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    init {
        itemView.findViewById<RecyclerView>(R.id.rv_tags).adapter = adapter
        itemView.findViewById<RecyclerView>(R.id.rv_tags).layoutManager = layoutManager

    }

    /**
     * Reuses the adapter made at construction, so rebinding a recycled holder only passes the new
     * strings through setItems.
     */
    fun onBind(model: List<String>) {
        adapter.setItems(model)

    }
}
