/*
 * Runs the access-recovery screen. It reads an email and a global flag from its arguments and
 * passes both to a Moxy-created presenter. It forwards toolbar back, resend and login taps to that
 * presenter. The presenter drives the screen through the view methods: it swaps the resend link
 * for a countdown text, sets the shown email and toggles a loading overlay. When the global flag
 * is set, the parent flow's bottom bar is hidden while this screen is resumed.
 */
package veltador.roskachestvo.presentation.home_flow.access_recovery.view

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.access_recovery.mvp.AccessRecoveryPresenter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class AccessRecoveryFragment : BaseFragment(R.layout.fragment_access_recovery),
    IAccessRecoveryView {

    companion object {
        const val GLOBAL = "GLOBAL"
        const val EMAIL = "EMAIL"
    }

    /**
     * This value is read on first use. The arguments must hold a Boolean under GLOBAL, because a
     * missing entry makes the cast throw; EMAIL below likewise needs a String.
     */
    private val global by laziest { requireArguments().get(GLOBAL) as Boolean }

    private val email by laziest { requireArguments().get(EMAIL) as String }

    /**
     * Both arguments are read inside the factory, so they are needed as soon as the presenter is
     * first created.
     */
    private val presenter by moxyPresenter { AccessRecoveryPresenter(email, global) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each lookup uses a safe call, so if the layout lacks that view, its listener is skipped
        // without an error.
        requireView().findViewById<Toolbar>(R.id.toolbar)?.addBackButton {
            onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.resend_email_text_view)?.setOnClickListener {
            presenter.onResendClick()
        }
        requireView().findViewById<TextView>(R.id.login_button)?.setOnClickListener {
            presenter.onLoginClick()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only a global screen touches the bottom bar, and only when the parent is a
        // BaseFlowFragment.
        if (global)
            (parentFragment as? BaseFlowFragment)?.setBottomBarVisible(false)
    }

    override fun onPause() {
        // This mirrors onResume, so the bar is shown again each time this screen stops being
        // resumed.
        if (global)
            (parentFragment as? BaseFlowFragment)?.setBottomBarVisible(true)
        super.onPause()
    }

    override fun onBackPressed(): Boolean {
        // The presenter decides how back is handled, for the toolbar arrow as well, and its
        // Boolean is returned unchanged.
        return presenter.back()
    }

    override fun showResendButton() {
        requireView().findViewById<TextView>(R.id.resend_timer_text_view)?.hide()
        requireView().findViewById<TextView>(R.id.resend_email_text_view)?.show()
    }

    override fun updateRemainingTimer(seconds: Int) {
        // The timer text and the resend link are never visible together. Each tick hides the link
        // and formats the seconds into send_letter_again_in; for example, 30 yields that string
        // with 30 in it. The link stays hidden until showResendButton swaps the two back.
        requireView().findViewById<TextView>(R.id.resend_email_text_view)?.hide()
        requireView().findViewById<TextView>(R.id.resend_timer_text_view)?.show()
        requireView().findViewById<TextView>(R.id.resend_timer_text_view)?.text =
            getString(R.string.send_letter_again_in, seconds)
    }

    override fun setEmail(email: String) {
        requireView().findViewById<TextView>(R.id.email_text_view)?.text = email
    }

    override fun showLoading(loading: Boolean) {
        if (loading)
            // The overlay is only shown or hidden, and no other state changes, so repeated calls
            // with the same value have no further effect.
            requireView().findViewById<FrameLayout>(R.id.loading_container)?.show()
        else
            requireView().findViewById<FrameLayout>(R.id.loading_container)?.hide()
    }
}
