/*
 * Adds two list updates to the inherited loading contract, replacing the whole article list or
 * appending more articles, each run once on an attached view and not replayed after recreation.
 */
package veltador.roskachestvo.presentation.home_flow.article.articles_by_section.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IArticlesBySectionView : ILoadingView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setArticles(articles: List<ArticleLightModel>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun addArticles(articles: List<ArticleLightModel>)
}
