/*
 * Builds the profile screen as one list of typed rows whose contents depend on whether a profile
 * and polls have been set. Callers push data through setProfile and setPolls. Each call stores its
 * value and rebuilds the whole row list from both stored values, so the two can arrive in any
 * order. Each row is an ItemModel whose type picks the view holder through getItemViewType and
 * onCreateViewHolder, and whose model is handed to that holder in onBindViewHolder. Click
 * callbacks passed to the constructor are wired into the holders when they are created.
 */
package veltador.roskachestvo.presentation.home_flow.profile.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.PollLightModel
import veltador.roskachestvo.model.network.responses.ProfileModel
import veltador.roskachestvo.presentation.base.view.ItemModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.profile.view.viewholder.AchievementsViewHolder
import veltador.roskachestvo.presentation.home_flow.profile.view.viewholder.AppInfoViewHolder
import veltador.roskachestvo.presentation.home_flow.profile.view.viewholder.InviteFriendViewHolder
import veltador.roskachestvo.presentation.home_flow.profile.view.viewholder.LoginViewHolder
import veltador.roskachestvo.presentation.home_flow.profile.view.viewholder.LogoutViewHolder
import veltador.roskachestvo.presentation.home_flow.profile.view.viewholder.NeedHelpViewHolder
import veltador.roskachestvo.presentation.home_flow.profile.view.viewholder.NewsNotificationsViewHolder
import veltador.roskachestvo.presentation.home_flow.profile.view.viewholder.NotificationsViewHolder
import veltador.roskachestvo.presentation.home_flow.profile.view.viewholder.PollsViewHolder
import veltador.roskachestvo.presentation.home_flow.profile.view.viewholder.UserViewHolder

class ProfileAdapter(
    private val notificationsListener: () -> Unit,
    private val needHelpCallListener: () -> Unit,
    private val needHelpWriteListener: () -> Unit,
    private val newsNotificationsListener: (Boolean) -> Unit,
    private val loginListener: () -> Unit,
    private val inviteFriendListener: () -> Unit,
    private val allPollsListener: () -> Unit,
    private val pollListener: (PollLightModel) -> Unit,
    private val logoutListener: () -> Unit
) :
    BaseRecyclerAdapter<ItemModel<*>, RecyclerView.ViewHolder>() {

    /**
     * These are the last values given to setProfile and setPolls. A null profile swaps the user,
     * logout and polls rows for the login row.
     */
    private var profile: ProfileModel? = null
    private var polls: List<PollLightModel>? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ItemModel<*>) {
        // Only three row types take data here, and the other holders are set up entirely when they
        // are created. The casts rely on recreateItems pairing each type with its model: the
        // profile for TYPE_USER, the poll list for TYPE_POLLS, and the subscription flag for
        // TYPE_NEWS_NOTIFICATIONS.
        when (holder) {
            is UserViewHolder -> holder.onBind(item.model as ProfileModel)
            is PollsViewHolder -> holder.onBind(item.model as List<PollLightModel>)
            is NewsNotificationsViewHolder -> {
                // The switch is enabled only when a profile is present. Without a profile its flag
                // is null, so it shows unchecked.
                holder.onBind(item.model as Boolean?, profile != null)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any row type without a case here throws, so a type added to recreateItems needs its own
        // branch.
        return when (viewType) {
            TYPE_NOTIFICATIONS -> NotificationsViewHolder(
                inflate(R.layout.item_profile_notifications, parent),
                notificationsListener
            )
            TYPE_NEED_HELP -> NeedHelpViewHolder(
                inflate(R.layout.item_profile_need_help, parent),
                needHelpCallListener,
                needHelpWriteListener
            )
            TYPE_NEWS_NOTIFICATIONS -> NewsNotificationsViewHolder(
                inflate(R.layout.item_profile_news_notification, parent),
                newsNotificationsListener
            )
            TYPE_LOGIN -> LoginViewHolder(inflate(R.layout.item_profile_login, parent), loginListener)
            TYPE_APP_INFO -> AppInfoViewHolder(inflate(R.layout.item_profile_app_info, parent))
            TYPE_USER -> UserViewHolder(inflate(R.layout.item_profile_user, parent))
            TYPE_ACHIEVEMENTS -> AchievementsViewHolder(inflate(R.layout.item_profile_achievements, parent))
            TYPE_INVITE_FRIEND -> InviteFriendViewHolder(
                inflate(
                    R.layout.item_profile_invite_friend,
                    parent
                ), inviteFriendListener
            )
            TYPE_POLLS -> PollsViewHolder(
                inflate(R.layout.item_profile_polls, parent),
                allPollsListener,
                pollListener
            )
            TYPE_LOGOUT -> LogoutViewHolder(inflate(R.layout.item_profile_logout, parent), logoutListener)
            else -> throw IllegalStateException("No such a view holder.")
        }
    }

    /**
     * These are the view type codes stored in ItemModel.type and returned by getItemViewType.
     */
    companion object {
        private const val TYPE_NOTIFICATIONS = 0
        private const val TYPE_NEED_HELP = 1
        private const val TYPE_NEWS_NOTIFICATIONS = 2
        private const val TYPE_LOGIN = 3
        private const val TYPE_APP_INFO = 4
        private const val TYPE_USER = 5
        private const val TYPE_ACHIEVEMENTS = 6
        private const val TYPE_INVITE_FRIEND = 7
        private const val TYPE_POLLS = 8
        private const val TYPE_LOGOUT = 9
    }

    override fun getItemViewType(position: Int): Int = items[position].type

    fun setProfile(profileModel: ProfileModel?) {
        profile = profileModel
        recreateItems()
    }

    fun setPolls(polls: List<PollLightModel>?) {
        this.polls = polls
        recreateItems()
    }

    /**
     * With a profile and polls, the rows are user, notifications, need help, news notifications,
     * logout, polls and app info. With no profile, they are notifications, need help, news
     * notifications, login and app info. The polls row is left out while the poll list is null or
     * no profile is set.
     */
    private fun recreateItems() {
        val list = mutableListOf<ItemModel<*>>()
        if (profile != null) {
            list.add(ItemModel(TYPE_USER, profile))
        }
        list.add(ItemModel(TYPE_NOTIFICATIONS, null))
        list.add(ItemModel(TYPE_NEED_HELP, null))
        list.add(ItemModel(TYPE_NEWS_NOTIFICATIONS, profile?.isSubscribed))
        if (profile != null) {
            list.add(ItemModel(TYPE_LOGOUT, null))
            polls?.let { list.add(ItemModel(TYPE_POLLS, it)) }
        } else list.add(ItemModel(TYPE_LOGIN, null))
        list.add(ItemModel(TYPE_APP_INFO, null))
        setItems(list)
    }
}
