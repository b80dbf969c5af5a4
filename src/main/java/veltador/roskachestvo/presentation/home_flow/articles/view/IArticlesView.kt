/*
 * Declares the commands the articles presenter may send its view. Each is tagged with a Moxy
 * strategy that decides how it is kept for replay when a view attaches again.
 */
package veltador.roskachestvo.presentation.home_flow.articles.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.ArticleSectionModel
import veltador.roskachestvo.model.network.responses.TipsResponse
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IArticlesView : ILoadingView {

    /**
     * Only the latest full load is kept for replay, while the AddToEnd calls below are each kept
     * and replayed in the order they were made.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setNewsAndTips(newsAndTips: Pair<List<ArticleLightModel>, TipsResponse>)

    @StateStrategyType(AddToEndStrategy::class)
    fun addNews(news: List<ArticleLightModel>)

    @StateStrategyType(AddToEndStrategy::class)
    fun setTips(tips: TipsResponse)

    @StateStrategyType(AddToEndStrategy::class)
    fun addTips(tips: TipsResponse)

    @StateStrategyType(AddToEndStrategy::class)
    fun updateSections(sections: List<ArticleSectionModel>)

    @StateStrategyType(AddToEndStrategy::class)
    fun setTab(position: Int)
}
