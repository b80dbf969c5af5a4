/*
 * Sets up process-wide services when the app starts. It keeps a Firebase Analytics instance in a
 * static field and starts Koin with seven dependency modules. It then sets up time-zone data and
 * Firebase, and connects Stetho.
 */
package veltador.roskachestvo

import androidx.multidex.MultiDexApplication
import com.facebook.stetho.Stetho
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.jakewharton.threetenabp.AndroidThreeTen
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import veltador.roskachestvo.di.dataModule
import veltador.roskachestvo.di.domainModule
import veltador.roskachestvo.di.globalNavigationModule
import veltador.roskachestvo.di.localNavigationModule
import veltador.roskachestvo.di.mapperModule
import veltador.roskachestvo.di.networkModule
import veltador.roskachestvo.di.socialModule

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        firebaseAnalytics = Firebase.analytics
        startKoin {
            // Koin logs only messages at error level.
            androidLogger(Level.ERROR)
            androidContext(this@App)
            modules(globalNavigationModule, localNavigationModule, dataModule, networkModule, domainModule, mapperModule, socialModule)
        }

        AndroidThreeTen.init(this)
        FirebaseApp.initializeApp(this)
        Stetho.initializeWithDefaults(this)
    }

    companion object {
        /**
         * Reading this before onCreate has assigned it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var firebaseAnalytics: FirebaseAnalytics
    }
}
