/*
 * Supplies ViewPager2 with pages from a list of fragment instances built in advance, and the page
 * count is the list size.
 */
package veltador.roskachestvo.presentation.home_flow.home_tab_fragment.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class HomePagerAdapter(val fragments: MutableList<Fragment>, fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = fragments.size

    /**
     * Returns the stored instance at this position instead of building a new one; a position
     * outside the list throws.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
