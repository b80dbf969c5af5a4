/*
 * Supplies a new IEditProfileView$$State each time it is asked, as the view state for
 * EditProfilePresenter.
 */
package veltador.roskachestvo.presentation.home_flow.edit_profile.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.edit_profile.view.`IEditProfileView$$State`

class `EditProfilePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IEditProfileView$$State`()
    }
}
