/*
 * Queues each ILoginView call in the Moxy view-command queue and forwards it to all attached
 * views; the inner command classes keep the argument so apply can re-run the call on a view that
 * attaches later. Every method runs the same sequence: wrap the argument in a command, call
 * beforeApply so the strategy queues it, return early when no view is attached, call the views,
 * then afterApply. Only ShowLoadingCommand uses AddToEndSingleStrategy; every other command is
 * one-shot.
 */
package veltador.roskachestvo.presentation.home_flow.login.view

import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.ok.android.sdk.Odnoklassniki

class `ILoginView$$State` : MvpViewState<ILoginView>(), ILoginView {

    override fun authOk(ok: Odnoklassniki) {
        val str = AuthOkCommand(ok)
        // While no view is attached the command stays queued, holding the Odnoklassniki object,
        // and runs once a view attaches; afterApply then removes it under
        // OneExecutionStateStrategy.
        viewCommands.beforeApply(str)
        if (hasNotView()) return
        views.forEach { it.authOk(ok) }
        viewCommands.afterApply(str)
    }

    override fun authVk() {
        val str = AuthVkCommand()
        viewCommands.beforeApply(str)
        if (hasNotView()) return
        // views may hold more than one attached view, and each of them receives the call.
        views.forEach { it.authVk() }
        viewCommands.afterApply(str)
    }

    override fun authGoogle(googleSignInClient: GoogleSignInClient) {
        val str = AuthGoogleCommand(googleSignInClient)
        viewCommands.beforeApply(str)
        if (hasNotView()) return
        views.forEach { it.authGoogle(googleSignInClient) }
        viewCommands.afterApply(str)
    }

    override fun authFb(loginManager: LoginManager) {
        val str = AuthFbCommand(loginManager)
        viewCommands.beforeApply(str)
        if (hasNotView()) return
        views.forEach { it.authFb(loginManager) }
        viewCommands.afterApply(str)
    }

    override fun googleTokenReady(token: String) {
        val str = GoogleTokenReadyCommand(token)
        // The token sits in the queue as a plain string until a view attaches and the command
        // runs.
        viewCommands.beforeApply(str)
        if (hasNotView()) return
        views.forEach { it.googleTokenReady(token) }
        viewCommands.afterApply(str)
    }

    override fun showLoading(loading: Boolean) {
        val showLoadingCommand = ShowLoadingCommand(loading)
        // AddToEndSingleStrategy replaces any earlier loading command: showLoading(true) then
        // showLoading(false) while detached leaves only false, so the attaching view ends up not
        // loading.
        viewCommands.beforeApply(showLoadingCommand)
        if (hasNotView()) return
        views.forEach { it.showLoading(loading) }
        viewCommands.afterApply(showLoadingCommand)
    }

    override fun showMessage(text: String) {
        val showMessageCommand = ShowMessageCommand(text)
        // Not replayed after it has run, so a recreated view does not repeat the message; if sent
        // while detached it is shown once on attach.
        viewCommands.beforeApply(showMessageCommand)
        if (hasNotView()) return
        views.forEach { it.showMessage(text) }
        viewCommands.afterApply(showMessageCommand)
    }

    inner class AuthOkCommand(val ok: Odnoklassniki) :
        ViewCommand<ILoginView>("authOk", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ILoginView) {
            mvpView.authOk(ok)
        }
    }

    /**
     * Carries no argument, so the command only re-issues authVk.
     */
    inner class AuthVkCommand :
        ViewCommand<ILoginView>("authVk", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ILoginView) {
            mvpView.authVk()
        }
    }

    inner class AuthGoogleCommand(val googleSignInClient: GoogleSignInClient) :
        ViewCommand<ILoginView>("authGoogle", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ILoginView) {
            mvpView.authGoogle(googleSignInClient)
        }
    }

    inner class AuthFbCommand(val loginManager: LoginManager) :
        ViewCommand<ILoginView>("authFb", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ILoginView) {
            mvpView.authFb(loginManager)
        }
    }

    inner class GoogleTokenReadyCommand(val token: String) :
        ViewCommand<ILoginView>("googleTokenReady", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ILoginView) {
            mvpView.googleTokenReady(token)
        }
    }

    inner class ShowLoadingCommand(val loading: Boolean) :
        ViewCommand<ILoginView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ILoginView) {
            mvpView.showLoading(loading)
        }
    }

    inner class ShowMessageCommand(val text: String) :
        ViewCommand<ILoginView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ILoginView) {
            mvpView.showMessage(text)
        }
    }

}
