/*
 * Looks up a product by decoded barcode and routes from the camera screen: a found product opens
 * its card with source "scan", while a miss or failure shows the error state. The
 * research-feedback and search actions send an analytics event, then call navigateFromCameraToHome
 * on the view before pushing their screen on the router, as a successful scan does. Services are
 * injected lazily from Koin.
 */
package veltador.roskachestvo.presentation.search_flow.scan_barcode.mvp

import moxy.InjectViewState
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.SearchInteractor
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.search_flow.scan_barcode.view.IScanBarcodeView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.loading

@InjectViewState
class ScanBarcodePresenter : BasePresenter<IScanBarcodeView>(), KoinComponent {

    private val searchInteractor by inject<SearchInteractor>()
    private val errorHandler by inject<ErrorHandler>()

    fun barcodeDecoded(barcode: String) {
        launch {
            searchInteractor
                .searchBarcode(barcode)
                .loading(viewState)
                .subscribe({
                    // A null result and an id of 0 both count as not found, so neither sends the
                    // success event and both fall to showError(true).
                    if (it != null && it.id != 0)
                        AnalyticsHelper.sendSearchSuccessEvent(productId = it.id)
                    if (it != null && it.id != 0) {
                        viewState.navigateFromCameraToHome()
                        router.navigateTo(Screens.Screen.productCard(it.id, "scan"))
                    } else viewState.showError(true)
                }, {
                    // Whatever message the error handler passes back is shown, and the error state
                    // is set either way.
                    errorHandler.proceed(it) { viewState.showMessage(it) }
                    viewState.showError(true)
                })
        }
    }

    fun sendToResearchClicked() {
        AnalyticsHelper.sendSendResearchEvent()
        viewState.navigateFromCameraToHome()
        router.navigateTo(Screens.Screen.feedback("research"))
    }

    fun searchClicked() {
        AnalyticsHelper.sendOpenSearchEvent()
        viewState.navigateFromCameraToHome()
        router.navigateTo(Screens.Screen.search())
    }

    fun retryClicked(
            showCameraPreview: Boolean = true
    ) {
        viewState.showError(false, showCameraPreview)
    }

}
