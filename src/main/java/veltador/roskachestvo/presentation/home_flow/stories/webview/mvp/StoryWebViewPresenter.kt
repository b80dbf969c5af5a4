/*
 * Presenter for the story web page screen; it is built with the page link and gets an ErrorHandler
 * from Koin, and on first view attach it runs only the base class setup.
 */
package veltador.roskachestvo.presentation.home_flow.stories.webview.mvp

import moxy.InjectViewState

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.stories.webview.view.IStoryWebViewView

@InjectViewState
class StoryWebViewPresenter(
    private var link: String
) : BasePresenter<IStoryWebViewView>(), KoinComponent {

    /**
     * Resolved from Koin lazily, on first read.
     */
    private val errorHandler: ErrorHandler by inject()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

    }
}
