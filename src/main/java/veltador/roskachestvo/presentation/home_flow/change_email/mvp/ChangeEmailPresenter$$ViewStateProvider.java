/*
 * Supplies Moxy with the IChangeEmailView state object that records view commands for
 * ChangeEmailPresenter.
 */
package veltador.roskachestvo.presentation.home_flow.change_email.mvp;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import veltador.roskachestvo.presentation.home_flow.change_email.view.IChangeEmailView$$State;

public class ChangeEmailPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new IChangeEmailView$$State();
    }
}
