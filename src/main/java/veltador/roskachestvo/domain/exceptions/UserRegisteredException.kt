/*
 * One shared IllegalStateException instance with no message or cause, so every reference to it is
 * the same object.
 */
package veltador.roskachestvo.domain.exceptions

object UserRegisteredException: IllegalStateException()
