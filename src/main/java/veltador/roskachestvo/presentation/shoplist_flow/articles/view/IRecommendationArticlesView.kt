package veltador.roskachestvo.presentation.shoplist_flow.articles.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IRecommendationArticlesView : ILoadingView {

    /**
     * Delivered once, then dropped, so a view that attaches later does not get the same list
     * again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setArticles(articles: List<ArticleLightModel>)
}
