/*
 * Gallery view contract that adds no methods of its own to IBaseView.
 */
package veltador.roskachestvo.presentation.home_flow.article_gallery.view

import veltador.roskachestvo.presentation.base.mvp.IBaseView

interface IArticleGalleryView : IBaseView
