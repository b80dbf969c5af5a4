/*
 * Shows the finished search for one query: a title with the query, a horizontal strip of
 * suggestions, and two tabs (products and researches) that share a single RecyclerView. There are
 * also placeholders for empty results. The presenter pushes data in through the view callbacks,
 * and taps, scrolls and back presses are forwarded to it along with currentTab. When the tab
 * changes, the fragment swaps the list's layout manager, adapter and top-offset decoration. setTab
 * reads the counts stored by setTotalItems, so those counts must arrive first or each tab shows
 * its empty placeholder.
 */
package veltador.roskachestvo.presentation.search_flow.search_complete.view

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TableLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.fragment_search_complete.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.search_flow.search.view.adapter.search.SuggestionAdapter
import veltador.roskachestvo.presentation.search_flow.search_complete.mvp.SearchCompletePresenter
import veltador.roskachestvo.presentation.search_flow.search_complete.view.adapter.ProductSearchAdapter
import veltador.roskachestvo.presentation.search_flow.search_complete.view.adapter.ResearchSearchAdapter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.setFont
import veltador.roskachestvo.utils.setTextColorById
import veltador.roskachestvo.utils.show

class SearchCompleteFragment : BaseFragment(R.layout.fragment_search_complete), ISearchCompleteView {

    /**
     * The value is cast to a non-null String, so the argument must be present; newInstance always
     * puts it.
     */
    private val query by laziest { requireArguments().get(QUERY_KEY) as String }
    /**
     * This is null when newInstance got null hints, because the key is then never written.
     */
    private val simpleHints by laziest {  requireArguments().getStringArrayList(SIMPLE_HINTS_KEY) }
    /**
     * Reassigned on every tab switch, and the scroll listener reads this field at each scroll, so
     * its counts always come from the list on screen.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * 0 is products and 1 is researches. Only tabSelected changes it, and it travels to the
     * presenter with suggestion clicks and scroll events.
     */
    private var currentTab = 0

    private val presenter by moxyPresenter {
        SearchCompletePresenter(query, simpleHints)
    }
    private val suggestionAdapter by laziest {
        // The hint is sent together with whichever tab is active at click time.
        SuggestionAdapter { hint ->
            presenter.suggestionClicked(hint, currentTab)
        }
    }
    private val productAdapter by laziest {
        ProductSearchAdapter { product ->
            presenter.productClicked(product)
        }
    }
    private val researchAdapter by laziest {
        ResearchSearchAdapter { research ->
            presenter.researchClicked(research)
        }
    }

    private val productItemDecoration = SearchProductItemDecoration()
    /**
     * Null totals are stored as 0, so setTab treats a missing count the same as an empty one.
     */
    private var productsCount: Int = 0
    private var researchesCount: Int = 0

    override fun onBackPressed(): Boolean = presenter.back()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Starts with the list visible and the loading container hidden.
        showLoading(false)
    }

    override fun setSuggestions(items: List<String>?) {
        // Only null hides the strip; an empty list keeps it shown with no items.
        if (items == null) {
            suggestions_recycler_view.hide()
        } else {
            suggestions_recycler_view.show()
            // Each hint is paired with the original query, e.g. hint "milk" for query "mil"
            // becomes Pair("milk", "mil").
            suggestionAdapter.setItems(items.map { hint -> Pair(hint, query) })
        }
    }

    override fun productsLoaded(items: List<ProductLightModel>, isFirstPage: Boolean) {
        // An empty page changes nothing: the placeholder keeps its current visibility and the
        // adapter keeps its old items.
        if (items.isNotEmpty()) {
            no_products_found_container.hide()
            // The first page replaces the adapter contents; later pages are appended.
            if (isFirstPage) {
                productAdapter.setItems(items)
            } else {
                productAdapter.addItems(items)
            }
        }
    }

    override fun researchesLoaded(items: List<ResearchLightModel>, isFirstPage: Boolean) {
        if (items.isNotEmpty()) {
            no_researches_found_container.hide()
            if (isFirstPage) {
                researchAdapter.setItems(items)
            } else {
                researchAdapter.addItems(items)
            }
        }
    }

    override fun showLoading(loading: Boolean) {
        if (loading) {
            search_recycler_view.hide()
            loading_container.show()
        } else {
            search_recycler_view.show()
            loading_container.hide()
        }
    }

    override fun showLoadingMore(loadingMore: Boolean) {
    }

    /**
     * Only the title changes; query itself stays the same, so later suggestions are still paired
     * with the original query.
     */
    override fun applySuggestion(hint: String) {
        title_text_view.text = hint
        suggestions_recycler_view.visibility = View.GONE
    }

    /**
     * Example: products = null and researches = 3 give counts 0 and 3, so the tabs are rebuilt
     * rather than showing the no-results screen.
     */
    override fun setTotalItems(products: Int?, researches: Int?, articles: Int?) {
        productsCount = products ?: 0
        researchesCount = researches ?: 0
        // если все 0, то показываем no результат, иначе табы из кол-во из параметров
        if (productsCount == 0 && researchesCount == 0) {
            initNoResultsScreen()
        } else {
            initTabLayout()
        }
    }

    /**
     * Selecting the tab updates its styling through the listener; tabSelected then applies the
     * stored count, e.g. position 1 with researchesCount 0 hides the list and shows the researches
     * placeholder.
     */
    override fun setTab(position: Int) {
        search_tab_layout.getTabAt(position)?.select()
        tabSelected(
            position,
            when (position) {
                0 -> productsCount
                1 -> researchesCount
                else -> 0
            }
        )
    }

    /**
     * Both the regular button and the empty-result button lead to the same presenter action.
     */
    private fun initViews() {
        btn_send_to_research.setOnClickListener {
            presenter.sendToResearchClicked()
        }

        btn_empty_result_send_to_research.setOnClickListener {
            presenter.sendToResearchClicked()
        }

        initToolbar()
        initSuggestions()
        // The tabs are built here before any counts exist; setTotalItems builds them again once
        // totals arrive.
        initTabLayout()
        initRecyclerView()
    }

    private fun initToolbar() {
        title_text_view.text = query
        close_image_view.setOnClickListener {
            presenter.clearClicked()
        }
        // Routes the toolbar back arrow through onBackPressed, so both paths end in
        // presenter.back().
        toolbar.addBackButton {
            onBackPressed()
        }
    }

    private fun initSuggestions() {
        suggestions_recycler_view.adapter = suggestionAdapter
        suggestions_recycler_view.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        suggestions_recycler_view.addItemDecoration(DividerItemDecoration())
    }

    /**
     * Can run more than once, from onViewCreated and again from setTotalItems, and each run leaves
     * exactly two tabs.
     */
    private fun initTabLayout() {
        search_tab_layout.removeAllTabs()
        search_tab_layout.addTab(search_tab_layout.newTab(), 0, true)
        search_tab_layout.addTab(search_tab_layout.newTab(), 1, false)

        var tab0 = search_tab_layout.getTabAt(0)
        var tab1 = search_tab_layout.getTabAt(1)

        // The TextView casts below depend on the root of view_search_tab being a TextView.
        val view0 = LayoutInflater.from(context).inflate(R.layout.view_search_tab, null, false)
        val view1 = LayoutInflater.from(context).inflate(R.layout.view_search_tab, null, false)

        view0.layoutParams = TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT)
        view1.layoutParams = TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT)

        view0.setPadding(resources.getDimension(R.dimen.tab_horizontal_padding).toInt(), 0, resources.getDimension(R.dimen.tab_horizontal_padding).toInt(), 0)
        view1.setPadding(resources.getDimension(R.dimen.tab_horizontal_padding).toInt(), 0, resources.getDimension(R.dimen.tab_horizontal_padding).toInt(), 0)

        tab0?.customView = view0
        tab1?.customView = view1

        (tab0?.customView as TextView).apply {
            text = getString(R.string.goods)
        }
        (tab1?.customView as TextView).apply {
            text = getString(R.string.researches)
        }

        (tab0.customView as TextView).apply {
            setFont(R.font.roboto_bold)
            setTextColorById(android.R.color.black)
        }

        // Clearing first keeps rebuilds from stacking several listeners that would each call the
        // presenter.
        search_tab_layout.clearOnTabSelectedListeners()
        search_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.customView as? TextView)?.apply {
                    setFont(R.font.roboto)
                    setTextColorById(R.color.gray_text_color)
                }
            }

            // Every placeholder is hidden and the list is shown before the presenter reacts, so
            // stale empty states from the previous tab do not linger.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                search_recycler_view.show()
                no_products_found_container.hide()
                no_articles_found_container.hide()
                no_researches_found_container.hide()
                presenter.tabSelected(tab!!.position)
                (tab.customView as? TextView)?.apply {
                    setFont(R.font.roboto_bold)
                    setTextColorById(android.R.color.black)
                }
            }
        })
    }

    private fun initRecyclerView() {
        // Products use a two-column grid, which SearchProductItemDecoration assumes when it
        // offsets positions 0 and 1.
        layoutManager = GridLayoutManager(context, 2)
        search_recycler_view.layoutManager = layoutManager
        search_recycler_view.adapter = productAdapter
        search_recycler_view.addItemDecoration(productItemDecoration)
        addOnScrollListener()
    }

    private fun tabSelected(position: Int, count: Int? = null) {
        currentTab = position
        when (position) {
            0 -> {
                // addItemDecoration does not skip duplicates, so removing first keeps exactly one
                // product decoration on the list.
                search_recycler_view.removeItemDecoration(productItemDecoration)
                search_recycler_view.addItemDecoration(productItemDecoration)
                // A null count, the default when no count is passed, is handled like zero.
                if (count == null || count == 0) {
                   search_recycler_view.hide()
                   no_products_found_container.show()
                } else {
                    layoutManager = GridLayoutManager(context, 2)
                    search_recycler_view.layoutManager = layoutManager
                    search_recycler_view.adapter = productAdapter
                    presenter.productsSelected()
                }
            }
            1 -> {
                // Research rows form a single-column list, so the grid's top offset is removed and
                // not added back.
                search_recycler_view.removeItemDecoration(productItemDecoration)
                if (count == null || count == 0) {
                    search_recycler_view.hide()
                    no_researches_found_container.show()
                } else {
                    layoutManager = LinearLayoutManager(context)
                    search_recycler_view.layoutManager = layoutManager
                    search_recycler_view.adapter = researchAdapter
                    presenter.researchesSelected()
                }
            }
        }
    }

    private fun addOnScrollListener() {
        search_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // GridLayoutManager extends LinearLayoutManager, so these calls work for either
                // tab. Example: 20 items, 6 attached children and last visible position 17 give
                // listScrolled(6, 17, 20, currentTab).
                val totalItemCount: Int = layoutManager.itemCount
                val visibleItemCount: Int = layoutManager.childCount
                // pastVisibleItems - после прокрутки, last visible position
                val pastVisibleItems: Int = layoutManager.findLastVisibleItemPosition()
                presenter.listScrolled(visibleItemCount, pastVisibleItems, totalItemCount, currentTab)
            }
        })
    }

    // внутри два таба, видимо/не видимо list или textView, гасить tabLayout
    private fun initNoResultsScreen() {
        // The tabs are hidden as well as the list, so only the no-results container remains.
        no_search_results_container.show()
        search_recycler_view.hide()
        search_tab_layout.hide()
    }

    /**
     * Adds default_margin above the first row of the two-column product grid, i.e. adapter
     * positions 0 and 1.
     */
    inner class SearchProductItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // RecyclerView.NO_POSITION (-1) falls through the when, so such views get no offset.
            val position = parent.getChildAdapterPosition(view)
            when (position) {
                0, 1 -> {
                    outRect.top = resources.getDimension(R.dimen.default_margin).toInt()
                }
            }
        }
    }

    inner class DividerItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            // Every suggestion except the last gets half_margin on its right; with 3 items,
            // positions 0 and 1 are spaced and position 2 is not.
            if (position != suggestionAdapter.itemCount - 1)
                outRect.right = resources.getDimension(R.dimen.half_margin).toInt()
        }
    }

    companion object {
        const val QUERY_KEY = "QUERY_KEY"
        const val SIMPLE_HINTS_KEY = "SIMPLE_HINTS_KEY"
        const val TAG_SET_ITEMS = "TAG_SET_ITEMS"

        /**
         * The hints are copied into an ArrayList because Bundle.putStringArrayList needs one. With
         * null hints the key is left out, so the fragment later reads null.
         */
        fun newInstance(query: String, simpleHints: List<String>?): SearchCompleteFragment {
            val args = Bundle()
            args.putString(QUERY_KEY, query)
            if (simpleHints != null) {
                args.putStringArrayList(SIMPLE_HINTS_KEY, ArrayList(simpleHints))
            }
            return SearchCompleteFragment().apply {
                arguments = args
            }
        }
    }
}
