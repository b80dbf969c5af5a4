/*
 * Fetches one info page by its string id from the API through the shared ioToUi, checkForMessage
 * and getData chain, with no caching.
 */
package veltador.roskachestvo.domain.interactor

import io.reactivex.Single
import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.model.network.responses.InfoPageModel
import veltador.roskachestvo.utils.checkForMessage
import veltador.roskachestvo.utils.getData
import veltador.roskachestvo.utils.ioToUi

class InfoInteractor(private val api: ApiService,
                     private val errorHandler: ErrorHandler) {

    /**
     * Each call issues a new request, and errors go through checkForMessage with the error handler
     * rather than being caught here.
     */
    fun getInfoPage(pageId: String): Single<InfoPageModel> =
            api.getInfoPage(pageId = pageId)
                .ioToUi()
                .checkForMessage(errorHandler)
                .getData()
}
