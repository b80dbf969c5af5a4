/*
 * Keeps a queue of commands for ISearchCompleteView and forwards each call to every attached view,
 * so a view attached later still gets what it missed. Each override wraps its arguments in an
 * inner command, lets the command's strategy add it to the queue through beforeApply, calls every
 * view, then calls afterApply so the strategy can drop it. One-execution commands are removed at
 * that point, while AddToEnd and AddToEndSingle commands stay queued for replay. When no view is
 * attached the method returns between the two steps, so the command waits in the queue until a
 * view attaches.
 */
package veltador.roskachestvo.presentation.search_flow.search_complete.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ResearchLightModel

class `ISearchCompleteView$$State` : MvpViewState<ISearchCompleteView>(),
    ISearchCompleteView {

    /**
     * Queued one-shot, so a loading-more change made while detached is shown once on the next
     * attach and then dropped.
     */
    override fun showLoadingMore(loadingMore: Boolean) {
        val command = ShowLoadingMoreCommand(loadingMore)
        viewCommands.beforeApply(command)

        // Returning before afterApply is what leaves the command queued; without this early exit a
        // one-shot command issued while detached would be lost.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showLoadingMore(loadingMore)
        }

        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingle drops any earlier command of this class from the queue, so only the last flag
     * is replayed; showLoading(true) then showLoading(false) leaves just false.
     */
    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showLoading(loading)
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
     * A null list is queued and forwarded unchanged.
     */
    override fun setSuggestions(items: List<String>?) {
        val command = SetSuggestionsCommand(items)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setSuggestions(items)
        }

        viewCommands.afterApply(command)
    }


    /**
     * Every call stays queued, so a view attached after three product pages receives three
     * productsLoaded commands in call order, each with its own isFirstPage flag.
     */
    override fun productsLoaded(items: List<ProductLightModel>, isFirstPage: Boolean) {
        val command = ProductsLoadedCommand(items, isFirstPage)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.productsLoaded(items, isFirstPage)
        }

        viewCommands.afterApply(command)
    }


    override fun researchesLoaded(items: List<ResearchLightModel>, isFirstPage: Boolean) {
        val command = ResearchesLoadedCommand(items, isFirstPage)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.researchesLoaded(items, isFirstPage)
        }

        viewCommands.afterApply(command)
    }

    override fun applySuggestion(hint: String) {
        val command = ApplySuggestionCommand(hint)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.applySuggestion(hint)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Any of the three counts may be null and is passed through as given; the command is delivered
     * once and not replayed.
     */
    override fun setTotalItems(products: Int?, researches: Int?, articles: Int?) {
        val command = SetTotalItemsCommand(products, researches, articles)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setTotalItems(products, researches, articles)
        }

        viewCommands.afterApply(command)
    }

    override fun setTab(position: Int) {
        val command = SetTabCommand(position)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setTab(position)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each inner command captures the call's arguments and replays them through apply; the
     * strategy class named here is what beforeApply and afterApply consult.
     */
    inner class ShowLoadingMoreCommand(val loadingMore: Boolean) :
        ViewCommand<ISearchCompleteView>("showLoadingMore", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ISearchCompleteView) {
            mvpView.showLoadingMore(loadingMore)
        }
    }

    /**
     * The only command given AddToEndSingleStrategy, so it alone is replayed as the latest value
     * rather than as a full history.
     */
    inner class ShowLoadingCommand(val loading: Boolean) :
        ViewCommand<ISearchCompleteView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ISearchCompleteView) {
            mvpView.showLoading(loading)
        }
    }

    inner class ShowMessageCommand(val text: String) :
        ViewCommand<ISearchCompleteView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ISearchCompleteView) {
            mvpView.showMessage(text)
        }
    }

    inner class SetSuggestionsCommand(val items: List<String>?) :
        ViewCommand<ISearchCompleteView>("setSuggestions", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ISearchCompleteView) {
            mvpView.setSuggestions(items)
        }
    }

    /**
     * The name is the tag rather than the method name; AddToEnd keeps every page command of both
     * lists in order, so a recreated view rebuilds the same loaded pages.
     */
    inner class ProductsLoadedCommand(val items: List<ProductLightModel>, val isFirstPage: Boolean) :
        ViewCommand<ISearchCompleteView>("TAG_SET_ITEMS", AddToEndStrategy::class.java) {
        override fun apply(mvpView: ISearchCompleteView) {
            mvpView.productsLoaded(items, isFirstPage)
        }
    }

    /**
     * Same tag as ProductsLoadedCommand; both are kept in the order they were queued.
     */
    inner class ResearchesLoadedCommand(val items: List<ResearchLightModel>, val isFirstPage: Boolean) :
        ViewCommand<ISearchCompleteView>("TAG_SET_ITEMS", AddToEndStrategy::class.java) {
        override fun apply(mvpView: ISearchCompleteView) {
            mvpView.researchesLoaded(items, isFirstPage)
        }
    }

    inner class ApplySuggestionCommand(val hint: String) :
        ViewCommand<ISearchCompleteView>("applySuggestion", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ISearchCompleteView) {
            mvpView.applySuggestion(hint)
        }
    }

    /**
     * Holds the three counts together, so a replay delivers them as one call rather than one count
     * at a time.
     */
    inner class SetTotalItemsCommand(val products: Int?, val researches: Int?, val articles: Int?) :
        ViewCommand<ISearchCompleteView>("setTotalItems", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ISearchCompleteView) {
            mvpView.setTotalItems(products, researches, articles)
        }
    }

    /**
     * The position is delivered once; a view attached after that point receives it only if it was
     * still queued.
     */
    inner class SetTabCommand(val position: Int) :
        ViewCommand<ISearchCompleteView>("setTab", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ISearchCompleteView) {
            mvpView.setTab(position)
        }
    }
}
