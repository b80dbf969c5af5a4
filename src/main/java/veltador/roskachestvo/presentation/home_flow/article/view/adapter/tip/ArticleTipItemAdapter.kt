/*
 * Binds article tips into item_article_tip_item rows. The click listener goes to the base adapter,
 * which exposes it as itemClickAction for each new holder.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.adapter.tip

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.tip.ArticleTipItemViewHolder

class ArticleTipItemAdapter(listener: (ArticleLightModel) -> Unit) :
        BaseRecyclerAdapter<ArticleLightModel, ArticleTipItemViewHolder>(listener) {
    override fun onBindViewHolder(holder: ArticleTipItemViewHolder, item: ArticleLightModel) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleTipItemViewHolder = ArticleTipItemViewHolder(inflate(R.layout.item_article_tip_item, parent), itemClickAction)
}
