package veltador.roskachestvo.presentation.home_flow.polls.mvp

import moxy.InjectViewState
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.PollsInteractor
import veltador.roskachestvo.model.network.responses.PollLightModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.polls.view.IPollsView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.loading

@InjectViewState
class PollsPresenter : BasePresenter<IPollsView>(), KoinComponent {

    private val interactor: PollsInteractor by inject()
    internal val errorHandler: ErrorHandler by inject()
    private val preferences: AuthorizationPreferences by inject()
    private var page: Int = 1
    /**
     * Set once a page returns fewer than 20 items; after that scrolling never requests more.
     */
    private var isLoadEnded: Boolean = false

    private val isFirstPage: Boolean
        get() = page == 1

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadPolls()
    }

    fun onScroll(lastVisibleItemPosition: Int, totalItems: Int) {
        // Prefetches once the last visible item is within 10 of the end of the list; a short page
        // ends paging, a failed one is asked for again, and repeated scroll events before a
        // response can each bump the page.
        if (!isLoadEnded && lastVisibleItemPosition + 10 > totalItems) {
            page++
            loadPolls()
        }
    }

    fun pollClicked(poll: PollLightModel) {
        // Throws if no profile is stored.
        AnalyticsHelper.sendOpenPollEvent(preferences.profile!!.userId, poll.id)
        router.navigateTo(Screens.Screen.poll(poll.id))
    }

    private fun loadPolls() = launch {
        interactor.getPolls(preferences.accessToken!!, page).loading(viewState)
            .subscribe({ result ->
                // A page shorter than 20 items means there is nothing more to load
                if (result.size < 20) isLoadEnded = true
                // Page 1 is sent as the first page so the view can replace its list rather than
                // append.
                viewState.setPolls(result, isFirstPage)
            }, {
                if (!isFirstPage) page--
                errorHandler.proceed(it, viewState::showMessage)
            })
    }
}
