package veltador.roskachestvo.presentation.home_flow.info_page.view

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.presentation.base.mvp.ILoadingView

/**
 * setContent and setTitle run once and are not replayed to a recreated view, unlike showLoading.
 */
interface IInfoPageView : ILoadingView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setContent(content: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setTitle(title: String)

}
