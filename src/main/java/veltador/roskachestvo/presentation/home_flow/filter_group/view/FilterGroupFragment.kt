/*
 * Shows the values of one filter group as a checkable list, with apply and clear buttons.
 * newInstance stores two string arguments, which are read lazily and passed to the presenter. The
 * presenter then pushes its FilterModel back through setFilters. The adapter reports each toggle
 * to the presenter, and the buttons and the back press also hand control to it.
 */
package veltador.roskachestvo.presentation.home_flow.filter_group.view

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_filter_group.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.FilterModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.filter_group.mvp.FilterGroupPresenter
import veltador.roskachestvo.presentation.home_flow.filters.view.adapter.FilterValueAdapter

class FilterGroupFragment : BaseFragment(R.layout.fragment_filter_group), IFilterGroupView {

    /**
     * Each value the user toggles is passed to the presenter, which copies its checked state into
     * the stored model.
     */
    private val adapter by laziest { FilterValueAdapter { presenter.filterValueChanged(it) } }
    /**
     * A missing arguments bundle or a missing key throws here, so the fragment must be created
     * through newInstance.
     */
    private val filtersKey by laziest { arguments!!.get(KEY_FILTERS_KEY) as String }
    private val filterId by laziest { arguments!!.get(KEY_FILTER_ID) as String }

    /**
     * The arguments are read only when moxyPresenter first builds the presenter, so both must
     * already be set by then.
     */
    val presenter: FilterGroupPresenter by moxyPresenter { FilterGroupPresenter(filtersKey, filterId) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onBackPressed(): Boolean = presenter.back()

    /**
     * The presenter calls this after the first attach and after clear, so the title and the whole
     * list are refreshed every time.
     */
    override fun setFilters(filterModel: FilterModel) {
        title_text_view.text = filterModel.title
        adapter.setItems(filterModel.values)
    }

    private fun initViews() {
        initRecyclerView()
        initApply()
    }

    private fun initRecyclerView() {
        filter_values_recycler_view.adapter = adapter
        filter_values_recycler_view.layoutManager = LinearLayoutManager(context)
    }

    private fun initApply() {
        apply_button.setOnClickListener { presenter.applyClicked() }
        btn_clear_filters.setOnClickListener { presenter.clearClicked() }
    }

    companion object {

        private const val KEY_FILTERS_KEY = "KEY_FILTERS_KEY"
        private const val KEY_FILTER_ID = "KEY_FILTER_ID"

        /**
         * Both values are stored under the same keys that the lazy properties above read back.
         */
        fun newInstance(filtersKey: String, filterId: String): FilterGroupFragment {
            return FilterGroupFragment().also {
                it.arguments = Bundle().also {
                    it.putString(KEY_FILTERS_KEY, filtersKey)
                    it.putString(KEY_FILTER_ID, filterId)
                }
            }
        }
    }

}
