/*
 * Presenter for the filter screen of one key. On attach it takes that key's filter list from the
 * shared FiltersSortingHelper map, moves filters with many values to the top as groups, and pushes
 * the list to the view. Because the presenter works on the stored list object itself, checking and
 * clearing change the shared entry directly. Apply writes the list back under the key and
 * navigates back.
 */
package veltador.roskachestvo.presentation.home_flow.filters.mvp

import moxy.InjectViewState
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.local.helper.FiltersSortingHelper
import veltador.roskachestvo.model.catalog.FilterModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.filters.view.IFiltersView

@InjectViewState
class FiltersPresenter(private val filtersKey: String) : BasePresenter<IFiltersView>() {

    /**
     * After getFilters runs, this is the same list object that is stored in the map, so edits to
     * it also change the shared entry.
     */
    private var filters = mutableListOf<FilterModel>()

    override fun attachView(view: IFiltersView?) {
        super.attachView(view)
        getFilters()
    }

    fun filtersUpdated(filters: List<FilterModel>) {
        this.filters.clear()
        this.filters.addAll(filters)
    }

    fun clearFilters() {
        // Unchecks values directly in the stored models, then sends the list again so the view
        // redraws with nothing selected.
        FiltersSortingHelper.filters[filtersKey]?.forEach {
            it.values.forEach { value -> value.isChecked = false }
        }
        FiltersSortingHelper.filters[filtersKey]?.let { viewState.setFilters(it) }
    }

    fun applyClicked() {
        FiltersSortingHelper.filters[filtersKey] = filters
        back()
    }

    fun filterGroupClicked(group: FilterModel) {
        // Opens the group screen with the key and the group's id, so that screen reads the same
        // map entry.
        router.navigateTo(Screens.Screen.filterGroup(filtersKey, group.id))
    }

    private fun getFilters() {
        (FiltersSortingHelper.filters[filtersKey] as MutableList<FilterModel>?)?.let {
            filters = it
            // A single filter is shown as it is and is never turned into a group.
            if (it.size == 1) {
                viewState.setFilters(it)
            } else if (it.size <= 3) {
                val filter = it.find {
                    it.values.size > 15
                }
                filter?.let { groupFilter ->
                    it.remove(groupFilter)
                    groupFilter.isGroup = true
                    it.add(0, groupFilter)
                }
                viewState.setFilters(it)
            } else {
                // iterate over a copy, the list itself is reordered inside the loop
                it.toList().forEach { filter ->
                    if (filter.values.size > 8) {
                        // Each match is moved to index 0, so the moved filters end up in reverse
                        // order. For example, value counts 10, 3, 12 become 12, 10, 3.
                        it.remove(filter)
                        filter.isGroup = true
                        it.add(0, filter)
                    }
                }
                viewState.setFilters(it)
            }
        }
        FiltersSortingHelper.filters[filtersKey]?.let { viewState.setFilters(it) }
    }
}
