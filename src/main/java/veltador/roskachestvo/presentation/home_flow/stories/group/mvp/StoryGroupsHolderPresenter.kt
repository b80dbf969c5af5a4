/*
 * Loads the story group list once, when Moxy first attaches a view, and passes it to the view
 * state along with the group index to open. The request goes through the loading extension, which
 * is given the view state. On success the list is stored and shown. On failure the error goes to
 * the error handler with showMessage as its output, and the presenter then navigates back.
 */
package veltador.roskachestvo.presentation.home_flow.stories.group.mvp

import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.HomeInteractor
import veltador.roskachestvo.model.network.responses.StoryGroupModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.stories.group.view.IStoryGroupHolderView
import veltador.roskachestvo.utils.loading

@InjectViewState
class StoryGroupsHolderPresenter(
    var groupIndexOpen: Int
) : BasePresenter<IStoryGroupHolderView>() {
    private val homeInteractor: HomeInteractor by inject()
    private val errorHandler: ErrorHandler by inject()

    /**
     * Assigned only in the success callback, so reading it before the first load completes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var storyGroups: List<StoryGroupModel>

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadStoryGroups()
    }

    private fun loadStoryGroups() {
        launch {
            homeInteractor.getStoryGroups()
                .loading(viewState)
                .subscribe({
                    storyGroups = it
                    viewState.populateData(storyGroups, groupIndexOpen)
                }, {
                    // The message command is recorded in the view state even if no view is
                    // attached, so it still reaches the screen before back() leaves it.
                    errorHandler.proceed(it, viewState::showMessage)
                    back()
                })
        }
    }
}
