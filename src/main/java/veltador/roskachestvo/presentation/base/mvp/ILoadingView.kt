/*
 * Adds a loading flag whose latest value alone is kept and replayed to a reattached view.
 */
package veltador.roskachestvo.presentation.base.mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

interface ILoadingView: IBaseView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLoading(loading: Boolean)
}
