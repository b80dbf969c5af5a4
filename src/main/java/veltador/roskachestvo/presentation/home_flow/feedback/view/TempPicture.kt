package veltador.roskachestvo.presentation.home_flow.feedback.view

import android.content.Context
import java.io.File

/**
 * A new empty .jpg file in the app cache, for a picked or captured picture to be copied into.
 */
fun Context.createTempPicture(): File = File.createTempFile("picture_", ".jpg", cacheDir)
