/*
 * View contract for the change-email screen, made only of the two base interfaces.
 */
package veltador.roskachestvo.presentation.home_flow.change_email.view

import veltador.roskachestvo.presentation.base.mvp.IBaseView
import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IChangeEmailView : IBaseView, ILoadingView
