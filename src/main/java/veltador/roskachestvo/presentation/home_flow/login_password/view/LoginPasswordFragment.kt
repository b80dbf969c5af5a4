/*
 * Shows the password step of a login for an email passed in the fragment arguments, and hands the
 * entered password to LoginPasswordPresenter. newInstance puts email and global into the arguments
 * bundle, and the presenter factory reads them back, so the fragment has to be built through
 * newInstance. While global is set, the parent flow fragment's bottom bar is hidden when this
 * screen resumes and shown again when it pauses. Typing enables the enter button once any text is
 * present. Pressing the button checks the length rule locally before asking the presenter to log
 * in, and the presenter reports back through showLoading and showError.
 */
package veltador.roskachestvo.presentation.home_flow.login_password.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputEditText

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.login_password.mvp.LoginPasswordPresenter
import veltador.roskachestvo.utils.KeyboardUtils
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class LoginPasswordFragment : BaseFragment(R.layout.fragment_login_password), ILoginPasswordView {

    private val global: Boolean by laziest { arguments!![GLOBAL] as Boolean }
    private val email: String by laziest { arguments!![EMAIL] as String }

    private val presenter: LoginPasswordPresenter by moxyPresenter {
        LoginPasswordPresenter(email, global)
    }
    private var showPassword = false

    override fun onResume() {
        super.onResume()
        if (global) {
            (parentFragment as? BaseFlowFragment)?.setBottomBarVisible(false)
        }
    }

    override fun onPause() {
        // Restores the bar before super.onPause, mirroring onResume. The as? cast makes both calls
        // do nothing when the parent is not a BaseFlowFragment.
        if (global) {
            (parentFragment as? BaseFlowFragment)?.setBottomBarVisible(true)
        }
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Hides the keyboard first, then returns the presenter's Boolean unchanged to say whether the
     * back press was handled.
     */
    override fun onBackPressed(): Boolean {
        KeyboardUtils.hideKeyboard(view)
        return presenter.back()
    }

    /**
     * Toggles which of the two containers is visible, so the form and the loading indicator never
     * show together.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            requireView().findViewById<RelativeLayout>(R.id.main_content).hide()
            requireView().findViewById<FrameLayout>(R.id.loading_container).show()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.main_content).show()
            requireView().findViewById<FrameLayout>(R.id.loading_container).hide()
        }
    }

    /**
     * The local length check in the enter button's click listener shows this same view without
     * setting any text. In that case it displays whatever text it last held.
     */
    override fun showError(error: String) {
        requireView().findViewById<TextView>(R.id.error_password_text_view).text = error
        requireView().findViewById<TextView>(R.id.error_password_text_view).show()
    }

    private fun initViews() {
        // The toolbar arrow takes the same path as onBackPressed: the keyboard is hidden and the
        // presenter decides.
        requireView().findViewById<Toolbar>(R.id.toolbar).addBackButton {
            onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.recover_password_button).setOnClickListener {
            presenter.recoverPasswordClicked()
        }
        initPassword()
    }

    private fun initPassword() {
        requireView().findViewById<TextInputEditText>(R.id.password_edit_text)
            .addTextChangedListener(object : TextWatcher {
                // Runs after every edit. For example, clearing the field to "" disables the button
                // and gives it the disabled background. Typing "a" enables it, even though "a"
                // would fail isPasswordValid.
                override fun afterTextChanged(s: Editable?) {
                    if (isPasswordEntered(s.toString())) {
                        requireView().findViewById<TextView>(R.id.enter_button).isEnabled = true
                        requireView().findViewById<TextView>(R.id.enter_button).background =
                            ContextCompat.getDrawable(requireContext(), R.drawable.bg_action_button)
                    } else {
                        requireView().findViewById<TextView>(R.id.enter_button).isEnabled = false
                        requireView().findViewById<TextView>(R.id.enter_button).background =
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.bg_action_button_disabled
                            )
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            })

        requireView().findViewById<TextView>(R.id.enter_button).setOnClickListener {
            // Clears the previous error before each attempt. For example, "abc" has 3 characters
            // and fails the check, so the presenter is not called and only the error view is
            // shown.
            requireView().findViewById<TextView>(R.id.error_password_text_view).hide()
            if (isPasswordValid(requireView().findViewById<TextInputEditText>(R.id.password_edit_text).text.toString())) {
                presenter.login(requireView().findViewById<TextInputEditText>(R.id.password_edit_text).text.toString())
            } else {
                requireView().findViewById<TextView>(R.id.error_password_text_view).show()
            }
        }
    }

    private fun isPasswordEntered(password: String): Boolean {
        return password.isNotEmpty()
    }

    private fun isPasswordValid(password: String): Boolean {
        // The minimum length is 6: "12345" is rejected and "123456" is accepted.
        return password.length >= 6
    }

    /**
     * These keys are shared between newInstance and the argument-backed properties at the top of
     * the class.
     */
    companion object {
        const val EMAIL = "EMAIL"
        const val GLOBAL = "GLOBAL"
        fun newInstance(email: String, global: Boolean): LoginPasswordFragment {
            val bundle = Bundle().apply {
                putString(EMAIL, email)
                putBoolean(GLOBAL, global)
            }
            return LoginPasswordFragment().apply {
                arguments = bundle
            }
        }
    }

}
