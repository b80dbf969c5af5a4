/*
 * Drives the password reset screen for one email. On first attach it requests a reset and shows
 * the email; each successful request starts a countdown that ends by showing the resend button.
 * Resend clicks repeat the request, and login returns back to the password login screen for the
 * same email.
 */
package veltador.roskachestvo.presentation.home_flow.access_recovery.mvp

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.AuthInteractor
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.access_recovery.view.IAccessRecoveryView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.ioToUi
import veltador.roskachestvo.utils.loading

@InjectViewState
class AccessRecoveryPresenter(
    private val email: String,
    private val global: Boolean
) : BasePresenter<IAccessRecoveryView>(), KoinComponent {

    private val interactor: AuthInteractor by inject()
    internal val errorHandler: ErrorHandler by inject()

    private var timerDisposable: Disposable? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        resetPassword()
        viewState.setEmail(email)
    }

    override fun onDestroy() {
        stopResendTimer()
        super.onDestroy()
    }

    fun onResendClick() {
        AnalyticsHelper.sendResendPassResetEvent()
        resetPassword()
    }

    fun onLoginClick() {
        AnalyticsHelper.sendOpenAuthEvent()
        router.backTo(
            Screens.Screen.loginPassword(email)
        )
    }


    private fun resetPassword() {
      launch {
            interactor.resetPassword(email)
                .loading(viewState)
                .subscribe({ startResendTimer() }, {
                    errorHandler.proceed(it, viewState::showMessage)
                })
        }
    }

    private fun startResendTimer() {
        // Disposes any countdown still running, so repeated resends never leave two timers
        // updating the view.
        stopResendTimer()
        var remainingSeconds = 60L

       timerDisposable =  Observable.interval(0, 1, TimeUnit.SECONDS)
            .ioToUi()
            .subscribe(
                {
                    if (remainingSeconds <= 0L) {
                        // Можно запросить повторно
                        viewState.showResendButton()
                        stopResendTimer()
                    } else {
                        // The first tick fires at once and shows 59; the tick at 59 s shows 0, and
                        // the tick at 60 s finds 0 and shows the resend button.
                        viewState.updateRemainingTimer((--remainingSeconds).toInt())
                    }
                },
               { errorHandler.proceed(it, viewState::showMessage) }
            )

    }

   internal fun stopResendTimer() {
        timerDisposable?.dispose()
    }

}
