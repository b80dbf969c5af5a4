/*
 * Adds a router call that sends a ForwardAdding command wrapping the given screen.
 */
package veltador.roskachestvo.domain.navigation

import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.Screen

class BaseImprovedRouter : Router() {
    fun navigateToAdding(screen: Screen) = executeCommands(ForwardAdding(screen))
}
