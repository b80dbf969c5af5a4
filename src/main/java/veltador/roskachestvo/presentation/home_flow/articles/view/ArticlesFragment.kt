/*
 * Shows news and tips in one two-column grid, switching its adapter by tab, plus a horizontal
 * strip of tip sections that only setTab with a position other than 0 makes visible. A Moxy
 * presenter drives it through IArticlesView, toggling loading, handing over full lists or further
 * pages and choosing the tab. User input flows back the other way: tab selections, section and
 * article clicks and scroll positions all go to the presenter. Views are wired in onViewCreated,
 * and the tab listener is registered before any requested tab is selected.
 */
package veltador.roskachestvo.presentation.home_flow.articles.view

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.fragment_articles.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.ArticleSectionModel
import veltador.roskachestvo.model.network.responses.TipsResponse
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.articles.mvp.ArticlesPresenter
import veltador.roskachestvo.presentation.home_flow.articles.view.adapter.NewsAdapter
import veltador.roskachestvo.presentation.home_flow.articles.view.adapter.TipAdapter
import veltador.roskachestvo.presentation.home_flow.articles.view.adapter.TipSectionAdapter
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.setFont
import veltador.roskachestvo.utils.setTextColorById
import veltador.roskachestvo.utils.show

class ArticlesFragment : BaseFragment(R.layout.fragment_articles), IArticlesView {

    /**
     * Null when no tab was requested, because newInstance then leaves the key out of the bundle.
     */
    private val chosenTab: Int? by laziest { arguments?.get(KEY_CURRENT_TAB) as Int? }

    private val presenter by moxyPresenter { ArticlesPresenter() }

    /**
     * Both article adapters report clicks through the same presenter method, passing only the
     * clicked item.
     */
    private val sectionAdapter by laziest { TipSectionAdapter { presenter.sectionClicked(it) } }
    private val newsAdapter by laziest { NewsAdapter { presenter.articleClicked(it) } }
    private val tipAdapter by laziest { TipAdapter { presenter.articleClicked(it) } }

    /**
     * Assigned in initRecyclerViews; reading either before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tipsLayoutManager: GridLayoutManager
    private lateinit var newsLayoutManager: GridLayoutManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onBackPressed(): Boolean {
        return presenter.back()
    }

    override fun showLoading(loading: Boolean) {
        if (loading) {
            main_content.hide()
            loading_container.show()
        } else {
            main_content.show()
            loading_container.hide()
        }
    }


    /**
     * The pair holds news first and the tips response second, which supplies both the section
     * chips and the tip articles.
     */
    override fun setNewsAndTips(newsAndTips: Pair<List<ArticleLightModel>, TipsResponse>) {

        sectionAdapter.setItems(newsAndTips.second.availableSections)
        newsAdapter.setItems(newsAndTips.first)
        tipAdapter.setItems(newsAndTips.second.articles)
    }

    override fun addNews(news: List<ArticleLightModel>) {
        newsAdapter.addItems(news)
    }

    override fun setTips(tips: TipsResponse) {
        tipAdapter.setItems(tips.articles)
    }

    override fun addTips(tips: TipsResponse) {
        tipAdapter.addItems(tips.articles)
    }

    override fun updateSections(sections: List<ArticleSectionModel>) {
        sectionAdapter.setItems(sections)
    }

    override fun setTab(position: Int) {
        articles_tab_layout.getTabAt(position)?.select()
        // Tab 0 lists the news, tab 1 the tips with their section chips.
        advices_and_facts_recycler_view.adapter = if (position == 0) newsAdapter else tipAdapter
        advices_and_facts_categories_recycler_view.visibility = if (position == 0) View.GONE else View.VISIBLE
    }

    private fun initViews() {
        initRecyclerViews()
        initTabs()
    }

    /**
     * The article grid keeps tipsLayoutManager for both tabs, and setTab swaps only the adapter,
     * so one layout manager and one scroll listener serve news and tips.
     */
    private fun initRecyclerViews() {
        tipsLayoutManager = GridLayoutManager(context, 2)
        newsLayoutManager = GridLayoutManager(context, 2)

        advices_and_facts_categories_recycler_view.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        advices_and_facts_categories_recycler_view.adapter =
            sectionAdapter
        advices_and_facts_categories_recycler_view.addItemDecoration(
            SectionItemOffsetDecoration()
        )

        advices_and_facts_recycler_view.layoutManager = tipsLayoutManager
        // Starts in the news state, as setTab(0) would set it: news adapter attached and section
        // strip hidden.
        advices_and_facts_recycler_view.adapter = newsAdapter
        advices_and_facts_categories_recycler_view.visibility = View.GONE
        advices_and_facts_recycler_view.addItemDecoration(ArticleOffsetDecoration())

        // Added after tipsLayoutManager is assigned, since the listener reads it on every scroll.
        addOnScrollListeners()
    }

    private fun initTabs() {
        articles_tab_layout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab?.customView is TextView) {
                    (tab.customView as TextView).apply {
                        setFont(R.font.roboto)
                        setTextColorById(R.color.gray_text_color)
                    }
                }
            }

            // The presenter hears of a new tab only inside this TextView check, so a tab without a
            // TextView custom view changes but never reaches tabSelected.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab?.customView is TextView) {
                    (tab.customView as TextView).apply {
                        setFont(R.font.roboto_bold)
                        setTextColorById(android.R.color.black)
                        presenter.tabSelected(tab.position)
                    }
                }
            }
        })

        // The listener is registered first, so this selection reaches the presenter through
        // onTabSelected. If the requested tab is already selected, TabLayout reports a reselection
        // instead, which is ignored above.
        chosenTab?.let { articles_tab_layout.getTabAt(it)?.select() }
    }

    private fun addOnScrollListeners() {
        advices_and_facts_recycler_view.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // The presenter gets the last visible index and the item count of whichever adapter is
            // attached. For example, it gets onScroll(19, 20) when the last of 20 loaded items is
            // in view, and an empty list gives -1 and 0.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val totalItemCount = tipsLayoutManager.itemCount
                val lastVisibleItem = tipsLayoutManager.findLastVisibleItemPosition()
                presenter.onScroll(lastVisibleItem, totalItemCount)
            }
        })
    }

    /**
     * Every section chip, the last one included, gets quarter_margin on its right; getDimension
     * returns float pixels and toInt drops the fraction.
     */
    inner class SectionItemOffsetDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.right = resources.getDimension(R.dimen.quarter_margin).toInt()
        }
    }

    /**
     * With two columns and no span lookup, even positions form the left column, so only they get
     * half_margin on the right as the gap between columns: position 4 does, 5 does not. A view
     * with no adapter position gives -1, and -1 % 2 is -1, so it gets no offset.
     */
    inner class ArticleOffsetDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (parent.getChildAdapterPosition(view) % 2 == 0)
                outRect.right = resources.getDimension(R.dimen.half_margin).toInt()
        }
    }

    companion object {
        const val KEY_CURRENT_TAB = "KEY_CURRENT_TAB"

        /**
         * Arguments are always set, but the tab key only when tab is non-null.
         */
        fun newInstance(tab: Int? = null): ArticlesFragment {
            return ArticlesFragment().apply {
                arguments = Bundle().apply {
                    tab?.let { putInt(KEY_CURRENT_TAB, tab) }
                }
            }
        }
    }
}
