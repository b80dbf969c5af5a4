/*
 * Drives the login screen: an entered email is checked against the backend to choose the password
 * or registration screen, and each social button logs an analytics event and asks the view to
 * start that provider's sign-in. Facebook, VK and Odnoklassniki results all end in loginSocial,
 * which receives a provider tag and an access token. For Google, the account's server auth code is
 * first exchanged for an access token over HTTP, and that token is handed to the view through
 * googleTokenReady. loginSocial saves the returned token and profile, syncs the local shopping
 * list and then leaves the screen. The global flag is passed on to both password screens.
 */
package veltador.roskachestvo.presentation.home_flow.login.mvp

import android.content.Intent
import android.os.Handler
import android.os.Looper

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.api.ApiException
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback

import java.io.IOException

import moxy.InjectViewState

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject
import org.koin.core.component.get
import org.koin.core.component.inject

import ru.ok.android.sdk.Odnoklassniki

import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.AuthInteractor
import veltador.roskachestvo.domain.interactor.ShopListInteractor
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.login.view.ILoginView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.ioToUi
import veltador.roskachestvo.utils.loading

@InjectViewState
class LoginPresenter(private val global: Boolean) : BasePresenter<ILoginView>(), VKAuthCallback {

    private val interactor: AuthInteractor by inject()
    private val errorHandler: ErrorHandler by inject()
    private val preferences: AuthorizationPreferences by inject()
    private val shoplistInteractor: ShopListInteractor by inject()
    /**
     * Resolved at once with get(), unlike the fields above and below, which are injected lazily
     * and resolved on first use.
     */
    private val ok: Odnoklassniki = get()
    private val googleSignInClient: GoogleSignInClient by inject()
    private val loginManager: LoginManager by inject()
    private val callbackManager: CallbackManager by inject()


    fun emailReady(email: String) {
        checkEmail(email)
    }

    fun facebookClicked() {
        AnalyticsHelper.sendAuthFbEvent()
        // An active Facebook session is logged out first, so the login started below begins
        // without a current token.
        if (AccessToken.isCurrentAccessTokenActive()) {
            loginManager.logOut()
        }
        // The callback is registered on each click, before the view starts the login, so a result
        // delivered through callbackManager reaches loginSocial with the tag fb.
        loginManager.registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult?) {
                    loginSocial("fb", result!!.accessToken.token)
                }

                // Cancelling shows nothing and leaves the user on this screen.
                override fun onCancel() {
                }

                override fun onError(error: FacebookException?) {
                    viewState.showMessage("Произошла ошибка при авторизации через Facebook")
                }
            })
        viewState.authFb(loginManager)
    }

    fun vkClicked() {
        AnalyticsHelper.sendAuthVkEvent()
        viewState.authVk()
    }

    fun okClicked() {
        AnalyticsHelper.sendAuthOkEvent()
        viewState.authOk(ok)
    }

    fun googleClicked() {
        AnalyticsHelper.sendAuthGoogleEvent()
        viewState.authGoogle(googleSignInClient)
    }

    fun okAuthSuccess(json: JSONObject) {
        // getString throws JSONException if the key is absent, and that exception is not caught
        // here.
        val ok_access_token = json.getString("access_token")
        loginSocial("ok", ok_access_token)
    }

    override fun onLogin(token: VKAccessToken) {
        loginSocial("vk", token.accessToken)
    }

    /**
     * The error code is ignored, so every VK failure shows the same message.
     */
    override fun onLoginFailed(errorCode: Int) {
        viewState.showMessage("Произошла ошибка при авторизации через ВК")
    }

    fun onGoogleAuth(data: Intent?, clientId: String, clientSecret: String) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        // Any failure, including an ApiException from the task or a null account, ends in the same
        // Google error message.
        try {
            val account = task.getResult(ApiException::class.java)
            getGoogleAccessToken(account!!, clientId, clientSecret)
        } catch (e: Exception) {
            e.printStackTrace()
            viewState.showMessage("Произошла ошибка при авторизации через Google")
        }
    }

    // Exchanges the server auth code for a Google access token.
    private fun getGoogleAccessToken(account: GoogleSignInAccount, clientId: String, clientSecret: String) {
        val client = OkHttpClient()
        // This is an authorization_code grant form; a null serverAuthCode throws here and is
        // caught by the handler in onGoogleAuth.
        val formBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("grant_type", "authorization_code")
            .addFormDataPart("client_id", clientId)
            .addFormDataPart("client_secret", clientSecret)
            .addFormDataPart("redirect_uri", "")
            .addFormDataPart("code", account.serverAuthCode!!)
            .build()
        // If the api.base.url system property is set, oauth2/v4/token is appended to it directly,
        // so it needs a trailing slash; otherwise Google's token endpoint is used.
        val request = Request.Builder()
            .url(System.getProperty("api.base.url")?.plus("oauth2/v4/token") ?: "https://www.googleapis.com/oauth2/v4/token")
            .post(formBody)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A network failure shows the Google error, posted to the main thread.
                Handler(Looper.getMainLooper()).post { viewState.showMessage("Произошла ошибка при авторизации через Google") }
            }

            // OkHttp calls this on a background thread, and the view state is reached through the
            // main looper.
            override fun onResponse(call: Call, response: Response) {
                try {
                    // A missing body, invalid JSON or absent access_token is caught below and
                    // printed, and the view is not called.
                    val json = JSONObject(response.body!!.string())
                    val token = json.getString("access_token")
                    Handler(Looper.getMainLooper()).post { viewState.googleTokenReady(token) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun checkEmail(email: String) {
        launch {
            interactor.checkEmail(email)
                .loading(viewState)
                .subscribe(
                    { registered ->
                        if (registered.isRegistered) {
                            AnalyticsHelper.sendOpenLoginEvent()
                            router.navigateToAdding(Screens.Screen.loginPassword(email, global))
                        } else {
                            AnalyticsHelper.sendOpenRegistrationEvent()
                            router.navigateToAdding(Screens.Screen.createPassword(email, global))
                        }
                    },
                    {
                        errorHandler.proceed(it, viewState::showMessage)
                    }
                )
        }
    }

    fun loginSocial(socialType: String, token: String) {
        launch {
            // The token and profile are saved before the shop list sync starts, and the chain
            // completes only when that sync completes.
            interactor.loginSocial(socialType, token)
                .flatMapCompletable { response ->
                    preferences.accessToken = response.accessToken
                    preferences.profile = response.user
                    shoplistInteractor.synchronizeLocalShopList()
                }
                .ioToUi()
                .doOnSubscribe { viewState.showLoading(true) }
                .doOnComplete {
                    // On completion and on error alike, loading is hidden and back() closes the
                    // screen; an error is also passed to errorHandler.
                    viewState.showLoading(false)
                    back()
                }
                .doOnError {
                    viewState.showLoading(false)
                    back()
                }
                .subscribe(
                    {},
                    {
                        errorHandler.proceed(it, viewState::showMessage)
                    }
                )
        }
    }

    /**
     * Runs the shop list sync on its own, with loading shown, and calls back() when it ends.
     */
    private fun syncShoppingList() {
        launch {
            shoplistInteractor.synchronizeLocalShopList()
                .ioToUi()
                .loading(viewState)
                .doFinally { back() }
                .doOnError { back() }
                .subscribe(
                    {},
                    {
                        errorHandler.proceed(it, viewState::showMessage)
                    }
                )
        }
    }
}
