/*
 * Moxy view state that sits between the presenter and the fragment, so calls made while no view is
 * attached are kept by the command queue rather than dropped. Each method wraps its arguments in a
 * command and lets the queue apply that command's strategy. It returns early when no view is
 * attached; otherwise it forwards the call to every attached view and then reports to the queue
 * that the command ran.
 */
package veltador.roskachestvo.presentation.home_flow.article.articles_by_section.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.network.responses.ArticleLightModel

open class `IArticlesBySectionView$$State` : MvpViewState<IArticlesBySectionView>(), IArticlesBySectionView {

    override fun setArticles(articles: List<ArticleLightModel>) {
        val command = SetArticlesCommand(articles)
        // beforeApply runs before the view check, so the command is queued even with no view
        // attached and can be applied once a view attaches.
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (view in views)
            view.setArticles(articles)
        // afterApply lets the strategy drop a one-time command once the views have received it.
        viewCommands.afterApply(command)
    }

    override fun addArticles(articles: List<ArticleLightModel>) {
        val command = AddArticlesCommand(articles)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (view in views)
            view.addArticles(articles)
        viewCommands.afterApply(command)
    }

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (view in views)
            view.showLoading(loading)
        viewCommands.afterApply(command)
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (view in views)
            view.showMessage(text)
        viewCommands.afterApply(command)
    }

    inner class SetArticlesCommand(val articles: List<ArticleLightModel>) :
        ViewCommand<IArticlesBySectionView>("setArticles", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IArticlesBySectionView) = mvpView.setArticles(articles)
    }

    inner class AddArticlesCommand(val articles: List<ArticleLightModel>) :
        ViewCommand<IArticlesBySectionView>("addArticles", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IArticlesBySectionView) = mvpView.addArticles(articles)
    }

    inner class ShowLoadingCommand(val loading: Boolean) :
        ViewCommand<IArticlesBySectionView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IArticlesBySectionView) = mvpView.showLoading(loading)
    }

    inner class ShowMessageCommand(val text: String) :
        ViewCommand<IArticlesBySectionView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IArticlesBySectionView) = mvpView.showMessage(text)
    }
}
