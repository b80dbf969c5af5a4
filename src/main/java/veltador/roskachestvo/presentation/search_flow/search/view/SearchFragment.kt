/*
 * Renders the search screen that SearchPresenter drives through ISearchView, and sends user
 * actions back to it. Every edit of the field reaches the presenter through onTextChanged. The
 * search key and both show-all buttons send the whole current text through afterTextChanged. The
 * screen switches between three containers (start, hints and empty result) as the render methods
 * are called. Voice input goes out as a speech recognition intent, and the recognised phrase comes
 * back into the field through applySuggestion, so it follows the same path as typed text.
 */
package veltador.roskachestvo.presentation.search_flow.search.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.core.widget.doOnTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_search.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.HintModel
import veltador.roskachestvo.model.network.responses.SearchHintsModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.search_flow.search.mvp.ISearchView
import veltador.roskachestvo.presentation.search_flow.search.mvp.SearchPresenter
import veltador.roskachestvo.presentation.search_flow.search.view.adapter.SearchStartAdapter
import veltador.roskachestvo.presentation.search_flow.search.view.adapter.search.ProductSearchHintAdapter
import veltador.roskachestvo.presentation.search_flow.search.view.adapter.search.ResearchSearchHintAdapter
import veltador.roskachestvo.presentation.search_flow.search.view.adapter.search.SuggestionAdapter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

/**
 * Text search: the start page (query history and recently opened products), then product and
 * research hints with simple text suggestions while typing.
 */
class SearchFragment : BaseFragment(R.layout.fragment_search), ISearchView {

    companion object {
        /**
         * Request code that onActivityResult uses to pick out the speech recognition result.
         */
        private const val RC_VOICE = 21
    }

    private val presenter by moxyPresenter { SearchPresenter() }

    private val startAdapter by laziest {
        SearchStartAdapter { product -> presenter.productClicked(product) }
    }
    /**
     * Two separate SuggestionAdapter instances, so the history chips on the start page and the
     * suggestion chips among the hints keep separate item lists.
     */
    private val historyAdapter by laziest {
        SuggestionAdapter { text -> presenter.suggestionClicked(text) }
    }
    private val suggestionAdapter by laziest {
        SuggestionAdapter { text -> presenter.suggestionClicked(text) }
    }
    private val productAdapter by laziest {
        ProductSearchHintAdapter { product -> presenter.productClicked(product) }
    }
    private val researchAdapter by laziest {
        ResearchSearchHintAdapter { research -> presenter.researchClicked(research) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initLists()

        // Both show-all buttons send the field's current text, the same call the search key makes.
        products_show_all_button.setOnClickListener { presenter.afterTextChanged(search_edit_text.text.toString()) }
        researches_show_all_button.setOnClickListener { presenter.afterTextChanged(search_edit_text.text.toString()) }
        send_to_research_button.setOnClickListener { presenter.sendToResearchClicked() }
    }

    override fun onBackPressed(): Boolean = presenter.back()

    override fun setStartItems(history: Set<String>?, sections: Map<Int, Set<HintModel>?>) {
        hints_container.hide()
        start_container.show()

        // A history chip is bold as a whole, being its own query.
        historyAdapter.setItems(history.orEmpty().map { Pair(it, it) })
        // A null or empty history hides the title and the row; the adapter has already been given
        // an empty list.
        if (history.isNullOrEmpty()) {
            history_title_text_view.hide()
            history_recycler_view.hide()
        } else {
            history_title_text_view.show()
            history_recycler_view.show()
        }

        startAdapter.setSearchItems(sections)
    }

    override fun populateSearchHints(hints: SearchHintsModel, query: String) {
        start_container.hide()
        empty_result_container.hide()
        hints_container.show()

        // Each suggestion is paired with the current query rather than with itself: for the query
        // "mil" and the suggestion "milk", the pair is ("milk", "mil").
        suggestionAdapter.setItems(hints.simpleHints.orEmpty().map { Pair(it, query) })
        if (hints.simpleHints.isNullOrEmpty()) suggestions_recycler_view.hide() else suggestions_recycler_view.show()

        // Gson may leave either list null when the server omits it.
        val products = hints.productHints.orEmpty()
        val researches = hints.researchHints.orEmpty()
        productAdapter.setItems(products)
        researchAdapter.setItems(researches)
        // A section's title, list and show-all button hide together when it has no items. This
        // also shows the show-all buttons again after hideShowAllButtons.
        listOf(products_title_text_view, products_recycler_view, products_show_all_button).forEach {
            if (products.isEmpty()) it.hide() else it.show()
        }
        listOf(researches_title_text_view, researches_recycler_view, researches_show_all_button).forEach {
            if (researches.isEmpty()) it.hide() else it.show()
        }
    }

    override fun showEmptyResult() {
        start_container.hide()
        hints_container.hide()
        empty_result_container.show()
    }

    /**
     * Only hides the empty state; it shows no other container.
     */
    override fun hideEmptyResult() {
        empty_result_container.hide()
    }

    override fun hideShowAllButtons() {
        products_show_all_button.hide()
        researches_show_all_button.hide()
    }

    /**
     * The cursor is moved to the end of the new text. setText fires the text watcher, so the
     * presenter's onTextChanged receives this text too.
     */
    override fun applySuggestion(text: String) {
        search_edit_text.setText(text)
        search_edit_text.setSelection(text.length)
    }

    override fun recognizeVoice() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        // ActivityNotFoundException means no app on the device handles speech recognition, so a
        // message is shown instead.
        try {
            startActivityForResult(intent, RC_VOICE)
        } catch (e: ActivityNotFoundException) {
            showMessage("Голосовой ввод недоступен")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The first recognised phrase is typed into the field, which starts the hint request.
        if (requestCode == RC_VOICE && resultCode == Activity.RESULT_OK) {
            data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()?.let {
                applySuggestion(it)
            }
        }
    }

    private fun initToolbar() {
        toolbar.addBackButton {
            onBackPressed()
        }
        // Every edit reaches the presenter; the callback's text is a nullable CharSequence.
        search_edit_text.doOnTextChanged { text, _, _, _ -> presenter.onTextChanged(text) }
        // Returning true consumes the search action; any other action falls through to default
        // handling.
        search_edit_text.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                presenter.afterTextChanged(textView.text.toString())
                true
            } else false
        }
        voice_image_view.setOnClickListener { presenter.voiceClicked() }
        cancel_image_view.setOnClickListener { presenter.cancelClicked() }
    }

    private fun initLists() {
        // History and suggestion chips scroll sideways; the start, product and research lists
        // scroll vertically.
        history_recycler_view.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        history_recycler_view.adapter = historyAdapter
        start_recycler_view.layoutManager = LinearLayoutManager(context)
        start_recycler_view.adapter = startAdapter
        suggestions_recycler_view.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        suggestions_recycler_view.adapter = suggestionAdapter
        products_recycler_view.layoutManager = LinearLayoutManager(context)
        products_recycler_view.adapter = productAdapter
        researches_recycler_view.layoutManager = LinearLayoutManager(context)
        researches_recycler_view.adapter = researchAdapter
    }
}
