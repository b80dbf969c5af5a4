/*
 * Runs the email-confirmation screen. It shows the email passed in the arguments and forwards the
 * change-email, profile, resend and back actions to a ConfirmEmailPresenter. The presenter in turn
 * drives the resend link's countdown, its enabled state and a loading overlay through the
 * IConfirmEmailView methods. The arguments must come from newInstance, because email and global
 * are read with !!. When global is true, the parent flow's bottom bar is hidden while this screen
 * is resumed and shown again on pause.
 */
package veltador.roskachestvo.presentation.home_flow.confirm_email.view

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import kotlinx.android.synthetic.main.fragment_confirm_email.view.*

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.confirm_email.mvp.ConfirmEmailPresenter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class ConfirmEmailFragment : BaseFragment(R.layout.fragment_confirm_email), IConfirmEmailView {
    /**
     * A missing arguments bundle or KEY_EMAIL entry throws here, while a missing password falls
     * back to an empty string.
     */
    private val email: String by laziest { arguments!!.get(KEY_EMAIL) as String }
    private val password: String by laziest { arguments?.getString(KEY_PASSWORD) ?: "" }
    private val global: Boolean by laziest { arguments!!.getBoolean(KEY_GLOBAL) }

    /**
     * The presenter is built from all three argument values, so reading it also forces those
     * values and needs arguments to be set.
     */
    private val presenter by moxyPresenter {
        ConfirmEmailPresenter(
            email,
            password,
            global
        )
    }

    override fun onResume() {
        super.onResume()
        if (global) {
            (parentFragment as? BaseFlowFragment)?.setBottomBarVisible(false)
        }
    }

    override fun onPause() {
        // This undoes the hide done in onResume; a parent that is not a BaseFlowFragment leaves
        // the bar untouched in both places.
        if (global) {
            (parentFragment as? BaseFlowFragment)?.setBottomBarVisible(true)
        }
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // view!! holds here only because initViews is called from onViewCreated, after the view
        // exists.
        view!!.toolbar.addBackButton { onBackPressed() }

        view!!.email_text_view.text = email
        view!!.change_email_text_view.setOnClickListener { presenter.onChangeEmailClick() }
        view!!.profile_button.setOnClickListener { presenter.profileClicked() }

        view!!.send_email_again_text_view.setOnClickListener {presenter.resendEmail()}
    }

    override fun onBackPressed(): Boolean {
        // The presenter's result is returned as whether this screen consumed the back press.
        return presenter.back()
    }

    override fun setResend(enabled: Boolean) {
        // The fixed label replaces any countdown text written by setTimer, and only the colour
        // marks whether the link can be clicked.
        view!!.send_email_again_text_view.setText(R.string.send_letter_again)
        view!!.send_email_again_text_view.isEnabled = enabled
        if (enabled) {
            view!!.send_email_again_text_view.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorAccent
                )
            )
        } else {
            view!!.send_email_again_text_view.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_text_color
                )
            )
        }
    }

    override fun setTimer(secondsLeft: Long) {
        // secondsLeft is narrowed to Int for the format argument, so 45L is shown as 45.
        view!!.send_email_again_text_view.text = getString(R.string.send_letter_again_in, secondsLeft.toInt())
    }

    override fun showLoading(loading: Boolean) {
        // Exactly one of the main content and the loading container is visible after each call.
        if (loading) {
            view!!.main_content.hide()
            view!!.loading_container.show()
        } else {
            view!!.main_content.show()
            view!!.loading_container.hide()
        }
    }

    companion object {
        const val KEY_EMAIL = "KEY_EMAIL"
        const val KEY_PASSWORD = "KEY_PASSWORD"
        const val KEY_GLOBAL = "KEY_GLOBAL"

        fun newInstance(
            email: String,
            password: String,
            global: Boolean
        ): ConfirmEmailFragment {
            // The bundle keys match the ones the lazy fields read, so any change to a key must be
            // made in both places.
            return ConfirmEmailFragment().apply {
                val args = Bundle()
                args.putString(KEY_EMAIL, email)
                args.putString(KEY_PASSWORD, password)
                args.putBoolean(KEY_GLOBAL, global)
                arguments = args
            }
        }
    }
}
