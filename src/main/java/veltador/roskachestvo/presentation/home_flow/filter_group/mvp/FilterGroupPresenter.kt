/*
 * Lets the user edit one filter group in place inside the shared FiltersSortingHelper.filters map.
 * On the first view attach it finds the FilterModel by filtersKey and filterId and sends it to the
 * view. After that, checkbox toggles change the values of that same model, clear unchecks them all
 * and sends the model again, and apply writes it back into the list before going back. loadFilters
 * must run before any other method, because filterModel is lateinit.
 */
package veltador.roskachestvo.presentation.home_flow.filter_group.mvp

import moxy.InjectViewState

import veltador.roskachestvo.data.local.helper.FiltersSortingHelper
import veltador.roskachestvo.model.catalog.FilterModel
import veltador.roskachestvo.model.catalog.FilterValueModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.filter_group.view.IFilterGroupView

@InjectViewState
class FilterGroupPresenter(private val filtersKey: String, private val filterId: String) : BasePresenter<IFilterGroupView>() {

    private lateinit var filterModel: FilterModel

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadFilters()
    }

    fun filterValueChanged(valueModel: FilterValueModel) {
        // A value is matched on title and value together. first throws if no stored value matches.
        filterModel.values.first { it.title == valueModel.title && it.value == valueModel.value }.let {
            it.isChecked = valueModel.isChecked
        }
    }

    private fun loadFilters() {
        // Throws if filtersKey is missing from the map (!!) or if no filter in its list has this
        // id.
        filterModel = FiltersSortingHelper.filters[filtersKey]!!.first { it.id == filterId }
        viewState.setFilters(filterModel)
    }

    fun applyClicked() {
        val filters = FiltersSortingHelper.filters[filtersKey]!! as MutableList
        // Replace the stored filter with the edited one
        val existedFilter = filters.firstOrNull { it.id == filterId }
        filters[filters.indexOf(existedFilter)] = filterModel
        back()
    }

    fun clearClicked() {
        // The view is sent the model again so that the list redraws with every box unchecked.
        filterModel.values.forEach { it.isChecked = false }
        viewState.setFilters(filterModel)
    }


}
