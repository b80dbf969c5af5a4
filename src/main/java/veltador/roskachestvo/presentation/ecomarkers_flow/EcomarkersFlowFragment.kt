/*
 * Flow fragment for the eco-marker screens, giving its base class the layout, the root screen and
 * the container id that child screens go into.
 */
package veltador.roskachestvo.presentation.ecomarkers_flow

import com.github.terrakok.cicerone.androidx.FragmentScreen

import veltador.roskachestvo.R
import veltador.roskachestvo.Screens
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment

class EcomarkersFlowFragment : BaseFlowFragment(R.layout.fragment_ecomarkers_flow) {
    override val rootScreen: FragmentScreen get() = Screens.Screen.ecoMarkers()

    override fun onResume() {
        super.onResume()
        // Calls onResume directly on the current child fragment; nothing happens when no child is
        // shown.
        currentFragment?.onResume()
    }

    override val fragmentContainerId: Int get() = R.id.ecomarkers_flow_container
}
