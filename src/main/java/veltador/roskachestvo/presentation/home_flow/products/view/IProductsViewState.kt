/*
 * Records each view command from the presenter and delivers it to every attached products view.
 * Each override wraps its arguments in a command, queues it through viewCommands.beforeApply,
 * calls the method on each view and then calls afterApply. When a view attaches later, the
 * matching inner command class replays the call through apply. The strategy named in each command
 * decides what the queue keeps.
 */
package veltador.roskachestvo.presentation.home_flow.products.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import veltador.roskachestvo.model.catalog.ProductsListModel
import veltador.roskachestvo.model.catalog.TagFilterModel

// Moxy locates the view state by the "$$State" suffix on the view interface name
class `IProductsView$$State` : MvpViewState<IProductsView>(), IProductsView {
    
    override fun setProductsAndTags(model : ProductsListModel, tags : List<TagFilterModel>) {
        val command = SetProductsAndTagsCommand(model, tags)
        // Queuing happens before the view check, so a call made while no view is attached is still
        // kept for later delivery.
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, so under OneExecutionStateStrategy the command stays
        // queued and runs once on the next view that attaches.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.setProductsAndTags(model, tags)
        }
        // For OneExecutionStateStrategy this drops the command from the queue, so a reattached
        // view does not get the same products again.
        viewCommands.afterApply(command)
    }
    
    override fun hideFilters() {
        val command = HideFiltersCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.hideFilters()
        }
        viewCommands.afterApply(command)
    }
    
    override fun openUrl(url : String) {
        val command = OpenUrlCommand(url)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.openUrl(url)
        }
        viewCommands.afterApply(command)
    }
    
    override fun showLoading(loading : Boolean) {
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
    
    override fun showMessage(text : String) {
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
     * The first constructor argument is the command tag; apply forwards the stored model and tags
     * when the queue replays this command.
     */
    inner class SetProductsAndTagsCommand internal constructor(val model: ProductsListModel, val tags: List<TagFilterModel>) :
		ViewCommand<IProductsView>("setProductsAndTags", OneExecutionStateStrategy::class.java) {
        
        override fun apply(mvpView : IProductsView) {
            mvpView.setProductsAndTags(model, tags)
        }
    }
    
    inner class HideFiltersCommand internal constructor() : ViewCommand<IProductsView>("hideFilters", OneExecutionStateStrategy::class.java) {
        
        override fun apply(mvpView : IProductsView) {
            mvpView.hideFilters()
        }
    }
    
    inner class OpenUrlCommand internal constructor(val url: String) : ViewCommand<IProductsView>("openUrl", OneExecutionStateStrategy::class.java) {
        
        override fun apply(mvpView : IProductsView) {
            mvpView.openUrl(url)
        }
    }
    
    /**
     * AddToEndSingleStrategy keeps only the newest showLoading command: after showLoading(true)
     * then showLoading(false), a view attaching later receives just false.
     */
    inner class ShowLoadingCommand internal constructor(val loading: Boolean) :
        ViewCommand<IProductsView>("showLoading", AddToEndSingleStrategy::class.java) {
        
        override fun apply(mvpView : IProductsView) {
            mvpView.showLoading(loading)
        }
    }
    
    inner class ShowMessageCommand internal constructor(val text: String) :
        ViewCommand<IProductsView>("showMessage", OneExecutionStateStrategy::class.java) {
        
        override fun apply(mvpView : IProductsView) {
            mvpView.showMessage(text)
        }
    }
}
