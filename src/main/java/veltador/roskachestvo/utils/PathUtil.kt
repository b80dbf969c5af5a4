/*
 * Resolves a Uri picked from the system into a file path, handling three document providers before
 * falling back on the scheme. External-storage documents map straight to a path. Downloads and
 * media documents are rewritten into content Uris with a numeric id and, like any other content
 * Uri, are passed to ContentUriUtils.getFilePath. File Uris return their path, and any other
 * scheme returns null.
 */
package veltador.roskachestvo.utils

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.net.URISyntaxException

object PathUtil {

    @SuppressLint("NewApi")
    @Throws(URISyntaxException::class)
    fun getPath(context: Context, uri: Uri): String? {

        var finalUri = uri
        // DocumentProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context.applicationContext, finalUri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(finalUri)) {
                val docId = DocumentsContract.getDocumentId(finalUri)
                // For example, ABCD-1234:Music/x.mp3 yields /storage/ABCD-1234/Music/x.mp3, while
                // primary:Music/x.mp3 resolves under the external storage directory.
                val split = docId.split(":").toTypedArray()

                // "primary" is the device's own storage; another volume, such as a memory card, is
                // mounted under /storage by its id.
                return if ("primary".equals(split[0], ignoreCase = true)) {
                    Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                } else "/storage/" + split[0] + "/" + split[1]
            } else if (isDownloadsDocument(finalUri)) {

                val id = DocumentsContract.getDocumentId(finalUri)
                val regex = "[^0-9]".toRegex()
                val finalId = id.replace(regex, "")

                finalUri = ContentUris.withAppendedId(
                        Uri.parse("content://media/external/file"), java.lang.Long.valueOf(finalId)
                )
            } else if (isMediaDocument(finalUri)) {
                val docId = DocumentsContract.getDocumentId(finalUri)
                val split = docId.split(":").toTypedArray()
                val type = split[0]

                // Unlike ContentUriUtils, this code parses the part after the colon with toLong
                // and appends it as a numeric id. A non-numeric id therefore throws
                // NumberFormatException.
                finalUri = when (type) {
                    "image" -> ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, split[1].toLong())
                    "video" -> ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, split[1].toLong())
                    "audio" -> ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, split[1].toLong())
                    else -> finalUri
                }
            }
        }
        // The rewritten content Uri goes through ContentUriUtils.getFilePath, which runs its own
        // document checks again before querying the DATA column.
        return if ("content".equals(finalUri.scheme, ignoreCase = true)) {
            ContentUriUtils.getFilePath(context, finalUri)
        } else if ("file".equals(finalUri.scheme, ignoreCase = true)) {
            finalUri.path
        } else null

    }

    fun isExternalStorageDocument(uri: Uri) = "com.android.externalstorage.documents" == uri.authority

    fun isDownloadsDocument(uri: Uri) = "com.android.providers.downloads.documents" == uri.authority

    fun isMediaDocument(uri: Uri) = "com.android.providers.media.documents" == uri.authority

}
