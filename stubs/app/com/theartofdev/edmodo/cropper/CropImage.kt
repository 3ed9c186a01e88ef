// Stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo:android-image-cropper, not
// served). Cropping is the library's own screen, so CropImageActivity here is a plain activity that
// hands the picked image's Uri back unchanged as the crop result.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

object CropImage {

    const val CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE"
    const val CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT"

    fun activity(uri: Uri?): ActivityBuilder = ActivityBuilder(uri)

    // The result of the crop screen started by ActivityBuilder.start; data must hold one.
    fun getActivityResult(data: Intent?): ActivityResult =
        ActivityResult(data!!.getParcelableExtra<Uri>(CROP_IMAGE_EXTRA_RESULT)!!)

    class ActivityBuilder(private val uri: Uri?) {
        fun start(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, CropImageActivity::class.java).putExtra(CROP_IMAGE_EXTRA_SOURCE, uri), requestCode)
        }
    }

    class ActivityResult(val uri: Uri)
}

class CropImageActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.getParcelableExtra<Uri>(CropImage.CROP_IMAGE_EXTRA_SOURCE)
        if (uri == null) setResult(RESULT_CANCELED)
        else setResult(RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, uri))
        finish()
    }
}
