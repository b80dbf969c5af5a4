/*
 * Turns a list of article summaries into tip rows. Each row is inflated from item_tip, and its
 * click is routed to the listener given to the base adapter.
 */
package veltador.roskachestvo.presentation.home_flow.articles.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.articles.view.viewholder.TipViewHolder

class TipAdapter(
        listener: ((ArticleLightModel) -> Unit)
) : BaseRecyclerAdapter<ArticleLightModel, TipViewHolder>(listener) {

    override fun onBindViewHolder(holder: TipViewHolder, item: ArticleLightModel) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipViewHolder {
        // The holder gets the base class's itemClickAction, not the raw constructor listener.
        return TipViewHolder(inflate(R.layout.item_tip, parent), itemClickAction)
    }

}
