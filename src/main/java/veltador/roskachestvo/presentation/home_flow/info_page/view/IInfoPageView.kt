package veltador.roskachestvo.presentation.home_flow.info_page.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.presentation.base.mvp.ILoadingView

/**
 * setContent and setTitle are replayed to a recreated view, like showLoading.
 */
interface IInfoPageView : ILoadingView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setContent(content: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setTitle(title: String)

}
