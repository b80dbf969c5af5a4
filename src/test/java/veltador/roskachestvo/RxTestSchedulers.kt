package veltador.roskachestvo

import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

/** Routes RxJava's io() and RxAndroid's main thread to the calling thread, so a test sees each result at once. */
object RxTestSchedulers {
    fun install() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    /**
     * Puts back the default schedulers, so the next test does not inherit the trampoline.
     */
    fun reset() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }
}
