/*
 * Drives the ecomarker list screen. On the first view attach it fetches ecomarkers from the
 * injected interactor and sends either the list or an error message to the view state. Clicks on
 * an item open its card through router, voice clicks are passed to the view, and back leaves
 * through globalRouter.
 */
package veltador.roskachestvo.presentation.ecomarkers_flow.ecomarkers.mvp

import moxy.InjectViewState

import org.koin.core.component.inject

import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.EcomarkersInteractor
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.ecomarkers_flow.ecomarkers.view.IEcomarkersView
import veltador.roskachestvo.utils.loading

@InjectViewState
class EcomarkersPresenter : BasePresenter<IEcomarkersView>() {

    private val interactor: EcomarkersInteractor by inject()
    internal val errorHandler: ErrorHandler by inject()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        loadEcomarkers()
    }

    /**
     * Back is always reported as handled after the exit through the global router.
     */
    override fun back(): Boolean {
        globalRouter.exit()
        return true
    }

    fun ecomarkerClicked(ecomarkerId: Int) {
        router.navigateTo(Screens.Screen.ecoMarkerCard(ecomarkerId))
    }

    private fun loadEcomarkers() {
        launch {
            interactor.getEcomarkers()
                    .loading(viewState)
                    .subscribe({ viewState.setEcomarkers(it) }, {
                            // Failures go to the error handler, which is given the view's
                            // showMessage as its output.
                            errorHandler.proceed(it, viewState::showMessage)
                    })
        }
    }

    fun voiceClicked() {
        viewState.recognizeVoice()
    }
}
