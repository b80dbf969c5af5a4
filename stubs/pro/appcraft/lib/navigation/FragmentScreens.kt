// Stands in for pro.appcraft.lib.navigation.getFragmentScreen (the app maker's own navigation library,
// not served by any registry): a Cicerone FragmentScreen for a Fragment class.
package pro.appcraft.lib.navigation

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import kotlin.reflect.KClass

/**
 * The screen's key is the class name. Each created fragment comes from the no-arg constructor and gets
 * arguments = bundleOf(*args), null values kept under their keys. retainInstance is left alone.
 */
fun <T : Fragment> KClass<T>.getFragmentScreen(vararg args: Pair<String, Any?>): FragmentScreen {
    val fragmentClass = java
    return FragmentScreen(fragmentClass.name) {
        fragmentClass.getDeclaredConstructor().newInstance().apply {
            arguments = bundleOf(*args)
        }
    }
}
