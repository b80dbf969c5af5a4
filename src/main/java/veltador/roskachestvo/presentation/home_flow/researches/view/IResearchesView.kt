package veltador.roskachestvo.presentation.home_flow.researches.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.ProductGroupListModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IResearchesView : ILoadingView {

    /**
     * Delivered once, also to a view attached later, then dropped, so recreating the view does not
     * repeat it.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setProductGroupList(productGroupList: ProductGroupListModel)

}
