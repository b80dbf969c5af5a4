/*
 * Hosts the shopping-list navigation flow in its own container, starting from the shop list
 * screen.
 */
package veltador.roskachestvo.presentation.shoplist_flow

import com.github.terrakok.cicerone.androidx.FragmentScreen

import veltador.roskachestvo.R
import veltador.roskachestvo.Screens
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment

class ShopListFlowFragment : BaseFlowFragment(R.layout.fragment_shoplist_flow) {

    override val rootScreen: FragmentScreen
        get() =  Screens.Screen.shopList()

    override val fragmentContainerId: Int
        get() = R.id.shoplist_flow_container

    override fun onStart() {
        super.onStart()
        // Passes onStart on to the current child fragment after the flow itself has started.
        currentFragment?.onStart()
    }
}
