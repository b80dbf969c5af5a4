/*
 * Declares the success screen's view contract, adding nothing to IBaseView.
 */
package veltador.roskachestvo.presentation.home_flow.poll_success.view

import veltador.roskachestvo.presentation.base.mvp.IBaseView

interface IPollSuccessView : IBaseView
