/*
 * An IllegalStateException subtype that makes ErrorHandler.proceed log the user out.
 */
package veltador.roskachestvo.data.remote.network.errors

class UserNotAuthorizedException : IllegalStateException()
