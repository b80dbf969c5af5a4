/*
 * Drives the confirm-email screen around one shared one-minute countdown. The first attach
 * disables resending and starts the timer. The timer sends the remaining seconds to the view and
 * enables resending when it ends. resendEmail disables resending again and restarts the timer only
 * after the send request succeeds. The other two methods leave the screen through the router.
 */
package veltador.roskachestvo.presentation.home_flow.confirm_email.mvp

import android.os.CountDownTimer

import moxy.InjectViewState

import org.koin.core.component.inject

import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.AuthInteractor
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.confirm_email.view.IConfirmEmailView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.loading

@InjectViewState
class ConfirmEmailPresenter(
    private val email: String,
    private val password: String,
    private val global: Boolean
) : BasePresenter<IConfirmEmailView>() {

    private val interactor: AuthInteractor by inject()
    private val errorHandler: ErrorHandler by inject()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setResend(false)
        // The timer property is initialised during construction, before Moxy calls this method, so
        // it already exists here.
        timer.start()
    }

    fun resendEmail() {
        AnalyticsHelper.sendResendRegLetter()
        // Resending stays disabled while the request runs. The success callback restarts the
        // timer, which enables it again after a minute.
        viewState.setResend(false)

        launch {
            // ignoreElement discards the response body, so only success or failure of the send
            // matters.
            val completable = interactor.sendEmail(email).ignoreElement().loading(viewState)
            completable.subscribe(
                { timer.start() },
                { errorHandler.proceed(it, viewState::showMessage) }
            )
        }
    }

    fun onChangeEmailClick() {
        AnalyticsHelper.sendChangeMailEvent()
        // replaceScreen swaps this screen for change-email rather than pushing on top of it, so
        // going back from there skips this screen.
        router.replaceScreen(Screens.Screen.changeEmail(email, password, global))
    }

    fun profileClicked() {
        // Pops three screens before replacing the one that is then current with the profile
        // screen.
        back()
        back()
        back()
        router.replaceScreen(Screens.Screen.profile())
    }

    // Counts down one minute before resending is allowed again
    private val timer = object : CountDownTimer(1000 * 60.toLong(), 1000) {
        override fun onFinish() {
            viewState.setResend(true)
        }

        // Integer division drops the remainder, for example 59400 ms becomes 59 seconds.
        override fun onTick(millisUntilFinished: Long) {
            viewState.setTimer(millisUntilFinished / 1000)
        }
    }

}
