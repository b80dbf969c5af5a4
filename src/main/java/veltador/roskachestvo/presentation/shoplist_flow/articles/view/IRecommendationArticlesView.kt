package veltador.roskachestvo.presentation.shoplist_flow.articles.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IRecommendationArticlesView : ILoadingView {

    /**
     * Kept in the view state, so a view that attaches later gets the latest list
     * again.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setArticles(articles: List<ArticleLightModel>)
}
