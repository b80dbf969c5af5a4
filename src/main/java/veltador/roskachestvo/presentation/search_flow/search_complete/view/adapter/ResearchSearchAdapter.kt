/*
 * Shows research search results in a RecyclerView with one row type. Holders are inflated from
 * item_research_search and handed itemClickAction from BaseRecyclerAdapter, which receives the
 * constructor's listener; each bind passes the item to the holder's onBind.
 */
package veltador.roskachestvo.presentation.search_flow.search_complete.view.adapter

import android.view.ViewGroup

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.search_flow.search_complete.view.viewholder.ResearchSearchViewHolder

class ResearchSearchAdapter(listener: (ResearchLightModel) -> Unit) :
    BaseRecyclerAdapter<ResearchLightModel, ResearchSearchViewHolder>(listener) {

    /**
     * viewType is ignored because all rows share this layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResearchSearchViewHolder {
        return ResearchSearchViewHolder(inflate(R.layout.item_research_search, parent), itemClickAction)
    }

    override fun onBindViewHolder(holder: ResearchSearchViewHolder, item: ResearchLightModel) {
        holder.onBind(item)
    }
}
