/*
 * Implements every view method by queuing a command and, when views are attached, forwarding the
 * call to each of them. Each override builds a command and hands it to viewCommands.beforeApply,
 * which lets the method's strategy update the replay queue. It returns early when no view is
 * attached, leaving the command queued so it is applied when a view attaches. Otherwise it calls
 * each attached view, then calls afterApply so the strategy can adjust the queue after delivery.
 */
package veltador.roskachestvo.presentation.shoplist_flow.recommendations.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import veltador.roskachestvo.model.catalog.TagFilterModel
import veltador.roskachestvo.model.network.responses.ProductLightModel

// Moxy resolves the view state by the "$$State" class name
class `IShopListRecommendationsView$$State` : MvpViewState<IShopListRecommendationsView>(),
    IShopListRecommendationsView {

    override fun setTagFilters(filters: List<TagFilterModel>) {
        val command = SetTagFiltersCommand(filters)
        // This must come before the hasNotView check, or a call made while detached would be lost
        // instead of replayed later.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.setTagFilters(filters)
        }

        // Runs only after delivery; the early return skips it, so a command queued while detached
        // stays in the queue.
        viewCommands.afterApply(command)
    }

    override fun setProducts(products: List<ProductLightModel>, isFirstPage: Boolean) {
        val command = SetProductsCommand(products, isFirstPage)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.setProducts(products, isFirstPage)
        }

        viewCommands.afterApply(command)
    }

    /**
     * showLoading and showMessage come from ILoadingView and follow the same queue-then-forward
     * steps.
     */
    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showLoading(loading)
        }

        viewCommands.afterApply(command)
    }

    override fun showMessage(text: String) {
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showMessage(text)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The tag and strategy class given to ViewCommand must match the interface annotation, because
     * the strategy uses them to decide which commands stay queued.
     */
    inner class SetTagFiltersCommand internal constructor(val filters: List<TagFilterModel>) :
        ViewCommand<IShopListRecommendationsView>("setTagFilters", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListRecommendationsView) {
            mvpView.setTagFilters(filters)
        }
    }

    inner class SetProductsCommand internal constructor(val products: List<ProductLightModel>, val isFirstPage: Boolean) :
        ViewCommand<IShopListRecommendationsView>("setProducts", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IShopListRecommendationsView) {
            mvpView.setProducts(products, isFirstPage)
        }
    }

    inner class ShowLoadingCommand internal constructor(val loading: Boolean) :
        ViewCommand<IShopListRecommendationsView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IShopListRecommendationsView) {
            mvpView.showLoading(loading)
        }
    }

    /**
     * OneExecutionStateStrategy here means a message is not shown again when a view re-attaches,
     * unlike ShowLoadingCommand, which keeps its latest state.
     */
    inner class ShowMessageCommand internal constructor(val text: String) :
        ViewCommand<IShopListRecommendationsView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListRecommendationsView) {
            mvpView.showMessage(text)
        }
    }
}
