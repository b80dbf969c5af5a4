/*
 * Declares the commands the login presenter sends its view: handing it the Facebook, Odnoklassniki
 * or Google sign-in client objects, the parameterless authVk call, and passing a Google token on,
 * alongside the loading and message calls of ILoadingView. Each command declared here uses
 * OneExecutionStateStrategy, so it runs once on an attached view and is not replayed after
 * recreation.
 */
package veltador.roskachestvo.presentation.home_flow.login.view

import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import ru.ok.android.sdk.Odnoklassniki

import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface ILoginView : ILoadingView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun authFb(loginManager: LoginManager)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun authOk(ok: Odnoklassniki)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun authVk()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun authGoogle(googleSignInClient: GoogleSignInClient)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun googleTokenReady(token: String)

}
