/*
 * Shows story groups, one item_story row per group. The click listener goes to the base adapter
 * and reaches each StoryViewHolder as itemClickAction, so a tap reports the group.
 */
package veltador.roskachestvo.presentation.home_flow.home.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.StoryGroupModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.home.view.viewholder.StoryViewHolder

class StoryAdapter(
    listener: (StoryGroupModel) -> Unit
) : BaseRecyclerAdapter<StoryGroupModel, StoryViewHolder>(listener) {

    /**
     * The holder does all the view work, including the viewed-state check.
     */
    override fun onBindViewHolder(holder: StoryViewHolder, item: StoryGroupModel) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder {
        return StoryViewHolder(
            inflate(R.layout.item_story, parent),
            itemClickAction
        )
    }
}
