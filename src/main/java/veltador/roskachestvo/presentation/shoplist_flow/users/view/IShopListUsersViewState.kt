/*
 * Stands between the presenter and any attached IShopListUsersView. Each interface call is wrapped
 * in a command object that records its arguments, queued through viewCommands by that command's
 * strategy, and then forwarded to every attached view. beforeApply has to run before the no-view
 * check so that calls made while detached are still recorded and can be delivered once a view
 * attaches. afterApply runs only after delivery, which is where one-shot commands leave the queue.
 */
package veltador.roskachestvo.presentation.shoplist_flow.users.view

import java.util.ArrayList

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListInvitedUser

class `IShopListUsersView$$State` : MvpViewState<IShopListUsersView>(), IShopListUsersView {

    override fun initAsOwner(users: ArrayList<ShoppingListInvitedUser>) {
        val command = InitAsOwnerCommand(users)
        // Queuing comes first so the command is kept even with no view attached; for this
        // single-entry command, an earlier queued initAsOwner is replaced by this one and its
        // users list.
        viewCommands.beforeApply(command)
        // When detached, the call stops here and the queued command is applied when a view
        // attaches.
        if (hasNotView()) {
            return
        }
        views.forEach {
            it.initAsOwner(users)
        }
        // The command keeps the same list object it was given, so later changes the caller makes
        // to that list are seen by a replay.
        viewCommands.afterApply(command)
    }

    /**
     * apply is what the queue calls on a view that attaches later, with the users captured at
     * construction.
     */
    inner class InitAsOwnerCommand(val users: ArrayList<ShoppingListInvitedUser>) : ViewCommand<IShopListUsersView>(
        "initAsOwner", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IShopListUsersView) {
            mvpView.initAsOwner(users)
        }
    }

    override fun initAsGuest() {
        val command = InitAsGuestCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach {
            it.initAsGuest()
        }
        viewCommands.afterApply(command)
    }

    inner class InitAsGuestCommand : ViewCommand<IShopListUsersView>(
        "initAsGuest", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IShopListUsersView) {
            mvpView.initAsGuest()
        }
    }

    override fun showConfirmationBalloon() {
        val command = ShowConfirmationBalloonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach {
            it.showConfirmationBalloon()
        }
        // For this one-shot command, afterApply drops it from the queue, so a balloon shown once
        // is not shown again after a reattach; if no view was attached, it waits in the queue for
        // the next attach.
        viewCommands.afterApply(command)
    }

    inner class ShowConfirmationBalloonCommand : ViewCommand<IShopListUsersView>("showConfirmationBalloon",
        OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListUsersView) {
            mvpView.showConfirmationBalloon()
        }
    }

    override fun updateActionButton(deleting: Boolean) {
        val command = UpdateActionButtonCommand(deleting)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach {
            it.updateActionButton(deleting)
        }
        viewCommands.afterApply(command)
    }

    /**
     * deleting is stored in the command, so a delayed delivery passes the value from the time of
     * the call.
     */
    inner class UpdateActionButtonCommand(val deleting: Boolean) : ViewCommand<IShopListUsersView>(
        "updateActionButton", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListUsersView) {
            mvpView.updateActionButton(deleting)
        }
    }

    override fun showShopListLeftBalloon() {
        val command = ShowShopListLeftBalloonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach {
            it.showShopListLeftBalloon()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowShopListLeftBalloonCommand : ViewCommand<IShopListUsersView>("showShopListLeftBalloon",
        OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListUsersView) {
            mvpView.showShopListLeftBalloon()
        }
    }

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach {
            it.showLoading(loading)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Like the init commands, showLoading keeps only its latest call and replays it on every reattach,
     * so a recreated view gets the current loading state.
     */
    inner class ShowLoadingCommand(val loading: Boolean) : ViewCommand<IShopListUsersView>(
        "showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IShopListUsersView) {
            mvpView.showLoading(loading)
        }
    }

    /**
     * Messages are one-shot like the balloons; several calls made while detached are all queued
     * and delivered in order.
     */
    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach {
            it.showMessage(text)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowMessageCommand(val text: String) : ViewCommand<IShopListUsersView>(
        "showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListUsersView) {
            mvpView.showMessage(text)
        }
    }
}
