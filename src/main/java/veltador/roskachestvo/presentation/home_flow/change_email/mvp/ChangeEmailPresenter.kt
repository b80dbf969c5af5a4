/*
 * Checks that a newly entered address is not already registered, registers it with the stored
 * password, and then opens email confirmation for it. A registered address gets its own message,
 * and other errors go to ErrorHandler.
 */
package veltador.roskachestvo.presentation.home_flow.change_email.mvp

import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.R
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.exceptions.UserRegisteredException
import veltador.roskachestvo.domain.interactor.AuthInteractor
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.change_email.view.IChangeEmailView
import veltador.roskachestvo.utils.loading

@InjectViewState
class ChangeEmailPresenter(
        private val email: String,
        private val password: String,
        private val global: Boolean
) : BasePresenter<IChangeEmailView>() {

    private val interactor: AuthInteractor by inject()
    private val handler: ErrorHandler by inject()

    /**
     * Back goes to confirmation for the constructor's address instead of leaving the flow.
     */
    override fun back(): Boolean {
        router.replaceScreen(Screens.Screen.confirmEmail(email, password, global))
        return true
    }

    fun onContinueClick(email: String) {
        checkEmail(email)
    }

    private fun checkEmail(email: String) {
        launch {
            interactor.checkEmail(email)
                    .flatMap {
                        if (it.isRegistered)
                            throw UserRegisteredException
                        interactor.register(email, password)
                    }
                    .loading(viewState)
                    .subscribe({
                        // back() shows confirmation for the old address. The next line replaces it
                        // with the new address, the parameter that shadows the property.
                        back()
                        router.replaceScreen(Screens.Screen.confirmEmail(email, password, global))
                    }, {
                        handleCheckEmailError(it)
                    })
        }
    }

    private fun handleCheckEmailError(t: Throwable) {
        if (t is UserRegisteredException) {
            viewState.showMessage(resources.getString(R.string.error_user_registered))
        } else {
            handler.proceed(t, viewState::showMessage)
        }
    }

}
