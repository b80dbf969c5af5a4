package veltador.roskachestvo.domain.navigation

import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Screen

/**
 * Opens the screen on top of the current one, which stays below it hidden.
 */
class ForwardAdding(val screen: Screen) : Command
