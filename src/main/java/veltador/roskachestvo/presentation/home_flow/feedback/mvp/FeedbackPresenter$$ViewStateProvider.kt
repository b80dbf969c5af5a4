/*
 * Supplies Moxy with a new IFeedbackView$$State instance as the view state that queues and replays
 * commands to the view.
 */
package veltador.roskachestvo.presentation.home_flow.feedback.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.home_flow.feedback.view.`IFeedbackView$$State`

class `FeedbackPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `IFeedbackView$$State`()
}
