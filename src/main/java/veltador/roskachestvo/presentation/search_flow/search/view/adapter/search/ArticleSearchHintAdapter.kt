/*
 * Shows article search hints as a list, one item_article_hint_search row per HintModel. The
 * listener goes to the base adapter. onCreateViewHolder passes the base's itemClickAction into
 * each ArticleSearchHintViewHolder, which calls it with the tapped hint. Binding only forwards the
 * row's hint to the holder.
 */
package veltador.roskachestvo.presentation.search_flow.search.view.adapter.search

import android.view.ViewGroup

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.HintModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.search_flow.search.view.viewholder.search.ArticleSearchHintViewHolder

class ArticleSearchHintAdapter(
    listener: (HintModel) -> Unit
) : BaseRecyclerAdapter<HintModel, ArticleSearchHintViewHolder>(listener) {

    override fun onBindViewHolder(holder: ArticleSearchHintViewHolder, item: HintModel) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleSearchHintViewHolder {
        return ArticleSearchHintViewHolder(
            inflate(R.layout.item_article_hint_search, parent),
            itemClickAction
        )
    }
}
