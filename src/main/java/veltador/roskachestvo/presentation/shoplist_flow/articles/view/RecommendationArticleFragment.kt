/*
 * Shows the articles recommended for a search query in a two-column grid and passes the user's
 * actions to the presenter. The query goes from newInstance into the fragment's arguments and from
 * there into the presenter's constructor. The presenter sends the list and the loading state back
 * through setArticles and showLoading. The adapter, grid layout and spacing decoration are set up
 * once the view is created, and the toolbar's back button uses the same back path as the system.
 */
package veltador.roskachestvo.presentation.shoplist_flow.articles.view

import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_recommendation_articles.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.articles.view.adapter.TipAdapter
import veltador.roskachestvo.presentation.shoplist_flow.articles.mvp.RecommendationArticlesPresenter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class RecommendationArticleFragment : BaseFragment(R.layout.fragment_recommendation_articles),
    IRecommendationArticlesView {

    private val adapter: TipAdapter by laziest {
        TipAdapter { presenter.articleClicked(it) }
    }

    private val query: String by laziest {
        // Throws if the fragment was not built through newInstance, because the arguments bundle
        // or its query entry would then be missing.
        arguments!![KEY_QUERY] as String
    }

    private val presenter: RecommendationArticlesPresenter by moxyPresenter {
        RecommendationArticlesPresenter(query)
    }

    companion object {
        const val KEY_QUERY = "KEY_QUERY"

        fun newInstance(query: String) =
            RecommendationArticleFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_QUERY, query)
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Back handling is left to the presenter, and its return value becomes the result here.
     */
    override fun onBackPressed(): Boolean = presenter.back()

    override fun setArticles(articles: List<ArticleLightModel>) {
        adapter.setItems(articles)
    }

    override fun showLoading(loading: Boolean) {
        // The list and the loading container are never shown together: showing one hides the
        // other.
        if (loading) {
            rv_articles.hide()
            loading_container.show()
        } else {
            rv_articles.show()
            loading_container.hide()
        }
    }

    private fun initViews() {
        toolbar.addBackButton { onBackPressed() }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        rv_articles.layoutManager = GridLayoutManager(context, 2)
        rv_articles.adapter = adapter
        rv_articles.addItemDecoration(ArticleOffsetDecoration())
    }

    inner class ArticleOffsetDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val itemPosition = parent.getChildAdapterPosition(view)
            // In the two-span grid, even adapter positions are the left column, so only they get a
            // right gap of half_margin. For example, positions 0 and 2 get the gap but 1 does not.
            if (itemPosition % 2 == 0) outRect.right =
                resources.getDimension(R.dimen.half_margin).toInt()
            // Positions 0 and 1 form the first row, so only they get the default_margin top gap.
            if (itemPosition <= 1) outRect.top =
                resources.getDimension(R.dimen.default_margin).toInt()
        }
    }
}
