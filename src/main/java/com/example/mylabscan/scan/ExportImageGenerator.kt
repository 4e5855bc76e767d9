/*
 * Writes a Compose ImageBitmap as a PNG into the shared Pictures/MyLabScan folder through
 * MediaStore. It returns the new entry's content Uri, or null when MediaStore rejects the insert.
 */
package com.example.mylabscan.scan

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap

object ExportImageGenerator {
    
    fun saveBitmapToGallery(context: Context, imageBitmap: ImageBitmap): Uri? {
        val bitmap = imageBitmap.asAndroidBitmap()
        
        val contentResolver = context.contentResolver
        
        // Setup MediaStore values
        val contentValues = ContentValues().apply {
            // The millisecond timestamp makes the names of exports made at different times differ.
            put(MediaStore.MediaColumns.DISPLAY_NAME, "MyLabScan_Export_${System.currentTimeMillis()}.png")
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            // Save to Pictures/MyLabScan
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/MyLabScan")
        }
        
        // Insert only creates the gallery entry; the PNG bytes are written into it afterwards
        // through the returned Uri.
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        
        uri?.let {
            // use closes the stream even if compress throws. If no stream opens, the empty entry's
            // Uri is still returned.
            contentResolver.openOutputStream(it).use { outputStream ->
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                }
            }
        }
        
        return uri
    }
}
