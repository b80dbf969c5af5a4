/*
 * Supplies StoryWebViewPresenter's view state; each call returns a new IStoryWebViewView$$State
 * that queues commands for the web page screen.
 */
package veltador.roskachestvo.presentation.home_flow.stories.webview.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.home_flow.stories.webview.view.`IStoryWebViewView$$State`

class `StoryWebViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `IStoryWebViewView$$State`()
}
