/*
 * Records and forwards every IStoryView call, so the story screen's presenter can talk to its view
 * even while none is attached. Each override wraps its arguments in a command and passes it to
 * viewCommands.beforeApply, which queues it by the command's strategy. It then returns early if no
 * view is attached; otherwise it calls the same method on every attached view and then afterApply.
 * When a view attaches later, Moxy replays the queued commands through each command's apply. Every
 * command here uses AddToEndSingleStrategy except ShowMessageCommand, which uses
 * OneExecutionStateStrategy.
 */
package veltador.roskachestvo.presentation.home_flow.stories.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.network.responses.PollValueModel
import veltador.roskachestvo.model.network.responses.StoryModel

class `IStoryView$$State` : MvpViewState<IStoryView>(), IStoryView {
    override fun setStory(story: StoryModel, number: Int, totalNumber: Int, isFirst: Boolean) {
        val command = SetStoryCommand(story, number, totalNumber, isFirst)
        // The command is queued before the view check, so a call made with no view attached is
        // still delivered once a view attaches.
        viewCommands.beforeApply(command)
        // Returning here skips afterApply; the command stays in the queue exactly as beforeApply
        // left it.
        if (hasNotView()) return
        for (view in views) view.setStory(story, number, totalNumber, isFirst)
        viewCommands.afterApply(command)
    }

    override fun setFavorite(isFavorite: Boolean) {
        val command = SetFavoriteCommand(isFavorite)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setFavorite(isFavorite)
        viewCommands.afterApply(command)
    }

    /**
     * The command holds the list it was given, and only the newest poll result stays queued.
     */
    override fun notifyPollVoted(variants: List<PollValueModel>) {
        val command = NotifyPollVotedCommand(variants)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.notifyPollVoted(variants)
        viewCommands.afterApply(command)
    }

    override fun openUrl(url: String) {
        val command = OpenUrlCommand(url)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.openUrl(url)
        viewCommands.afterApply(command)
    }

    override fun onPrevGroup() {
        val command = OnPrevGroupCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onPrevGroup()
        viewCommands.afterApply(command)
    }

    override fun onNextGroup() {
        val command = OnNextGroupCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onNextGroup()
        viewCommands.afterApply(command)
    }

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoading(loading)
        viewCommands.afterApply(command)
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessage(text)
        viewCommands.afterApply(command)
    }

    /**
     * With AddToEndSingleStrategy a new setStory call removes any earlier queued setStory command,
     * so a reattached view gets only the latest story: a call for story 3 of 5 replaces a queued
     * story 2 of 5.
     */
    inner class SetStoryCommand(
        val story: StoryModel,
        val number: Int,
        val totalNumber: Int,
        val isFirst: Boolean
    ) : ViewCommand<IStoryView>("setStory", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IStoryView) {
            mvpView.setStory(story, number, totalNumber, isFirst)
        }
    }

    inner class SetFavoriteCommand(val isFavorite: Boolean) :
        ViewCommand<IStoryView>("setFavorite", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IStoryView) {
            mvpView.setFavorite(isFavorite)
        }
    }

    inner class NotifyPollVotedCommand(val variants: List<PollValueModel>) :
        ViewCommand<IStoryView>("notifyPollVoted", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IStoryView) {
            mvpView.notifyPollVoted(variants)
        }
    }

    inner class OpenUrlCommand(val url: String) :
        ViewCommand<IStoryView>("openUrl", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IStoryView) {
            mvpView.openUrl(url)
        }
    }

    /**
     * Carries no data; a later call replaces an earlier one, so at most one pending previous-group
     * switch is replayed, and the same holds for next-group.
     */
    inner class OnPrevGroupCommand :
        ViewCommand<IStoryView>("onPrevGroup", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IStoryView) {
            mvpView.onPrevGroup()
        }
    }

    inner class OnNextGroupCommand :
        ViewCommand<IStoryView>("onNextGroup", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IStoryView) {
            mvpView.onNextGroup()
        }
    }

    inner class ShowLoadingCommand(val loading: Boolean) :
        ViewCommand<IStoryView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IStoryView) {
            mvpView.showLoading(loading)
        }
    }

    /**
     * OneExecutionStateStrategy keeps the message while no view is attached and drops it once it
     * has reached a view, so a reattached view does not show it a second time.
     */
    inner class ShowMessageCommand(val text: String) :
        ViewCommand<IStoryView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IStoryView) {
            mvpView.showMessage(text)
        }
    }

}
