/*
 * Renders the home screen: a vertical list of categories and a horizontal strip of story groups,
 * filled by HomePresenter through the IHomeView callbacks below. Taps on stories, subcategories,
 * search and profile first turn off camera swipe, then go to the presenter. Camera state is
 * toggled through the parent chain HomeFlowFragment, AppFlowFragment, AppCameraFlowFragment. The
 * recyclers are wired in onViewCreated, click listeners in onStart, and onResume refreshes the
 * presenter. The activity flag isFirstHomeScreenOpening is shared state: showLoading plays the
 * intro animation once, then clears it.
 */
package veltador.roskachestvo.presentation.home_flow.home.view

import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import kotlinx.android.synthetic.main.fragment_home.view.*
import moxy.ktx.moxyPresenter
import org.koin.android.ext.android.inject
import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.CategoryModel
import veltador.roskachestvo.model.network.responses.ProfileModel
import veltador.roskachestvo.model.network.responses.StoryGroupModel
import veltador.roskachestvo.presentation.AppActivity
import veltador.roskachestvo.presentation.AppFlowFragment
import veltador.roskachestvo.presentation.app_camera_flow.AppCameraFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.HomeFlowFragment
import veltador.roskachestvo.presentation.home_flow.home.mvp.HomePresenter
import veltador.roskachestvo.presentation.home_flow.home.view.adapter.CategoriesAdapter
import veltador.roskachestvo.presentation.home_flow.home.view.adapter.StoryAdapter
import veltador.roskachestvo.presentation.home_flow.home_tab_fragment.view.HomeTabFragment
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class HomeFragment : BaseFragment(R.layout.fragment_home), IHomeView {

    /**
     * Glide request manager from Koin, used only to load the profile picture.
     */
    private val glide by inject<RequestManager>()

    /**
     * Moxy-scoped presenter; it drives this view through the IHomeView overrides.
     */
    val presenter by moxyPresenter {
        HomePresenter()
    }

    /**
     * A story tap disables camera swipe before passing the group to the presenter.
     */
    private val storyAdapter by laziest {
        StoryAdapter {
            disableCameraSwipe()
            presenter.storyGroupClicked(it)
        }
    }

    /**
     * The first callback handles category taps and goes straight to the presenter. The second
     * handles subcategory taps and disables camera swipe first.
     */
    private val adapter by laziest {
        CategoriesAdapter({
            presenter.categoryClicked(it)
        }, {
            disableCameraSwipe()
            presenter.subcategoryClicked(it)
        })
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so it re-sets listeners on the same views and replaces the previous
        // ones.
        initListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adapters and decoration are attached once per created view.
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()

        presenter.onResume()

        (parentFragment as? HomeTabFragment)?.setBottomBarVisible(true)

        // On later openings the Lottie view is pinned to its end (min progress 1) and the margin
        // snaps to its final value with zero duration, so nothing replays.
        if (requireActivity() as? AppActivity != null && !(requireActivity() as? AppActivity)!!.isFirstHomeScreenOpening) {
            requireView().lav_home?.setMinProgress(1f)
            animateCameraMargins(0)
        }

        // Camera is enabled only while AppFlowFragment's current fragment is the home flow; any
        // parent of another type makes a safe cast fail and skips the call.
        if (((parentFragment as? HomeFlowFragment)?.parentFragment as? AppFlowFragment)?.currentFragment is HomeFlowFragment) {
            (parentFragment as? HomeFlowFragment)?.run {
                (parentFragment as? AppFlowFragment)?.run {
                    (parentFragment as? AppCameraFlowFragment)?.run {
                        enableCamera()
                    }
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        return presenter.back()
    }

    override fun setCategoriesAndStories(categories: List<CategoryModel>, stories: List<StoryGroupModel>, scrollDown: Boolean) {
        adapter.setItems(categories)
        storyAdapter.setItems(stories)

        // Posted on the categories recycler so the scroll runs after the new items are laid out;
        // it scrolls main_content down by main_container's height.
        if (scrollDown) {
            requireView().categories_recycler_view.post {
                requireView().main_content.smoothScrollTo(0, requireView().main_container.height)
            }
        }
    }

    override fun updateCategory(updatedModel: CategoryModel) {
        requireView().categories_recycler_view?.run {
            // Posted so the single-item update runs after any pending layout pass of the list.
            post {
                this@HomeFragment.adapter.updateCategory(updatedModel)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only when shown again does it repeat onResume's camera check.
        if (hidden == false) {
            if (((parentFragment as? HomeFlowFragment)?.parentFragment as? AppFlowFragment)?.currentFragment is HomeFlowFragment) {
                (parentFragment as? HomeFlowFragment)?.run {
                    (parentFragment as? AppFlowFragment)?.run {
                        (parentFragment as? AppCameraFlowFragment)?.run {
                            enableCamera()
                        }
                    }
                }
            }
        }
        // Called on both hiding and showing.
        presenter.onVisible()
    }

    override fun showLoading(loading: Boolean) {
        if (loading) {
            requireView().main_content?.hide()
            requireView().loading_content?.show()
        } else {
            requireView().main_content?.show()
            requireView().loading_content?.hide()
            // First opening: the animation plays from 60% of its progress and the margin shrinks
            // over 700 ms, then the flag is cleared so later calls take the else branch.
            if ((requireActivity() as AppActivity).isFirstHomeScreenOpening) {
                requireView().lav_home?.setMinProgress(0.6f)
                requireView().lav_home?.playAnimation()
                animateCameraMargins(700)
                (requireActivity() as AppActivity).isFirstHomeScreenOpening = false
            } else {
                requireView().lav_home?.setMinProgress(1f)
                animateCameraMargins(0)
            }
        }
    }

    override fun setFavoriteBadgeVisible(visible: Boolean) {
        (parentFragment as? HomeTabFragment)?.setBadgeVisible(visible, BaseFlowFragment.TAB_FAVORITE)
    }

    override fun setProfile(profile: ProfileModel) {
        // Picture view is swapped in only for a non-empty image URL; otherwise the placeholder
        // stays. Name and hint are updated either way.
        if (!profile.profileImage.isNullOrEmpty()) {
            requireView().user_iv_container?.show()
            requireView().iv_no_user_pic?.hide()
            requireView().iv_user_pic?.run {
                glide.load(profile.profileImage).into(this)
            }
        }
        requireView().tv_user_name?.run {
            text = profile.username
        }
        requireView().tv_profile_content_hint?.hide()
    }

    /**
     * Animates ll_categories' top margin from its current value down to thirtysix_margin; a
     * duration of 0 lands there at once. Any exception is swallowed and the result is Unit.
     */
    private fun animateCameraMargins(duration: Long) = try {
        val smallMargin = resources.getDimension(R.dimen.thirtysix_margin).toInt()
        // The layout params object is changed in place; requestLayout in each update applies it.
        val params = (requireView().ll_categories?.layoutParams as LinearLayout.LayoutParams)
        ValueAnimator.ofInt(params.topMargin, smallMargin).run {
            addUpdateListener {
                // Needs its own catch, because updates run after the outer try has already
                // returned, possibly once the view is gone.
                try {
                    params.topMargin = it.animatedValue as Int
                    requireView().ll_categories?.requestLayout()
                } catch (ignored: Exception) {
                }
            }
            this.duration = duration
            start()
        }
    } catch (ignored: Exception) {
    }

    private fun initRecyclerView() {
        requireView().categories_recycler_view?.layoutManager = LinearLayoutManager(context)
        requireView().categories_recycler_view?.adapter = adapter
        // The vertical list scrolls together with main_content instead of on its own.
        requireView().categories_recycler_view?.isNestedScrollingEnabled = false

        requireView().stories_recycler_view?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().stories_recycler_view?.adapter = storyAdapter
        // Added once per view; adding it again would stack the offsets.
        requireView().stories_recycler_view?.addItemDecoration(StoriesItemDecoration())
    }

    private fun initListeners() {
        requireView().search_edit_text?.let {
            it.setOnClickListener {
                disableCameraSwipe()
                presenter.searchClicked()
            }
        }
        requireView().profile_container?.let {
            it.setOnClickListener {
                disableCameraSwipe()
                presenter.profileClicked()
            }
        }
        // Tapping the animation sends the app flow to the camera screen.
        requireView().lav_home?.setOnClickListener {
            (parentFragment as? HomeFlowFragment)?.parentFragment.let {
                (it as AppFlowFragment).navigateToCamera()
            }

        }
    }

    /**
     * Walks the same parent chain as onResume; does nothing if any level is another type.
     */
    override fun disableCameraSwipe() {
        (parentFragment as? HomeFlowFragment)?.run {
            (parentFragment as? AppFlowFragment)?.run {
                (parentFragment as? AppCameraFlowFragment)?.run {
                    disableCamera()
                }
            }
        }
    }

    /**
     * Every story gets quarter_margin on the right. The first also gets default_margin on the
     * left, and the last gets default_margin on the right instead. With one item, both sides are
     * default_margin.
     */
    inner class StoriesItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // May be NO_POSITION (-1) for a view being removed, which matches neither edge case.
            val itemPosition = parent.getChildAdapterPosition(view)

            outRect.right = resources.getDimension(R.dimen.quarter_margin).toInt()
            if (itemPosition == 0) {
                outRect.left = resources.getDimension(R.dimen.default_margin).toInt()
            }
            if (itemPosition == storyAdapter.itemCount - 1) {
                outRect.right = resources.getDimension(R.dimen.default_margin).toInt()
            }
        }
    }
}
