/*
 * Shows a flat list of tag strings, each bound to a ResearchTagItemViewHolder inflated from the
 * tag item layout. There is only one kind of row, so onCreateViewHolder ignores viewType.
 */
package veltador.roskachestvo.presentation.home_flow.detailed_research.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.detailed_research.view.viewholder.ResearchTagItemViewHolder

class ResearchTagItemAdapter: BaseRecyclerAdapter<String, ResearchTagItemViewHolder>() {
    override fun onBindViewHolder(holder: ResearchTagItemViewHolder, item: String) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResearchTagItemViewHolder {
        return ResearchTagItemViewHolder(inflate(R.layout.item_research_tag_item, parent))
    }
}
