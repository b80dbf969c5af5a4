/*
 * Turns Retrofit responses that wrap ApiResponse into usable results or typed exceptions, and
 * turns those exceptions into user-facing text or a logout. Both check methods take the error body
 * when there is one and decode it through parseError with the Retrofit converter; otherwise they
 * use the normal body. checkForMessageError throws when data is missing, while
 * checkForMessageErrorSafely returns a copy with null data and the same messages. proceed maps the
 * exceptions to strings through the lazily injected ResourceProvider, which needs Koin to be
 * running.
 */
package veltador.roskachestvo.data.remote.network

import com.google.gson.JsonSyntaxException
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

import okhttp3.ResponseBody

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import retrofit2.Response
import retrofit2.Retrofit

import veltador.roskachestvo.R
import veltador.roskachestvo.data.local.provider.ResourceProvider
import veltador.roskachestvo.data.remote.network.errors.EmptyResponseException
import veltador.roskachestvo.data.remote.network.errors.MessageException
import veltador.roskachestvo.data.remote.network.errors.ServerException
import veltador.roskachestvo.data.remote.network.errors.UserNotAuthorizedException
import veltador.roskachestvo.domain.controller.LogoutController
import veltador.roskachestvo.model.network.ApiResponse

class ErrorHandler(
    private val retrofit: Retrofit,
    private val logoutController: LogoutController
) : KoinComponent {
    /**
     * Resolved from Koin on first access, which only happens inside proceed.
     */
    private val resourceProvider: ResourceProvider by inject()

    fun <T> checkForMessageError(response: Response<ApiResponse<T>>): ApiResponse<T> {
        val body = response.errorBody()
        // If there is no error body, the success body must be non-null, or the !! throws a
        // NullPointerException.
        val apiResponse = if (body != null) {
            parseError<T>(body)
        } else {
            response.body()!!
        }

        // T is erased inside this generic method, so Gson decodes a JSON object in data as a
        // LinkedTreeMap rather than the expected type; both that and null count as a failed
        // response.
        if (apiResponse.data is LinkedTreeMap<*, *> || apiResponse.data == null) {
            if (apiResponse.messageList.isNullOrEmpty().not()) {
                // Messages "A" and "B" produce the text "A\nB\n", with a newline after every
                // message.
                val sb = StringBuilder()
                for (message in apiResponse.messageList!!) {
                    sb.append(message.messageText).append("\n")
                }
                val text = sb.toString()

                throw MessageException(text)
            } else {
                throw ServerException()
            }
        }

        return apiResponse
    }

    fun <T> checkForMessageErrorSafely(response: Response<ApiResponse<T>>): ApiResponse<T> {
        val body = response.errorBody()
        val apiResponse = if (body != null) {
            parseError<T>(body)
        } else {
            response.body()!!
        }

        // Returns instead of throwing, so the caller can still read messageList when data is null.
        if (apiResponse.data is LinkedTreeMap<*, *> || apiResponse.data == null) {
            return ApiResponse(null, apiResponse.messageList)
        }

        return apiResponse
    }

    /**
     * The empty annotation array means no converter is chosen by annotation. Malformed JSON
     * becomes EmptyResponseException, and any other decoding failure yields a default ApiResponse.
     */
    private fun <T> parseError(body: ResponseBody): ApiResponse<T> {
        val converter = retrofit.responseBodyConverter<ApiResponse<T>>(
            object : TypeToken<ApiResponse<T>>() {}.type,
            arrayOfNulls(0)
        )

        return try {
            converter.convert(body)!!
        } catch (ex: JsonSyntaxException) {
            throw EmptyResponseException()
        } catch (e: Exception) {
            ApiResponse()
        }
    }

    /**
     * The default listener ignores text, so without one only the logout case has a visible effect.
     */
    fun proceed(error: Throwable, messageListener: (String) -> Unit = {}) {
        when (error) {
            is MessageException -> {
                messageListener(error.text)
            }
            is ServerException -> {
                messageListener(resourceProvider.getString(R.string.error_server))
            }
            is UserNotAuthorizedException -> {
                logoutController.logout()
            }
            is EmptyResponseException -> {
                messageListener(resourceProvider.getString(R.string.error_unknown))
            }
            is JsonSyntaxException -> {
                // silently ignored
            }
            else -> {
                messageListener(resourceProvider.getString(R.string.error_unknown))
            }
        }
    }

}
