/*
 * Runs the filter screen. FiltersPresenter pushes the filter list through setFilters into
 * FilterAdapter. The adapter sends changed filters and group taps back to the presenter. The
 * apply, clear and back actions are all passed to the presenter, and views are reached through
 * synthetic references from fragment_filters.
 */
package veltador.roskachestvo.presentation.home_flow.filters.view

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_filters.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.FilterModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.filters.mvp.FiltersPresenter
import veltador.roskachestvo.presentation.home_flow.filters.view.adapter.FilterAdapter
import veltador.roskachestvo.utils.addBackButton

class FiltersFragment : BaseFragment(R.layout.fragment_filters), IFiltersView {

    companion object {
        const val FILTERS_KEY = "FILTERS_KEY"
        const val PRODUCTS_FILTERS_KEY = "PRODUCTS_FILTERS_KEY"
    }

    /**
     * Arguments must hold a String under FILTERS_KEY, as Screens.Screen.filters puts it.
     */
    private val presenter by moxyPresenter { FiltersPresenter(arguments!!.get(FILTERS_KEY) as String) }

    private val filterAdapter by laziest {
        // The first lambda sends changed filters to the presenter, and the second sends a group
        // tap.
        FilterAdapter({ presenter.filtersUpdated(it) }, { presenter.filterGroupClicked(it) })
    }

    /**
     * The presenter's back() result is the answer to whether the back press was handled.
     */
    override fun onBackPressed() = presenter.back()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun setFilters(filters: List<FilterModel>) {
        // Each call replaces the adapter's items with the presenter's current list.
        filterAdapter.setItems(filters)
    }

    private fun initViews() {
        toolbar.addBackButton { onBackPressed() }
        filters_recycler_view.adapter = filterAdapter
        filters_recycler_view.layoutManager = LinearLayoutManager(context)
        apply_button.setOnClickListener { presenter.applyClicked() }
        btn_clear_filters.setOnClickListener { presenter.clearFilters() }
    }
}
