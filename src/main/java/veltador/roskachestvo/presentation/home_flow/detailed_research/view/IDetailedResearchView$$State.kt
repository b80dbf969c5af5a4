/*
 * Sits between the presenter and the attached IDetailedResearchView instances and records each
 * call as a ViewCommand. Every method builds a command and hands it to viewCommands through
 * beforeApply. It then forwards the call to each attached view, if there is one, and finishes with
 * afterApply. Views that attach later receive the stored commands according to each command's
 * strategy.
 */
package veltador.roskachestvo.presentation.home_flow.detailed_research.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.network.responses.research.DetailedResearchModel

class `IDetailedResearchView$$State` : MvpViewState<IDetailedResearchView>(), IDetailedResearchView {

    override fun setResearch(model: DetailedResearchModel) {
        val command = SetResearchCommand(model)
        viewCommands.beforeApply(command)

        // With no view attached, the method returns right after beforeApply, so the command stays
        // in viewCommands until the next attach.
        if (hasNotView()) {
            return
        }

        views.forEach { it.setResearch(model) }

        // afterApply lets the strategy drop commands that should run only once, after the attached
        // views have run them.
        viewCommands.afterApply(command)
    }

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showLoading(loading) }

        viewCommands.afterApply(command)
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showMessage(text) }

        viewCommands.afterApply(command)
    }

    inner class SetResearchCommand(val model: DetailedResearchModel)
        : ViewCommand<IDetailedResearchView>("setResearch", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IDetailedResearchView) = mvpView.setResearch(model)
    }

    inner class ShowLoadingCommand(val loading: Boolean)
        : ViewCommand<IDetailedResearchView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IDetailedResearchView) = mvpView.showLoading(loading)
    }

    inner class ShowMessageCommand(val text: String)
        : ViewCommand<IDetailedResearchView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IDetailedResearchView) = mvpView.showMessage(text)
    }

}
