/*
 * Shows a two-column grid of recommended products for one product name, with a horizontal row of
 * tag filters above it, driven by a Moxy presenter. The product name and starting tag filter id
 * arrive as fragment arguments set by newInstance. Both the presenter factory and onViewCreated
 * read them. The presenter pushes data back through setTagFilters, setProducts and showLoading,
 * while the fragment forwards product clicks, filter clicks, back presses and scroll positions to
 * it. tagFilterId is shared between the filter click handler and setTagFilters, so the last
 * clicked filter is the one checked when filters arrive with nothing checked.
 */
package veltador.roskachestvo.presentation.shoplist_flow.recommendations.view

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.TagFilterModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.products.view.adapter.ProductAdapter
import veltador.roskachestvo.presentation.home_flow.products.view.adapter.TagFilterAdapter
import veltador.roskachestvo.presentation.shoplist_flow.recommendations.mvp.ShopListRecommendationsPresenter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class ShopListRecommendationsFragment
    : BaseFragment(R.layout.fragment_shoplist_recommendations),
    IShopListRecommendationsView {

    private val productAdapter: ProductAdapter by laziest {
        // Only the second callback does anything: it forwards a clicked product to the presenter,
        // while the other two are empty.
        ProductAdapter(
            { },
            { product -> presenter.productClicked(product) },
            { }
        )
    }

    private lateinit var productLayoutManager: GridLayoutManager

    private val tagFilterAdapter: TagFilterAdapter by laziest {
        // Records the clicked id before notifying the presenter, so a later setTagFilters call
        // with no checked filter checks this one.
        TagFilterAdapter { model ->
            tagFilterId = model.id
            presenter.tagFilterClicked(model)
        }
    }

    // Holds the id of the filter to check by default; it is first assigned from the arguments in
    // onViewCreated, so setTagFilters relies on that having run.
    internal lateinit var tagFilterId: String

    private val productName: String by laziest { arguments!!.get(KEY_PRODUCT_NAME) as String }

    // Both arguments must be present, since they are force-unwrapped and cast to String;
    // newInstance supplies them.
    internal val presenter by moxyPresenter {
        ShopListRecommendationsPresenter(
            productName,
            arguments!!.get(KEY_TAG_FILTER_ID) as String
        )
    }

    override fun onBackPressed(): Boolean {
        return presenter.back()
    }

    // Swaps visibility between the content scroll view and the loading container, so only one of
    // them is shown at a time.
    override fun showLoading(loading: Boolean) {
        if (loading) {
            requireView().findViewById<NestedScrollView>(R.id.main_content).hide()
            requireView().findViewById<FrameLayout>(R.id.loading_content).show()
        } else {
            requireView().findViewById<NestedScrollView>(R.id.main_content).show()
            requireView().findViewById<FrameLayout>(R.id.loading_content).hide()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tagFilterId = arguments!!.get(KEY_TAG_FILTER_ID) as String
        initViews()
    }

    override fun setTagFilters(filters: List<TagFilterModel>) {
        this.tagFilterAdapter.setItems(
            filters.run {
                // While nothing is checked yet, check the filter passed in the arguments
                map {
                    // Evaluated against the same list for each item; because apply mutates the
                    // item in place, only the first filter whose id matches gets checked. Example:
                    // with A and a matching B, both unchecked, B becomes checked; if A was already
                    // checked, nothing changes.
                    val noChecked = !any { filter -> filter.isChecked }
                    if (noChecked && it.id == tagFilterId) {
                        it.apply { isChecked = true }
                    } else {
                        it
                    }
                }
            }
        )
        // Reads the list after the mutation above, so the presenter hears about the first checked
        // filter, whether it arrived checked or was checked here; with none checked, no call is
        // made.
        filters.firstOrNull { it.isChecked }?.let { presenter.tagFilterClicked(it) }
    }

    override fun setProducts(products: List<ProductLightModel>, isFirstPage: Boolean) {
        // The first page replaces the shown products, and later pages are appended to them.
        if (isFirstPage) {
            productAdapter.setProducts(products)
        } else {
            productAdapter.addProducts(products)
        }
    }

    private fun initViews() {
        initToolbar()
        initRecyclerViews()
    }

    private fun initToolbar() {
        // The toolbar back button takes the same path as a system back press, ending in
        // presenter.back().
        requireView().findViewById<Toolbar>(R.id.toolbar).addBackButton { onBackPressed() }
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setTitle(getString(R.string.recommendations_title, productName))
    }

    private fun initRecyclerViews() {
        initProductsRecyclerView()
        initTagFilterRecyclerView()
    }

    private fun initProductsRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rv_products_categories)
            .adapter = productAdapter
        productLayoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.rv_products_categories)
            .layoutManager = productLayoutManager
        // With nested scrolling off, the outer NestedScrollView does the scrolling, which is why
        // the scroll listener below is set on it rather than on the list.
        requireView().findViewById<RecyclerView>(R.id.rv_products_categories)
            .isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rv_products_categories)
            .addItemDecoration(ProductItemOffsetDecoration())

        requireView().findViewById<NestedScrollView>(R.id.main_content)
            .setOnScrollChangeListener { _, _, _, _, _ ->
                val itemCount = productLayoutManager.itemCount
                // Sent on every scroll change: the grid's last visible position and its total item
                // count, for example 19 and 20.
                val last = productLayoutManager.findLastVisibleItemPosition()
                presenter.listScrolled(last, itemCount)
            }
    }

    private fun initTagFilterRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.tag_filter_recycler_view)
            .adapter = tagFilterAdapter
        requireView().findViewById<RecyclerView>(R.id.tag_filter_recycler_view)
            .layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.tag_filter_recycler_view)
            .addItemDecoration(TagFilterItemOffsetDecoration())
    }

    companion object {
        const val KEY_PRODUCT_NAME = "KEY_PRODUCT_NAME"
        const val KEY_TAG_FILTER_ID = "KEY_TAG_FILTER_ID"
        fun newInstance(
            productName: String,
            tagFilterId: String
        ): ShopListRecommendationsFragment {
            // These keys match the ones read by the presenter factory, by productName and by
            // onViewCreated.
            val args = Bundle().apply {
                putString(KEY_PRODUCT_NAME, productName)
                putString(KEY_TAG_FILTER_ID, tagFilterId)
            }
            val fragment = ShopListRecommendationsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    inner class ProductItemOffsetDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)

            // The footer gets no offsets. Odd positions always get default side margins, and even
            // positions get them unless they are the adapter's last item. Example: with itemCount
            // 5, position 4 gets no offset while position 3 does.
            if (!productAdapter.isFooter(position)) {
                if (position % 2 == 1) {
                    outRect.left = resources.getDimension(R.dimen.default_margin).toInt()
                    outRect.right = resources.getDimension(R.dimen.default_margin).toInt()
                } else {
                    if (position != productAdapter.itemCount - 1) {
                        outRect.left = resources.getDimension(R.dimen.default_margin).toInt()
                        outRect.right = resources.getDimension(R.dimen.default_margin).toInt()
                    }
                }
            }
        }
    }

    inner class TagFilterItemOffsetDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every chip gets a half margin on the right. The first chip also gets a default left
            // margin, and the last one has its right margin widened to the default. A single chip
            // takes the first branch and keeps the half right margin.
            outRect.right = resources.getDimension(R.dimen.half_margin).toInt()

            val itemPosition = parent.getChildAdapterPosition(view)
            if (itemPosition == 0) {
                outRect.left = resources.getDimension(R.dimen.default_margin).toInt()
            } else if (itemPosition == tagFilterAdapter.itemCount - 1) {
                outRect.right = resources.getDimension(R.dimen.default_margin).toInt()
            }
        }

    }
}
