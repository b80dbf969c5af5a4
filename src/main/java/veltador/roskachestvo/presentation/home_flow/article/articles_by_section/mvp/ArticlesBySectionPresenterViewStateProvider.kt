/*
 * Gives Moxy the view state for the presenter and builds a new `IArticlesBySectionView$$State` on
 * every getViewState call.
 */
package veltador.roskachestvo.presentation.home_flow.article.articles_by_section.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.article.articles_by_section.view.`IArticlesBySectionView$$State`

class `ArticlesBySectionPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `IArticlesBySectionView$$State`()
    }
}
