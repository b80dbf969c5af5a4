/*
 * Caches and replays the product-card view's commands through Moxy's view state, so that calls a
 * presenter makes while no view is attached are not lost. Each interface method wraps its
 * arguments in an inner command object and hands it to `viewCommands`. Only then, if views are
 * attached, does it call every one of them directly. The strategy class given to each command
 * decides whether it stays queued for replay when a view attaches later. `showLoading` and
 * `showMessage` are not declared in `IProductCardView` itself, so they come in through
 * `ILoadingView`.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import veltador.roskachestvo.model.network.responses.ProductModel

class `IProductCardView$$State` :
    MvpViewState<IProductCardView>()
    , IProductCardView {

    /**
     * `beforeApply` must run before the `hasNotView` check so that the command is stored even with
     * no view attached. A view that attaches later then receives it on replay. `afterApply` runs
     * only after actual delivery, which lets `OneExecutionStateStrategy` drop the command so that
     * it is not replayed again. The other methods repeat this order.
     */
    override fun setProduct(product: ProductModel) {
        val viewCommand = SetProductCommand(product)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        views.forEach { it.setProduct(product) }
        viewCommands.afterApply(viewCommand)
    }

    override fun shareProduct(title: String) {
        val viewCommand = ShareProductCommand(title)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        views.forEach { it.shareProduct(title) }
        viewCommands.afterApply(viewCommand)
    }

    override fun showFavoriteChanged(favorite: Boolean, fromShopListBalloon: Boolean) {
        val viewCommand = ShowFavoriteChangedCommand(favorite, fromShopListBalloon)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        views.forEach { it.showFavoriteChanged(favorite, fromShopListBalloon) }
        viewCommands.afterApply(viewCommand)
    }

    override fun addedToShoplist(isInFavorite: Boolean, name: String) {
        val viewCommand = AddedToShoplistCommand(isInFavorite, name)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        views.forEach { it.addedToShoplist(isInFavorite, name) }
        viewCommands.afterApply(viewCommand)
    }

    override fun openUrl(url: String) {
        val viewCommand = OpenUrlCommand(url)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        views.forEach { it.openUrl(url) }
        viewCommands.afterApply(viewCommand)
    }

    /**
     * Unlike the other commands, `showLoading` is queued with `AddToEndSingleStrategy`, so only
     * the latest loading flag is kept and it is replayed on every reattach. For example, calls
     * with true and then false leave a single `false` command in the queue.
     */
    override fun showLoading(loading: Boolean) {
        val viewCommand = ShowLoadingCommand(loading)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        views.forEach { it.showLoading(loading) }
        viewCommands.afterApply(viewCommand)
    }

    override fun showMessage(text: String) {
        val viewCommand = ShowMessageCommand(text)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        views.forEach { it.showMessage(text) }
        viewCommands.afterApply(viewCommand)
    }

    /**
     * The tag string is what strategies use to match commands of the same kind. It must stay
     * distinct per method for `AddToEndSingleStrategy` to replace only its own earlier entries.
     */
    inner class SetProductCommand(val product: ProductModel) :
        ViewCommand<IProductCardView>("setProduct", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IProductCardView) {
            mvpView.setProduct(product)
        }
    }

    inner class ShareProductCommand(val title: String) :
        ViewCommand<IProductCardView>("shareProduct", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IProductCardView) {
            mvpView.shareProduct(title)
        }
    }

    inner class ShowFavoriteChangedCommand(val favorite: Boolean, val fromShopListBalloon: Boolean) :
        ViewCommand<IProductCardView>("showFavoriteChanged", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IProductCardView) {
            mvpView.showFavoriteChanged(favorite, fromShopListBalloon)
        }
    }

    inner class AddedToShoplistCommand(val isInFavorite: Boolean, val name: String) :
        ViewCommand<IProductCardView>("addedToShoplist", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IProductCardView) {
            mvpView.addedToShoplist(isInFavorite, name)
        }
    }

    inner class OpenUrlCommand(val url: String) :
        ViewCommand<IProductCardView>("openUrl", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IProductCardView) {
            mvpView.openUrl(url)
        }
    }

    inner class ShowLoadingCommand(val loading: Boolean) :
        ViewCommand<IProductCardView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IProductCardView) {
            mvpView.showLoading(loading)
        }
    }

    inner class ShowMessageCommand(val text: String) :
        ViewCommand<IProductCardView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IProductCardView) {
            mvpView.showMessage(text)
        }
    }
}
