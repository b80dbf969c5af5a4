/*
 * Fetches the ecomarker list and single ecomarker cards from the API. Each response passes through
 * the same three-step chain: ioToUi, then checkForMessage with the shared error handler, then
 * getData, which yields the payload type the caller receives. Neither method caches, so each
 * subscription issues a new request.
 */
package veltador.roskachestvo.domain.interactor

import io.reactivex.Single
import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.model.network.responses.EcomarkerCardModel
import veltador.roskachestvo.model.network.responses.EcomarkersModel
import veltador.roskachestvo.utils.checkForMessage
import veltador.roskachestvo.utils.getData
import veltador.roskachestvo.utils.ioToUi

class EcomarkersInteractor(private val api: ApiService,
                           private val errorHandler: ErrorHandler) {

    fun getEcomarkers(): Single<List<EcomarkersModel>> =
            api.getEcomarkers()
                .ioToUi()
                .checkForMessage(errorHandler)
                .getData()

    fun getEcomarkerById(ecomarkerId: Int): Single<EcomarkerCardModel> =
            api.getEcomarkerById(ecomarkerId = ecomarkerId)
                .ioToUi()
                .checkForMessage(errorHandler)
                .getData()

}
