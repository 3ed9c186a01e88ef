/*
 * Builds, shows and deletes the image and PDF entries of uploaded documents, and reads picked
 * files from local storage. getImg turns an image id into an ImgDataModel holding a full-image
 * link and a thumbnail link. addImg and addPDF append that model to a list the caller owns and
 * bind a new adapter over it. loadImg, loadPDF and loadFullImg later fetch those links with
 * Picasso, appending the auth token. docParams, imgID and imgType flatten a list into
 * comma-separated request values, and clearImg empties the same list once the server confirms a
 * delete.
 */
package com.mellero.controller.utility

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellero.R
import com.mellero.controller.service.APIController
import com.mellero.controller.service.APIs
import com.mellero.controller.service.Auth
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.model.SuccessModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.view.adapter.ImgAdapter
import com.mellero.view.adapter.PDFAdapter
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException

class ImageHandle {

    companion object {

        /**
         * The two links differ only in ImageType (IMAGE or THUMBNAIL) and both end with an empty
         * TokenId, so the token is appended at load time by the load methods through
         * Auth.callToken.
         */
        private fun getImg(imgID : String, userID: String,
                           doctype : String, docName : String, rejectRem : String) : ImgDataModel {
            val imageLink = APIs.API_IMG_DOWN + "?id=" + imgID + "&ImageType=IMAGE&UserId=" + userID + "&TokenId="
            val thumbLink = APIs.API_IMG_DOWN + "?id=" + imgID + "&ImageType=THUMBNAIL&UserId=" + userID + "&TokenId="
            return ImgDataModel(imgID, imageLink, thumbLink, doctype, docName, rejectRem)
        }

        /**
         * Appends a model without touching any view and with an empty rejection remark, for lists
         * that are only read back, as docParams does.
         */
        fun addReviewImg(imgID : String, userID: String, docType : String, docName : String,
                         imgList : ArrayList<ImgDataModel>) {
            imgList.add(getImg(imgID, userID, docType, docName, ""))
        }

        fun addImg(activity : Activity, imgID: String, userID: String, docType: String, docName: String, rejRemark: String,
                   imgList: ArrayList<ImgDataModel>, recycleList: RecyclerView,
                   imgCapture: ImageView, status : Int, imgCount : Int)
        {
            try {
                // The third argument is reverseLayout, so items are laid out from the end edge
                // backwards; scrolling to the last index then brings the newly added entry into
                // view.
                val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, true)
                recycleList.layoutManager = layoutManager
                imgList.add(getImg(imgID, userID, docType, docName, rejRemark))
                // A new adapter is built over the same list on each call; status and imgCount go
                // to it, and it in turn calls loadImg for each row.
                val imgAdapter = ImgAdapter(imgList, activity, status, imgCapture, imgCount)
                recycleList.adapter = imgAdapter
                imgAdapter.notifyItemInserted(imgList.size - 1)
                recycleList.scrollToPosition(imgList.size - 1)
            }catch (e: Exception) { Common.printEr(e) }
        }

        fun addPDF(activity : Activity, imgID: String, userID: String, docType: String, docName: String, rejRemark: String,
                   imgList: ArrayList<ImgDataModel>, recycleList: RecyclerView,
                   imgCapture: ImageView, status : Int, imgCount : Int)
        {
            try {
                // imgCount is the grid's span count; a value below 1 makes GridLayoutManager throw
                // before the add, so the exception is logged and nothing is added.
                val layoutManager = GridLayoutManager(activity, imgCount)
                recycleList.layoutManager = layoutManager
                imgList.add(getImg(imgID, userID, docType, docName, rejRemark))
                val imgAdapter = PDFAdapter(imgList, activity, status, imgCapture, imgCount)
                recycleList.adapter = imgAdapter
                imgAdapter.notifyItemInserted(imgList.size - 1)
                recycleList.scrollToPosition(imgList.size - 1)
            }catch (e: Exception) { Common.printEr(e) }
        }

        /**
         * status picks the row's buttons: 0 shows remove only, 1 hides both, 2 shows remove and
         * alert, and any other value leaves both as they were.
         */
        fun loadImg(context: Activity, imageView: ImageView, thumb : String, img : String,
                    progress: ProgressBar, status : Int, imgRemove : ImageButton, imgAlert : ImageButton,
                    imgSize : Int, imgMaxCount : Int, imgCapture : ImageView)
        {
            try {
                // Hides the capture button once the list is full, so the same check runs each time
                // a row is bound.
                checkImgSize(imgSize, imgMaxCount, imgCapture)

                if (status == 0) { imgRemove.visibility = View.VISIBLE; imgAlert.visibility = View.GONE }
                else if (status == 1) { imgRemove.visibility = View.GONE; imgAlert.visibility = View.GONE }
                else if (status == 2) {imgRemove.visibility = View.VISIBLE; imgAlert.visibility = View.VISIBLE}

            } catch (e: Exception) {
                Common.printEr(e)
            }
            try {
                // Two-stage load: the thumbnail comes first at its own size, then the full image
                // is loaded at 100 by 100 with the shown thumbnail as placeholder, so the view
                // doesn't go blank while it loads.
                Picasso.get().load(thumb + Auth.callToken(context)).into(imageView, object : Callback {
                    override fun onSuccess() {
                        progress.visibility = View.GONE
                        Picasso.get().load( img + Auth.callToken(context)).resize(100, 100)
                                .placeholder(imageView.drawable).into(imageView)
                    }

                    // If the thumbnail fails, it is requested once more at 100 by 100; the
                    // progress bar is hidden on either path.
                    override fun onError(e: Exception) {
                        progress.visibility = View.GONE
                        Picasso.get().load( thumb + Auth.callToken(context)).resize(100, 100)
                                .placeholder(imageView.drawable).into(imageView)
                    }
                })
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Same flow as loadImg, but the placeholder for the second request is the pdf drawable
         * instead of the current image.
         */
        fun loadPDF(context: Activity, imageView: ImageView, thumb : String, img : String,
                    progress: ProgressBar, status : Int, imgRemove : ImageButton, imgAlert : ImageButton,
                    imgSize : Int, imgMaxCount : Int, imgCapture : ImageView)
        {
            try {
                checkImgSize(imgSize, imgMaxCount, imgCapture)

                if (status == 0) { imgRemove.visibility = View.VISIBLE; imgAlert.visibility = View.GONE }
                else if (status == 1) { imgRemove.visibility = View.GONE; imgAlert.visibility = View.GONE }
                else if (status == 2) {imgRemove.visibility = View.VISIBLE; imgAlert.visibility = View.VISIBLE}

            } catch (e: Exception) {
                Common.printEr(e)
            }
            try {
                Picasso.get().load(thumb + Auth.callToken(context)).into(imageView, object : Callback {
                    override fun onSuccess() { progress.visibility = View.GONE
                        Picasso.get().load( img + Auth.callToken(context)).resize(100, 100)
                                .placeholder(R.drawable.pdf).into(imageView) }

                    override fun onError(e: Exception) { progress.visibility = View.GONE
                        Picasso.get().load( thumb + Auth.callToken(context)).resize(100, 100)
                                .placeholder(R.drawable.pdf).into(imageView) }
                })
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * Same two-stage flow for a full-screen view, with no resize, so the full image is shown
         * at its own size.
         */
        fun loadFullImg(context: Activity, imageView: ImageView, thumb : String, img : String,
                        progress: ProgressBar)
        {
            try {
                Picasso.get().load(thumb + Auth.callToken(context)).into(imageView, object : Callback {
                    override fun onSuccess() { progress.visibility = View.GONE
                        Picasso.get().load( img + Auth.callToken(context))
                                .placeholder(imageView.drawable).into(imageView) }

                    override fun onError(e: Exception) { progress.visibility = View.GONE
                        Picasso.get().load( thumb + Auth.callToken(context))
                                .placeholder(imageView.drawable).into(imageView) }
                })
            } catch (e: Exception) {
                Common.printEr(e)
            }
        }

        /**
         * For example, with imgMaxCount 3, an imgSize of 3 or more hides the capture button and 2
         * shows it.
         */
        fun checkImgSize(imgSize : Int, imgMaxCount : Int, imgCapture : ImageView)
        {
            try {
                if (imgSize >= imgMaxCount) {
                    imgCapture.visibility = View.GONE
                } else {
                    imgCapture.visibility = View.VISIBLE
                }
            } catch (e: java.lang.Exception) { Common.printEr(e) }
        }

        /**
         * Only the list's size is used: three items with docName "PAN" give "PAN-1, PAN-2, PAN-3".
         */
        fun imgType(doc: ArrayList<ImgDataModel>, docName : String): String {
            val category = ArrayList<String>()
            for (i in 0 until doc.size) { category.add(docName + "-" + (i + 1)) }
            return formatArray(category)
        }

        /**
         * A document's four trading params (<doc>Documents, ...DocumentsType, ...TemImageID,
         * ...DocumentsName) from its images when [send] and there are images, else blanks.
         */
        fun docParams(params: HashMap<String, String>, doc: String, send: Boolean, imgs: ArrayList<ImgDataModel>) {
            // Checking isNotEmpty here keeps the imgs[0] reads below from running on an empty
            // list.
            val sent = send && imgs.isNotEmpty()
            params[doc + "Documents"] = if (sent) imgs[0].docName else ""
            params[doc + "DocumentsType"] = if (sent) imgs[0].docType else ""
            params[doc + "TemImageID"] = if (sent) imgID(imgs) else ""
            // The numbered names are built from the first image's docType, so every entry shares
            // that prefix.
            params[doc + "DocumentsName"] = if (sent) imgType(imgs, imgs[0].docType) else ""
        }

        /**
         * Joins every model's id in list order, e.g. ids "7" and "9" give "7, 9".
         */
        fun imgID(docID : ArrayList<ImgDataModel>): String {
            val category = ArrayList<String>()
            for (i in 0 until docID.size) { category.add(docID[i].id) }
            return formatArray(category)
        }

        /**
         * Relies on List.toString giving "[a, b]": removing the brackets leaves "a, b", and an
         * empty list gives "". Brackets inside any element are removed too.
         */
        fun formatArray(segmentsList: List<String>) : String {
            var values = segmentsList.toString()
            values = values.replace("[", "")
            values = values.replace("]", "")
            // The predicate trims spaces and control characters from both ends.
            values = values.trim { it <= ' ' }
            values = values.trim { it <= ' ' }
            return values
        }

        /**
         * Only RequestCode.DELETE_ALL sends anything; any other request code returns without a
         * call.
         */
        fun clearImg(context: Activity,requestCode : Int, userID : String, panNo: String, regID : String, docName: String,
                     model: ArrayList<ImgDataModel>, list: RecyclerView, imgBtn: ImageView, spn : Spinner,
                     rg : RadioGroup?)
        {
            try {
                if (requestCode == RequestCode.DELETE_ALL) {

                    val params = HashMap<String, String>()
                    params["UserId"] = userID
                    params["RegId"] = regID
                    params["PanNo"] = panNo
                    params["Documents"] = docName
                    for (i in 0 until model.size) { params["RequestId"] = model[i].id }

                    // Sent to apiCall, which posts it with a token for this delete request.
                    val apiDelete = "/ImageManagement/DeleteDocumentsImageOnRequestID"
                    apiCall(context, requestCode, params, apiDelete, model, list, imgBtn, spn, rg)
                }
            } catch (e: Exception) { Common.printEr(e) }
        }

        private fun apiCall(context: Activity,requestCode : Int, params: HashMap<String, String>, apiDelete: String,
                            imgModel: ArrayList<ImgDataModel>, list: RecyclerView, imgBtn: ImageView, spn : Spinner,
                            rg : RadioGroup?)
        {
            try {
                val volleyService = ServiceVolley()
                val apiController = APIController(volleyService)
                if (requestCode == RequestCode.DELETE_ALL) {

                    // The token_yes resource and the "deleting" string go to APIController.post
                    // together with the request code; the lambda runs with the server's reply.
                    apiController.post(context,context.resources.getInteger(R.integer.token_yes),
                            context.getString(R.string.deleting), requestCode, apiDelete, params) { result ->
                                val resp = Common.getObject(result!!, SuccessModel::class.java) as SuccessModel
                                val responseCode = resp.ErrorCode
                                val responseMessage = resp.ErrorMessage
                                if (SuccessCode.isSuccess(requestCode, responseCode, responseMessage, context)) {

                                    // The list is cleared in place, so an adapter built over it by
                                    // addImg or addPDF holds no items afterwards.
                                    imgModel.clear()
                                    list.removeAllViewsInLayout()
                                    // Resets the form: the capture button is shown again, a radio
                                    // group if given is reset and unchecked, and the spinner is
                                    // enabled and set back to its first entry.
                                    imgBtn.visibility = View.VISIBLE
                                    if (rg == null) { }
                                    else { DataHandle.radioGroupHandle(0, rg); rg.clearCheck() }
                                    spn.isEnabled = true
                                    spn.setSelection(0)
                                }
                            }
                }
            } catch (e: Exception) { Common.printEr(e) }
        }

        /**
         * Returns the file's bytes, or null when reading failed or the reported size is too large,
         * in which case an alert is shown.
         */
        fun isFileValid(uri: Uri?, context: Activity): ByteArray? {
            var returnValue: ByteArray? = null
            var fileBytes: ByteArray? = null
            try {
                val buffers: ByteArray
                try {
                    val baos = ByteArrayOutputStream()
                    val inputStream = context.contentResolver.openInputStream(uri!!)
                    buffers = ByteArray(1024)
                    // Copies the stream in chunks of 1024 bytes until read returns -1; a failed
                    // open or read is printed and fileBytes stays null.
                    while (true) { val length = inputStream!!.read(buffers)
                        if (-1 == length) { break }
                        baos.write(buffers, 0, length) }
                    fileBytes = baos.toByteArray()
                }
                catch (e: FileNotFoundException) { e.printStackTrace() }
                catch (e: IOException) { e.printStackTrace() }
            } catch (e: Exception) { }
            // The size comes from the OpenableColumns.SIZE column of the resolver's first row, not
            // from the count of bytes read.
            val returnCursor: Cursor? = context.contentResolver.query(uri!!, null, null, null, null)
            returnCursor!!.moveToFirst()
            val sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE)
            val file_size = returnCursor.getLong(sizeIndex)
            returnCursor.close()
            Log.e("size", file_size.toString())
            // files above 4 MB are rejected
            if (file_size <= 4 * 1024 * 1024) returnValue = fileBytes
            else Alerts.alert(context, context.getString(R.string.pdfEr))
            return returnValue
        }

        /**
         * Returns the DISPLAY_NAME of the first row, or the Uri's path when the resolver returns
         * no cursor.
         */
        private fun getRealPathFromURI(context: Context, contentUri: Uri): String {
            val fileName: String
            val cursor = context.contentResolver.query(contentUri, null, null, null, null)
            if (null == cursor) { fileName = contentUri.path!! }
            else { cursor.moveToFirst(); val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)
                fileName = cursor.getString(idx); cursor.close() }
            return fileName
        }
    }
}
