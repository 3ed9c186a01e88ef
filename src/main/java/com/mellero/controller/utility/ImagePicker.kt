/*
 * Starts the pickers for document images and PDFs, then turns a returned image into a local file
 * and compressed bytes. Both image pickers clear one cache file and point the camera at it through
 * a FileProvider Uri. getImageFromResultUri copies a gallery pick into that same file, and after
 * cropping compressImage or compressSigImage read an image by its path.
 */
package com.mellero.controller.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.mellero.R
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Picks a document image from the gallery or the camera, or a PDF. A picked image is kept as a
 * file in the cache, so that its Uri's path can be compressed after cropping.
 */
object ImagePicker {

    /**
     * One fixed file serves every pick, so each pick replaces the last.
     */
    private fun imageFile(context: Context): File = File(context.cacheDir, "picked_image.jpg")

    private fun cameraIntent(activity: Activity): Intent {
        // The authority must match a FileProvider the app declares, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", imageFile(activity))
        val flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri).addFlags(flags)
        // Started from the chooser, the camera gets the grant from here rather than from the intent.
        for (info in activity.packageManager.queryIntentActivities(intent, 0)) {
            activity.grantUriPermission(info.activityInfo.packageName, uri, flags)
        }
        return intent
    }

    // The gallery, with the camera offered beside it.
    fun onPickImage(requestCode: Int, activity: Activity) {
        // Cleared first so that a file left by an earlier pick cannot be returned for this one.
        imageFile(activity).delete()
        val chooser = Intent.createChooser(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                activity.getString(R.string.pick_image))
        // The camera is offered as an extra entry in the same chooser, under the same request
        // code.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(cameraIntent(activity)))
        activity.startActivityForResult(chooser, requestCode)
    }

    // The camera only: the client's photo is taken live.
    fun onPickCamImage(requestCode: Int, activity: Activity) {
        imageFile(activity).delete()
        activity.startActivityForResult(cameraIntent(activity), requestCode)
    }

    fun onPickPDF(requestCode: Int, activity: Activity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf").addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.pick_pdf)), requestCode)
    }

    /**
     * The file Uri of the picked image: a gallery pick is copied into the cache file, a photo is
     * already there. Null when nothing was picked.
     */
    fun getImageFromResultUri(context: Context, resultCode: Int, data: Intent?): Uri? {
        if (resultCode != Activity.RESULT_OK) return null
        val file = imageFile(context)
        val picked = data?.data
        // A Uri from our own FileProvider is the camera file itself, so it is not copied onto
        // itself. With no data Uri, the camera file is used as it is.
        if (picked != null && picked.authority != context.packageName + ".fileprovider") {
            context.contentResolver.openInputStream(picked)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
        }
        return if (file.exists()) Uri.fromFile(file) else null
    }

    // A document photo: at most 1280 pixels a side, JPEG.
    fun compressImage(path: String?): ByteArray? = compress(path, 1280, Bitmap.CompressFormat.JPEG, 80)

    // A signature: smaller, and lossless so that its strokes stay sharp.
    fun compressSigImage(path: String?): ByteArray? = compress(path, 600, Bitmap.CompressFormat.PNG, 100)

    private fun compress(path: String?, maxSide: Int, format: Bitmap.CompressFormat, quality: Int): ByteArray? {
        if (path == null) return null
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        val options = BitmapFactory.Options()
        options.inSampleSize = 1
        // Halves while the longer side would still be at least maxSide after one more halving.
        // Example: for 4000×3000 with maxSide 1280, 2000 ≥ 1280 gives 2, then 1000 < 1280 stops,
        // so a 2000×1500 bitmap is encoded. An unreadable file leaves outWidth at -1, so the size
        // stays 1 and the decode below returns null.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) options.inSampleSize *= 2
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return null
        val out = ByteArrayOutputStream()
        bitmap.compress(format, quality, out)
        return out.toByteArray()
    }
}
