/*
 * Profile screen that implements IProfileView. Its ProfileAdapter callbacks forward each row
 * action to the Moxy-provided ProfilePresenter. It renders what the presenter sends back: it swaps
 * the loading container and the list, shows the first toolbar item only when a profile exists, and
 * pops a balloon when the news subscription changes. The presenter's onResume runs both when the
 * fragment resumes and when it is shown again after being hidden. Back presses, from the system or
 * from the toolbar arrow, go to presenter.back().
 */
package veltador.roskachestvo.presentation.home_flow.profile.view

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import moxy.ktx.moxyPresenter
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.PollLightModel
import veltador.roskachestvo.model.network.responses.ProfileModel
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.profile.mvp.ProfilePresenter
import veltador.roskachestvo.presentation.home_flow.profile.view.adapter.ProfileAdapter
import veltador.roskachestvo.utils.addBackButton
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class ProfileFragment
    : BaseFragment(R.layout.fragment_profile),
        IProfileView {

    // Each lambda reads presenter only when its row action fires. The news switch and poll
    // callbacks pass on the value the adapter hands them.
    private val adapter: ProfileAdapter by laziest {
        ProfileAdapter(
            { presenter.notificationsClicked() },
            { presenter.needHelpCallClicked() },
            { presenter.needHelpWriteClicked() },
            { presenter.newsNotificationsSwitched(it) },
            { presenter.loginClicked() },
            { presenter.inviteFriendClicked() },
            { presenter.allPollsClicked() },
            { presenter.pollClicked(it) },
            { presenter.logoutClicked() }
        )
    }

    // moxyPresenter creates the presenter through Moxy's delegate, which keeps it across view
    // recreation and replays queued view commands on attach.
    internal val presenter: ProfilePresenter by moxyPresenter { ProfilePresenter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar arrow calls the same onBackPressed as system back, so both paths end in
        // presenter.back().
        val toolbar = requireView().findViewById(R.id.toolbar) as Toolbar?
        toolbar?.addBackButton { onBackPressed() }
        initViews()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a hidden fragment does not trigger onResume, so becoming visible again refreshes
        // through the same presenter entry point.
        if (!hidden) presenter.onResume()
    }

    override fun onBackPressed(): Boolean = presenter.back()

    private fun initViews() {
        // Only the edit item is consumed; returning false leaves other items to default handling.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.item_edit -> {
                    presenter.editClicked()
                    true
                }
                else -> false
            }
        }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.profile_recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.profile_recycler_view).layoutManager = LinearLayoutManager(context)
    }

    override fun showNewsChanged(subscribed: Boolean) {

        // A new balloon is built on each change, tied to the fragment's lifecycle owner. It closes
        // on an outside touch, the close icon or the confirm button.
        var balloon: Balloon

        //balloon initialize
        balloon = Balloon.Builder(requireContext())
            .setLayout(R.layout.balloon_shop_list_left)
            .setArrowVisible(false)
            .setWidthRatio(1.0f)
            .setHeight(140)
            .setCornerRadius(10f)
            .setTextColorResource(R.color.colorWhite)
            .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
            .apply { setLifecycleOwner(lifecycleOwner) }
            .setDismissWhenTouchOutside(true)
            .build()

        //initializing views
        val balloonDescription = balloon.getContentView().findViewById(R.id.balloon_description) as TextView
        val balloonClose = balloon.getContentView().findViewById(R.id.info_balloon_close_view) as ImageView
        val balloonConfirm = balloon.getContentView().findViewById(R.id.confirm_button) as TextView

        //on closing dialog
        balloonClose.setOnClickListener {
            balloon.dismiss()
        }
        balloonConfirm.setOnClickListener {
            balloon.dismiss()
        }

        //setting text and buttons
        if (subscribed) {
            // Subscribing and unsubscribing get different description strings and different
            // confirm labels.
            balloonDescription.text = getString(R.string.activated_news_notifications)
            balloonConfirm.text = "Спасибо!"
        }
        else {
            balloonDescription.text = getString(R.string.deactivated_news_notifications)
            balloonConfirm.text = "Очень жаль :("
        }

        //showing the balloon at the anchor view
        balloon.show(requireView().findViewById<View>(R.id.profile_anchor_view))

    }

    override fun setPolls(polls: List<PollLightModel>?) {
        adapter.setPolls(polls)
    }

    override fun setProfile(profileModel: ProfileModel?) {
        // The first toolbar item is visible only for a non-null profile. The adapter receives the
        // model either way, null included.
        requireView().findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).isVisible = profileModel != null
        adapter.setProfile(profileModel)
    }

    override fun showLoading(loading: Boolean) {
        if (loading) {
            // The list and the loading container are swapped so that only one of them is visible
            // at a time.
            requireView().findViewById<RecyclerView>(R.id.profile_recycler_view).hide()
            requireView().findViewById<FrameLayout>(R.id.loading_container).show()
        } else {
            requireView().findViewById<RecyclerView>(R.id.profile_recycler_view).show()
            requireView().findViewById<FrameLayout>(R.id.loading_container).hide()
        }
    }

}
