/*
 * Acts as the Moxy view state for the access-recovery screen. Each view method wraps its arguments
 * in a command and lets the command's strategy record it. It then calls the same method on every
 * attached view and reports the command as applied. Commands under AddToEndSingleStrategy keep
 * only their newest instance for replay, while OneExecutionStateStrategy ones are dropped once
 * delivered. The inner command classes keep the arguments so a queued command can later be re-run
 * through apply.
 */
package veltador.roskachestvo.presentation.home_flow.access_recovery.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

// Moxy looks this class up by the name "<view>$$State"
class `IAccessRecoveryView$$State` : MvpViewState<IAccessRecoveryView>(), IAccessRecoveryView {

    override fun showResendButton() {
        val command = ShowResendButtonCommand()
        // beforeApply runs before the view check, so with no view attached the command is still
        // queued and is delivered when a view attaches.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.showResendButton() }
        // afterApply lets a one-execution strategy remove the command now that the attached views
        // have received it.
        viewCommands.afterApply(command)
    }

    override fun updateRemainingTimer(seconds: Int) {
        val command = UpdateRemainingTimerCommand(seconds)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.updateRemainingTimer(seconds) }
        viewCommands.afterApply(command)
    }

    override fun setEmail(email: String) {
        // Under AddToEndSingleStrategy a new setEmail replaces any earlier one in the queue; after
        // setEmail("a") then setEmail("b"), only "b" is replayed.
        val command = SetEmailCommand(email)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.setEmail(email) }
        viewCommands.afterApply(command)
    }

    override fun showMessage(text: String) {
        // This class queues showMessage as a one-shot command, so a message sent with no view
        // waits for the next view but is not shown twice.
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.showMessage(text) }
        viewCommands.afterApply(command)
    }

    /**
     * Like setEmail, loading keeps its latest state for a view that attaches again.
     */
    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.showLoading(loading) }
        viewCommands.afterApply(command)
    }

    /**
     * The command carries no data, so replaying it just repeats the call.
     */
    inner class ShowResendButtonCommand :
        ViewCommand<IAccessRecoveryView>("showResendButton", OneExecutionStateStrategy::class.java) {

        override fun apply(view: IAccessRecoveryView) {
            view.showResendButton()
        }
    }

    /**
     * The seconds are captured here, so a queued tick replays the value it was created with, not a
     * later one.
     */
    inner class UpdateRemainingTimerCommand(val seconds: Int) :
        ViewCommand<IAccessRecoveryView>("updateRemainingTimer", OneExecutionStateStrategy::class.java) {

        override fun apply(view: IAccessRecoveryView) {
            view.updateRemainingTimer(seconds)
        }
    }

    inner class SetEmailCommand(val email: String) :
        ViewCommand<IAccessRecoveryView>("setEmail", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IAccessRecoveryView) {
            view.setEmail(email)
        }
    }

    inner class ShowMessageCommand(val text: String) :
        ViewCommand<IAccessRecoveryView>("showMessage", OneExecutionStateStrategy::class.java) {

        override fun apply(view: IAccessRecoveryView) {
            view.showMessage(text)
        }
    }

    /**
     * The strategy given here, not an annotation, decides how this class queues showLoading, so
     * only the newest loading state is kept.
     */
    inner class ShowLoadingCommand(val loading: Boolean) :
        ViewCommand<IAccessRecoveryView>("showLoading", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IAccessRecoveryView) {
            view.showLoading(loading)
        }
    }
}
