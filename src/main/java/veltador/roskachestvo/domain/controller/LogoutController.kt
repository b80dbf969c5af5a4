/*
 * Logs the user out by clearing the stored authorization preferences, with no network call.
 */
package veltador.roskachestvo.domain.controller

import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences

class LogoutController(
        private val profilePreferences: AuthorizationPreferences,
) {

    fun logout() {
        profilePreferences.clear()
    }

}
