/*
 * Turns a list of article summaries into news rows. Each row is inflated from item_news, and its
 * click is routed to the listener given to the base adapter.
 */
package veltador.roskachestvo.presentation.home_flow.articles.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.articles.view.viewholder.NewsViewHolder

class NewsAdapter(
        listener: ((ArticleLightModel) -> Unit)
) : BaseRecyclerAdapter<ArticleLightModel, NewsViewHolder>(listener) {

    override fun onBindViewHolder(holder: NewsViewHolder, item: ArticleLightModel) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        // The holder gets the base class's itemClickAction, not the raw constructor listener.
        return NewsViewHolder(inflate(R.layout.item_news, parent), itemClickAction)
    }

}
