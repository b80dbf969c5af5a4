// Stands in for com.google.firebase.analytics.ktx.analytics from firebase-analytics-ktx (not served by any
// registry). App.onCreate reads it before FirebaseApp.initializeApp(this), so when no default FirebaseApp
// exists yet the Context is the running Application, taken from the hidden
// android.app.ActivityThread.currentApplication() by reflection (set before Application.onCreate runs,
// also under Robolectric).
package com.google.firebase.analytics.ktx

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(applicationContext())

private fun applicationContext(): Context {
    try {
        return FirebaseApp.getInstance().applicationContext
    } catch (notInitialized: IllegalStateException) {
        // No default FirebaseApp yet: fall back to the running Application below.
    }
    val application = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
    } catch (e: ReflectiveOperationException) {
        throw IllegalStateException("Firebase.analytics: no FirebaseApp and ActivityThread.currentApplication() is unreachable", e)
    }
    return application
        ?: throw IllegalStateException("Firebase.analytics: no FirebaseApp and no running Application to take a Context from")
}
