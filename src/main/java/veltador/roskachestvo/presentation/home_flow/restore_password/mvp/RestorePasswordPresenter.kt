/*
 * Changes the password for the email passed to the constructor. changePassword sends that email
 * and the new password through AuthInteractor. On success it shows a fixed confirmation message
 * and then calls back(). On failure it passes the error and showMessage to ErrorHandler.
 */
package veltador.roskachestvo.presentation.home_flow.restore_password.mvp

import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.AuthInteractor
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.restore_password.view.IRestorePasswordView
import veltador.roskachestvo.utils.loading

@InjectViewState
class RestorePasswordPresenter(
    private val email: String
) : BasePresenter<IRestorePasswordView>() {

    /**
     * Koin's inject delegate resolves these dependencies lazily, on first use and not at
     * construction.
     */
    private val interactor by inject<AuthInteractor>()

    private val errorHandler by inject<ErrorHandler>()

    fun changePassword(newPassword: String) {
        launch {
            interactor.changePassword(email, newPassword)
                .loading(viewState)
                .subscribe(
                    {
                        viewState.showMessage("Пароль был изменён")
                        // The message is queued on viewState first, then back() runs.
                        back()
                    },
                    {
                        errorHandler.proceed(it, viewState::showMessage)
                    }
                )
        }
    }
}
