/*
 * Supplies Moxy with this presenter's view state: each getViewState call returns a new
 * IArticleCommentsView$$State, through which viewState commands reach the view.
 */
package veltador.roskachestvo.presentation.home_flow.article_comments.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.article_comments.view.`IArticleCommentsView$$State`

open class `ArticleCommentsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IArticleCommentsView$$State`()
    }
}
