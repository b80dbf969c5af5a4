/*
 * Hosts the search flow: its nested container starts on the barcode-scanning screen, and the
 * navigator is re-attached on every resume.
 */
package veltador.roskachestvo.presentation.search_flow

import com.github.terrakok.cicerone.androidx.FragmentScreen
import veltador.roskachestvo.R
import veltador.roskachestvo.Screens
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment

class SearchFlowFragment :
    BaseFlowFragment(R.layout.fragment_search_flow) {

    override val rootScreen: FragmentScreen get() = Screens.Screen.scanBarcode()

    override fun onResume() {
        super.onResume()
        setNavigator()
    }

    override val fragmentContainerId: Int get() = R.id.search_flow_container

}
