/*
 * String keys, one per supported social sign-in provider.
 */
package veltador.roskachestvo.model

object SocialAuth {
    const val VK = "vk"
    const val OK = "ok"
    const val FB = "fb"
    const val GOOGLE = "google"
}
