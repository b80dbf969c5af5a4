/*
 * Moxy calls getViewState on this provider to get a fresh IArticleGalleryView$$State, which queues
 * and replays commands for ArticleGalleryPresenter.
 */
package veltador.roskachestvo.presentation.home_flow.article_gallery.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.home_flow.article_gallery.view.`IArticleGalleryView$$State`

class `ArticleGalleryPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `IArticleGalleryView$$State`()
    }
}
