/*
 * Shows article sections as selectable tip-section rows inflated from item_tips_section, and
 * passes clicks on sections that are not yet chosen on to the listener.
 */
package veltador.roskachestvo.presentation.home_flow.articles.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleSectionModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.articles.view.viewholder.TipSectionViewHolder

class TipSectionAdapter(
        listener: ((ArticleSectionModel) -> Unit)
) : BaseRecyclerAdapter<ArticleSectionModel, TipSectionViewHolder>(listener) {

    override fun onBindViewHolder(holder: TipSectionViewHolder, item: ArticleSectionModel) {
        holder.onBind(item)
    }

    /**
     * The expression body lets the return type be inferred as TipSectionViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TipSectionViewHolder(inflate(R.layout.item_tips_section, parent), itemClickAction)

}
