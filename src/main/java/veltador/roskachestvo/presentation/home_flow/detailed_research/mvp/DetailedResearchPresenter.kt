/*
 * Loads one research by its id and passes the result to the view through the Moxy view state. On
 * the first attach, it switches loading on and starts the request. On success, it stores the model
 * and calls setResearch. On failure, it switches loading off, reports the error as a message and
 * goes back.
 */
package veltador.roskachestvo.presentation.home_flow.detailed_research.mvp

import moxy.InjectViewState

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.ResearchInteractor
import veltador.roskachestvo.model.network.responses.research.DetailedResearchModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.detailed_research.view.IDetailedResearchView

@InjectViewState
class DetailedResearchPresenter(
    private val researchId: Int,
    private val global: Boolean
): BasePresenter<IDetailedResearchView>(),
    KoinComponent {

    private val researchInteractor: ResearchInteractor by inject()
    private val errorHandler: ErrorHandler by inject()
    private var research: DetailedResearchModel? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Loading is switched on before the request starts; in this class only the error path
        // switches it off again.
        viewState.showLoading(true)
        loadResearch()
    }

    private fun loadResearch() {
        launch {
            val research = researchInteractor.getResearch(researchId)
                research.subscribe({
                    this.research = it
                    viewState.setResearch(it)
                }, {
                    viewState.showLoading(false)
                    // errorHandler receives the throwable together with showMessage as the
                    // callback for the text to display.
                    errorHandler.proceed(it, viewState::showMessage)
                    back()
                })
        }
    }
}
