/*
 * Stands between the presenter and any attached IArticlesView, recording calls as commands so that
 * a view attaching later can be brought to the same state. Each method follows one pattern: it
 * wraps the arguments in a command, lets the command's strategy update the queue through
 * beforeApply, and stops there if no view is attached. Otherwise it calls every attached view, and
 * afterApply finishes the strategy's bookkeeping. The MvpViewState base class does the replay on
 * attach by calling each queued command's apply.
 */
package veltador.roskachestvo.presentation.home_flow.articles.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.ArticleSectionModel
import veltador.roskachestvo.model.network.responses.TipsResponse

class `IArticlesView$$State` : MvpViewState<IArticlesView>(), IArticlesView {


    /**
     * Carries the pair to replay. Its AddToEndSingle strategy removes an earlier queued command of
     * this kind, so after two full loads only the second is replayed.
     */
    inner class SetNewsAndTipsCommand(val newsAndTips: Pair<List<ArticleLightModel>, TipsResponse>) :
        ViewCommand<IArticlesView>(
            "setNewsAndTips",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: IArticlesView) {
            mvpView.setNewsAndTips(newsAndTips)
        }
    }

    override fun setNewsAndTips(newsAndTips: Pair<List<ArticleLightModel>, TipsResponse>) {
        val command = SetNewsAndTipsCommand(newsAndTips)
        // The queue is updated first so the command is remembered even when no view is attached.
        // The early return leaves it queued for the next attach, and afterApply runs only once
        // views have actually received the call.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setNewsAndTips(newsAndTips) }
        viewCommands.afterApply(command)
    }

    /**
     * Queued with AddToEnd, so every page of tips is kept. A view attaching after setNewsAndTips
     * and two addTips calls gets all three in that order, which rebuilds the full list.
     */
    inner class AddTipsCommand(val tips: TipsResponse) : ViewCommand<IArticlesView>(
        "addTips",
        AddToEndStrategy::class.java
    ) {
        override fun apply(mvpView: IArticlesView) {
            mvpView.addTips(tips)
        }
    }

    override fun addTips(tips: TipsResponse) {
        val command = AddTipsCommand(tips)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.addTips(tips) }
        viewCommands.afterApply(command)
    }

    inner class AddNewsCommand(val news: List<ArticleLightModel>) : ViewCommand<IArticlesView>(
        "addNews",
        AddToEndStrategy::class.java
    ) {
        override fun apply(mvpView: IArticlesView) {
            mvpView.addNews(news)
        }
    }

    override fun addNews(news: List<ArticleLightModel>) {
        val command = AddNewsCommand(news)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.addNews(news) }
        viewCommands.afterApply(command)
    }

    inner class SetTipsCommand(val tips: TipsResponse) : ViewCommand<IArticlesView>(
        "setTips",
        AddToEndStrategy::class.java
    ) {
        override fun apply(mvpView: IArticlesView) {
            mvpView.setTips(tips)
        }
    }

    override fun setTips(tips: TipsResponse) {
        val command = SetTipsCommand(tips)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setTips(tips) }
        viewCommands.afterApply(command)
    }

    inner class UpdateSectionsCommand(val sections: List<ArticleSectionModel>) : ViewCommand<IArticlesView>(
        "updateSections",
        AddToEndStrategy::class.java
    ) {
        override fun apply(mvpView: IArticlesView) {
            mvpView.updateSections(sections)
        }
    }

    override fun updateSections(sections: List<ArticleSectionModel>) {
        val command = UpdateSectionsCommand(sections)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.updateSections(sections) }
        viewCommands.afterApply(command)
    }

    /**
     * Each tab switch is stored, so a reattached view steps through every recorded position and
     * ends on the last one.
     */
    inner class SetTabCommand(val position: Int) : ViewCommand<IArticlesView>(
        "setTab",
        AddToEndStrategy::class.java
    ) {
        override fun apply(mvpView: IArticlesView) {
            mvpView.setTab(position)
        }
    }

    override fun setTab(position: Int) {
        val command = SetTabCommand(position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setTab(position) }
        viewCommands.afterApply(command)
    }


    /**
     * AddToEndSingle keeps just the newest loading flag, so a reattached view sees only the
     * current loading state.
     */
    inner class ShowLoadingCommand(val loading: Boolean) : ViewCommand<IArticlesView>(
        "showLoading",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: IArticlesView) {
            mvpView.showLoading(loading)
        }
    }

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showLoading(loading) }
        viewCommands.afterApply(command)
    }


    /**
     * OneExecutionStateStrategy queues the message while no view is attached and drops it once it
     * has been delivered, so a message is not shown again on reattach.
     */
    inner class ShowMessageCommand(val text: String) : ViewCommand<IArticlesView>(
        "showMessage",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IArticlesView) {
            mvpView.showMessage(text)
        }
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showMessage(text) }
        viewCommands.afterApply(command)
    }
}
