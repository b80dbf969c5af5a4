/*
 * Defines the notifications screen contract: a loading view that also receives the notifications
 * list to display.
 */
package veltador.roskachestvo.presentation.home_flow.notifications.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import veltador.roskachestvo.model.network.responses.NotificationModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface INotificationsView:ILoadingView {
    /**
     * The list is delivered once and is not replayed to a view that attaches later.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setNotifications(notification:List<NotificationModel>)
}
