/*
 * Shows a login screen with an email field and VK, OK and Google buttons, and hands each user
 * action to a LoginPresenter built from the global argument. The presenter calls back into this
 * view through authVk, authOk, authGoogle and authFb to start a provider's sign-in. Results return
 * through onActivityResult, which routes them to the matching SDK or presenter method. When global
 * is true, the parent flow's bottom bar is hidden while this screen is resumed and shown again on
 * pause.
 */
package veltador.roskachestvo.presentation.home_flow.login.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKScope
import moxy.ktx.moxyPresenter
import org.json.JSONObject
import org.koin.android.ext.android.inject
import ru.ok.android.sdk.ContextOkListener
import ru.ok.android.sdk.Odnoklassniki
import ru.ok.android.sdk.util.OkAuthType
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.login.mvp.LoginPresenter
import veltador.roskachestvo.utils.KeyboardUtils
import veltador.roskachestvo.utils.Validator
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class LoginFragment : BaseFragment(R.layout.fragment_login), ILoginView {

    companion object {
        const val KEY_GLOBAL = "KEY_GLOBAL"
        private const val REQUEST_CODE_GOOGLE_AUTH = 20
    }

    /**
     * Throws if the fragment has no arguments or if KEY_GLOBAL is absent or not a Boolean.
     */
    private val global: Boolean by laziest {
        requireArguments()[KEY_GLOBAL] as Boolean
    }

    /**
     * The presenter reads global when it is created, so the KEY_GLOBAL argument must be set before
     * the presenter is first accessed.
     */
    private val presenter: LoginPresenter by moxyPresenter {
        LoginPresenter(global)
    }

    private val facebookCallbackManager: CallbackManager by inject()

    /**
     * The keyboard is hidden before the presenter decides navigation, and the presenter's result
     * is returned as whether the back press was handled.
     */
    override fun onBackPressed(): Boolean {
        KeyboardUtils.hideKeyboard(view)
        return presenter.back()
    }

    override fun onResume() {
        super.onResume()
        // The as? cast gives null for any parent that is not a BaseFlowFragment, so in that case
        // the bottom bar is left untouched.
        if (global) {
            (parentFragment as? BaseFlowFragment)?.apply {
                setBottomBarVisible(false)
            }
        }
    }

    override fun onPause() {
        // This restores the bar before super.onPause, mirroring the hiding in onResume.
        if (global) {
            (parentFragment as? BaseFlowFragment)?.apply {
                setBottomBarVisible(true)
            }
        }
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handlers are tried in a fixed order, and each one returns early once it has consumed the
        // result. VK delivers its outcome to the presenter as the callback.
        if (VK.onActivityResult(requestCode, resultCode, data, presenter)) {
            return
        }

        // The Google result is forwarded whatever resultCode is, so data may be null, for example
        // when sign-in is cancelled. The presenter also receives the client id and secret from
        // string resources.
        if (requestCode == REQUEST_CODE_GOOGLE_AUTH) {
            val clientId = getString(R.string.google_client_id)
            val clientSecret = getString(R.string.google_client_secret)
            presenter.onGoogleAuth(data, clientId, clientSecret)
            return
        }

        if (facebookCallbackManager.onActivityResult(requestCode, resultCode, data)) {
            return
        }

        // Only the success listener reaches the presenter. The two other listeners ignore their
        // string argument, so a failed or cancelled OK login changes nothing here.
        if (Odnoklassniki.of(requireContext()).isActivityRequestOAuth(requestCode)) {
            Odnoklassniki.of(requireContext()).onAuthActivityResult(requestCode, resultCode, data,
                ContextOkListener(requireContext(),
                    { _: Context, jsonObject: JSONObject ->
                        presenter.okAuthSuccess(jsonObject)
                    },
                    { _: Context, _: String? -> },
                    { _: Context, _: String? -> }
                )
            )
        }
        // This is reached only for OK results and for request codes that no handler above
        // consumed.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * The main content and the loading container are toggled in opposite directions, so exactly
     * one of them is visible after each call.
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

    override fun authOk(ok: Odnoklassniki) {
        // The redirect URL comes from a string resource and must match the one registered for the
        // OK app.
        ok.requestAuthorization(requireActivity(), getString(R.string.ok_redirect_url), OkAuthType.ANY, "VALUABLE_ACCESS")
    }

    override fun authVk() {
        VK.login(requireActivity(), arrayListOf(VKScope.OFFLINE))
    }

    override fun authGoogle(googleSignInClient: GoogleSignInClient) {
        val signInIntent: Intent = googleSignInClient.signInIntent
        startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_AUTH)
    }

    override fun authFb(loginManager: LoginManager) {
        // An empty list requests no extra permissions. The login result comes back through
        // facebookCallbackManager in onActivityResult.
        loginManager.logIn(this, emptyList())
    }

    private fun initViews() {
        requireView().findViewById<Toolbar>(R.id.toolbar).addBackButton { onBackPressed() }
        initEmail()
        initButtons()
    }

    private fun initButtons() {
        requireView().findViewById<ImageView>(R.id.vk_button).setOnClickListener {
            presenter.vkClicked()
        }
        requireView().findViewById<ImageView>(R.id.ok_button).setOnClickListener {
            presenter.okClicked()
        }
        requireView().findViewById<ImageView>(R.id.google_button).setOnClickListener {
            presenter.googleClicked()
        }
    }

    private fun initEmail() {
        requireView().findViewById<EditText>(R.id.email_edit_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes the string "null" here and counts as non-empty. Typing
                // any character hides the error and enables continue, while clearing the field
                // shows the error and disables continue.
                if (!TextUtils.isEmpty(s.toString())) {
                    requireView().findViewById<TextView>(R.id.error_email_text_view).hide()
                    requireView().findViewById<TextView>(R.id.continue_button).isEnabled = true
                    requireView().findViewById<TextView>(R.id.continue_button).background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_action_button)
                } else {
                    requireView().findViewById<TextView>(R.id.error_email_text_view).show()
                    requireView().findViewById<TextView>(R.id.continue_button).isEnabled = false
                    requireView().findViewById<TextView>(R.id.continue_button).background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_action_button_disabled)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        requireView().findViewById<TextView>(R.id.continue_button).setOnClickListener {
            val email = requireView().findViewById<EditText>(R.id.email_edit_text).text.toString()
            // A non-empty but invalid address such as "abc" shows the error while leaving the
            // button enabled.
            if (Validator.isEmailValid(email)) {
                presenter.emailReady(email)
            } else {
                requireView().findViewById<TextView>(R.id.error_email_text_view).show()
            }
        }
    }

    override fun googleTokenReady(token: String) {
        // The call is posted to the UI thread. If the fragment has no activity at that moment, the
        // token is dropped.
        activity?.runOnUiThread {
            presenter.loginSocial("google", token)
        }
    }
}
