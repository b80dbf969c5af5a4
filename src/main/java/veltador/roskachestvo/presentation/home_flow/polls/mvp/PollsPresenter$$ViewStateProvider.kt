package veltador.roskachestvo.presentation.home_flow.polls.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.polls.view.`IPollsView$$State`

/**
 * Tells Moxy which view state class to create for PollsPresenter.
 */
class `PollsPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call returns a new state object for a new PollsPresenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IPollsView$$State`()
    }
}
