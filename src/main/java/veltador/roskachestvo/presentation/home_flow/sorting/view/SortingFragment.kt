/*
 * Shows the sorting options of one key as a list and forwards taps, apply, clear and back to
 * SortingPresenter. The presenter pushes the list into the adapter through setSortings. Views are
 * wired in onViewCreated, so the view must already exist when initViews runs.
 */
package veltador.roskachestvo.presentation.home_flow.sorting.view

import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_sorting.view.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.SortingValueModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.sorting.mvp.SortingPresenter
import veltador.roskachestvo.presentation.home_flow.sorting.view.adapter.SortingAdapter
import veltador.roskachestvo.utils.addBackButton

class SortingFragment : BaseFragment(R.layout.fragment_sorting), ISortingView {

    /**
     * arguments!! and the String cast fail unless the fragment was created by newInstance, which
     * stores the key under SORTING_KEY.
     */
    private val presenter by moxyPresenter { SORTING_KEY.let { sortingKey -> SortingPresenter(arguments!!.get(sortingKey) as String) } }

    companion object {
        const val SORTING_KEY = "SORTING_KEY"
        const val PRODUCTS_SORTINGS_KEY = "PRODUCTS_SORTINGS_KEY"

        fun newInstance(key : String) = SortingFragment().apply {
            val bundle = Bundle().apply {
                putString(SORTING_KEY, key)
            }
            arguments = bundle
        }
    }

    private val sortingAdapter by laziest {
        // Each tap on an entry goes to the presenter, which updates the checks and sends the whole
        // list back.
        SortingAdapter{
            presenter.sortingUpdated(it)
        }

    }

    override fun onBackPressed() = presenter.back()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }


    override fun setSortings(sortings: List<SortingValueModel>) {
        sortingAdapter.setSortings(sortings)
    }

    private fun initViews() {
        initRecycler()
        initButtons()

        // The toolbar back button takes the same path as the system back press.
        with(view!!.toolbar){ addBackButton { onBackPressed() } }
    }

    private fun initRecycler(){
        view!!.sorting_normal_container.adapter = sortingAdapter
        view!!.sorting_normal_container.addItemDecoration(BottomPaddingDecorator())
        view!!.sorting_normal_container.layoutManager = LinearLayoutManager(context)
    }

    private fun initButtons(){
        view!!.apply_button.setOnClickListener {
            presenter.applyClicked()
        }
        view!!.btn_clear_sort.setOnClickListener {
            presenter.clearSortings()
        }
    }


    /**
     * Adds space below the last list item only, taken from sorting_bottom_padding.
     */
    inner class BottomPaddingDecorator: RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // With five items, only the view at adapter position 4 gets the bottom offset, and all
            // the others keep zero.
            if(parent.getChildAdapterPosition(view) == sortingAdapter.itemCount - 1) {
                outRect.bottom = resources.getDimension(R.dimen.sorting_bottom_padding).toInt()
            }
        }
    }
}
