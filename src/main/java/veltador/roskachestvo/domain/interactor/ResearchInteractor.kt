/*
 * Fetches one detailed research record by id from ApiService and sends the response through the
 * same ioToUi, checkForMessage(errorHandler), getData chain as the other interactors, so the
 * caller receives a Single<DetailedResearchModel>.
 */
package veltador.roskachestvo.domain.interactor

import io.reactivex.Single
import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.model.network.responses.research.DetailedResearchModel
import veltador.roskachestvo.utils.checkForMessage
import veltador.roskachestvo.utils.getData
import veltador.roskachestvo.utils.ioToUi

class ResearchInteractor(private val api: ApiService,
                         private val errorHandler: ErrorHandler) {
    fun getResearch(id: Int): Single<DetailedResearchModel> {
        return api.getResearch(id).ioToUi().checkForMessage(errorHandler).getData()
    }
}
