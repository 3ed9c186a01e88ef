/*
 * Shows a list of ImgDataModel documents in a RecyclerView, and each row renders through
 * ImageHandle.loadPDF with a clear button. Tapping clear drops the entry locally and shows
 * imgCapture again. sendRequest instead posts a server-side delete, and its success callback
 * removes the row and passes the new count to ImageHandle.checkImgSize. The login and PAN
 * preferences that request needs are loaded when a view holder is created, so sendRequest depends
 * on onCreateViewHolder having run first.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.ImageHandle
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.SuccessModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.activity.ShowImgActivity
import java.io.Serializable

/**
 * status, imgCapture and imgCount are handed unchanged to every view holder and on to ImageHandle.
 * imgList is the same ArrayList object the holders read their size from, so removals here are seen
 * there.
 */
class PDFAdapter(private var imgList: ArrayList<ImgDataModel>, val context: Activity, private val status: Int, private val imgCapture: ImageView, private val imgCount: Int)
    : RecyclerView.Adapter<PDFAdapter.ImgViewHolder>() {

    private var removedPosition: Int? = null
    private var pref: LoginPref?=null
    private var panPref: PanPref?=null
    private var panModel: PanDetailsModel?=null

    //This method is using for create view holder
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ImgViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_img, parent, false)
        // The preferences are read here, once per created holder, rather than at construction.
        // sendRequest dereferences these fields with !!, so a call made before any holder exists
        // throws, and its catch only logs the error.
        pref = LoginPref(context)
        panPref = PanPref(context)
        panModel = panPref!!.getPanDetails()
        return ImgViewHolder(v, status, imgList, imgCount, imgCapture, context)
    }

    //This method is binding view with model.
    override fun onBindViewHolder(holder: ImgViewHolder, position: Int) {
        val data =  imgList[position]

        try {

            holder.bindItems(data)

            holder.imgPhoto.setOnClickListener {
            }
            // position is captured at bind time. notifyDataSetChanged then rebinds every row, so
            // after a removal each clear button gets a fresh index.
            holder.btnClear.setOnClickListener {
                imgList.removeAt(position)

                removedPosition?.toInt()
                notifyDataSetChanged()
                // imgCapture is made visible after any removal, whatever count remains.
                imgCapture.visibility = View.VISIBLE
                removedPosition = null
            }
        }catch (ex:Exception){
            Common.printEr(ex)
        }
    }

    /**
     * Opens ShowImgActivity with the whole list, passed as a Serializable extra, and the tapped
     * position, then applies the transition from Alerts.animateActivity.
     */
    private fun showView(model: ArrayList<ImgDataModel>, position: Int){
        try {
            val intent = Intent(context, ShowImgActivity::class.java)
            intent.putExtra(context.getString(R.string.img_upload), model as Serializable)
            intent.putExtra(context.getString(R.string.position), position)

            context.startActivity(intent)
            Alerts.animateActivity(context)
        }catch (ex:Exception){
            Common.printEr(ex)
        }
    }

    /**
     * Only RequestCode.IMG_DELETE builds a request, and any other code does nothing. The body
     * identifies the user, the PAN registration and the request, and docName names the document to
     * delete.
     */
    fun sendRequest(requestCode: Int, imgReqID: String, position: Int, docName: String) {
        try {
            if (requestCode == RequestCode.IMG_DELETE) {
                val params = HashMap<String, String>()
                params["UserId"] = pref!!.getUserID()
                params["RegId"] = panModel!!.getRegID()!!
                params["PanNo"] = panModel!!.getPanNo()
                params["RequestId"] = imgReqID
                params["Documents"] = docName

                apiCall(requestCode, params, position, "/ImageManagement/DeleteDocumentsImageOnRequestID")
            }
        }catch (ex:Exception){
            Common.printEr(ex)
        }
    }

    /**
     * Posts params to the apiDelete path through a new ServiceVolley-backed APIController, passing
     * the token_yes resource flag and the deleting string.
     */
    private fun apiCall(requestCode: Int, params: HashMap<String, String>, position: Int, apiDelete: String) {

        try {
            val volley = ServiceVolley()
            val apiController = APIController(volley)

            if (requestCode == RequestCode.IMG_DELETE) {
                apiController.post(

                        this.context,
                        context.resources.getInteger(R.integer.token_yes),
                        context.getString(R.string.deleting),
                        requestCode,
                        apiDelete,
                        params, { result ->

                    val successModel = Common.getObject(result!!, SuccessModel::class.java) as SuccessModel
                    // Only a success verdict from SuccessCode changes the list; on any other
                    // result the row stays in place.
                    if (SuccessCode.isSuccess(requestCode, successModel.ErrorCode, successModel.ErrorMessage, context)) {
                        imgList.remove(imgList[position])
                        notifyItemRemoved(position)
                        // Rows after the removed one shift down by one, so they are rebound from
                        // position onward to pick up their new indices.
                        notifyItemRangeChanged(position, imgList.size)
                        // Receives the reduced size together with imgCount and imgCapture.
                        ImageHandle.checkImgSize(imgList.size, imgCount, imgCapture)
                    }
                })
            }
        } catch (ex: Exception) {
            Common.printEr(ex)
        }
    }
    //This method returns the size of the recyclerview items
    override fun getItemCount(): Int {
        return imgList.size
    }

    class ImgViewHolder(private val dataView: View, private val status: Int, private var imgList: ArrayList<ImgDataModel>,
                        private val imgCount: Int, private val imgCapture: ImageView, val activity: Activity)
        : RecyclerView.ViewHolder(dataView) {
        var imgPhoto: ImageView
        var btnClear: ImageView

        init {
            imgPhoto = dataView.findViewById<ImageView>(com.mellero.prabhudas.R.id.imgPhoto)!!
            btnClear = dataView.findViewById<ImageView>(com.mellero.prabhudas.R.id.btnClear)!!
        }

        //This method is for set data into ImgViewHolder.
        fun bindItems(data: ImgDataModel) {
            try {
                // Each bind hands loadPDF the row's photo, progress bar, clear and alert views,
                // plus the current list size and imgCount, so the rendering can depend on how many
                // documents exist.
                ImageHandle.loadPDF(
                    activity,
                    dataView.findViewById<ImageView>(R.id.imgPhoto),
                    data.imgThumb,
                    data.image,
                    dataView.findViewById<ProgressBar>(R.id.progressBar),
                    status,
                    dataView.findViewById<ImageButton>(R.id.btnClear),
                    dataView.findViewById<ImageButton>(R.id.imgAlert),
                    imgList.size,
                    imgCount,
                    imgCapture
                )
            }catch (ex:Exception){
                Common.printEr(ex)
            }
        }
    }
}
