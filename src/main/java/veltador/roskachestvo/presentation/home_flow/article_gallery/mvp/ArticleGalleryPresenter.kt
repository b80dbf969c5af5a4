/*
 * Gallery presenter with no code of its own. It inherits back() and the rest of its behaviour, and
 * @InjectViewState lets Moxy attach its generated view state.
 */
package veltador.roskachestvo.presentation.home_flow.article_gallery.mvp

import moxy.InjectViewState

import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.article_gallery.view.IArticleGalleryView

@InjectViewState
class ArticleGalleryPresenter : BasePresenter<IArticleGalleryView>()
