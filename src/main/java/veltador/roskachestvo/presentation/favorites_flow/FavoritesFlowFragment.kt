/*
 * Flow container for the favorites tab, starting at Screens.Screen.favorites() inside
 * favorites_flow_container.
 */
package veltador.roskachestvo.presentation.favorites_flow

import com.github.terrakok.cicerone.androidx.FragmentScreen
import veltador.roskachestvo.R
import veltador.roskachestvo.Screens
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment

class FavoritesFlowFragment : BaseFlowFragment(R.layout.fragment_favorites_flow) {

    override val rootScreen: FragmentScreen get() = Screens.Screen.favorites()

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a hidden fragment runs no lifecycle callbacks, so onResume is called by hand to
        // refresh the visible child.
        if (!hidden)
            currentFragment?.onResume()
    }

    override val fragmentContainerId: Int get() = R.id.favorites_flow_container

}
