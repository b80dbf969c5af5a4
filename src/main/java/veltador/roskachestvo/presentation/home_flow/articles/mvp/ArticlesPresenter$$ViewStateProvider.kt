package veltador.roskachestvo.presentation.home_flow.articles.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.articles.view.`IArticlesView$$State`

/**
 * Tells Moxy which view state class to create for ArticlesPresenter.
 */
class `ArticlesPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call makes a new IArticlesView state, so no queued commands are shared between
     * presenters.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IArticlesView$$State`()
    }
}
