package veltador.roskachestvo.presentation.search_flow.search.mvp

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.model.network.responses.HintModel
import veltador.roskachestvo.model.network.responses.SearchHintsModel
import veltador.roskachestvo.presentation.base.mvp.IBaseView

/**
 * The start page, the hints and the empty state keep their latest command for a re-attached view;
 * applying a suggestion and voice input run once.
 */
interface ISearchView : IBaseView {

    /**
     * Each add-to-end-single method replaces only earlier calls to itself, not calls to other
     * methods.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setStartItems(history: Set<String>?, sections: Map<Int, Set<HintModel>?>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun populateSearchHints(hints: SearchHintsModel, query: String)

    /**
     * showEmptyResult and hideEmptyResult are separate entries in the queue, and their replay
     * order decides the final state.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showEmptyResult()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideEmptyResult()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideShowAllButtons()

    /**
     * Run only once, so a re-attached view does not overwrite text the user has typed since.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun applySuggestion(text: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun recognizeVoice()
}
