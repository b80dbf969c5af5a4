/*
 * Drives the profile screen: each resume either loads the profile and polls for an authorized
 * user, or clears auth data and shows no profile, while click handlers send analytics events and
 * navigate through the router. The cached profile in authPreferences is shared state: the profile
 * load and the news toggle write it, and error handlers and analytics calls read it back. Logout
 * clears auth, the shopping-list state and local favorites before swapping in a fresh profile
 * screen.
 */
package veltador.roskachestvo.presentation.home_flow.profile.mvp

import moxy.InjectViewState
import org.koin.core.component.inject
import veltador.roskachestvo.Screens
import veltador.roskachestvo.data.local.prefs.ApplicationPreferences
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.domain.interactor.FavoritesInteractor
import veltador.roskachestvo.domain.interactor.ProfileInteractor
import veltador.roskachestvo.domain.interactor.ShopListInteractor
import veltador.roskachestvo.model.network.responses.PollLightModel
import veltador.roskachestvo.presentation.base.mvp.BasePresenter
import veltador.roskachestvo.presentation.home_flow.profile.view.IProfileView
import veltador.roskachestvo.utils.AnalyticsHelper
import veltador.roskachestvo.utils.ioToUi

@InjectViewState
class ProfilePresenter : BasePresenter<IProfileView>() {

    private val appPreferences: ApplicationPreferences by inject()
    internal val authPreferences: AuthorizationPreferences by inject()
    private val interactor: ProfileInteractor by inject()
    internal val errorHandler: ErrorHandler by inject()
    private val shopListInteractor: ShopListInteractor by inject()
    private val favoritesInteractor: FavoritesInteractor by inject()

    /**
     * Runs on every resume, so the profile and polls are fetched again each time the screen
     * returns, and a logged-out state wipes any leftover auth data.
     */
    fun onResume() {
        AnalyticsHelper.sendOpenProfileEvent()
        if (authPreferences.isAuthorized) {
            loadProfileAndPolls(authPreferences.accessToken!!)
        } else {
            authPreferences.clear()
            viewState.setProfile(null)
        }
    }

    fun notificationsClicked() {
        AnalyticsHelper.sendOpenNotificationSettingsEvent(authPreferences.profile?.userId)
        router.navigateTo(Screens.Screen.notifications())
    }

    fun needHelpCallClicked() {
        AnalyticsHelper.sendCallEvent(authPreferences.profile?.userId)
        router.navigateTo(Screens.Actions.actionOpenDial("+70000000000"))
    }

    fun needHelpWriteClicked() {
        AnalyticsHelper.sendSendFeedbackEvent(authPreferences.profile?.userId)
        router.navigateTo(Screens.Screen.feedback("expert"))
    }

    fun newsNotificationsSwitched(checked: Boolean) {
        if (authPreferences.isAuthorized) {
            launch {
                // Only the third argument, the new checked state, carries a value here.
                interactor.updateProfile(null, null, checked)
                    .subscribe({ profile ->
                        profile.profileImage = profile.profileImage?.replace("\\", "")
                        // Caches the returned profile, with backslashes already stripped from its
                        // image path (for example "a\/b.png" becomes "a/b.png"), for the other
                        // handlers to read.
                        authPreferences.profile = profile
                        viewState.showNewsChanged(profile.isSubscribed)
                    }, {
                        errorHandler.proceed(it, viewState::showMessage)
                        // On failure the view is rendered again from the cached profile, whose
                        // subscription flag was not changed.
                        viewState.setProfile(authPreferences.profile)
                    })
            }
        } else {
            // Flipping the switch while logged out leads to login instead of a request.
            router.navigateTo(Screens.Screen.login())
        }
    }

    fun loginClicked() {
        AnalyticsHelper.sendOpenAuthEvent()
        router.navigateTo(Screens.Screen.login())
    }

    fun inviteFriendClicked() {
        viewState.showMessage("Раздел находится в разработке")
    }

    fun allPollsClicked() {
        AnalyticsHelper.sendOpenAllPollEvent(authPreferences.profile!!.userId)
        router.navigateTo(Screens.Screen.polls())
    }

    fun pollClicked(poll: PollLightModel) {
        AnalyticsHelper.sendOpenPollEvent(authPreferences.profile!!.userId, poll.id)
        router.navigateTo(Screens.Screen.poll(poll.id))
    }

    fun editClicked() {
        AnalyticsHelper.sendProfileChangeEvent(authPreferences.profile!!.userId)
        router.navigateTo(Screens.Screen.editProfile())
    }

    fun logoutClicked() {
        // The user id is read for analytics before clear() wipes the cached profile.
        authPreferences.profile?.let {
            AnalyticsHelper.sendLogOutEvent(it.userId)
        }
        authPreferences.clear()
        // Local shopping-list state is emptied first, then the list is reloaded and local favorite
        // articles and products are cleared in sequence.
        shopListInteractor.currentShoppingListState.clear()
        launch {
            shopListInteractor.loadShoppingList()
                .andThen(favoritesInteractor.clearLocalFavoriteArticles())
                .andThen(favoritesInteractor.clearLocalFavoriteProducts())
                .ioToUi()
                .doOnComplete {
                    // The router replaces the current screen rather than pushing a new one, so the
                    // old profile screen is not kept on the stack.
                    router.replaceScreen(Screens.Screen.profile())
                }
                .subscribe({
                    viewState.setProfile(null)
                }, {
                    // Success and failure both end with no profile, so the view shows the
                    // logged-out state either way.
                    viewState.setProfile(null)
                })
        }
    }

    private fun loadProfileAndPolls(token: String) {
        launch {
            // The profile and poll requests are two separate subscriptions, so either result may
            // reach the view first.
            interactor.getProfile(token)
                .subscribe({ profile ->
                    profile.profileImage = profile.profileImage?.replace("\\", "")
                    viewState.setProfile(profile)
                    authPreferences.profile = profile
                }, { t ->
                    errorHandler.proceed(t, viewState::showMessage)
                    // On error the view falls back to the profile cached by an earlier load.
                    viewState.setProfile(authPreferences.profile)
                })
        }
        launch {
            interactor.getPolls(token)
                .subscribe({ polls ->
                    viewState.setPolls(polls)
                }, {
                })
        }
    }
}
