/*
 * Gives Moxy a new ISplashView$$State for each SplashPresenter, through which its commands reach
 * the attached views.
 */
package veltador.roskachestvo.presentation.splash.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

import veltador.roskachestvo.presentation.splash.view.`ISplashView$$State`

class `SplashPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ISplashView$$State`()
    }
}
