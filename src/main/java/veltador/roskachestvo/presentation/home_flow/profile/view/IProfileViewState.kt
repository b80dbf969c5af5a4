/*
 * Moxy view state for IProfileView. Each method wraps its arguments in a command and lets the
 * command's strategy queue it in viewCommands. It then calls every attached view and tells the
 * strategy that the command ran. With no view attached, it returns right after beforeApply, so the
 * strategy alone decides whether the command waits. When a view attaches, the inner command
 * classes replay the call through apply.
 */
package veltador.roskachestvo.presentation.home_flow.profile.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import veltador.roskachestvo.model.network.responses.PollLightModel
import veltador.roskachestvo.model.network.responses.ProfileModel

class `IProfileView$$State` : MvpViewState<IProfileView>(), IProfileView {

    override fun showNewsChanged(subscribed: Boolean) {
        val command = ShowNewsChangedCommand(subscribed)
        // beforeApply comes before the no-view check so the strategy can store the command even
        // when no view is there to receive it.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showNewsChanged(subscribed)
        }

        // For OneExecutionStateStrategy commands, afterApply is where Moxy removes the command
        // from the queue, so a later reattach does not repeat it.
        viewCommands.afterApply(command)
    }

    override fun setProfile(profileModel: ProfileModel?) {
        val command = SetProfileCommand(profileModel)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.setProfile(profileModel)
        }

        viewCommands.afterApply(command)
    }

    override fun setPolls(polls: List<PollLightModel>?) {
        val command =
            SetPollsCommand(
                polls
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.setPolls(polls)
        }

        viewCommands.afterApply(command)
    }

    /**
     * showLoading and showMessage come from ILoadingView; their strategies are fixed here, in the
     * command classes below.
     */
    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(
            loading
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showLoading(loading)
        }

        viewCommands.afterApply(command)
    }

    override fun showMessage(text: String) {
        val command =
            ShowMessageCommand(
                text
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { view ->
            view.showMessage(text)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowNewsChangedCommand(val subscribed: Boolean)
        : ViewCommand<IProfileView>("showNewsChanged",SkipStrategy::class.java) {
        override fun apply(mvpView: IProfileView) {
            mvpView.showNewsChanged(subscribed)
        }

    }

    inner class SetProfileCommand(val profileModel: ProfileModel?)
        : ViewCommand<IProfileView>("setProfile",OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IProfileView) {
            mvpView.setProfile(profileModel)
        }

    }

    inner class SetPollsCommand(val polls: List<PollLightModel>?)
        : ViewCommand<IProfileView>("setPolls",OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IProfileView) {
            mvpView.setPolls(polls)
        }
    }

    /**
     * AddToEndSingleStrategy keeps only the newest showLoading command. A reattached view
     * therefore gets just the current flag, not every toggle.
     */
    inner class ShowLoadingCommand(val loading: Boolean)
        : ViewCommand<IProfileView>("showLoading",AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IProfileView) {
            mvpView.showLoading(loading)
        }
    }

    inner class ShowMessageCommand(val text: String)
        : ViewCommand<IProfileView>("showMessage",OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IProfileView) {
            mvpView.showMessage(text)
        }
    }
}
