/*
 * Extensions that assemble RxJava chains for network calls: a Retrofit response passes through the
 * ErrorHandler, is unwrapped to its data, runs on IO with results on the main thread, and is
 * wrapped in loading-indicator calls on a view.
 */
package veltador.roskachestvo.utils

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.model.network.ApiResponse
import veltador.roskachestvo.presentation.base.mvp.ILoadingView
import veltador.roskachestvo.presentation.base.mvp.IPagingView

/**
 * subscribeOn runs the upstream work on the IO pool, and observeOn delivers success or error on
 * the Android main thread.
 */
inline fun <T> Single<T>.ioToUi(): Single<T> = this.subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())

/**
 * The indicator is shown on subscribe and hidden only after success or error has reached the
 * subscriber; applied after ioToUi, the hide runs on the main thread.
 */
inline fun <T> Single<T>.loading(view: ILoadingView): Single<T> =
    doOnSubscribe { view.showLoading(true) }
        .doAfterTerminate { view.showLoading(false) }

/**
 * For the first page the main indicator is toggled, otherwise the load-more one; doOnTerminate
 * hides it just before the result is delivered.
 */
inline fun <T> Single<T>.loadingPaging(view: IPagingView, isFirstPage: Boolean): Single<T> =
    doOnSubscribe { if (isFirstPage) view.showLoading(true) else view.showLoadingMore(true) }
        .doOnTerminate { if (isFirstPage) view.showLoading(false) else view.showLoadingMore(false) }

/**
 * Any exception the handler throws inside map ends the Single with onError.
 */
inline fun <DATA : Any> Single<Response<ApiResponse<DATA>>>.checkForMessage(errorHandler: ErrorHandler) : Single<ApiResponse<DATA>> =
    map { errorHandler.checkForMessageError(it) }

inline fun <DATA : Any> Single<Response<ApiResponse<DATA>>>.checkForMessageSafely(errorHandler: ErrorHandler, ): Single<ApiResponse<DATA>> =
    map { errorHandler.checkForMessageErrorSafely(it) }

inline fun <T : Any> Single<ApiResponse<T>>.getData() : Single<T> = map { it.data }

inline fun Completable.ioToUi(): Completable = this.subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())

inline fun Completable.loading(view: ILoadingView): Completable =
    doOnSubscribe { view.showLoading(true) }
        .doOnComplete { view.showLoading(false) }
        .doOnError { view.showLoading(false) }

inline fun <T> Observable<T>.ioToUi(): Observable<T> = this.subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
