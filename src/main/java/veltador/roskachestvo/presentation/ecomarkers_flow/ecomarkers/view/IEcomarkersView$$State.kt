/*
 * A Moxy view state that records each IEcomarkersView call as a command and hands it to every
 * attached view. The command is queued before the views are checked, so a call made with no view
 * attached is kept according to its strategy and replayed when a view attaches. Loading and list
 * commands use AddToEndSingleStrategy, so only the latest of each is kept; message and voice
 * commands use OneExecutionStateStrategy and run once.
 */
package veltador.roskachestvo.presentation.ecomarkers_flow.ecomarkers.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.network.responses.EcomarkersModel

// Name follows Moxy's generated view state convention.
class `IEcomarkersView$$State` : MvpViewState<IEcomarkersView>(), IEcomarkersView {

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        // Queued before the view check, so the state is kept while no view is attached.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showLoading(loading)
        }

        // afterApply lets the strategy decide whether the command stays after running.
        viewCommands.afterApply(command)
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showMessage(text)
        }

        // A one-shot command is dropped here once the views have run it.
        viewCommands.afterApply(command)
    }

    override fun setEcomarkers(list: List<EcomarkersModel>) {
        val command = SetEcomarkersCommand(list)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setEcomarkers(list)
        }

        viewCommands.afterApply(command)
    }

    override fun recognizeVoice() {
        val command = RecognizeVoiceCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.recognizeVoice()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Only the last loading state is kept, so a view that attaches later gets the current one.
     */
    inner class ShowLoadingCommand(val loading: Boolean) : ViewCommand<IEcomarkersView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IEcomarkersView) {
            mvpView.showLoading(loading)
        }
    }

    /**
     * Runs once, so a message is not shown again when a view attaches later.
     */
    inner class ShowMessageCommand(val text: String) : ViewCommand<IEcomarkersView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IEcomarkersView) {
            mvpView.showMessage(text)
        }
    }

    /**
     * Only the latest list is kept and replayed to a view that attaches later.
     */
    inner class SetEcomarkersCommand(val list: List<EcomarkersModel>) : ViewCommand<IEcomarkersView>("setEcomarkers", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IEcomarkersView) {
            mvpView.setEcomarkers(list)
        }
    }

    /**
     * Runs once, so the recogniser is not started again when a view attaches later.
     */
    inner class RecognizeVoiceCommand : ViewCommand<IEcomarkersView>("recognizeVoice", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IEcomarkersView) {
            mvpView.recognizeVoice()
        }
    }
}
