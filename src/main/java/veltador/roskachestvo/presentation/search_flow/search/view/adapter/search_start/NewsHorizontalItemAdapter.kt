/*
 * Shows ArticleLightModel items in item_news_horizontal_item rows. The constructor's listener goes
 * to the base adapter and comes back as itemClickAction. Every created
 * NewsHorizontalItemViewHolder receives it, so a tap reports that row's article, while binding
 * just forwards the item.
 */
package veltador.roskachestvo.presentation.search_flow.search.view.adapter.search_start

import android.view.ViewGroup

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.search_flow.search.view.viewholder.search_start.NewsHorizontalItemViewHolder

class NewsHorizontalItemAdapter(
    listener: (ArticleLightModel) -> Unit
) : BaseRecyclerAdapter<ArticleLightModel, NewsHorizontalItemViewHolder>(listener) {

    override fun onBindViewHolder(holder: NewsHorizontalItemViewHolder, item: ArticleLightModel) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NewsHorizontalItemViewHolder(
        inflate(R.layout.item_news_horizontal_item, parent),
        itemClickAction
    )
}
