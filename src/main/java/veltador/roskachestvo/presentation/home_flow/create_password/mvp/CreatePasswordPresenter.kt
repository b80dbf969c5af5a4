/*
 * Runs the password step of sign-up for an email given at construction. register sends that email
 * and the typed password through the auth interactor and ties the loading state to the view. On
 * success it opens email confirmation with the email, password and global flag. Errors go to the
 * error handler, which reports them through showMessage. Each agreement handler logs an analytics
 * event and opens the info page with the same key.
 */
package veltador.roskachestvo.presentation.home_flow.create_password.mvp

import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.AuthInteractor
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.create_password.view.ICreatePasswordView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.loading

@InjectViewState
class CreatePasswordPresenter(
    private val email: String,
    private val global: Boolean
) : BasePresenter<ICreatePasswordView>() {
    private val interactor: AuthInteractor by inject()
    private val errorHandler: ErrorHandler by inject()

    fun register(password: String) {
        // The event is sent before the request starts, so it is logged even when registration
        // fails.
        AnalyticsHelper.sendRegSendEvent()
        launch {
            interactor.register(
                email = email,
                password = password
            )
                .loading(viewState)
                .subscribe({
                    router.navigateToAdding(Screens.Screen.confirmEmail(email, password, global))
                }, { errorHandler.proceed(it, viewState::showMessage) })
        }
    }

    fun personalDataPolicyClicked() {
        AnalyticsHelper.sendReadAgreementEvent("personal_data_policy")
        router.navigateToAdding(Screens.Screen.infoPage("personal_data_policy", global))
    }

    fun termsOfUseClicked() {
        AnalyticsHelper.sendReadAgreementEvent("terms_of_use")
        router.navigateToAdding(Screens.Screen.infoPage("terms_of_use", global))
    }
}
