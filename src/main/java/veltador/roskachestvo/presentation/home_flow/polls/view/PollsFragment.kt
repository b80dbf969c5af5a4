/*
 * Forwards taps, back presses and scrolling to PollsPresenter, and draws what it sends back: pages
 * of polls through setPolls and the loading state through showLoading. The grid's layout manager
 * is kept in a field so that the scroll listener can read positions from it. The presenter decides
 * which position triggers the next page, not this fragment.
 */
package veltador.roskachestvo.presentation.home_flow.polls.view

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_polls.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.PollLightModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.polls.mvp.PollsPresenter
import veltador.roskachestvo.presentation.home_flow.profile.view.adapter.PollItemAdapter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

/**
 * All polls in a two-column grid; further pages are asked for as the list is scrolled.
 */
class PollsFragment : BaseFragment(R.layout.fragment_polls), IPollsView {

    private val presenter by moxyPresenter { PollsPresenter() }

    private val adapter by laziest { PollItemAdapter { presenter.pollClicked(it) } }

    /**
     * Set in initViews, which runs from onViewCreated before any scroll event can reach the
     * listener.
     */
    private lateinit var layoutManager: GridLayoutManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onBackPressed(): Boolean = presenter.back()

    /**
     * The first page replaces the list and later pages are appended.
     */
    override fun setPolls(polls: List<PollLightModel>, isFirstPage: Boolean) {
        if (isFirstPage) adapter.setItems(polls) else adapter.addItems(polls)
    }

    override fun showLoading(loading: Boolean) {
        // The list and the loader are never shown together: one is hidden as the other is shown.
        if (loading) {
            polls_recycler_view.hide()
            loading_container.show()
        } else {
            polls_recycler_view.show()
            loading_container.hide()
        }
    }

    private fun initViews() {
        toolbar.addBackButton { onBackPressed() }

        layoutManager = GridLayoutManager(context, 2)
        polls_recycler_view.layoutManager = layoutManager
        polls_recycler_view.adapter = adapter
        polls_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Called for each scroll step, so the presenter gets many calls with the same
                // numbers. With an empty grid, findLastVisibleItemPosition returns
                // RecyclerView.NO_POSITION (-1) and itemCount is 0.
                presenter.onScroll(layoutManager.findLastVisibleItemPosition(), layoutManager.itemCount)
            }
        })
    }
}
