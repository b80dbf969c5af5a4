/*
 * Binds a list of PollValueModel items into rows built from the item_poll_variant layout. Each new
 * PollValueViewHolder gets the itemClickAction held by BaseRecyclerAdapter, so a row change
 * reaches the listener given here.
 */
package veltador.roskachestvo.presentation.home_flow.poll.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.PollValueModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.poll.view.viewholder.PollValueViewHolder

class PollValueAdapter(
    listener: (PollValueModel) -> Unit,
) : BaseRecyclerAdapter<PollValueModel, PollValueViewHolder>(listener) {
    override fun onBindViewHolder(holder: PollValueViewHolder, item: PollValueModel) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PollValueViewHolder {
        // viewType is ignored, so every row uses the same layout.
        return PollValueViewHolder(inflate(R.layout.item_poll_variant, parent), itemClickAction)
    }
}
