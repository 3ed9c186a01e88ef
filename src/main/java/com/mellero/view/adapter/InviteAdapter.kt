/*
 * Lists invitations with their date, mobile number and email address. Each row's action opens
 * InvitationDetailsActivity with that invitation. Rows whose Isactive is not "1" show a resend
 * link. The link posts the user id, mobile number, invitation id and a token to the resend
 * endpoint, and on a "Success" message opens InviteCardAcivity. The context must be an Activity
 * for resend to work, because both the click handler and apiCall cast it.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.Auth.Companion.callToken
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common.getObject
import com.mellero.model.MobileDashboard
import com.mellero.model.SuccessModel
import com.mellero.view.activity.InvitationDetailsActivity
import com.mellero.view.activity.InviteCardAcivity

import java.io.Serializable
import java.util.HashMap

class InviteAdapter(
    val context: Context,
    var inviteList: List<MobileDashboard>?
) :
    RecyclerView.Adapter<InviteAdapter.InviteViewHolder>() {
    private var pref: LoginPref? = null
    /**
     * Used only as the tag that apiCall's when branch matches, so both places must use this same
     * field.
     */
    private var requestCode = 13456
    /**
     * Holds no view references, so onBindViewHolder looks up every view with findViewById on each
     * bind.
     */
    class InviteViewHolder(view: View) : RecyclerView.ViewHolder(view) {


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.invite_link_layout, parent, false)
        return InviteViewHolder(view)
    }

    override fun onBindViewHolder(holder: InviteViewHolder, position: Int) {

        // If the list or item is null, the safe calls set the text to null.
        holder.itemView.findViewById<TextView>(R.id.tv_date).text =
            inviteList?.get(position)?.CreatedOn

        holder.itemView.findViewById<TextView>(R.id.txtMobile).text =
            inviteList?.get(position)?.MobileNo

        holder.itemView.findViewById<TextView>(R.id.txtEmail).text =
            inviteList?.get(position)?.EmailAddress

        holder.itemView.findViewById<TextView>(R.id.action).setOnClickListener {
            val intent = Intent(context, InvitationDetailsActivity::class.java)
            // The item is cast to Serializable when clicked, so MobileDashboard must implement it
            // or the click throws ClassCastException.
            intent.putExtra("invitationDetails", inviteList?.get(position) as Serializable?)
            context.startActivity(intent)

        }

        val status = inviteList?.get(position)?.Isactive

        // Compared as a string. Isactive "1" hides the link, while "0", null or any other value
        // shows it.
        if (status == "1") {
            holder.itemView.findViewById<TextView>(R.id.resendLink)
                .visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.resendLink)
                .visibility = View.VISIBLE

            // The listener is only attached while the link is visible. A recycled row keeps any
            // older listener, but that link is hidden.
            holder.itemView.findViewById<TextView>(R.id.resendLink)
                .setOnClickListener {

                    // Created again on each click to read the current logged-in user id.
                    pref = LoginPref(context)
                    val param = HashMap<String, String>()
                    param["UserId"] = pref!!.userID
                    param["MobileNo"] = inviteList!![position].MobileNo
                    param["id"] = inviteList!![position].Id
                    // callToken needs an Activity, which is a precondition on the context given to
                    // this adapter.
                    param["TokenId"] = callToken(context as Activity)
                    // No image is sent, so the image, name and type arguments are null and empty.
                    apiCall(
                        requestCode,
                        param,
                        null,
                        "",
                        "",
                        "/Administration/ResendRMCodeMasterLink"
                    )
                }
        }
    }

    /**
     * inviteList must be non-null whenever RecyclerView asks for the count, or the !! throws.
     */
    override fun getItemCount(): Int {
        return inviteList!!.size
    }

    private fun apiCall(
        request: Int,
        params: HashMap<String, String>,
        img: ByteArray?,
        imgName: String,
        imgType: String,
        path: String
    ) {
        // Any exception while building or sending the request is caught and dropped, so the user
        // sees no error.
        try {
            val serviceVolley = ServiceVolley()
            val apiController = APIController(serviceVolley)

            when (request) {
                // Only the field requestCode is handled, and other values send nothing.
                requestCode -> {
                    apiController.post(
                        (context as Activity),
                        context.resources.getInteger(R.integer.token_yes),
                        context.getString(R.string.processing),
                        request,
                        path,
                        params
                    ) { response ->
                        val inviteDetails =
                            getObject(response!!, SuccessModel::class.java) as SuccessModel

                        // Success depends only on an exact, case-sensitive ErrorMessage of
                        // "Success". ErrorCode is not checked, and any other message leaves the
                        // screen unchanged.
                        if (inviteDetails.ErrorMessage.equals("Success")) {


                            val intent = Intent(context, InviteCardAcivity::class.java)
                            (context).startActivity(intent)
                        }
                    }
                }
            }
        } catch (ignored: Exception) {

        }
    }


}
