/*
 * Shows uploaded document images as thumbnail rows, each with a clear button, and deletes images
 * either locally or through the server. Each holder gets the same imgList reference and capture
 * view, so loadImg can read the current list size against imgCount. Tapping a thumbnail sends the
 * whole list and the tapped position to ShowImgActivity. sendRequest needs pref and panModel,
 * which are only filled in onCreateViewHolder, so it works only after at least one row has been
 * created. On a successful delete, apiCall shrinks the list and lets checkImgSize decide whether
 * the capture view shows.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts.animateActivity
import com.mellero.controller.utility.Common.getObject
import com.mellero.controller.utility.Common.printEr
import com.mellero.controller.utility.ImageHandle.Companion.checkImgSize
import com.mellero.controller.utility.ImageHandle.Companion.loadImg
import com.mellero.controller.utility.SuccessCode.Companion.isSuccess
import com.mellero.controller.utility.ViewImage
import com.mellero.model.SuccessModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.activity.ShowImgActivity

import java.io.Serializable
import java.util.HashMap

/**
 * imgList is changed in place by both delete paths, so the holders, which share the same list, see
 * the new size.
 */
class ImgAdapter(
    private var imgList: ArrayList<ImgDataModel>, val context: Activity,
    private val status: Int, private val imgCapture: ImageView, private val imgCount: Int
) : RecyclerView.Adapter<ImgAdapter.ImgViewHolder>() {

    private var removedPosition: Int? = null
    private var mViewImage: ViewImage? = null

    /**
     * These stay null until the first onCreateViewHolder call, which reads them from preferences.
     */
    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    private var panModel: PanDetailsModel? = null

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ImgViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_img, parent, false)
        // Read again each time a holder is created, so later calls see the latest stored login and
        // PAN details.
        pref = LoginPref(context)
        panPref = PanPref(context)
        panModel = panPref!!.panDetails
        return ImgViewHolder(view, status, imgList, imgCount, imgCapture, context)
    }

    override fun onBindViewHolder(holder: ImgViewHolder, position: Int) {
        val model: ImgDataModel = imgList[position]

        // Any exception while binding or wiring listeners is logged by printEr, and the row is
        // left as bound so far.
        try {
        holder.bindItems(model)

        // position is captured when the row is bound and is only correct until the list changes
        // and the row is bound again.
        holder.imgPhoto.setOnClickListener {
            showView(imgList, position)
        }
            holder.btnClear.setOnClickListener {
                // This removes the entry locally only, with no server call. notifyDataSetChanged
                // rebinds every row, so the other rows capture their new positions.
                imgList.removeAt(position)
                removedPosition?.toInt()
                notifyDataSetChanged()
                // The capture view is shown again here without checking the list size, while the
                // server delete path uses checkImgSize instead.
                imgCapture.visibility = View.VISIBLE
                removedPosition = null
            }
        }catch (e: Exception){
            printEr(e)
        }
    }

    //--------SHOW IMAGE FULL VIEW---------------------------
    private fun showView(model: ArrayList<ImgDataModel>, position: Int) {
        try {
            val intent = Intent(context, ShowImgActivity::class.java)
            // The extra keys come from string resources, so ShowImgActivity must read the same
            // resource strings. ArrayList is Serializable, but writing the extra also needs each
            // ImgDataModel to be serializable.
            intent.putExtra(context.getString(R.string.img_upload), model as Serializable)
            intent.putExtra(context.getString(R.string.position), position)
            context.startActivity(intent)
            animateActivity(context)
        }catch (e: Exception) {
            printEr(e)
        }
    }

    fun getRemoveItemPosition(): Int {
        return removedPosition!!
    }

    /**
     * Only IMG_DELETE is handled, and any other request code does nothing.
     */
    fun sendRequest(requestCode: Int, imgReqID: String, position: Int, docName: String) {
        try {
            when (requestCode) {
                RequestCode.IMG_DELETE -> {
                    val param = HashMap<String, String>()
                    // If the prefs were never loaded or regID is null, the !! throws and printEr
                    // logs it, so no request is sent.
                    param["UserId"] = pref!!.userID
                    param["RegId"] = panModel!!.regID!!
                    param["PanNo"] = panModel!!.panNo
                    param["RequestId"] = imgReqID
                    param["Documents"] = docName
                    apiCall(
                        requestCode,
                        param,
                        position,
                        "/ImageManagement/DeleteDocumentsImageOnRequestID"
                    )
                }
            }
        }catch (e: Exception){
            printEr(e)
        }
    }

    private fun apiCall(
        requestCode: Int, params: HashMap<String, String>, position: Int, apiDelete: String
    ) {
        try {
            val serviceVolley = ServiceVolley()
            val apiController = APIController(serviceVolley)
            when (requestCode) {
                RequestCode.IMG_DELETE -> {
                    // The lambda runs with the server response. The deleting string is passed as
                    // the progress text for the request.
                    apiController.post(
                        context,
                        context.resources.getInteger(R.integer.token_yes),
                        context.getString(R.string.deleting),
                        requestCode,
                        apiDelete, params
                    ) { response ->
                        val model = getObject(response!!, SuccessModel::class.java) as SuccessModel
                        if (isSuccess(
                                requestCode, model.ErrorCode,
                                model.ErrorMessage, context
                            )
                        ) {
                            // position is the index when the request was sent. Example: with 4
                            // images and position 1, the list drops to 3 and rows 1 to 2 are
                            // rebound so their captured positions move down by one.
                            imgList.remove(imgList[position])
                            notifyItemRemoved(position)
                            notifyItemRangeChanged(position, imgList.size)
                            // With the new size and the imgCount limit, checkImgSize decides
                            // whether the capture view is shown.
                            checkImgSize(imgList.size, imgCount,imgCapture)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            printEr(e)
        }
    }

    override fun getItemCount(): Int {
        return imgList.size
    }

    //-------------------------------ViewStorage-------------------------
    class ImgViewHolder(
        private val dataView: View, private val status: Int, private var imgList: ArrayList<ImgDataModel>,
        private val imgCount: Int, private val imgCapture: ImageView, val activity: Activity
    ) : RecyclerView.ViewHolder(dataView) {

        var imgPhoto: ImageView = dataView.findViewById(com.mellero.prabhudas.R.id.imgPhoto)
        var btnClear: ImageView = dataView.findViewById(com.mellero.prabhudas.R.id.btnClear)

        /**
         * Passes the row's views, the shared list size, imgCount and the capture view to loadImg.
         * status comes from the adapter.
         */
        fun bindItems(data: ImgDataModel) {
            try {
                loadImg(
                    activity, dataView.findViewById(R.id.imgPhoto), data.imgThumb,
                    data.image, dataView.findViewById(R.id.progressBar), status,
                    dataView.findViewById(R.id.btnClear), dataView.findViewById(R.id.imgAlert), imgList.size, imgCount,imgCapture
                )
            }catch (e: Exception){
                printEr(e)
            }
        }
    }
}
