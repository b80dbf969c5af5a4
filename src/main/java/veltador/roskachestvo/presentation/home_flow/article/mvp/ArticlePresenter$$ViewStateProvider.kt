package veltador.roskachestvo.presentation.home_flow.article.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.article.view.`IArticleView$$State`

/**
 * Tells Moxy which view state class to create for ArticlePresenter.
 */
class `ArticlePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call makes a new IArticleView state, so no queued commands are shared between
     * presenters.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IArticleView$$State`()
    }
}
