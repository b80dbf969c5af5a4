/*
 * Shows a list of article gallery images full-screen in a ViewPager2, with a one-based page
 * counter in the toolbar. newInstance packs the start index and the list into the arguments, and
 * the lazy fields read them back on first use. The views are wired in onViewCreated. On back, from
 * the toolbar or the system, the high-res link of the visible page is stored in
 * ArticleRefreshHelper before control goes to the presenter.
 */
package veltador.roskachestvo.presentation.home_flow.article_gallery.view

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.data.local.helper.ArticleRefreshHelper
import veltador.roskachestvo.model.network.responses.article.ArticleGalleryValueModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.article.view.adapter.gallery.ArticleGalleryItemAdapter
import veltador.roskachestvo.presentation.home_flow.article_gallery.mvp.ArticleGalleryPresenter
import veltador.roskachestvo.utils.addBackButton

class ArticleGalleryFragment : BaseFragment(R.layout.fragment_article_gallery), IArticleGalleryView {

    companion object {
        const val KEY_INDEX = "KEY_INDEX"
        const val KEY_LIST = "KEY_LIST"

        fun newInstance(index: Int, list: List<ArticleGalleryValueModel>): ArticleGalleryFragment {
            val articleGalleryFragment = ArticleGalleryFragment()

            val bundle = Bundle()
            bundle.putInt(KEY_INDEX, index)
            bundle.putParcelableArrayList(KEY_LIST, ArrayList(list))

            articleGalleryFragment.arguments = bundle
            return articleGalleryFragment
        }
    }

    /**
     * Read from arguments on first access. arguments!! throws if no bundle was set, so this
     * fragment needs to be created through newInstance.
     */
    private val index by laziest { arguments!!.get(KEY_INDEX) as Int }

    /**
     * The bundle holds the ArrayList stored by newInstance. Element types are erased, so the cast
     * to List of ArticleGalleryValueModel cannot be checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    private val gallery by laziest { arguments!!.get(KEY_LIST) as List<ArticleGalleryValueModel> }

    private val presenter by moxyPresenter { ArticleGalleryPresenter() }
    private val adapter: ArticleGalleryItemAdapter by laziest {
        val adapter = ArticleGalleryItemAdapter {
            // item clicks are ignored in the full-screen gallery
        }
        return@laziest adapter
    }

    override fun onBackPressed(): Boolean {
        val currentItem = requireView().findViewById<ViewPager2>(R.id.gallery_view_pager).currentItem
        // Runs before presenter.back() so the link of the page currently shown is already recorded
        // when the screen is left. currentItem indexes gallery, and the adapter got the same list.
        ArticleRefreshHelper.currentGalleryItemHighResLink = gallery[currentItem].highRes

        return presenter.back()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        initToolbar()
        initViewPager()
    }

    private fun initToolbar() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.addBackButton { onBackPressed() }

        // Converts the zero-based index into a one-based counter, for example index 0 of 5 images
        // shows 1/5.
        requireView().findViewById<Toolbar>(R.id.toolbar).title = "${index + 1}/${gallery.size}"
    }

    private fun initViewPager() {
        adapter.setItems(gallery)

        requireView().findViewById<ViewPager2>(R.id.gallery_view_pager).adapter = adapter
        // Passing false jumps straight to the start page without animating through the pages
        // before it.
        requireView().findViewById<ViewPager2>(R.id.gallery_view_pager).setCurrentItem(index, false)

        // Keeps the counter in step with swipes, for example selecting position 2 of 5 shows 3/5.
        requireView().findViewById<ViewPager2>(R.id.gallery_view_pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                requireView().findViewById<Toolbar>(R.id.toolbar).title = "${position + 1}/${gallery.size}"
            }
        })
    }
}
