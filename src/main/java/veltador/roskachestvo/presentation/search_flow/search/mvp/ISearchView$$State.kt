/*
 * Moxy view state standing between SearchPresenter and the attached search views. Each call builds
 * a command, records it with viewCommands.beforeApply, sends it to each attached view and then
 * calls afterApply. When no view is attached, the call returns after recording and the command is
 * applied later to the view that attaches. The strategy in each command sets what is replayed.
 * setStartItems, populateSearchHints and the three show/hide calls each keep only their latest
 * command. applySuggestion, recognizeVoice and showMessage run once and are then dropped.
 */
package veltador.roskachestvo.presentation.search_flow.search.mvp

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.network.responses.HintModel
import veltador.roskachestvo.model.network.responses.SearchHintsModel

class `ISearchView$$State` : MvpViewState<ISearchView>(), ISearchView {

    override fun setStartItems(history: Set<String>?, sections: Map<Int, Set<HintModel>?>) {
        val command = SetStartItemsCommand(history, sections)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setStartItems(history, sections)
        }

        viewCommands.afterApply(command)
    }

    override fun populateSearchHints(hints: SearchHintsModel, query: String) {
        val command = PopulateSearchHintsCommand(hints, query)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.populateSearchHints(hints, query)
        }

        viewCommands.afterApply(command)
    }

    override fun showEmptyResult() {
        val command = ShowEmptyResultCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showEmptyResult()
        }

        viewCommands.afterApply(command)
    }

    override fun hideEmptyResult() {
        val command = HideEmptyResultCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideEmptyResult()
        }

        viewCommands.afterApply(command)
    }

    override fun hideShowAllButtons() {
        val command = HideShowAllButtonsCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideShowAllButtons()
        }

        viewCommands.afterApply(command)
    }

    override fun applySuggestion(text: String) {
        val command = ApplySuggestionCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.applySuggestion(text)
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

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showMessage(text)
        }

        viewCommands.afterApply(command)
    }

    /**
     * A newer call removes the older recorded one with the same tag, so a re-attached view gets
     * only the latest history and sections.
     */
    inner class SetStartItemsCommand(val history: Set<String>?, val sections: Map<Int, Set<HintModel>?>) :
        ViewCommand<ISearchView>("setStartItems", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ISearchView) {
            mvpView.setStartItems(history, sections)
        }
    }

    /**
     * Replay carries only the hints and query of the last call.
     */
    inner class PopulateSearchHintsCommand(val hints: SearchHintsModel, val query: String) :
        ViewCommand<ISearchView>("populateSearchHints", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ISearchView) {
            mvpView.populateSearchHints(hints, query)
        }
    }

    /**
     * showEmptyResult and hideEmptyResult have different tags, so each keeps its own latest
     * command. A re-attached view replays both in the order they were last recorded, and the later
     * one decides whether the empty state shows.
     */
    inner class ShowEmptyResultCommand() :
        ViewCommand<ISearchView>("showEmptyResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ISearchView) {
            mvpView.showEmptyResult()
        }
    }

    inner class HideEmptyResultCommand() :
        ViewCommand<ISearchView>("hideEmptyResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ISearchView) {
            mvpView.hideEmptyResult()
        }
    }

    /**
     * Kept in its recorded place among the other kept commands, so on replay it can come before or
     * after the latest populateSearchHints, which shows the buttons again.
     */
    inner class HideShowAllButtonsCommand() :
        ViewCommand<ISearchView>("hideShowAllButtons", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ISearchView) {
            mvpView.hideShowAllButtons()
        }
    }

    /**
     * Applied to a view once and then dropped, so a re-attached view does not rewrite the search
     * field.
     */
    inner class ApplySuggestionCommand(val text: String) :
        ViewCommand<ISearchView>("applySuggestion", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ISearchView) {
            mvpView.applySuggestion(text)
        }
    }

    /**
     * Dropped after it runs, so recreating the view does not open speech recognition a second
     * time.
     */
    inner class RecognizeVoiceCommand() :
        ViewCommand<ISearchView>("recognizeVoice", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ISearchView) {
            mvpView.recognizeVoice()
        }
    }

    /**
     * Shown once and not repeated when the view is recreated.
     */
    inner class ShowMessageCommand(val text: String) :
        ViewCommand<ISearchView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ISearchView) {
            mvpView.showMessage(text)
        }
    }
}
