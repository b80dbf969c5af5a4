/*
 * Extracts the text of a barcode from an image by one of two separate routes. decodeByPath loads a
 * file and decodes it with ZXing, retrying once on a smaller copy when nothing is found.
 * decodeByBitmap hands an in-memory bitmap to the Play Services vision detector. Both return null
 * rather than throwing when no code is read.
 */
package veltador.roskachestvo.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.zxing.BinaryBitmap
import com.google.zxing.ChecksumException
import com.google.zxing.FormatException
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

object BarcodeDecoder {

    fun decodeByPath(path: String, smaller: Boolean = false): String? {
        // An inSampleSize of 4 keeps every fourth pixel in each direction, so a 4000x3000 photo
        // loads as 1000x750, a sixteenth of the pixels.
        val bitmap = if (smaller) BitmapFactory.Options().run {
            inSampleSize = 4
            BitmapFactory.decodeFile(path, this)
        } else
            BitmapFactory.decodeFile(path)
        if (bitmap == null) return null
        // Holds one ARGB int per pixel, row by row; passing the width as the stride makes
        // getPixels pack the rows with no gaps.
        val intArray = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(intArray, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source: LuminanceSource = RGBLuminanceSource(bitmap.width, bitmap.height, intArray)
        var binaryBitmap = BinaryBitmap(HybridBinarizer(source))
        val reader = MultiFormatReader()
        try {
            // MultiFormatReader tries each format it supports. Only NotFoundException leads to the
            // downsampled retry, and that retry passes smaller=true, so the recursion happens at
            // most once.
            val result = reader.decode(binaryBitmap)
            return result.text
        } catch (e: NotFoundException) {
            // Retry once on a downsampled image
            if (!smaller) return decodeByPath(path, true)
        } catch (e: ChecksumException) {
            // Checksum and format failures are not retried and fall through to return null.
            e.printStackTrace()
        } catch (e: FormatException) {
            e.printStackTrace()
        }
        return null
    }

    fun decodeByBitmap(context: Context, bitmap: Bitmap): String? {
        val frame = Frame.Builder().setBitmap(bitmap).build()
        val barcodeDetector = BarcodeDetector.Builder(context).build()
        // If the detector reports it is not operational, no detection is attempted and null is
        // returned.
        if (barcodeDetector.isOperational) {
            val barcodes = barcodeDetector.detect(frame)
            if (barcodes != null && barcodes.size() > 0)
                // Only the first detected barcode is used; any others in the frame are ignored.
                return barcodes.valueAt(0).rawValue
        }
        return null
    }
}
