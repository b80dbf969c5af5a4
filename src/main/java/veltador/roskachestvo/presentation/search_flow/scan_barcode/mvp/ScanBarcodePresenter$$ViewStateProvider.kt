/*
 * Gives Moxy a new IScanBarcodeView$$State for ScanBarcodePresenter, which records view commands
 * and replays them to attached views.
 */
package veltador.roskachestvo.presentation.search_flow.scan_barcode.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.search_flow.scan_barcode.view.`IScanBarcodeView$$State`

// Moxy resolves this provider by its generated class name
open class `ScanBarcodePresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Each call builds a new state object; nothing is cached here.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IScanBarcodeView$$State`()
    }

}
