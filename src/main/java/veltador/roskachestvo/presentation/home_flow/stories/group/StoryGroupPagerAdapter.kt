/*
 * Supplies a ViewPager2 with one StoryFragment page per story group, the page count being the size
 * of the groups list.
 */
package veltador.roskachestvo.presentation.home_flow.stories.group

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import veltador.roskachestvo.model.network.responses.StoryGroupModel
import veltador.roskachestvo.presentation.home_flow.stories.view.StoryFragment

/**
 * Class represent view pager adapter of group stories.
 */
@Suppress("MagicNumber")
class StoryGroupPagerAdapter(
        private val groups: List<StoryGroupModel>,
        f: Fragment
) : FragmentStateAdapter(f) {

    override fun getItemCount(): Int = groups.size

    /**
     * The fragment receives only its position index, not the group object.
     */
    override fun createFragment(position: Int): Fragment {
        return StoryFragment.newInstance(position)
    }
}
