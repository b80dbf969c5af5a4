/*
 * Shows a list of polls: each row is a PollItemViewHolder built from the poll item layout, and
 * binding just hands the poll to that holder.
 */
package veltador.roskachestvo.presentation.home_flow.profile.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.PollLightModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.profile.view.viewholder.PollItemViewHolder

class PollItemAdapter(listener: (PollLightModel) -> Unit) :
    BaseRecyclerAdapter<PollLightModel, PollItemViewHolder>(listener) {

    override fun onBindViewHolder(holder: PollItemViewHolder, item: PollLightModel) = holder.onBind(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PollItemViewHolder {
        // The holder gets itemClickAction from the base adapter and calls it with the row's poll
        // when the row is tapped.
        return PollItemViewHolder(inflate(R.layout.item_profile_poll_item, parent), itemClickAction)
    }
}
