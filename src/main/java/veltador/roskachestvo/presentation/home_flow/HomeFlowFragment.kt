/*
 * Hosts the home flow's nested navigation and picks its first screens from a pending push target
 * held in the injected helper. When both type and id are set, "article" or "research" stacks that
 * detail screen over home and any other type resets to home alone; the pending values are then
 * cleared. Without a pending target it just navigates to home.
 */
package veltador.roskachestvo.presentation.home_flow

import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.koin.android.ext.android.inject
import veltador.roskachestvo.R
import veltador.roskachestvo.Screens
import veltador.roskachestvo.presentation.PushNavigationHelper
import veltador.roskachestvo.presentation.base.view.BaseFlowFragment

/**
 * Главный флоу приложения
 * */
class HomeFlowFragment : BaseFlowFragment(R.layout.fragment_home_flow) {

    override val fragmentContainerId = R.id.home_flow_container
    override val rootScreen: FragmentScreen
        get() = Screens.Screen.home()

    private val pushNavigationHelper: PushNavigationHelper by inject()

    override fun initFlow() {
        setNavigator()

        when {
            (pushNavigationHelper.type != null && pushNavigationHelper.id != null) -> {
                when (pushNavigationHelper.type) {
                    "article" -> {
                        // The helper's properties are read again here, so the outer non-null check
                        // does not carry over and !! is used.
                        localRouter.newRootChain(Screens.Screen.home(), Screens.Screen.article(pushNavigationHelper.id!!))
                    }
                    "research" -> {
                        localRouter.newRootChain(Screens.Screen.home(), Screens.Screen.detailedResearch(pushNavigationHelper.id!!))
                    }
                    else -> localRouter.newRootScreen(Screens.Screen.home())
                }

                // Clearing both values makes a push target open only once.
                pushNavigationHelper.type = null
                pushNavigationHelper.id = null
            }
            else -> localRouter.navigateTo(Screens.Screen.home())
        }
    }

    override fun onStart() {
        super.onStart()
        currentFragment?.onStart()
    }

}
