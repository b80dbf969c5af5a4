/*
 * Persists the device id, signed-in profile, access token and push token in a private
 * SharedPreferences file. Each stored property caches its value in a backing field after the first
 * read, so later reads skip storage. Each setter updates that cache before writing asynchronously
 * with apply. Authorization is judged solely by whether an access token is present.
 */
package veltador.roskachestvo.data.local.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.util.UUID
import veltador.roskachestvo.model.network.responses.ProfileModel

class AuthorizationPreferences(context: Context) {
    companion object {
        private const val PREFS_NAME = "AuthorizationPreferences"
        private const val UID = "UID"
        private const val PROFILE_MODEL = "PROFILE_MODEL"
        private const val ACCESS_TOKEN = "ACCESS_TOKEN"
        private const val PUSH_TOKEN = "PUSH_TOKEN"
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var uid: String = ""
        get() {
            if (field.isEmpty()) {
                // On first read a stored id is reused, otherwise a random UUID is generated and
                // saved, so the id stays stable across launches.
                field = prefs.getString(UID, null) ?: UUID.randomUUID().toString()
                prefs.edit().putString(UID, field).apply()
            }
            return field
        }
        set(value) {
            field = value
            prefs.edit().putString(UID, value).apply()
        }

    var profile: ProfileModel? = null
        get() {
            if (field == null) {
                val rawProfileModel = prefs.getString(PROFILE_MODEL, null)
                if (rawProfileModel != null) {
                    field = Gson().fromJson(rawProfileModel, ProfileModel::class.java)
                }
            }
            return field
        }
        set(value) {
            field = value
            prefs.edit().putString(PROFILE_MODEL, Gson().toJson(value)).apply()
        }

    var accessToken: String? = null
        get() {
            if (field == null) {
                field = prefs.getString(ACCESS_TOKEN, null)
            }
            return field
        }
        set(value) {
            field = value
            // Passing null to putString removes the key, so a later cold read also sees no token.
            prefs.edit().putString(ACCESS_TOKEN, value).apply()
        }

    val isAuthorized: Boolean
        get() = accessToken != null

    var pushToken: String? = null
        get() {
            if (field == null) {
                field = prefs.getString(PUSH_TOKEN, null)
            }
            return field
        }
        set(value) {
            field = value
            prefs.edit().putString(PUSH_TOKEN, value).apply()
        }

    /**
     * Signs out by dropping profile and token; uid and pushToken are kept.
     */
    fun clear() {
        profile = null
        accessToken = null
    }

}
