/*
 * Keeps an editable list of sorting options for one key of FiltersSortingHelper.sortings. The list
 * is loaded on first attach and changed by taps or a reset. It is written back to the helper only
 * when apply is pressed, and every change reaches the view through setSortings.
 */
package veltador.roskachestvo.presentation.home_flow.sorting.mvp

import moxy.InjectViewState

import veltador.roskachestvo.data.local.helper.FiltersSortingHelper
import veltador.roskachestvo.model.catalog.SortingValueModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.sorting.view.ISortingView

@InjectViewState
class SortingPresenter(private val sortingKey: String) : BasePresenter<ISortingView>() {

    /**
     * Holds the same model objects as the helper's list, so isChecked changes made here show there
     * too.
     */
    private var sortings: MutableList<SortingValueModel> = mutableListOf()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        getSortings()
    }

    // Unchecks any other checked sorting, then checks the chosen one if nothing stays checked
    fun sortingUpdated(sorting: SortingValueModel) {
            sortings.firstOrNull { sort -> sort.isChecked && sort.value != sorting.value }?.isChecked = false
        // Tapping B while A is checked unchecks A and then checks B. Tapping the entry that is
        // already checked changes nothing.
        if(!sortings.any{it.isChecked}) sortings.firstOrNull { sort -> sort.value == sorting.value }?.isChecked = true
        viewState.setSortings(sortings)
    }

    fun applyClicked() {
        FiltersSortingHelper.sortings[sortingKey] = sortings
        back()
    }

    private fun getSortings() {
        FiltersSortingHelper.sortings[sortingKey]?.let {
            sortings.clear()
            sortings.addAll(it)
            viewState.setSortings(it)
        }
    }

    fun clearSortings() {
        FiltersSortingHelper.sortings[sortingKey]?.let {
            it.firstOrNull { sortingValueModel: SortingValueModel -> sortingValueModel.isChecked }?.isChecked = false
            // first() throws on an empty list; otherwise the first entry becomes the default
            // choice.
            it.first().isChecked = true
            sortings.clear()
            sortings.addAll(it)
            viewState.setSortings(it)
        }
    }
}
