package veltador.roskachestvo.presentation.home_flow.notifications.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.notifications.view.`INotificationsView$$State`

/**
 * Tells Moxy which view state class to create for NotificationsPresenter.
 */
class `NotificationsPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call returns a new state object, so presenters never share queued commands.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `INotificationsView$$State`()
    }
}
