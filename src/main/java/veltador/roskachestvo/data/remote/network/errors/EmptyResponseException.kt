/*
 * Raised when an error body is not valid JSON; proceed shows the unknown-error string.
 */
package veltador.roskachestvo.data.remote.network.errors

class EmptyResponseException() : RuntimeException()
