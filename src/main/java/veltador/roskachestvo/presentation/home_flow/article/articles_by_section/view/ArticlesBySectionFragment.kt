/*
 * Shows the articles of one section as a two-column grid under a toolbar titled with the section
 * name. The section arrives through the arguments set by newInstance, and its id is used to build
 * the presenter. The presenter then drives the screen through setArticles, addArticles and
 * showLoading, while article taps and every scroll event go back to it. A decoration adds a right
 * gap to items at even positions to space the two columns.
 */
package veltador.roskachestvo.presentation.home_flow.article.articles_by_section.view

import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_articles_by_section.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.ArticleSectionModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.article.articles_by_section.mvp.ArticlesBySectionPresenter
import veltador.roskachestvo.presentation.home_flow.articles.view.adapter.TipAdapter
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class ArticlesBySectionFragment : BaseFragment(R.layout.fragment_articles_by_section), IArticlesBySectionView {

    /**
     * The fragment must be created through newInstance. Without that argument, the non-null
     * assertion or the cast throws on first read, which happens as soon as the presenter is built.
     */
    private val section by laziest { arguments!!.get(KEY_SECTION) as ArticleSectionModel }

    private val presenter by moxyPresenter { ArticlesBySectionPresenter(section.id) }

    private val adapter by laziest { TipAdapter { presenter.articleClicked(it) } }

    private var layoutManager = GridLayoutManager(context, 2)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    override fun onBackPressed(): Boolean = presenter.back()

    override fun setArticles(articles: List<ArticleLightModel>) = adapter.setItems(articles)

    override fun addArticles(articles: List<ArticleLightModel>) = adapter.addItems(articles)

    /** Show loading progress on page. */
    override fun showLoading(loading: Boolean) {
        // The progress container and the list swap visibility, so only one of them is shown at a
        // time.
        if (loading) {
            loading_container.show()
            articles_recycler_view.hide()
        } else {
            loading_container.hide()
            articles_recycler_view.show()
        }
    }

    private fun initViews() {

        toolbar.title = section.title

        layoutManager = GridLayoutManager(context, 2)

        articles_recycler_view.adapter = adapter
        articles_recycler_view.layoutManager = layoutManager

        articles_recycler_view.addItemDecoration(ArticleOffsetDecoration())
        articles_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // This runs on every scroll step. For example, with 20 items and position 19 last
                // visible, it passes (19, 20), and any decision about loading more is left to the
                // presenter.
                val itemCount = layoutManager.itemCount
                val findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

                presenter.articlesScrolled(findLastVisibleItemPosition, itemCount)
            }
        })

    }


    inner class ArticleOffsetDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view);

            // In this two-column grid, even positions form the left column: 0, 2 and 4 get the
            // right gap, while 1 and 3 get none. A view with no adapter position (-1) also gets
            // none, since -1 % 2 is -1.
            if (position % 2 == 0)
                // even
                outRect.right = resources.getDimension(R.dimen.half_margin).toInt()
        }

    }


    companion object {

        const val KEY_SECTION = "KEY_SECTION_ID"

        fun newInstance(section: ArticleSectionModel) =
            ArticlesBySectionFragment().apply {
                arguments = Bundle().apply { putParcelable(KEY_SECTION, section) }
            }

    }

}
