/*
 * Signs the user in with the email supplied at construction and a typed password, then stores the
 * returned access token and profile and synchronizes the local shop list. Services are injected
 * lazily through Koin, and the Rx chain is passed through ioToUi before the view state shows
 * loading, errors or messages. On success the router steps back twice. On failure the loader is
 * hidden and ErrorHandler turns the throwable into a message. The recovery action sends an
 * analytics event and opens the access recovery screen with the same email and global flag.
 */
package veltador.roskachestvo.presentation.home_flow.login_password.mvp

import org.koin.core.component.inject

import moxy.InjectViewState

import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.AuthInteractor
import veltador.roskachestvo.domain.interactor.ShopListInteractor
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.login_password.view.ILoginPasswordView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.ioToUi
import veltador.roskachestvo.utils.loading

@InjectViewState
class LoginPasswordPresenter(
    private val email: String,
    private val global: Boolean
) : BasePresenter<ILoginPasswordView>() {

    private val interactor: AuthInteractor by inject()
    private val errorHandler: ErrorHandler by inject()
    private val preferences: AuthorizationPreferences by inject()
    private val shoplistInteractor: ShopListInteractor by inject()

    fun login(password: String) {
        launch {
            interactor.login(email, password)
                .flatMapCompletable { userData ->
                    preferences.accessToken = userData.accessToken
                    preferences.profile = userData.user
                    shoplistInteractor.synchronizeLocalShopList()
                }
                .ioToUi()
                .doOnSubscribe { viewState.showLoading(true) }
                .doOnComplete {
                    viewState.showLoading(false)
                    // Two back() calls pop two screens from the router, not just this one.
                    back()
                    back()
                }
                .subscribe({
                }, {
                    viewState.showLoading(false)
                    errorHandler.proceed(it) { message -> viewState.showError(message) }
                })
        }
    }

    @Suppress("unused")
    private fun syncShoppingList() {
        launch {
            shoplistInteractor.synchronizeLocalShopList()
                .ioToUi()
                .loading(viewState)
                .subscribe({
                    back()
                    back()
                }, {
                    errorHandler.proceed(it) { viewState.showMessage(it) }
                })
        }
    }

    fun recoverPasswordClicked() {
        AnalyticsHelper.sendPassResetEvent()
        // Passes the constructor's email and global flag on unchanged.
        router.navigateToAdding(Screens.Screen.accessRecovery(email, global))
    }
}
