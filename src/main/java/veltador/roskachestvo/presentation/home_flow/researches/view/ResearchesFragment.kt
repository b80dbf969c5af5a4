/*
 * Shows the product groups of one subcategory as a grid, with the subcategory title in the toolbar
 * and a count of reviewed products. getNewInstance puts the subcategory into the arguments bundle,
 * and it is read lazily from there, both for the toolbar and to build the presenter. The presenter
 * drives the screen through showLoading and setProductGroupList. Taps on a group and back presses
 * are passed to the presenter.
 */
package veltador.roskachestvo.presentation.home_flow.researches.view

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import kotlinx.android.synthetic.main.fragment_researches.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.SubcategoryModel
import veltador.roskachestvo.model.network.responses.ProductGroupListModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.researches.mvp.ResearchesPresenter
import veltador.roskachestvo.presentation.home_flow.researches.view.adapter.ProductGroupAdapter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class ResearchesFragment : BaseFragment(R.layout.fragment_researches),
    IResearchesView {

    /**
     * moxyPresenter supplies the presenter, which reads the subcategory lazily on first use.
     */
    private val presenter: ResearchesPresenter by moxyPresenter {
        ResearchesPresenter(
            subcategoryModel
        )
    }

    private val subcategoryModel: SubcategoryModel by lazy {
        // Requires arguments that hold a SubcategoryModel under SUBCATEGORY_MODEL, as
        // getNewInstance provides.
        arguments!!.get(SUBCATEGORY_MODEL) as SubcategoryModel
    }

    private val adapter: ProductGroupAdapter by lazy {
        // Each click passes the tapped group to the presenter.
        ProductGroupAdapter {
            presenter.onProductGroupClick(it)
        }
    }

    /**
     * Whether the back press was handled is decided by the presenter.
     */
    override fun onBackPressed(): Boolean = presenter.back()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initRecyclerView()
    }

    override fun showLoading(loading: Boolean) {
        // The two branches are exact opposites: while loading only the progress view is visible,
        // and after loading only the count and the list are visible.
        if (loading) {
            researches_count_container.hide()
            researches_recycler_view.hide()
            loading_content.show()
        } else {
            researches_count_container.show()
            researches_recycler_view.show()
            loading_content.hide()
        }
    }

    override fun setProductGroupList(productGroupList: ProductGroupListModel) {
        adapter.setItems(productGroupList.productGroups)
        // The count shows totalReviewedProducts from the response, not the number of groups in the
        // list.
        researches_count.text = productGroupList.totalReviewedProducts.toString()
    }

    private fun initToolbar() {
        toolbar.addBackButton { onBackPressed() }
        toolbar.title = subcategoryModel.title
    }

    private fun initRecyclerView() {
        researches_recycler_view.adapter = adapter
        // With three columns, seven groups fill three rows, the last row holding one group.
        researches_recycler_view.layoutManager = GridLayoutManager(
            context,
            PRODUCT_GROUP_SPAN_COUNT
        )
    }

    companion object {

        const val PRODUCT_GROUP_SPAN_COUNT = 3

        const val SUBCATEGORY_MODEL = "SUBCATEGORY_MODEL"

        fun getNewInstance(
            subcategoryModel: SubcategoryModel
        ): ResearchesFragment {
            val bundle = Bundle().apply {
                putParcelable(
                    SUBCATEGORY_MODEL,
                    subcategoryModel
                )
            }
            return ResearchesFragment().apply {
                arguments = bundle
            }
        }
    }
}
