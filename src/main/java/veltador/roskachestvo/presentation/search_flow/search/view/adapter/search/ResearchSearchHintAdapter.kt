/*
 * Shows research search hints as a list, one item_research_hint_search row per HintModel. The
 * listener is given to the base adapter, and its itemClickAction is passed into each new
 * ResearchSearchHintViewHolder so a tap reports that row's hint. Binding only forwards the hint to
 * the holder.
 */
package veltador.roskachestvo.presentation.search_flow.search.view.adapter.search

import android.view.ViewGroup

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.HintModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.search_flow.search.view.viewholder.search.ResearchSearchHintViewHolder

class ResearchSearchHintAdapter(
    listener: (HintModel) -> Unit
) : BaseRecyclerAdapter<HintModel, ResearchSearchHintViewHolder>(listener) {

    override fun onBindViewHolder(holder: ResearchSearchHintViewHolder, item: HintModel) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResearchSearchHintViewHolder {
        return ResearchSearchHintViewHolder(
            inflate(R.layout.item_research_hint_search, parent),
            itemClickAction
        )
    }
}
