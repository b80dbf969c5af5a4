/*
 * Rebuilds every outgoing OkHttp request with platform, app-version and device-id headers read
 * from AuthorizationPreferences. It adds push-token and auth-token headers only when those values
 * exist, then hands the request down the chain.
 */
package veltador.roskachestvo.data.remote.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences

class AuthenticationInterceptor(private val authorizationPreferences: AuthorizationPreferences) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()
            .header("X-User-Platform", "Android")
            .header("X-App-Version", "2.0.19")
            .header("X-User-DeviceID", authorizationPreferences.uid)

        // header() replaces any same-named header already on the request, and a null token leaves
        // that header off entirely.
        authorizationPreferences.pushToken?.let {
            newRequest.header("X-User-PT", it)
        }
        authorizationPreferences.accessToken?.let {
            newRequest.header("X-Auth-Token", it)
        }
        return chain.proceed(newRequest.build())
    }
}
