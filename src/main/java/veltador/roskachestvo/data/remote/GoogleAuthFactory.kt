/*
 * Builds a Google sign-in client from the default sign-in options plus the Drive app-data scope, a
 * server auth code request for the google_client_id string resource, and the user's email. The
 * client is built anew for the given context on every call, and nothing is cached.
 */
package veltador.roskachestvo.data.remote

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import veltador.roskachestvo.R

/**
 * Фабрика для класса авторизации Google: [GoogleSignInClient].
 */
object GoogleAuthFactory {
    const val RC_GOOGLE_SIGN_IN = 20

    fun createGoogleSignInClient(context: Context): GoogleSignInClient {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(Scope("https://www.googleapis.com/auth/drive.appdata"))
            .requestServerAuthCode(context.getString(R.string.google_client_id))
            .requestEmail()
            .build()
        return GoogleSignIn.getClient(context, gso)
    }
}
