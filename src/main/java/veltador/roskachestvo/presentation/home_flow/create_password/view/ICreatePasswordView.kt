/*
 * View contract for the create-password screen; it adds nothing beyond the loading view.
 */
package veltador.roskachestvo.presentation.home_flow.create_password.view

import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface ICreatePasswordView : ILoadingView {
}
