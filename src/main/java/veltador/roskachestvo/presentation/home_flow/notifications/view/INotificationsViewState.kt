/*
 * Stands between the presenter and any attached notifications views, turning each view call into a
 * command object. Each method builds its command and passes it to viewCommands.beforeApply before
 * checking for views, so the command is recorded even when no view is attached and can be applied
 * later through its apply method. When views exist, the call goes to every one of them, and then
 * afterApply lets the command's strategy decide whether it stays stored.
 */
package veltador.roskachestvo.presentation.home_flow.notifications.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import veltador.roskachestvo.model.network.responses.NotificationModel

class `INotificationsView$$State`: MvpViewState<INotificationsView>(), INotificationsView {

    /**
     * Under OneExecutionStateStrategy the list is applied once, so a view that attaches later does
     * not receive the same list again.
     */
    inner class SetNotificationsCommand(val notification:List<NotificationModel>) :ViewCommand<INotificationsView>("setNotifications",OneExecutionStateStrategy::class.java){
        override fun apply(mvpView: INotificationsView) {
            mvpView.setNotifications(notification)

        }
    }

    override fun setNotifications(notification:List<NotificationModel>) {
        val command = SetNotificationsCommand(notification)
        viewCommands.beforeApply(command)
        if(hasNotView()){
            return
        }

        views.forEach {

            it.setNotifications(notification)
        }
        viewCommands.afterApply(command)

    }

    /**
     * AddToEndSingleStrategy keeps only the newest showLoading command, so a view that attaches
     * later gets the last loading state.
     */
    inner class ShowLoadingCommand(val loading:Boolean) :ViewCommand<INotificationsView>("showLoading",AddToEndSingleStrategy::class.java){
        override fun apply(mvpView: INotificationsView) {
            mvpView.showLoading(loading)

        }
    }

    override fun showLoading(loading:Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if(hasNotView()){
            return
        }

        views.forEach {

            it.showLoading(loading)
        }
        viewCommands.afterApply(command)

    }

    inner class ShowMessageCommand(val text:String) :ViewCommand<INotificationsView>("showMessage",OneExecutionStateStrategy::class.java){
        override fun apply(mvpView: INotificationsView) {
            mvpView.showMessage(text)

        }
    }

    override fun showMessage(text:String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if(hasNotView()){
            return
        }

        views.forEach {

            it.showMessage(text)
        }
        viewCommands.afterApply(command)

    }

}
