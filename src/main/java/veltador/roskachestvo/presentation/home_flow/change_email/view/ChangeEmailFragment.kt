/*
 * Screen where the user enters a new email address, built by newInstance with the current email, a
 * password and a global flag in its arguments, which are handed to ChangeEmailPresenter. Input
 * from the continue button or the keyboard Done action goes through tryConfirmEmail, which only
 * passes text that Validator accepts on to presenter.onContinueClick and otherwise shows the error
 * label. While the screen is resumed with global set, the parent flow's bottom bar is hidden.
 */
package veltador.roskachestvo.presentation.home_flow.change_email.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import moxy.ktx.moxyPresenter
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.change_email.mvp.ChangeEmailPresenter
import veltador.roskachestvo.utils.Validator
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.hideKeyboard
import veltador.roskachestvo.utils.show

class ChangeEmailFragment : BaseFragment(
        R.layout.fragment_change_email
), IChangeEmailView {

    companion object {

        const val KEY_EMAIL = "KEY_EMAIL"
        const val KEY_PASSWORD = "KEY_PASSWORD"
        const val KEY_GLOBAL = "KEY_GLOBAL"

        /**
         * The keys written here must match the ones the delegated properties below read back.
         */
        fun newInstance(
                email: String,
                password: String,
                global: Boolean
        ): ChangeEmailFragment {

            val args = Bundle().apply {
                putString(KEY_EMAIL, email)
                putString(KEY_PASSWORD, password)
                putBoolean(KEY_GLOBAL, global)
            }

            return ChangeEmailFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * A missing email argument yields an empty string, which initViews then puts into the field.
     */
    private val email by laziest {
        arguments?.getString(KEY_EMAIL).orEmpty()
    }

    /**
     * Unlike email and password, this has no fallback: it throws if arguments were never set, so
     * the fragment must be created through newInstance.
     */
    private val global by laziest {
        arguments!!.getBoolean(KEY_GLOBAL)
    }

    private val password by laziest {
        arguments?.getString(KEY_PASSWORD).orEmpty()
    }

    /**
     * The presenter gets the argument values when it is first created, so they must already be in
     * the arguments at that point.
     */
    private val presenter by moxyPresenter {
        ChangeEmailPresenter(email, password, global)
    }

    /**
     * Paired with onPause so the bar is hidden only while this screen is in front. Nothing happens
     * when global is false or the parent is not a BaseFlowFragment.
     */
    override fun onResume() {
        super.onResume()
        if(global) {
            (parentFragment as? BaseFlowFragment)?.setBottomBarVisible(false)
        }
    }

    override fun onPause() {
        if(global) {
            (parentFragment as? BaseFlowFragment)?.setBottomBarVisible(true)
        }
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

     /**
      * The Boolean from presenter.back() is returned unchanged, and the toolbar back button goes
      * through this same path.
      */
     override fun onBackPressed(): Boolean = presenter.back()

    /**
     * Shows or hides the loading_container overlay, and does nothing if the layout lacks it.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            requireView().findViewById<FrameLayout>(R.id.loading_container)?.show()
        } else {
            requireView().findViewById<FrameLayout>(R.id.loading_container)?.hide()
        }
    }

    private fun initViews() {
        requireView().findViewById<Toolbar>(R.id.toolbar).addBackButton {
            onBackPressed()
        }
        requireView().findViewById<EditText>(R.id.email_edit_text)?.setText(email)
        // The field is refocused and the keyboard hidden on every tap, whether or not the email
        // passed validation.
        requireView().findViewById<TextView>(R.id.continue_button)?.setOnClickListener {
            tryConfirmEmail(requireView().findViewById<EditText>(R.id.email_edit_text)?.text.toString())
            requireView().findViewById<EditText>(R.id.email_edit_text)?.requestFocus()
            activity?.hideKeyboard()
        }
        // Shows the error label when the field becomes empty and hides it on any non-empty edit,
        // which also clears an error set by tryConfirmEmail.
        requireView().findViewById<EditText>(R.id.email_edit_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.error_email_text_view).show()
                } else {
                    requireView().findViewById<TextView>(R.id.error_email_text_view).hide()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        })

        // Only IME Done submits and returns true to consume the action. Other actions return false
        // so the keyboard handles them itself, and the keyboard is not hidden here.
        requireView().findViewById<EditText>(R.id.email_edit_text).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                tryConfirmEmail(requireView().findViewById<EditText>(R.id.email_edit_text).text.toString())
                true
            } else {
                false
            }
        }
    }

    /**
     * An empty string or any text Validator rejects shows the error label, and the presenter is
     * not called.
     */
    private fun tryConfirmEmail(email: String) {
        if (Validator.isEmailValid(email)) {
            presenter.onContinueClick(email)
        } else {
            requireView().findViewById<TextView>(R.id.error_email_text_view).show()
        }
    }
}
