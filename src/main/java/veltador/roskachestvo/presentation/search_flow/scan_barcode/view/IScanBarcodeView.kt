/*
 * Declares the scanning screen's view, with annotations choosing how Moxy keeps each call for
 * views that attach later.
 */
package veltador.roskachestvo.presentation.search_flow.scan_barcode.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IScanBarcodeView : ILoadingView {

    /**
     * Calling showError(true) leaves showCameraPreview at true, and only the newest error state is
     * kept.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showError(show: Boolean, showCameraPreview: Boolean = true)

    /**
     * Navigation runs once and is never replayed to a recreated view.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun navigateFromCameraToHome()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun chooseImageFromGallery()

}
