/*
 * Restore-password screen that is created with an email, shows that email, and lets the user type
 * and confirm a new password. Each of the two eye icons toggles masking of its own field through
 * its own flag. Pressing Done in the confirmation field validates both fields locally. If they
 * pass, the first field's text goes to the presenter, which also drives the loading state and
 * decides back navigation.
 */
package veltador.roskachestvo.presentation.home_flow.restore_password.view

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.restore_password.mvp.RestorePasswordPresenter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class RestorePasswordFragment : BaseFragment(R.layout.fragment_restore_password), IRestorePasswordView {

    companion object {
        const val EMAIL = "EMAIL"

        /**
         * Stores the email under EMAIL in the arguments, where the email property later reads it.
         */
        fun newInstance(email: String): RestorePasswordFragment {
            val bundle = Bundle()
            bundle.putString(EMAIL, email)
            val fragment = RestorePasswordFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private val email by laziest {
        arguments!!.get(EMAIL) as String
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * The toolbar back button also ends here, so the presenter's return value decides whether back
     * is consumed.
     */
    override fun onBackPressed(): Boolean {
        return presenter.back()
    }

    /**
     * The presenter is built from the email in the arguments, so arguments must already be set, as
     * newInstance does.
     */
    private val presenter by moxyPresenter { RestorePasswordPresenter(email) }

    /**
     * False means the matching field is treated as masked; each icon click flips its flag together
     * with the field's input type.
     */
    private var showEnterPassword = false
    private var showRepeatPassword = false

    /**
     * The main content and the loading container are always switched to opposite visibility.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            requireView().findViewById<LinearLayout>(R.id.main_content).hide()
            requireView().findViewById<FrameLayout>(R.id.loading_container).show()
        } else {
            requireView().findViewById<LinearLayout>(R.id.main_content).show()
            requireView().findViewById<FrameLayout>(R.id.loading_container).hide()
        }
    }

    private fun initViews() {
        requireView().findViewById<Toolbar>(R.id.toolbar).addBackButton { onBackPressed() }
        requireView().findViewById<TextView>(R.id.email_text_view).text = email
        initPasswordEditTexts()
    }

    private fun initPasswordEditTexts() {
        initShowPasswordIcons()
        // Only the confirmation field listens for Done, so submitting starts from the second
        // field.
        requireView().findViewById<EditText>(R.id.confirm_password_edit_text)
            .setOnEditorActionListener { v, actionId, event ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        if (areFieldsValid()) {
                            presenter.changePassword(
                                requireView().findViewById<EditText>(R.id.password_edit_text).text.toString(
                                )
                            )
                        }
                        // Returns true whenever Done is pressed, even after a failed check, so the
                        // action counts as handled. Other actions return false and keep their
                        // default handling.
                        return@setOnEditorActionListener true
                    }
                    else -> return@setOnEditorActionListener false
                }
            }
    }

    private fun initShowPasswordIcons() {
        requireView().findViewById<ImageView>(R.id.icon_enter_image_view).setOnClickListener {
            if (showEnterPassword) {
                showEnterPassword = false
                // Adding the password variation back masks the text again.
                requireView().findViewById<EditText>(R.id.password_edit_text).inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text, for example after the 8th character of an 8-character entry.
                requireView().findViewById<EditText>(R.id.password_edit_text).setSelection(
                    requireView().findViewById<EditText>(
                        R.id.password_edit_text
                    ).text.length
                )
            } else {
                showEnterPassword = true
                // The plain text class without the password variation shows the characters.
                requireView().findViewById<EditText>(R.id.password_edit_text).inputType =
                        InputType.TYPE_CLASS_TEXT
                requireView().findViewById<EditText>(R.id.password_edit_text).setSelection(
                    requireView().findViewById<EditText>(
                        R.id.password_edit_text
                    ).text.length
                )
            }
        }

        // Same toggle for the confirmation field, using its own flag.
        requireView().findViewById<ImageView>(R.id.icon_repeat_image_view).setOnClickListener {
            if (showRepeatPassword) {
                showRepeatPassword = false
                requireView().findViewById<EditText>(R.id.confirm_password_edit_text).inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                requireView().findViewById<EditText>(R.id.confirm_password_edit_text).setSelection(
                    requireView().findViewById<EditText>(R.id.confirm_password_edit_text).text.length
                )
            } else {
                showRepeatPassword = true
                requireView().findViewById<EditText>(R.id.confirm_password_edit_text).inputType =
                        InputType.TYPE_CLASS_TEXT
                requireView().findViewById<EditText>(R.id.confirm_password_edit_text).setSelection(
                    requireView().findViewById<EditText>(R.id.confirm_password_edit_text).text.length
                )
            }
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so only one message is
     * shown: empty field, then mismatch, then length.
     */
    private fun areFieldsValid(): Boolean {
        if (requireView().findViewById<EditText>(R.id.password_edit_text).text.isNullOrEmpty() ||
                requireView().findViewById<EditText>(R.id.confirm_password_edit_text).text.isNullOrEmpty()
        ) {
            showMessage("Введите пароль")
            return false
        } else if (requireView().findViewById<EditText>(R.id.password_edit_text).text.toString() !=
                requireView().findViewById<EditText>(R.id.confirm_password_edit_text).text.toString()
        ) {
            showMessage("Пароли должны совпадать")
            return false
        } else if (requireView().findViewById<EditText>(R.id.password_edit_text).text.length
                        .compareTo(6) < 0
        ) {
            // Only the password field's length is checked, which is enough because both fields
            // already match. A 5-character entry fails and a 6-character entry passes.
            showMessage("Пароль должен быть более 6 символов")
            return false
        } else {
            // All checks passed, so the caller sends the password to the presenter.
            return true
        }
    }
}
