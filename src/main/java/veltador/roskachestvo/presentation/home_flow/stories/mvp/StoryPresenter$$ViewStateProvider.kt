/*
 * Gives Moxy the view state for the story presenter: every getViewState call builds a fresh
 * IStoryView$$State instance.
 */
package veltador.roskachestvo.presentation.home_flow.stories.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.home_flow.stories.view.`IStoryView$$State`

class `StoryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IStoryView$$State`()
    }
}
