/*
 * Cold start replaces the whole global router stack with the splash screen as its new root.
 */
package veltador.roskachestvo.presentation

import com.github.terrakok.cicerone.Router
import veltador.roskachestvo.Screens

class AppLauncher(private val router: Router) {
    fun coldStart() {
        router.newRootScreen(Screens.Screen.splash())
    }
}
