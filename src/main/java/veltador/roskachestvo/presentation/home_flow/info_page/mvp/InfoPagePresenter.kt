/*
 * Loads one info page by its id when the first view attaches, then passes the title and content to
 * the view state. The interactor and the error handler are injected through Koin. The request goes
 * through loading(viewState), and any failure goes to the error handler, which reports it through
 * showMessage.
 */
package veltador.roskachestvo.presentation.home_flow.info_page.mvp

import moxy.InjectViewState
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.InfoInteractor
import veltador.roskachestvo.model.network.responses.InfoPageModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.info_page.view.IInfoPageView
import veltador.roskachestvo.utils.loading

@InjectViewState
class InfoPagePresenter(private val pageId: String) : BasePresenter<IInfoPageView>(), KoinComponent {

    private val interactor: InfoInteractor by inject()
    private val errorHandler: ErrorHandler by inject()

    /**
     * Moxy calls this once for each presenter, so attaching a view again does not start a second
     * request.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadInfoPage()
    }

    private fun loadInfoPage() {
        launch {

            // The title comes from InfoPageModel.getTitle applied to the result's id, not from the
            // content.
            interactor.getInfoPage(pageId)
                .loading(viewState)
                .subscribe({ result ->
                    viewState.setTitle(InfoPageModel.getTitle(result.id))
                    viewState.setContent(result.content)
                }, { error ->
                    errorHandler.proceed(error, viewState::showMessage)
                })

        }
    }

}
