/*
 * Lists the calls EditProfilePresenter makes on the edit-profile screen. Each annotation picks how
 * Moxy replays the call to a recreated view, and IEditProfileView$$State repeats these strategies
 * in its commands.
 */
package veltador.roskachestvo.presentation.home_flow.edit_profile.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import veltador.roskachestvo.presentation.base.mvp.ILoadingView

interface IEditProfileView : ILoadingView {

    /**
     * Runs once, so a recreated view does not reopen the chooser.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun choosePhoto()

    /**
     * Only the latest enabled value is replayed.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun enableSaveButton(enabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun loadPhoto(url: String?)

    /**
     * One-shot, so a recreated view keeps the text the user typed.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setUsername(username: String)
}
