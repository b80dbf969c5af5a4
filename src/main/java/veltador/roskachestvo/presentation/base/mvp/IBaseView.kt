/*
 * Base Moxy view whose showMessage is delivered once and not replayed when the view reattaches.
 */
package veltador.roskachestvo.presentation.base.mvp

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface IBaseView: MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMessage(text: String)
}
