/*
 * Carries the joined server message text, which proceed passes unchanged to its listener.
 */
package veltador.roskachestvo.data.remote.network.errors

class MessageException(val text: String) : RuntimeException(text)
