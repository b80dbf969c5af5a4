/*
 * Marks a failed response without messages; proceed shows the server-error string.
 */
package veltador.roskachestvo.data.remote.network.errors

class ServerException : RuntimeException()
