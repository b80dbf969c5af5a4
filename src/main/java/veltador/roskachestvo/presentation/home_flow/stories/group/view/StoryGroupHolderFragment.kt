/*
 * Shows the story groups in a pager whose pages come from StoryGroupPagerAdapter. The fragment
 * itself is passed to the adapter as the StoryGroupInterface callback, so pages can ask to move to
 * the previous or next group. The starting index is read from the arguments and given to the Moxy
 * presenter, which loads the groups and calls populateData. While this screen is resumed, the
 * parent flow fragment's bottom bar is hidden.
 */
package veltador.roskachestvo.presentation.home_flow.stories.group.view

import android.os.Bundle
import android.view.View
import kotlinx.android.synthetic.main.fragment_story_group_holder.*
import moxy.ktx.moxyPresenter
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.StoryGroupModel
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment
import veltador.roskachestvo.presentation.base.view.BaseFragment
import veltador.roskachestvo.presentation.home_flow.stories.group.StoryGroupPagerAdapter
import veltador.roskachestvo.presentation.home_flow.stories.group.StoryGroupViewPagerTransformer
import veltador.roskachestvo.presentation.home_flow.stories.group.mvp.StoryGroupsHolderPresenter
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class StoryGroupHolderFragment : BaseFragment(R.layout.fragment_story_group_holder),
    IStoryGroupHolderView, StoryGroupInterface {

    /**
     * The cast fails if the arguments lack KEY_STORY_GROUP_INDEX, so create the fragment through
     * newInstance.
     */
    private val storyGroupIndex by laziest {
        requireArguments().get(KEY_STORY_GROUP_INDEX) as Int
    }

    private val presenter: StoryGroupsHolderPresenter by moxyPresenter {
        StoryGroupsHolderPresenter(storyGroupIndex)
    }

    override fun onResume() {
        super.onResume()
        if (parentFragment is BaseFlowFragment) {
            (parentFragment as BaseFlowFragment).setBottomBarVisible(false)
        }
    }

    /**
     * The bar is restored before super.onPause, so it reappears whenever this screen leaves the
     * foreground.
     */
    override fun onPause() {
        if (parentFragment is BaseFlowFragment) {
            (parentFragment as BaseFlowFragment).setBottomBarVisible(true)
        }
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        storyGroupViewPager.setPageTransformer(StoryGroupViewPagerTransformer())
    }

    override fun onBackPressed() = presenter.back()

    override fun populateData(storyGroups: List<StoryGroupModel>, groupIndexOpen: Int) {
        val pagerAdapter = StoryGroupPagerAdapter(storyGroups, this)
        storyGroupViewPager.adapter = pagerAdapter
        // Keeps up to 10 pages alive on each side of the current one, so nearby groups are already
        // built when the user swipes.
        storyGroupViewPager.offscreenPageLimit = 10
        // Jumps to the requested group without animation. The pager clamps an index beyond the
        // last item to the last group.
        storyGroupViewPager.setCurrentItem(groupIndexOpen, false)
    }

    override fun showLoading(loading: Boolean) {
        if (loading) {
            loading_content.show()
            storyGroupViewPager.hide()
        } else {
            loading_content.hide()
            storyGroupViewPager.show()
        }
    }

    override fun openPrevGroup() {
        val curPos = storyGroupViewPager.currentItem
        // On the first group there is no previous page, so the call does nothing.
        if (curPos > 0) {
            storyGroupViewPager.setCurrentItem(curPos - 1, true)
        }
    }

    override fun openNextGroup() {
        val curPos = storyGroupViewPager.currentItem

        storyGroupViewPager.adapter?.let {
            // For example, with 5 groups and the current item at 4, 5 < 5 is false, so finishing
            // the last group leaves the screen through back. If no adapter is set yet, nothing
            // happens.
            if (curPos + 1 < it.itemCount) {
                storyGroupViewPager.setCurrentItem(curPos + 1, true)
            } else {
                onBackPressed()
            }
        }
    }

    companion object {
        const val KEY_STORY_GROUP_INDEX = "KEY_STORY_GROUP_INDEX"

        /**
         * The index goes into the arguments so it survives fragment recreation and is read back by
         * storyGroupIndex.
         */
        fun newInstance(storyGroupIndex: Int): StoryGroupHolderFragment {
            val args = Bundle()
            args.putInt(KEY_STORY_GROUP_INDEX, storyGroupIndex)
            return StoryGroupHolderFragment().apply { arguments = args }
        }
    }
}
