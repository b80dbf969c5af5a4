/*
 * Screen where the user sets a password for the email passed in its arguments and accepts the
 * agreements before registering. Input events go to a Moxy presenter built from that email and the
 * global flag. Typing toggles the enter button. A click checks the password length and the
 * checkbox, then calls register. Two clickable phrases in the agreement text forward taps to the
 * presenter, which sends showLoading back to swap the spinner and the content.
 */
package veltador.roskachestvo.presentation.home_flow.create_password.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat

import kotlinx.android.synthetic.main.fragment_create_password.*

import me.saket.bettermovementmethod.BetterLinkMovementMethod

import moxy.ktx.moxyPresenter

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.create_password.mvp.CreatePasswordPresenter
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.KeyboardUtils
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.hideKeyboard
import veltador.roskachestvo.utils.show

class CreatePasswordFragment : BaseFragment(R.layout.fragment_create_password), ICreatePasswordView {

    /**
     * Both arguments must be in the bundle under the companion keys with the right types; a
     * missing or wrongly typed value makes the cast throw when it is first read.
     */
    private val global: Boolean by laziest {
        requireArguments().get(KEY_GLOBAL) as Boolean
    }

    private val email: String by laziest {
        requireArguments().get(KEY_EMAIL) as String
    }

    /**
     * The presenter is built from email and global, so both arguments are read when it is first
     * created.
     */
    private val presenter by moxyPresenter { CreatePasswordPresenter(email, global) }

    /**
     * The keyboard is hidden first; the presenter then decides whether the back press was handled.
     */
    override fun onBackPressed(): Boolean {
        KeyboardUtils.hideKeyboard(view)
        return presenter.back()
    }

    // In the global flow the bottom bar is hidden while this screen is shown
    override fun onResume() {
        super.onResume()
        if (global) {
            (parentFragment as? BaseFlowFragment)?.setBottomBarVisible(false)
        }
    }

    /**
     * Shows the bottom bar again that onResume hid, before the parent pause handling runs.
     */
    override fun onPause() {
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
     * The loading and main containers are kept mutually exclusive, so exactly one of them is
     * visible.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            loading_container.show()
            main_content.hide()
        } else {
            loading_container.hide()
            main_content.show()
        }
    }

    private fun initViews() {
        toolbar.addBackButton { onBackPressed() }

        initPassword()
        initSpans()
        initCheckBox()
    }

    private fun initPassword() {
        // The watcher only fires after an edit, so before the first keystroke the button's state
        // comes from the layout.
        password_edit_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any non-empty text enables the button; the six-character minimum is only checked
                // on click.
                if (isPasswordEntered()) {
                    enter_button.isEnabled = true
                    enter_button.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_action_button)
                } else {
                    enter_button.isEnabled = false
                    enter_button.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_action_button_disabled)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        enter_button.setOnClickListener {
            // On invalid input nothing is sent, because allFieldsValid has already shown the
            // errors.
            if (allFieldsValid()) {
                presenter.register(password_edit_text?.text.toString())
                password_edit_text?.requestFocus()
                activity?.hideKeyboard()
            }
        }
    }

    private fun isPasswordEntered(): Boolean {
        return !password_edit_text?.text.isNullOrEmpty()
    }

    /**
     * Both checks always run instead of stopping at the first failure, so every problem is flagged
     * at once. Example: five characters with the box unchecked shows the password error, tints the
     * box red and returns false.
     */
    private fun allFieldsValid(): Boolean {
        var validated = true
        // Six characters pass and five fail; the text is assumed non-null here.
        if (password_edit_text.text!!.length < 6) {
            error_password_text_view.show()
            validated = false
        } else {
            error_password_text_view.hide()
        }
        if (!agreement_checkbox.isChecked) {
            validated = false
            // The red tint stays until the box is checked or validation runs again with it
            // checked.
            CompoundButtonCompat.setButtonTintList(agreement_checkbox, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.error_text_color)))
        } else {
            CompoundButtonCompat.setButtonTintList(agreement_checkbox, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.colorAccent)))
        }
        return validated
    }

    /**
     * Both spans draw in the accent colour without an underline and only forward clicks to the
     * presenter.
     */
    private val firstSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            presenter.personalDataPolicyClicked()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(requireContext(), R.color.colorAccent)
        }
    }

    private val secondSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            presenter.termsOfUseClicked()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(requireContext(), R.color.colorAccent)
        }
    }

    /**
     * Each span covers the first occurrence of its phrase in the agreement text, so both phrases
     * must appear there word for word. Example: a phrase of length 6 found at index 10 spans 10 to
     * 16.
     */
    private fun initSpans() {
        val policyText = getString(R.string.policy_agreement_text)
        val span1 = getString(R.string.policy_agreement_first_span)
        val span2 = getString(R.string.policy_agreement_second_span)

        val firstSpanStart = policyText.indexOf(span1)
        val firstSpanEnd = firstSpanStart + span1.length

        val secondSpanStart = policyText.indexOf(span2)
        val secondSpanEnd = secondSpanStart + span2.length

        val spanBuilder = SpannableStringBuilder(policyText)
        spanBuilder.setSpan(firstSpan, firstSpanStart, firstSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.setSpan(secondSpan, secondSpanStart, secondSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        policy_agreement_text_view.setText(spanBuilder)
        // Without a link movement method, the text view would not pass taps to the ClickableSpans.
        policy_agreement_text_view.movementMethod = BetterLinkMovementMethod.getInstance()
    }

    private fun initCheckBox() {
        // Checking the box resets the tint and sends an analytics event each time; unchecking
        // changes neither.
        agreement_checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                CompoundButtonCompat.setButtonTintList(agreement_checkbox, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.colorAccent)))
                AnalyticsHelper.sendCheckAgreementsEvent()
            }
        }
    }

    /**
     * Callers must fill these keys with a Boolean and a String.
     */
    companion object {
        const val KEY_GLOBAL = "KEY_GLOBAL"
        const val KEY_EMAIL = "KEY_EMAIL"
    }
}
