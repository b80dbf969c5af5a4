/*
 * Builds the networking stack in three steps, each taking the previous one's result: an OkHttp
 * client with 30-second connect, write and read timeouts and two interceptors, then a Retrofit
 * instance on that client, then the ApiService implementation from that Retrofit.
 */
package veltador.roskachestvo.data.remote.network

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.data.remote.network.interceptors.AuthenticationInterceptor
import veltador.roskachestvo.data.remote.network.interceptors.ErrorResponseInterceptor

object ApiServiceFactory {

    /**
     * OkHttp runs application interceptors in the order they are added, so
     * ErrorResponseInterceptor sees each request first and its response last, after
     * AuthenticationInterceptor has handled it.
     */
    fun createOkHttpClient(authorizationPreferences: AuthorizationPreferences): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(ErrorResponseInterceptor())
            .addInterceptor(AuthenticationInterceptor(authorizationPreferences))
            .build()
    }

    fun createRetrofit(client: OkHttpClient): Retrofit {
        // The base URL comes from the "api.base.url" system property when it is set, otherwise
        // from the built-in default; Retrofit rejects a base URL whose path does not end in a
        // slash.
        return Retrofit.Builder()
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(System.getProperty("api.base.url", "https://shop-api.example/rest/1/"))
            .build()
    }

    /**
     * Retrofit builds a runtime proxy whose methods use the call adapter and converter configured
     * in createRetrofit.
     */
    fun createApiService(retrofit: Retrofit): ApiService {
        return retrofit.create(ApiService::class.java)
    }
}
