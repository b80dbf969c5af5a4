/*
 * Declares the restore-password screen's view contract on top of the loading-view contract.
 */
package veltador.roskachestvo.presentation.home_flow.restore_password.view

import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IRestorePasswordView : ILoadingView {
}
