/*
 * Lets Moxy get view state for RecommendationArticlesPresenter: each getViewState call returns a
 * new IRecommendationArticlesView$$State instance.
 */
package veltador.roskachestvo.presentation.shoplist_flow.articles.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.shoplist_flow.articles.view.`IRecommendationArticlesView$$State`

open class `RecommendationArticlesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IRecommendationArticlesView$$State`()
    }
}
