/*
 * Supplies Moxy with the view state for StoryGroupsHolderPresenter; each call returns a new
 * IStoryGroupHolderView$$State that buffers and forwards the view commands.
 */
package veltador.roskachestvo.presentation.home_flow.stories.group.mvp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import veltador.roskachestvo.presentation.home_flow.stories.group.view.`IStoryGroupHolderView$$State`

open class `StoryGroupsHolderPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IStoryGroupHolderView$$State`()
    }
}
