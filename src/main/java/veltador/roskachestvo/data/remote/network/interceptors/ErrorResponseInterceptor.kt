/*
 * Converts HTTP 401 and 500 responses into thrown exceptions, so callers get a typed failure
 * instead of a response object. Any other response passes through unchanged.
 */
package veltador.roskachestvo.data.remote.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import veltador.roskachestvo.data.remote.network.errors.EmptyResponseException
import veltador.roskachestvo.data.remote.network.errors.ServerException
import veltador.roskachestvo.data.remote.network.errors.UserNotAuthorizedException
import veltador.roskachestvo.model.network.ApiResponse

class ErrorResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val responseCode = response.code
        val responseBody = response.body
        // Status codes are checked before the body, so a 401 or 500 throws whatever the body
        // holds. Other error codes such as 404 are returned like successes. Thrown exceptions
        // propagate to the caller of the chain.
        when {
            responseCode == 401 -> throw UserNotAuthorizedException()
            responseCode == 500 -> throw ServerException()
            responseBody is ApiResponse<*> && responseBody.data is List<*> -> throw EmptyResponseException()
            else -> return response
        }
    }
}
