/*
 * Supplies Moxy with a fresh IPollSuccessView$$State to use as the view state for
 * PollSuccessPresenter.
 */
package veltador.roskachestvo.presentation.home_flow.poll_success.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.poll_success.view.`IPollSuccessView$$State`

open class `PollSuccessPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // A new state object is made on each call.
        return `IPollSuccessView$$State`()
    }
}
