/*
 * Loads one eco-marker by id and sends the result or an error message to the card view through
 * Moxy's view state. The interactor and error handler come from Koin. The request is wrapped in
 * BasePresenter's launch, and the loading extension ties it to the view state before the
 * subscription.
 */
package veltador.roskachestvo.presentation.ecomarkers_flow.ecomarker_card.mvp

import moxy.InjectViewState

import org.koin.core.component.inject

import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.EcomarkersInteractor
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.ecomarkers_flow.ecomarker_card.view.IEcomarkerCardView
import veltador.roskachestvo.utils.loading

@InjectViewState
class EcomarkerCardPresenter : BasePresenter<IEcomarkerCardView>() {
    private val interactor: EcomarkersInteractor by inject()
    internal val errorHandler: ErrorHandler by inject()

    fun loadEcomarkerById(ecomarkerId: Int) {
        launch {
            // On success the eco-marker goes to setEcomarker. On any error, errorHandler gets the
            // throwable with showMessage to report it.
            interactor.getEcomarkerById(ecomarkerId)
                .loading(viewState)
                .subscribe(
                    { ecomarker ->
                        viewState.setEcomarker(ecomarker)
                    },
                    { throwable ->
                        errorHandler.proceed(throwable, viewState::showMessage)
                    }
                )
        }
    }
}
