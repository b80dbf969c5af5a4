/*
 * Shows one poll question at a time, with its answer variants in a list. Variant taps, the action
 * button and back presses all go to a PollPresenter built for the poll id taken from the fragment
 * arguments. The presenter drives the screen back through setQuestion and showLoading, which
 * replace the button label, toolbar title, question text and list contents.
 */
package veltador.roskachestvo.presentation.home_flow.poll.view

import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_poll.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.PollQuestionModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.poll.mvp.PollPresenter
import veltador.roskachestvo.presentation.home_flow.poll.view.adapter.PollValueAdapter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class PollFragment: BaseFragment(R.layout.fragment_poll), IPollView {

    companion object {
        const val KEY_POLL_ID = "KEY_POLL_ID"

        fun newInstance(id: Int) = PollFragment().apply {

            arguments = Bundle().apply {

                putInt(KEY_POLL_ID, id)

            }

        }

    }

    /**
     * Create the fragment through newInstance: the id is read with a non-null assertion and an Int
     * cast, so a fragment without this argument throws when the id is read.
     */
    private val pollId by laziest { arguments!![KEY_POLL_ID] as Int }

    private val presenter by moxyPresenter { PollPresenter(pollId) }

    private val adapter by laziest {
        PollValueAdapter {

            presenter.variantClicked(it)

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onBackPressed(): Boolean = presenter.back()

    override fun setQuestion(question: PollQuestionModel, isLast: Boolean, number: Int, totalNumber: Int) {

        // With number 3 and totalNumber 10, a middle question shows "3/10 Далее" on the button and
        // "3/10" in the toolbar, and the last question shows the done string.
        if(isLast) {

            action_button.text = getString(R.string.done)

        } else {

            action_button.text = "$number/$totalNumber Далее"

        }

        // The button stays disabled until a variant is selected, and an empty variant list leaves
        // it disabled.
        action_button.isEnabled = question.variants.any { it.isSelected }

        toolbar.title = "$number/$totalNumber"

        title_text_view.text = question.text

        adapter.setItems(question.variants)

    }

    override fun showLoading(loading: Boolean) {

        if(loading) {

            main_content.hide()

            loading_container.show()

        } else {

            main_content.show()

            loading_container.hide()

        }

    }

    private fun initViews() {

        toolbar.addBackButton { onBackPressed() }

        action_button.setOnClickListener { presenter.actionClicked() }

        initRecyclerView()

    }

    private fun initRecyclerView() {

        // A reversed layout places adapter position 0 at the bottom of the list.
        poll_recycler_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)

        poll_recycler_view.adapter = adapter

        poll_recycler_view.addItemDecoration(DividerItemDecoration())

    }

    inner class DividerItemDecoration: RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            // Every item except position 0 gets a bottom gap, so with the reversed layout the gaps
            // fall between items and none falls under the lowest one.
            if(parent.getChildAdapterPosition(view) != 0) {

                outRect.bottom = resources.getDimension(R.dimen.default_margin).toInt()

            }
        }
    }

}
