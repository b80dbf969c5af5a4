/*
 * Records and forwards every IStoryGroupHolderView call as a Moxy command, so a view that attaches
 * later or is recreated has its state replayed. Each method wraps its arguments in a command and
 * registers it in the buffer with beforeApply. It then calls each attached view directly and
 * finishes with afterApply. The strategy on each command decides what the buffer keeps:
 * populateData and showLoading keep only their latest call, and showMessage is discarded once it
 * has run.
 */
package veltador.roskachestvo.presentation.home_flow.stories.group.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import veltador.roskachestvo.model.network.responses.StoryGroupModel

open class `IStoryGroupHolderView$$State` : MvpViewState<IStoryGroupHolderView>(), IStoryGroupHolderView {
    override fun populateData(storyGroups: List<StoryGroupModel>, groupIndexOpen: Int) {
        PopulateDataCommand(
            storyGroups,
            groupIndexOpen
        ).apply {
            // The command is recorded before the view check, so it is kept for replay even when no
            // view is attached yet.
            viewCommands.beforeApply(this)

            if (hasNotView()) {
                return
            }
            for (view in views) {
                view.populateData(
                    storyGroups,
                    groupIndexOpen
                )
            }
            viewCommands.afterApply(this)
        }
    }

    override fun showLoading(loading: Boolean) {
        ShowLoadingCommand(loading).apply {
            viewCommands.beforeApply(this)

            if (hasNotView()) {
                return
            }
            for (view in views) {
                view.showLoading(loading)
            }
            viewCommands.afterApply(this)
        }
    }

    override fun showMessage(text: String) {
        ShowMessageCommand(text).apply {
            viewCommands.beforeApply(this)

            // This return exits showMessage and skips afterApply, so a message raised with no view
            // stays buffered until a view attaches and the message is replayed there.
            if (hasNotView()) {
                return
            }
            for (view in views) {
                view.showMessage(text)
            }
            viewCommands.afterApply(this)
        }
    }

    /**
     * AddToEndSingleStrategy replaces any earlier populateData in the buffer, so a reattached view
     * receives only the latest list and index.
     */
    open inner class PopulateDataCommand(
        val storyGroups: List<StoryGroupModel>,
        val groupIndexOpen: Int
    ) : ViewCommand<IStoryGroupHolderView>(
        "populateData",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: IStoryGroupHolderView) {
            mvpView.populateData(storyGroups, groupIndexOpen)
        }
    }

    open inner class ShowLoadingCommand(
        val loading: Boolean
    ) : ViewCommand<IStoryGroupHolderView>(
        "showLoading",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: IStoryGroupHolderView) {
            mvpView.showLoading(loading)
        }
    }

    /**
     * OneExecutionStateStrategy removes this command after it runs, so a reattached view does not
     * show the same message again.
     */
    open inner class ShowMessageCommand(
        val text: String
    ) : ViewCommand<IStoryGroupHolderView>(
        "showMessage",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IStoryGroupHolderView) {
            mvpView.showMessage(text)
        }
    }
}
