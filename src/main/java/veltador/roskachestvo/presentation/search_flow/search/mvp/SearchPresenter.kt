/*
 * Drives the search screen: on first attach it shows stored history, then reacts to typing,
 * suggestion taps, barcodes and clicks from ISearchView. Typing starts a delayed coroutine that
 * loads hints through SearchInteractor, and the result either fills the view or switches it to the
 * empty state. Submitting or picking a suggestion records the query in SearchPreferences and
 * navigates to the results screen with the latest cached hints. searchJob and loadHintsDisposable
 * hold pending work, so each new request replaces the one before.
 */
package veltador.roskachestvo.presentation.search_flow.search.mvp

import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.presenterScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.local.prefs.SearchPreferences
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.SearchInteractor
import veltador.roskachestvo.model.network.responses.HintModel
import veltador.roskachestvo.model.network.responses.SearchHintsModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.utils.AnalyticsHelper

@InjectViewState
class SearchPresenter : BasePresenter<ISearchView>(), KoinComponent {

    private val searchInteractor: SearchInteractor by inject()
    private val errorHandler: ErrorHandler by inject()
    private val searchPreferences: SearchPreferences by inject()

    /**
     * Cancelled and replaced on each qualifying keystroke, so only the last text typed within the
     * delay requests hints.
     */
    private var searchJob: Job? = null
    private var loadHintsDisposable: Disposable? = null

    /**
     * Holds the last non-empty hint result; an empty or failed load leaves the previous value,
     * which later navigation still passes on.
     */
    private var searchHints: SearchHintsModel? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadStartPage()
    }

    override fun onDestroy() {
        AnalyticsHelper.sendCloseSearchEvent()
        loadHintsDisposable?.dispose()
        super.onDestroy()
    }

    fun onTextChanged(text: CharSequence?) {
        // Text of one character or less starts nothing and does not cancel an already pending job.
        if (text != null && text.length > 1) {
            searchJob?.cancel()
            // debounce typing before requesting hints
            searchJob = presenterScope.launch(Dispatchers.IO) {
                delay(1000)
                AnalyticsHelper.sendSearchQueryEvent(text.toString())
                loadHints(text.toString())
            }
        }
    }

    fun afterTextChanged(text: String?) {
        if (!text.isNullOrEmpty() && text.length > 1) {
            viewState.hideEmptyResult()
            addToSearchHistory(text)
            router.navigateTo(Screens.Screen.searchComplete(text, searchHints?.simpleHints))
            AnalyticsHelper.sendSearchQuerySendEvent(text)
        }
    }

    fun suggestionClicked(text: String) {
        // A query already in history counts as a reuse of a past query; otherwise it counts as a
        // hint tap.
        if (searchPreferences.searchHistory?.contains(text) == true) {
            AnalyticsHelper.sendSearchLastQueryEvent(text)
        } else {
            AnalyticsHelper.sendSearchQueryHintEvent(text)
        }
        viewState.applySuggestion(text)
        addToSearchHistory(text)
        router.navigateTo(Screens.Screen.searchComplete(text, searchHints?.simpleHints))
    }

    fun productClicked(model: HintModel) {
        AnalyticsHelper.sendOpenProductEvent(model.id)
        router.navigateTo(Screens.Screen.productCard(model.id, "search"))
    }

    fun researchClicked(model: HintModel) {
        AnalyticsHelper.sendOpenResearchEvent(model.id)
        router.navigateTo(Screens.Screen.products(model.id))
    }

    fun cancelClicked() {
        router.replaceScreen(Screens.Screen.search())
    }

    fun voiceClicked() {
        viewState.recognizeVoice()
    }

    private fun loadStartPage() {
        val searchHistory = searchPreferences.searchHistory
        val openedProductsHistory = searchPreferences.openedProductsHistory

        // Opened products form section 0; search history is passed separately.
        val sections =
            mapOf(0 to openedProductsHistory)

        viewState.setStartItems(searchHistory, sections)
    }

    private fun loadHints(query: String) {
        loadHintsDisposable?.dispose()
        // Disposing the previous subscription first stops an older, slower response from
        // overwriting the view after a newer query.
        loadHintsDisposable = searchInteractor.getSearchHints(query).subscribe({
            it?.apply {
                // Both lists must be empty or null to count as no result; one non-empty list is
                // enough to populate.
                if (productHints.isNullOrEmpty() && researchHints.isNullOrEmpty()) {
                    viewState.showEmptyResult()
                    viewState.hideShowAllButtons()
                    return@subscribe
                }
                searchHints = this
                viewState.populateSearchHints(this, query)
            } ?: run {
                viewState.hideShowAllButtons()
                viewState.showEmptyResult()
            }
        }, {
            viewState.hideShowAllButtons()
            viewState.showEmptyResult()
        })
    }

    private fun addToSearchHistory(text: String) {
        val searchHistory = searchPreferences.searchHistory?.toMutableSet() ?: mutableSetOf()
        // History is capped at 5: with 5 stored and a new query, the set's first element is
        // dropped, giving 5 again. A repeated query skips removal and add changes nothing.
        if (searchHistory.size >= 5 &&
            !searchHistory.contains(text)
        ) {
            searchHistory.remove(searchHistory.first())
        }
        searchHistory.add(text)
        searchPreferences.searchHistory = searchHistory
    }

    fun barcodeDecoded(barcode: String) {
        launch {
            searchInteractor.searchBarcode(barcode).subscribe({
                // An id of 0 is treated as no match, the same as null.
                if (it != null && it.id != 0) {
                    loadHints(it.title)
                } else {
                    viewState.showEmptyResult()
                }
            }) {
                // Errors are both reported as a message and shown as an empty result.
                errorHandler.proceed(it, viewState::showMessage)
                viewState.showEmptyResult()
            }
        }
    }

    fun sendToResearchClicked() {
        AnalyticsHelper.sendResearchEvent()
        router.navigateTo(Screens.Screen.feedback("research"))
    }

}
