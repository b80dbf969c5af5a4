/*
 * Shows article search results in a RecyclerView with a single row type. Each holder is inflated
 * from item_article_search and given itemClickAction from BaseRecyclerAdapter, which receives the
 * constructor's listener; binding is left to the holder.
 */
package veltador.roskachestvo.presentation.search_flow.search_complete.view.adapter

import android.view.ViewGroup

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.search_flow.search_complete.view.viewholder.ArticleSearchViewHolder

class ArticleSearchAdapter(listener: (ArticleLightModel) -> Unit) :
    BaseRecyclerAdapter<ArticleLightModel, ArticleSearchViewHolder>(listener) {

    /**
     * viewType is ignored because every row uses the same layout and holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleSearchViewHolder {
        return ArticleSearchViewHolder(inflate(R.layout.item_article_search, parent), itemClickAction)
    }

    override fun onBindViewHolder(holder: ArticleSearchViewHolder, item: ArticleLightModel) {
        holder.onBind(item)
    }
}
