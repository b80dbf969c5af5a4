package veltador.roskachestvo.utils.image_picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import androidx.fragment.app.Fragment

object ImagePicker {

    /**
     * Opens a chooser with the gallery and/or the camera; the result comes to the fragment's
     * onActivityResult with the given request code.
     */
    fun pickImage(fragment: Fragment, title: String, requestCode: Int, gallery: Boolean, camera: Boolean) {
        val intents = mutableListOf<Intent>()
        if (gallery) intents += Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        if (camera) intents += Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intents.isEmpty()) return
        val chooser = Intent.createChooser(intents.removeAt(0), title)
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray())
        fragment.startActivityForResult(chooser, requestCode)
    }

    /**
     * The picked image: decoded from the returned uri (gallery) or the thumbnail in the extras
     * (camera); null when cancelled or unreadable.
     */
    fun getImageFromResult(context: Context?, requestCode: Int, resultCode: Int, data: Intent?): Bitmap? {
        if (context == null || resultCode != Activity.RESULT_OK || data == null) return null
        val uri = data.data
        if (uri != null) {
            return try {
                val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                ImageRotator.rotate(bitmap, ImageRotator.getRotationFromGallery(context, uri))
            } catch (e: Exception) {
                null
            }
        }
        return data.extras?.get("data") as? Bitmap
    }
}
