/*
 * Shows a product group as a two-column product grid with a horizontal row of tag filters, a
 * filter/sort bar and a not-found button, driven by a Moxy presenter built from the group id in
 * the arguments. onViewCreated wires the toolbar, both lists and the buttons. The presenter then
 * pushes data in through the view methods, and every click, resume and back press is forwarded
 * back to it. The filtersSortVisible flag, written by the scroll listener, holds the filter/sort
 * bar's state so it can be restored when the fragment is shown again after being hidden.
 */
package veltador.roskachestvo.presentation.home_flow.products.view

import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.ProductsListModel
import veltador.roskachestvo.model.catalog.TagFilterModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.products.mvp.ProductsPresenter
import veltador.roskachestvo.presentation.home_flow.products.view.adapter.ProductAdapter
import veltador.roskachestvo.presentation.home_flow.products.view.adapter.TagFilterAdapter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class ProductsFragment : BaseFragment(R.layout.fragment_products), IProductsView {

    companion object {
        const val PRODUCT_GROUP_ID = "PRODUCT_GROUP_ID"

        /**
         * This is the only shown way to supply PRODUCT_GROUP_ID. The presenter reads it with
         * requireArguments and casts it to Int, so a fragment made without these arguments fails
         * when the presenter is first created.
         */
        fun newInstance(productGroupId: Int): ProductsFragment {
            val args = Bundle()
            args.putInt(PRODUCT_GROUP_ID, productGroupId)

            val fragment = ProductsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The presenter receives the product group id stored by newInstance.
     */
    private val presenter by moxyPresenter {
        ProductsPresenter(requireArguments()[PRODUCT_GROUP_ID] as Int)
    }

    /**
     * Research, product and not-found taps inside the grid are passed straight to the presenter.
     */
    private val productAdapter by laziest {
        ProductAdapter(
            researchListener = { presenter.researchClicked(it) },
            productListener = { presenter.productClicked(it) },
            productNotFoundListener = { presenter.didntFindProductClicked() }
        )
    }

    private val tagFilterAdapter by laziest {
        TagFilterAdapter(listener = {
            presenter.tagFilterClicked(model = it)
        })
    }

    /**
     * Assigned in initProductsRecyclerView, so setProductsAndTags must not run before initViews
     * has completed in onViewCreated.
     */
    private lateinit var productLayoutManager: GridLayoutManager

    /**
     * Last filter/sort bar state decided by the scroll listener: false while the grid sits at its
     * bottom. onHiddenChanged reapplies it.
     */
    private var filtersSortVisible: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        initToolbar()
        initProductsRecyclerView()
        initTagFiltersRecyclerView()
        initButtons()
    }

    private fun initToolbar() {
        requireView().findViewById<Toolbar>(R.id.toolbar).addBackButton { onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        presenter.fragmentResumed()
    }

    /**
     * Returns whatever the presenter decides, so the presenter controls whether the back press is
     * consumed. The toolbar back button takes the same path.
     */
    override fun onBackPressed(): Boolean {
         return presenter.back()
    }

    override fun setProductsAndTags(model: ProductsListModel, tags: List<TagFilterModel>) {
        requireView().findViewById<Toolbar>(R.id.toolbar).title = model.research.title
        // size + 1 <= 4 means at most three products. With 3 products, 4 <= 4, so the bar is
        // hidden, the adapter gets false and the not-found container is shown. With 4 products, 5
        // > 4 takes the else branch.
        if (model.products.size +1 <= 4) {
            requireView().findViewById<LinearLayout>(R.id.filters_sort_container).hide()
            // Reassigns the same grid instance set up in initProductsRecyclerView.
            requireView().findViewById<RecyclerView>(R.id.rv_products_categories).layoutManager = productLayoutManager
            productAdapter.setModel(model, false)
            requireView().findViewById<FrameLayout>(R.id.product_not_found_outter_container).show()

        } else {
            requireView().findViewById<LinearLayout>(R.id.filters_sort_container).show()
            requireView().findViewById<RecyclerView>(R.id.rv_products_categories).layoutManager = productLayoutManager
            productAdapter.setModel(model, true)
            requireView().findViewById<FrameLayout>(R.id.product_not_found_outter_container).hide()
        }

        // Tags are applied only on the first call, while the tag adapter is still empty, so later
        // calls keep the current selection. Every tag is unchecked and then the first one is
        // checked, so exactly one starts selected.
        if (tagFilterAdapter.items.size == 0) {
            tags.forEach {
                it.isChecked = false
            }
            tags.first().isChecked = true
            // A single tag offers no choice, so the tag row is removed with GONE instead of
            // filled.
            if (tags.size > 1) {
                tagFilterAdapter.setItems(tags)
            } else {
                requireView().findViewById<RecyclerView>(R.id.tag_filter_recycler_view).visibility = View.GONE
            }
        }
    }

    /**
     * Loading hides the filter/sort bar and the grid behind the loading view. Finishing shows both
     * again, whatever filtersSortVisible says.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            requireView().findViewById<LinearLayout>(R.id.filters_sort_container).hide()
            requireView().findViewById<RecyclerView>(R.id.rv_products_categories).hide()
            requireView().findViewById<FrameLayout>(R.id.loading_content).show()
        } else {
            requireView().findViewById<LinearLayout>(R.id.filters_sort_container).show()
            requireView().findViewById<RecyclerView>(R.id.rv_products_categories).show()
            requireView().findViewById<FrameLayout>(R.id.loading_content).hide()
        }
    }

    /**
     * Only the filters button is hidden; the sorting button stays.
     */
    override fun hideFilters() {
        requireView().findViewById<ImageView>(R.id.filters_button).hide()
    }

    private fun initProductsRecyclerView() {
        productLayoutManager = GridLayoutManager(context, 2)
        productLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // The footer spans both columns
        productLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Example: with the footer at position 6, items 0 to 5 take one of the two spans
                // each and the footer takes both, filling a whole row.
                return when (productAdapter.isFooter(position)) {
                    true -> 2
                    else -> 1
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_products_categories).adapter = productAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_products_categories).layoutManager =
            productLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_products_categories).isNestedScrollingEnabled =
            true
        requireView().findViewById<RecyclerView>(R.id.rv_products_categories)
            .addItemDecoration(ProductItemOffsetDecoration())
        requireView().findViewById<RecyclerView>(R.id.rv_products_categories).setHasFixedSize(true)
        // Hide the filter/sort bar once the list reaches its bottom
        requireView().findViewById<RecyclerView>(R.id.rv_products_categories).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    try {
                        // canScrollVertically(1) is false when the grid cannot move further down,
                        // that is at its bottom. Scrolling back up shows the bar again, and the
                        // flag follows each change.
                        if (recyclerView.canScrollVertically(1).not()) {
                            filtersSortVisible = false
                            requireView().findViewById<LinearLayout>(R.id.filters_sort_container).hide()
                        } else {
                            filtersSortVisible = true
                            requireView().findViewById<LinearLayout>(R.id.filters_sort_container).show()
                        }
                    } catch (e: Exception) {
                    }

                }
            })
    }

    private fun initTagFiltersRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.tag_filter_recycler_view).adapter =
            tagFilterAdapter
        requireView().findViewById<RecyclerView>(R.id.tag_filter_recycler_view).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.tag_filter_recycler_view)
            .addItemDecoration(TagFilterItemOffsetDecoration())
    }

    /**
     * The not-found container click goes to the same presenter call as the grid's not-found
     * listener.
     */
    private fun initButtons() {
        requireView().findViewById<FrameLayout>(R.id.product_not_found_outter_container)
            .setOnClickListener {
                presenter.didntFindProductClicked()
            }

        requireView().findViewById<ImageView>(R.id.filters_button).setOnClickListener {
            presenter.filtersClicked()
        }

        requireView().findViewById<ImageView>(R.id.sorting_button).setOnClickListener {
            presenter.sortingsClicked()
        }
    }

    /**
     * Opens the link in a Custom Tab built with the default builder settings.
     */
    override fun openUrl(url: String) {
        val builder = CustomTabsIntent.Builder()
        val customTabsIntent = builder.build()
        customTabsIntent.launchUrl(requireContext(), Uri.parse(url))
    }

    inner class TagFilterItemOffsetDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every tag gets half a margin on its right. The first gets a full left margin and the
            // last a full right margin. With 3 tags, position 0 gets default left and half right,
            // 1 gets half right, and 2 gets default right. The when stops at its first match, so a
            // lone tag at position 0 keeps the half right margin.
            outRect.right = resources.getDimension(R.dimen.half_margin).toInt()
            when (parent.getChildAdapterPosition(view)) {
                0 -> {
                    outRect.left = resources.getDimension(R.dimen.default_margin).toInt()
                }
                tagFilterAdapter.itemCount - 1 -> {
                    outRect.right = resources.getDimension(R.dimen.default_margin).toInt()
                }
            }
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
            // The footer gets no offsets. Every product cell gets the default margin on both
            // sides, whichever column it falls in.
            if (!productAdapter.isFooter(position)) {
                if (position % 2 == 1) {
                    outRect.left = resources.getDimension(R.dimen.default_margin).toInt()
                    outRect.right = resources.getDimension(R.dimen.default_margin).toInt()
                } else {
                    outRect.left = resources.getDimension(R.dimen.default_margin).toInt()
                    outRect.right = resources.getDimension(R.dimen.default_margin).toInt()
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Acts only when becoming visible. The bar is shown at once if it was visible; otherwise
        // hiding is posted to the view's message queue, so it runs after work already queued
        // there.
        if (hidden.not()) {
            try {
                if (filtersSortVisible) {
                    requireView().findViewById<LinearLayout>(R.id.filters_sort_container).show()
                } else {
                    view?.post{
                        requireView().findViewById<LinearLayout>(R.id.filters_sort_container).hide()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
}
