package veltador.roskachestvo.presentation.home_flow.researches.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.ProductGroupListModel
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IResearchesView : ILoadingView {

    /**
     * The latest list is kept and delivered again to a view attached later, so a recreated view
     * shows it.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setProductGroupList(productGroupList: ProductGroupListModel)

}
