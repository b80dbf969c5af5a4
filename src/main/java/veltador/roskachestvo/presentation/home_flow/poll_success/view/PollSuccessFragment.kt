/*
 * Shows the poll completion screen. It reads the question count from its arguments and titles the
 * toolbar with that count. The close button, the return button and system back all go through the
 * presenter's back(). Its presenter clears the shared poll state when first attached.
 */
package veltador.roskachestvo.presentation.home_flow.poll_success.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import moxy.ktx.moxyPresenter
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.poll_success.mvp.PollSuccessPresenter

class PollSuccessFragment : BaseFragment(R.layout.fragment_poll_success), IPollSuccessView {

    private val presenter by moxyPresenter { PollSuccessPresenter() }

    private val count: Int by laziest {
        // The value must have been put there by newInstance, and it is read as an Int.
        arguments!!.get(KEY_QUESTION_COUNT) as Int
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    override fun onBackPressed(): Boolean {
        return presenter.back()
    }

    private fun initViews() {
        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener {
            // This calls the fragment's own onBackPressed, so a button tap takes the same path as
            // system back.
            onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.return_button).setOnClickListener {
            onBackPressed()
        }
        requireView()
            .findViewById<Toolbar>(R.id.toolbar)
            .setTitle("$count/$count")
    }

    companion object {
        const val KEY_QUESTION_COUNT = "KEY_QUESTION_COUNT"
        /**
         * Use this factory so that KEY_QUESTION_COUNT is present in the arguments before count is
         * first read.
         */
        fun newInstance(
            count: Int
        ): PollSuccessFragment {
            val bundle = Bundle()
            bundle.putInt(KEY_QUESTION_COUNT, count)
            val fragment = PollSuccessFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
