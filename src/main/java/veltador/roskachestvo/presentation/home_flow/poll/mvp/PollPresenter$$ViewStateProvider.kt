package veltador.roskachestvo.presentation.home_flow.poll.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.poll.view.`IPollView$$State`

/**
 * Tells Moxy which view state class to create for PollPresenter.
 */
class `PollPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call returns a new state object for a new PollPresenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IPollView$$State`()
    }
}
