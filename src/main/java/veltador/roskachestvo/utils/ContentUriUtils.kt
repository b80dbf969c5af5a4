/*
 * Turns a content or file Uri into a filesystem path string, or null when none can be worked out.
 * getFilePath first rewrites document-provider Uris: external-storage documents become a path
 * under the external storage directory, and media documents become a MediaStore Uri for their
 * image, video or audio id. The resulting Uri is then resolved by its scheme, and content Uris are
 * looked up through the DATA column in getFilePathFromUri.
 */
package veltador.roskachestvo.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.net.URISyntaxException

object ContentUriUtils {

    @Throws(URISyntaxException::class)
    fun getFilePath(context: Context, uri: Uri): String? {
        var finalUri = uri
        // DocumentProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context.applicationContext, finalUri)) {
            if (isExternalStorageDocument(finalUri)) {
                val docId = DocumentsContract.getDocumentId(finalUri)
                // A document id has the form prefix:rest, so primary:DCIM/a.jpg becomes the
                // external storage directory followed by /DCIM/a.jpg; the prefix is not used here.
                val split = docId.split(":").toTypedArray()
                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            } else if (isDownloadsDocument(finalUri)) {
            } else if (isMediaDocument(finalUri)) {
                val docId = DocumentsContract.getDocumentId(finalUri)
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                // For image:42, split[0] selects the images collection and 42 is appended as a
                // path segment; any other type keeps the document Uri unchanged.
                finalUri = when (type) {
                    "image" -> Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, split[1])
                    "video" -> Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, split[1])
                    "audio" -> Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, split[1])
                    else -> finalUri
                }
            }
        }
        // The scheme comparison ignores case; any scheme other than content or file yields null.
        if ("content".equals(finalUri.getScheme(), ignoreCase = true)) {
            // For the authority matched by isGooglePhotosUri, the last path segment is returned as
            // is and no query is made.
            return if (isGooglePhotosUri(finalUri)) finalUri.getLastPathSegment() else getFilePathFromUri(context, finalUri)
        } else if ("file".equals(finalUri.getScheme(), ignoreCase = true)) {
            return finalUri.getPath()
        }
        return null
    }

    private fun getFilePathFromUri(context: Context, uri: Uri): String? = try {
        // A null cursor from query makes the whole expression null, and an empty cursor also gives
        // null.
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.run {
            if (moveToFirst()) {
                val columnIndex = getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                // apply returns the string read from the first row and closes the cursor after
                // reading it.
                getString(columnIndex).apply { close() }
            } else {
                null
            }
        }
    } catch (e: Exception) {
        // Any exception from the query or the column lookup, including getColumnIndexOrThrow
        // finding no DATA column, is printed and turned into null.
        e.printStackTrace()
        null
    }
    fun isExternalStorageDocument(uri: Uri) = "com.android.externalstorage.documents" == uri.getAuthority()
    fun isDownloadsDocument(uri: Uri) = "com.android.providers.downloads.documents" == uri.getAuthority()
    fun isMediaDocument(uri: Uri) = "com.android.providers.media.documents" == uri.getAuthority()
    fun isGooglePhotosUri(uri: Uri) = "com.google.android.apps.photos.content" == uri.getAuthority()

}
