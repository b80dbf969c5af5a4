/*
 * Records each call the presenter makes on the articles view as a Moxy command and forwards it to
 * the attached views. Each method hands its command to the queue first, returns early when no view
 * is attached, and otherwise calls every attached view before the queue applies its post-delivery
 * rule. The inner command classes carry the arguments, and their tag and strategy decide how long
 * the queue keeps them.
 */
package veltador.roskachestvo.presentation.shoplist_flow.articles.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.network.responses.ArticleLightModel

// Moxy resolves the view state class by this exact name
class `IRecommendationArticlesView$$State` : MvpViewState<IRecommendationArticlesView>(),
    IRecommendationArticlesView {
    override fun setArticles(articles: List<ArticleLightModel>) {
        val viewCommand =
            SetArticlesCommand(articles)
        viewCommands.beforeApply(viewCommand)
        // Returning here skips afterApply, so the queued command waits and is replayed to the next
        // view that attaches.
        if (hasNotView()) return
        for (view in views) {
            view.setArticles(articles)
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun showLoading(loading: Boolean) {
        val viewCommand =
            ShowLoadingCommand(loading)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showLoading(loading)
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun showMessage(text: String) {
        val viewCommand =
            ShowMessageCommand(text)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showMessage(text)
        }
        viewCommands.afterApply(viewCommand)
    }

    /**
     * The add-to-end-single strategy with the tag "setArticles" keeps only the newest list in the
     * queue.
     */
    inner class SetArticlesCommand(@JvmField val articles: List<ArticleLightModel>) :
        ViewCommand<IRecommendationArticlesView>(
            "setArticles",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: IRecommendationArticlesView) {
            mvpView.setArticles(articles)
        }
    }

    inner class ShowLoadingCommand(@JvmField val loading: Boolean) :
        ViewCommand<IRecommendationArticlesView>(
            "showLoading",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: IRecommendationArticlesView) {
            mvpView.showLoading(loading)
        }
    }

    /**
     * With the one-execution strategy the message leaves the queue once delivered, so a view that
     * attaches later does not see it again.
     */
    inner class ShowMessageCommand(@JvmField val text: String) :
        ViewCommand<IRecommendationArticlesView>(
            "showMessage",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(mvpView: IRecommendationArticlesView) {
            mvpView.showMessage(text)
        }
    }
}
