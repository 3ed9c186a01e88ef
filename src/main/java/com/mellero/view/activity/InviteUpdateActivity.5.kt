package com.mellero.view.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.ImageHandle
import com.mellero.controller.utility.ImagePicker
import com.mellero.prabhudas.R
import com.mellero.view.appcomp.AppComp
import com.theartofdev.edmodo.cropper.CropImage
import net.cachapa.expandablelayout.ExpandableLayout

// Handles spinner selection changes and the results of image and PDF pickers and cropping.
class InviteUpdateActivity : AppComp(), ExpandableLayout.OnExpansionUpdateListener,
    CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        try {
            when (adapterView.id) {
                R.id.spnCommFutureBrokType, R.id.spnCommOptionBrokType, R.id.spnCurrFutureBrokType,
                R.id.spnCurrOptionBrokType, R.id.spnEqDelBrokType, R.id.spnEqFutureBrokType,
                R.id.spnEqIntraBrokType, R.id.spnEqOptionBrokType -> {
                    // All eight brokerage type spinners share one handler, and the spinner id
                    // tells checkSpn which one changed.
                    getTrad().checkSpn(adapterView.id)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The super call runs first so the base class still sees every result, even codes that are
        // not handled here.
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
                // Picked income proof image: crop it next
                810 -> {
                    // The crop screen opens even when the picker was cancelled, because resultCode
                    // is only passed on to getImageFromResultUri and not checked first.
                    CropImage.activity(
                        ImagePicker.getImageFromResultUri(this, resultCode, data)
                    ).start(this, 811)
                }
                // Cropped income proof image: upload it
                811 -> {
                    // The crop result is read before resultCode is checked, so a cancelled crop
                    // still goes through getActivityResult before the upload is skipped.
                    val result = CropImage.getActivityResult(data)
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            sendRequest(
                                RequestCode.INCOM_UPLOAD,
                                ImagePicker.compressImage(result.uri.path)!!,
                                "", "IMAGE"
                            )
                        } catch (e: Exception) {
                            // A failed compress or upload is only logged, and the user gets no
                            // upload for this image.
                            e.printStackTrace()
                        }
                    }
                }
                // Picked address proof image: crop it next
                812 -> {
                    CropImage.activity(
                        ImagePicker.getImageFromResultUri(this, resultCode, data)
                    ).start(this, 813)
                }
                // Cropped address proof image: upload it
                813 -> {
                    val result = CropImage.getActivityResult(data)
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            sendRequest(
                                RequestCode.POA_UPLOAD,
                                ImagePicker.compressImage(result.uri.path)!!,
                                "", "IMAGE"
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Picked income proof PDF: upload it if valid
                825 -> {
                    // The PDF path skips the resultCode check, so a cancelled picker with a null
                    // intent throws here and is caught by the outer handler.
                    val fileValid = ImageHandle.isFileValid(data!!.data, this)
                    // A null from isFileValid means the file was rejected, and nothing is sent.
                    if (fileValid != null)
                        sendRequest(RequestCode.INCOM_PDF_UPLOAD, fileValid, "", "PDF")
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
}
