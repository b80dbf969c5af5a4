/*
 * Buffers calls and forwards them to every attached IEcomarkerCardView. Each method wraps its
 * arguments in a command, records it with viewCommands.beforeApply, delivers it to all attached
 * views, then calls afterApply. The command's strategy decides what Moxy keeps for views that
 * attach later: showLoading keeps only its latest call, while showMessage and setEcomarker are
 * one-shot.
 */
package veltador.roskachestvo.presentation.ecomarkers_flow.ecomarker_card.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.network.responses.EcomarkerCardModel

// Name follows Moxy's generated view state convention.
class `IEcomarkerCardView$$State` : MvpViewState<IEcomarkerCardView>(), IEcomarkerCardView {

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading);
        viewCommands.beforeApply(command);

        // With no view attached, the command stays queued for the next attach and afterApply is
        // skipped, so a one-shot command is not consumed yet.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showLoading(loading);
        }

        viewCommands.afterApply(command);
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showMessage(text);
        }

        viewCommands.afterApply(command);
    }

    override fun setEcomarker(item: EcomarkerCardModel) {
        val command = SetEcomarkerCommand(item)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setEcomarker(item)
        }

        viewCommands.afterApply(command)
    }

    inner class SetEcomarkerCommand(val item: EcomarkerCardModel) : ViewCommand<IEcomarkerCardView>("setEcomarker", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IEcomarkerCardView) {
            mvpView.setEcomarker(item)
        }
    }

    inner class ShowMessageCommand(val text: String) : ViewCommand<IEcomarkerCardView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IEcomarkerCardView) {
            mvpView.showMessage(text)
        }
    }

    /**
     * AddToEndSingleStrategy keeps only the latest loading command, so a reattached view gets the
     * current loading state rather than every earlier toggle.
     */
    inner class ShowLoadingCommand(val loading: Boolean) : ViewCommand<IEcomarkerCardView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IEcomarkerCardView) {
            mvpView.showLoading(loading)
        }
    }
}
