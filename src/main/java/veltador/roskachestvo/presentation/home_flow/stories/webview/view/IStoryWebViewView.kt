/*
 * The web page story view needs only the loading and message calls of ILoadingView.
 */
package veltador.roskachestvo.presentation.home_flow.stories.webview.view

import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IStoryWebViewView : ILoadingView
