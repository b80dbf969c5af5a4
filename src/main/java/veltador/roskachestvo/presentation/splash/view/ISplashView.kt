/*
 * Declares the splash screen's view contract, which adds nothing to IBaseView.
 */
package veltador.roskachestvo.presentation.splash.view

import veltador.roskachestvo.presentation.base.mvp.IBaseView

interface ISplashView : IBaseView {
}
