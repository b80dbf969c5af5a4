/*
 * Moxy view state for IFavoritesView: each interface call is wrapped in a ViewCommand, handed to
 * viewCommands, then forwarded to every attached view. beforeApply runs first so the command's
 * strategy can queue it even when no view is attached; hasNotView then returns early, and the
 * queued command is applied once a view attaches. afterApply runs only after delivery, which lets
 * the strategy drop commands meant to run once. Each command is an inner class that stores the
 * call's arguments and replays them in apply.
 */
package veltador.roskachestvo.presentation.favorites_flow.favorites.mvp

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse

/**
 * The backquoted name with $$ is legal Kotlin, and Moxy finds the state class by this name.
 */
class `IFavoritesView$$State` : MvpViewState<IFavoritesView>(),
    IFavoritesView {

    /**
     * The product map is delivered once. If no view is attached, it waits in the queue until one
     * attaches and is removed after it runs.
     */
    override fun setFavoritesProducts(categories: Map<String, List<ProductLightModel>>) {
        val command = SetFavoritesProductsCommand(categories)
        viewCommands.beforeApply(command)
        // With no attached view, the command stays queued from beforeApply and nothing else
        // happens here.
        if (hasNotView()) return
        views.forEach { it.setFavoritesProducts(categories) }
        // For one-execution commands this removes the entry, so a later attach does not repeat it.
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the same map reference the presenter passed, and apply hands it to the view on replay.
     */
    inner class SetFavoritesProductsCommand(val categories: Map<String, List<ProductLightModel>>) :
        ViewCommand<IFavoritesView>("setFavoritesProducts", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IFavoritesView) {
            mvpView.setFavoritesProducts(categories)
        }

    }

    /**
     * Same queue-then-deliver sequence as setFavoritesProducts, for the article list.
     */
    override fun setFavoritesArticles(articles: List<ArticleLightModel>) {
        val command = SetFavoritesArticlesCommand(articles)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setFavoritesArticles(articles) }
        viewCommands.afterApply(command)
    }

    inner class SetFavoritesArticlesCommand(val articles: List<ArticleLightModel>) :
        ViewCommand<IFavoritesView>("setFavoritesArticles", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IFavoritesView) {
            mvpView.setFavoritesArticles(articles)
        }

    }

    /**
     * Tab position uses AddToEndSingle: beforeApply replaces any earlier setTab in the queue, so
     * after reattach the view gets only the last position, e.g. setTab(0) then setTab(2) replays
     * just 2.
     */
    override fun setTab(position: Int) {
        val command = SetTabCommand(position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setTab(position) }
        viewCommands.afterApply(command)
    }

    inner class SetTabCommand(val position: Int) :
        ViewCommand<IFavoritesView>("setTab", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IFavoritesView) {
            mvpView.setTab(position)
        }

    }

    /**
     * Hint visibility follows the same keep-latest rule as setTab, so only the most recent value
     * is replayed.
     */
    override fun setHintVisibility(visible: Boolean) {
        val command = SetHintVisibilityCommand(visible)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setHintVisibility(visible) }
        viewCommands.afterApply(command)
    }

    inner class SetHintVisibilityCommand(val visible: Boolean) :
        ViewCommand<IFavoritesView>("setHintVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IFavoritesView) {
            mvpView.setHintVisibility(visible)
        }

    }

    /**
     * Takes no arguments, so the command class stores nothing and apply just calls the method.
     */
    override fun showEmptyArticles() {
        val command = ShowEmptyArticlesCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showEmptyArticles() }
        viewCommands.afterApply(command)
    }

    inner class ShowEmptyArticlesCommand :
        ViewCommand<IFavoritesView>("showEmptyArticles", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IFavoritesView) {
            mvpView.showEmptyArticles()
        }

    }

    override fun showEmptyProducts() {
        val command = ShowEmptyProductsCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showEmptyProducts() }
        viewCommands.afterApply(command)
    }

    inner class ShowEmptyProductsCommand :
        ViewCommand<IFavoritesView>("showEmptyProducts", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IFavoritesView) {
            mvpView.showEmptyProducts()
        }

    }

    /**
     * All three arguments are captured in the command so that a delayed delivery passes the same
     * values; firstShoppingList may be null.
     */
    override fun showAddingToShoplistSuccess(
        firstShoppingList: ShoppingListItemResponse?,
        isAuthorized: Boolean,
        isOneShoppingList: Boolean
    ) {
        val command =
            ShowAddingToShoplistSuccessCommand(firstShoppingList, isAuthorized, isOneShoppingList)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showAddingToShoplistSuccess(
                firstShoppingList,
                isAuthorized,
                isOneShoppingList
            )
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAddingToShoplistSuccessCommand(
        val firstShoppingList: ShoppingListItemResponse?,
        val isAuthorized: Boolean,
        val isOneShoppingList: Boolean
    ) : ViewCommand<IFavoritesView>(
        "showAddingToShoplistSuccess",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IFavoritesView) {
            mvpView.showAddingToShoplistSuccess(
                firstShoppingList,
                isAuthorized,
                isOneShoppingList
            )
        }

    }

    /**
     * The ArrayList is stored by reference, so changes made to it after this call are seen when a
     * queued command is applied.
     */
    override fun showChooseListBottomSheet(shoppingLists: ArrayList<ShoppingListItemResponse>) {
        val command = ShowChooseListBottomSheetCommand(shoppingLists)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showChooseListBottomSheet(shoppingLists) }
        viewCommands.afterApply(command)
    }

    inner class ShowChooseListBottomSheetCommand(val shoppingLists: ArrayList<ShoppingListItemResponse>) :
        ViewCommand<IFavoritesView>(
            "showChooseListBottomSheet",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(mvpView: IFavoritesView) {
            mvpView.showChooseListBottomSheet(shoppingLists)
        }

    }

    /**
     * The title is captured in the command and shown once.
     */
    override fun showChangingShopListSuccess(title: String) {
        val command = ShowChangingShopListSuccessCommand(title)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showChangingShopListSuccess(title) }
        viewCommands.afterApply(command)
    }

    inner class ShowChangingShopListSuccessCommand(val title: String) :
        ViewCommand<IFavoritesView>(
            "showChangingShopListSuccess",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(mvpView: IFavoritesView) {
            mvpView.showChangingShopListSuccess(title)
        }

    }

    /**
     * Navigation is one-shot, so recreating the view after it ran does not navigate again.
     */
    override fun navigateToMain() {
        val command = NavigateToMainCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.navigateToMain() }
        viewCommands.afterApply(command)
    }

    inner class NavigateToMainCommand :
        ViewCommand<IFavoritesView>("navigateToMain", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IFavoritesView) {
            mvpView.navigateToMain()
        }

    }

    /**
     * showLoading comes from ILoadingView and uses AddToEndSingle, so only the last loading state
     * is restored to a reattached view.
     */
    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showLoading(loading) }
        viewCommands.afterApply(command)
    }

    inner class ShowLoadingCommand(val loading: Boolean) :
        ViewCommand<IFavoritesView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IFavoritesView) {
            mvpView.showLoading(loading)
        }

    }

    /**
     * showMessage is one-execution, so a message shown once is not repeated after the view is
     * recreated. A message sent with no view attached waits for the next attach.
     */
    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showMessage(text) }
        viewCommands.afterApply(command)
    }

    inner class ShowMessageCommand(val text: String) :
        ViewCommand<IFavoritesView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IFavoritesView) {
            mvpView.showMessage(text)
        }

    }
}
