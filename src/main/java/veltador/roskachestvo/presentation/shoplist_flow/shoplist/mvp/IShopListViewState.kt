/*
 * Moxy view state for the shop list screen: it implements IShopListView by turning each call into
 * a ViewCommand, recording it in viewCommands and forwarding it to every attached view. Each
 * method keeps one order: beforeApply lets the command's strategy update the queue, an early
 * return leaves the command queued when no view is attached, and afterApply runs only after
 * delivery. setShopListItems and showLoading use AddToEndSingleStrategy, so only their latest call
 * is replayed to a view that attaches. All other commands use OneExecutionStateStrategy and are
 * removed once delivered.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.mvp

import com.xwray.groupie.Group
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ProductRecommendationsListModel
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse

/**
 * In any method, putting the hasNotView return before beforeApply would lose calls made while the
 * screen is detached, since nothing else records them.
 */
open class `IShopListView$$State` : MvpViewState<IShopListView>(), IShopListView {
    override fun setShopListItems(items: List<Group>) {
        // The command keeps the same list reference, not a copy, so a replay shows that list as it
        // is at replay time.
        val command = SetShopListItemsCommand(items)
        viewCommands.beforeApply(command)
        // When detached, beforeApply has already replaced any older SetShopListItemsCommand, so
        // three updates sent while detached leave only the third to replay.
        if (hasNotView()) return

        views.forEach { it.setShopListItems(items) }
        // afterApply lets AddToEndSingleStrategy keep only the latest items, so a re-attached
        // view receives the current list.
        viewCommands.afterApply(command)
    }

    inner class SetShopListItemsCommand(
        val items: List<Group>
    ) : ViewCommand<IShopListView>("setShopListItems", AddToEndSingleStrategy::class.java) {
        /**
         * Runs when the queue replays this command to a view that attaches later, repeating the
         * original call with the stored items.
         */
        override fun apply(mvpView: IShopListView) {
            mvpView.setShopListItems(items)
        }
    }

    override fun setFabShow(show: Boolean) {
        // Under OneExecutionStateStrategy every detached call is queued: setFabShow(true) then
        // setFabShow(false) replays both in order on attach, ending hidden, and each is removed
        // after delivery.
        val command = SetFabShowCommand(show)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.setFabShow(show) }
        viewCommands.afterApply(command)
    }

    inner class SetFabShowCommand(
        val show: Boolean
    ) : ViewCommand<IShopListView>("setFabShow", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListView) {
            mvpView.setFabShow(show)
        }
    }

    override fun hideKeyboard() {
        // The call carries no arguments, yet each call still adds its own command, so two calls
        // while detached replay hideKeyboard twice.
        val command = HideKeyboardCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.hideKeyboard() }
        viewCommands.afterApply(command)
    }

    inner class HideKeyboardCommand :
        ViewCommand<IShopListView>("hideKeyboard", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListView) {
            mvpView.hideKeyboard()
        }
    }

    override fun scrollToPosition(targetIndex: Int) {
        // targetIndex is forwarded as given, with no range check in this class.
        val command = ScrollToPositionCommand(targetIndex)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.scrollToPosition(targetIndex) }
        viewCommands.afterApply(command)
    }

    inner class ScrollToPositionCommand(
        val targetIndex: Int
    ) : ViewCommand<IShopListView>("scrollToPosition", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListView) {
            mvpView.scrollToPosition(targetIndex)
        }
    }

    override fun showNeedRegistrationDialog() {
        // A dialog requested while detached is shown once on attach and not again on later
        // re-attaches, because afterApply removes it after delivery.
        val command = ShowNeedRegistrationDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showNeedRegistrationDialog() }
        viewCommands.afterApply(command)
    }

    inner class ShowNeedRegistrationDialogCommand :
        ViewCommand<IShopListView>(
            "showNeedRegistrationDialog",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(mvpView: IShopListView) {
            mvpView.showNeedRegistrationDialog()
        }
    }

    override fun showEmptyShoplist() {
        // Unlike setShopListItems, this call is not kept after delivery, so a view that
        // re-attaches later receives the last stored list but not this empty-state call.
        val command = ShowEmptyShoplistCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showEmptyShoplist() }
        viewCommands.afterApply(command)
    }

    inner class ShowEmptyShoplistCommand :
        ViewCommand<IShopListView>("showEmptyShoplist", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListView) {
            mvpView.showEmptyShoplist()
        }
    }

    override fun showRecommendationsGuide() {
        // Delivered once per request; the guide screen's presenter clears
        // recommendationsGuideNeeded when the user leaves it.
        val command = ShowRecommendationsGuideCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showRecommendationsGuide() }
        viewCommands.afterApply(command)
    }

    inner class ShowRecommendationsGuideCommand :
        ViewCommand<IShopListView>(
            "showRecommendationsGuide",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(mvpView: IShopListView) {
            mvpView.showRecommendationsGuide()
        }
    }

    override fun showEditBottomSheet(shopList: ShoppingListItemResponse) {
        // The command holds this ShoppingListItemResponse reference until it is delivered.
        val command = ShowEditBottomSheetCommand(shopList)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showEditBottomSheet(shopList) }
        viewCommands.afterApply(command)
    }

    inner class ShowEditBottomSheetCommand(
        val shopList: ShoppingListItemResponse
    ) : ViewCommand<IShopListView>("showEditBottomSheet", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListView) {
            mvpView.showEditBottomSheet(shopList)
        }
    }

    override fun showDeleteShopListDialog() {
        // As with the other dialog commands, a request made while detached waits in the queue and
        // is shown once.
        val command = ShowDeleteShopListDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showDeleteShopListDialog() }
        viewCommands.afterApply(command)
    }

    inner class ShowDeleteShopListDialogCommand :
        ViewCommand<IShopListView>(
            "showDeleteShopListDialog",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(mvpView: IShopListView) {
            mvpView.showDeleteShopListDialog()
        }
    }

    override fun shareShopList(text: String) {
        // The caller prepares the share text; this method only queues and forwards it.
        val command = ShareShopListCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.shareShopList(text) }
        viewCommands.afterApply(command)
    }

    inner class ShareShopListCommand(
        val text: String
    ) : ViewCommand<IShopListView>("shareShopList", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListView) {
            mvpView.shareShopList(text)
        }
    }

    override fun setRecommendations(
        product: ProductLightModel,
        recommendations: ProductRecommendationsListModel
    ) {
        // Product and recommendations travel in one command, so a replay always pairs the product
        // with the list sent for it.
        val command = SetRecommendationsCommand(product, recommendations)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.setRecommendations(product, recommendations) }
        viewCommands.afterApply(command)
    }

    inner class SetRecommendationsCommand(
        val product: ProductLightModel,
        val recommendations: ProductRecommendationsListModel
    ) : ViewCommand<IShopListView>("setRecommendations", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListView) {
            mvpView.setRecommendations(product, recommendations)
        }
    }

    override fun showDeleteCompletedBalloon(name: String) {
        // name is stored in the command, so a balloon requested while detached still shows the
        // right name when delivered.
        val command = ShowDeleteCompletedBalloonCommand(name)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showDeleteCompletedBalloon(name) }
        viewCommands.afterApply(command)
    }

    inner class ShowDeleteCompletedBalloonCommand(
        val name: String
    ) :
        ViewCommand<IShopListView>("showDeleteCompletedBalloon", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListView) {
            mvpView.showDeleteCompletedBalloon(name)
        }
    }


    // region Методы из "IBaseView"

    override fun showMessage(text: String) {
        // Delivered once, like the guide screen's showMessage, since both commands use
        // OneExecutionStateStrategy.
        val command = ShowMessageCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showMessage(text) }
        viewCommands.afterApply(command)
    }

    inner class ShowMessageCommand(
        val text: String
    ) : ViewCommand<IShopListView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IShopListView) {
            mvpView.showMessage(text)
        }
    }

    // endregion


    // region Методы из "ILoadingView"

    override fun showLoading(loading: Boolean) {
        // Like setShopListItems, showLoading stays in the queue after delivery.
        val command = ShowLoadingCommand(loading)
        // beforeApply drops any earlier ShowLoadingCommand, so showLoading(true) then
        // showLoading(false) while detached leaves only false to replay, and a re-attached view
        // does not show loading.
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showLoading(loading) }
        viewCommands.afterApply(command)
    }

    inner class ShowLoadingCommand(
        val loading: Boolean
    ) : ViewCommand<IShopListView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IShopListView) {
            mvpView.showLoading(loading)
        }
    }

    // endregion
}
