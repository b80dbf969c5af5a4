/*
 * Wraps ApiService search endpoints as RxJava Singles for hints, product and research pages,
 * barcode lookups and result counts. Every request goes through the same ioToUi,
 * checkForMessage(errorHandler), getData chain before any mapping, so one errorHandler serves all
 * calls. Paged searches reduce each response to its items list, while getTotalItems sends two
 * first-page requests and merges their totals.
 */
package veltador.roskachestvo.domain.interactor

import io.reactivex.Single
import io.reactivex.functions.BiFunction
import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ProductModel
import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.model.network.responses.SearchHintsModel
import veltador.roskachestvo.utils.checkForMessage
import veltador.roskachestvo.utils.getData
import veltador.roskachestvo.utils.ioToUi

class SearchInteractor constructor(
        private val api: ApiService,
        private  val errorHandler: ErrorHandler
) {
    fun getSearchHints(query: String): Single<SearchHintsModel> =
            api.getSearchHints(query).ioToUi()
                    .checkForMessage(errorHandler)
                    .getData()

    /**
     * perPage defaults to 20; only items is kept, so the response's totalItems is dropped here and
     * is read by getTotalItems instead.
     */
    fun searchProducts(page: Int, query: String, perPage: Int = 20): Single<List<ProductLightModel>> =
            api.searchProducts(page, perPage, query).ioToUi()
                    .checkForMessage(errorHandler)
                    .getData()
                    .map { it.items }

    fun searchResearches(page: Int, query: String, perPage: Int = 20): Single<List<ResearchLightModel>> =
            api.searchResearches(page, perPage, query).ioToUi()
                    .checkForMessage(errorHandler)
                    .getData()
                    .map { it.items }


    /**
     * Returns the full ProductModel rather than a light model, for a single barcode.
     */
    fun searchBarcode(barcode: String): Single<ProductModel> =
            api.searchBarcode(barcode).ioToUi()
                    .checkForMessage(errorHandler)
                    .getData()

    fun getTotalItems(query: String): Single<Map<String,Int>> {
        // Only totalItems is used, so page 1 with 20 per page serves purely as a count query.
        val products = api.searchProducts(1, 20, query)
                .ioToUi()
                .checkForMessage(errorHandler)
                .getData()
                .map { it.totalItems }

        val researches = api.searchResearches(1, 20, query)
                .ioToUi()
                .checkForMessage(errorHandler).getData()
                .map { it.totalItems }

        // zip emits only after both Singles succeed, and fails if either fails; totals 7 and 3
        // give COUNT_PRODUCTS=7 and COUNT_RESEARCHES=3.
        return Single.zip(products, researches, BiFunction<Int, Int, Map<String, Int>> { totalProducts, totalResearches ->
            mapOf("COUNT_PRODUCTS" to totalProducts, "COUNT_RESEARCHES" to totalResearches)
        })
    }
}
