/*
 * Adds a load-more indicator that is sent once per call and not replayed to a reattached view.
 */
package veltador.roskachestvo.presentation.base.mvp

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface IPagingView : ILoadingView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLoadingMore(loadingMore: Boolean)
}
