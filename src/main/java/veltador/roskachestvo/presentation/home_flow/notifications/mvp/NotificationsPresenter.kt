/*
 * Loads the notification settings once, when the first view attaches, and sends the whole list
 * back whenever one switch changes. Each row's switch edits these same model objects, so the
 * stored list already holds the change and goes out as it is. Until the load succeeds, the stored
 * list is empty. Load and save errors go through errorHandler, which passes a message to the view.
 */
package veltador.roskachestvo.presentation.home_flow.notifications.mvp

import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.ProfileInteractor
import veltador.roskachestvo.model.network.responses.NotificationModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.notifications.view.INotificationsView
import veltador.roskachestvo.utils.loading

@InjectViewState
class NotificationsPresenter : BasePresenter<INotificationsView>() {

    private val profileInteractor: ProfileInteractor by inject()

    private val errorHandler: ErrorHandler by inject()

    private var notifications: List<NotificationModel> = emptyList()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        launch {
            profileInteractor.getNotifications()
                    .loading(viewState)
                    .subscribe({
                        // Kept so that a later switch change can send the full list, not just the
                        // changed row.
                        notifications = it
                        viewState.setNotifications(it)
                    }, {
                        errorHandler.proceed(it) { viewState.showMessage(it) }
                    })
        }
    }

    fun backClicked() {
        router.exit()
    }

    /**
     * The switch has already changed the model's isEnabled, and the rows hold the same objects as
     * this list, so the whole list is sent as it is.
     */
    fun notificationChanged(model: NotificationModel) {
        launch {
            profileInteractor.updateNotifications(notifications)
                    .subscribe({}, {
                        errorHandler.proceed(it) { viewState.showMessage(it) }
                    })
        }
    }
}
