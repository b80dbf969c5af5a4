/*
 * Wraps the ApiService calls for the user's profile, polls, notification settings and push token,
 * each sent through the ioToUi, checkForMessage(errorHandler), getData chain. None of the methods
 * read or change the public requestingNewsNotifications flag.
 */
package veltador.roskachestvo.domain.interactor

import io.reactivex.Single
import io.reactivex.functions.BiFunction
import okhttp3.MultipartBody
import okhttp3.RequestBody
import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.model.network.requests.ChangeNotificationsBody
import veltador.roskachestvo.model.network.responses.NotificationModel
import veltador.roskachestvo.model.network.responses.PollLightModel
import veltador.roskachestvo.model.network.responses.ProfileModel
import veltador.roskachestvo.utils.checkForMessage
import veltador.roskachestvo.utils.getData
import veltador.roskachestvo.utils.ioToUi

class ProfileInteractor(private val api: ApiService,
                        private val errorHandler: ErrorHandler) {
    var requestingNewsNotifications = false

    /**
     * Both requests are built first, and Single.zip emits one Pair only after both succeed. If
     * either fails, the combined Single fails with that error.
     */
    fun getProfileAndPolls(token: String): Single<Pair<ProfileModel, List<PollLightModel>>> {
        val profileSingle = api.getProfile(token).ioToUi().checkForMessage(errorHandler).getData()
        val pollsSingle = api.getPolls(token).ioToUi().checkForMessage(errorHandler).getData()

        return Single.zip(profileSingle, pollsSingle, BiFunction{profile, polls -> Pair(profile, polls)})
    }

    fun getProfile(token: String): Single<ProfileModel> {
        return api.getProfile(token).ioToUi().checkForMessage(errorHandler).getData()
    }

    fun getPolls(token: String): Single<List<PollLightModel>> {
        return api.getPolls(token).ioToUi().checkForMessage(errorHandler).getData()
    }

    /**
     * Any of the three arguments may be null, and each is passed to the API unchanged.
     */
    fun updateProfile(username: RequestBody?, photo: MultipartBody.Part?, isSubscribed: Boolean?): Single<ProfileModel> {
        return api.updateProfile(username, photo, isSubscribed).ioToUi().checkForMessage(errorHandler).getData()
    }

    fun getNotifications(): Single<List<NotificationModel>> {
        return api.getNotifications().ioToUi().checkForMessage(errorHandler).getData()
    }

    fun updateNotifications(notifications: List<NotificationModel>): Single<List<NotificationModel>> {
        // Each NotificationModel is converted one to one into a ChangeNotificationsBody, and the
        // list keeps its order.
        val body: List<ChangeNotificationsBody> = notifications.map { ChangeNotificationsBody.fromNotificationModel(it) }

        return api.changeNotifications(body).ioToUi().checkForMessage(errorHandler).getData()
    }

    /**
     * The Unit result tells the caller only whether the call succeeded or failed.
     */
    fun sendPushToken(pushToken: String): Single<Unit> {
        return api.sendPushToken(pushToken).ioToUi().checkForMessage(errorHandler).getData()
    }
}
