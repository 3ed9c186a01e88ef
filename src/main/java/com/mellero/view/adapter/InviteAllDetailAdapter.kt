/*
 * Binds a list of MobileDashboard invite records to RecyclerView rows that show the date, mobile
 * number and email, and gives each row its actions. The action text passes the row's record to
 * Common.intentHandleUpdate along with Version.getInvitationUpdate(). The share icon sends the
 * record's RMCode and URL through an ACTION_SEND chooser. The Isactive flag decides whether a row
 * shows the share icon or a resend link. A resend click builds request parameters and goes through
 * apiCall, which opens InviteCardAcivity when the reply reports success.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.Auth
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common
import com.mellero.controller.version.Version
import com.mellero.model.MobileDashboard
import com.mellero.model.SuccessModel
import com.mellero.view.activity.InviteCardAcivity

class InviteAllDetailAdapter(
    val context:Context,
    var inviteList:List<MobileDashboard>?
) :RecyclerView.Adapter<InviteAllDetailAdapter.InviteViewHolder>()  {
    private var pref: LoginPref? = null
    /**
     * Tags the resend request; apiCall only posts when its request argument equals this value, so
     * any other code does nothing.
     */
    private var requestCode= 13456
    class InviteViewHolder(view: View):RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteViewHolder {
        val v=LayoutInflater.from(context)
            .inflate(R.layout.invite_link_layout,
                parent,
                false)
        return InviteViewHolder(v)

    }

    /**
     * Rows are recycled, so each bind sets the visibility of both resendLink and shareUrl again
     * and replaces the click listeners; each listener captures the position passed to this bind.
     */
    override fun onBindViewHolder(holder: InviteViewHolder, position: Int) {
        var tvDate=holder.itemView.findViewById<TextView>(R.id.tv_date)
        tvDate.text=inviteList?.get(position)?.CreatedOn
        var txtMobile=holder.itemView.findViewById<TextView>(R.id.txtMobile)
        txtMobile.text=inviteList?.get(position)?.MobileNo
        var txtEmail=holder.itemView.findViewById<TextView>(R.id.txtEmail)
        txtEmail.text=inviteList?.get(position)?.EmailAddress
        var action=holder.itemView.findViewById<TextView>(R.id.action)
        action.setOnClickListener {
            // The context is cast to Activity when clicked, so the adapter must be built with an
            // Activity context.
            Common.intentHandleUpdate(0, context as Activity, Version.getInvitationUpdate(), inviteList?.get(position))
        }
        var shareUrl=holder.itemView.findViewById<ImageView>(R.id.shareUrl)
        shareUrl.setOnClickListener {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, " Dear Customer,\nWelcome!!!!!!!!!,")
            // The MIME type is plain text, yet the body wraps the record's URL in an HTML anchor
            // after the RMCode line; the !! here throws if inviteList is null.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "RM Code:"+ inviteList!!.get(position).RMCode+"\nClick Here to open an account\n<a href=\""+
                    inviteList!!.get(position).URL+"\" target=\"_blank\"><b>Click Here</b></a> to open an account.")
            context.startActivity(Intent.createChooser(sharingIntent, "Share via"))

        }
        // Compared as a string, so only exactly "1" counts as active; "0", any other value, or
        // null from a null list takes the resend branch.
        val isactive=inviteList?.get(position)?.Isactive
        // Active invites can be shared; inactive ones offer a resend link instead
        if(isactive=="1")
        {
            var resendLink=holder.itemView.findViewById<TextView>(R.id.resendLink)
            resendLink.visibility=View.GONE
            var shareUrl=holder.itemView.findViewById<ImageView>(R.id.shareUrl)
            shareUrl.visibility=View.VISIBLE
        }
        else
        {
            var resendLink=holder.itemView.findViewById<TextView>(R.id.resendLink)
            resendLink.visibility=View.VISIBLE
            var shareUrl=holder.itemView.findViewById<ImageView>(R.id.shareUrl)
            shareUrl.visibility=View.GONE
            var resendLink1=holder.itemView.findViewById<TextView>(R.id.resendLink)
            resendLink1.setOnClickListener {
                // The preference object is created on each click and its userID is read at once.
                pref = LoginPref(context)
                val columns = HashMap<String, String>()
                columns["UserId"] = pref!!.userID
                columns["MobileNo"] = inviteList!!.get(position).MobileNo
                columns["id"] = inviteList!!.get(position).Id
                // The token is fetched when the link is clicked, not when the row is bound.
                columns["TokenId"] = Auth.callToken(context as Activity)
                // No image is sent, so img is null and the name and type are empty; requestCode is
                // passed so apiCall's post branch runs.
                apiCall(requestCode, columns, null, "", "", "/Administration/ResendRMCodeMasterLink")

            }
        }


    }

    override fun getItemCount(): Int {
       // inviteList must be non-null whenever the RecyclerView asks for the count, because !!
       // turns null into a NullPointerException.
       return inviteList!!.size
    }
    /**
     * Posts params to path with the token_yes flag and the processing message, then parses the
     * reply into SuccessModel; exceptions thrown inside the try are caught and dropped.
     */
    private fun apiCall(request: Int, params: HashMap<String, String>, img: ByteArray?, imgName: String, imgType: String, path: String) {

        try {
            val apiController:APIController=APIController(ServiceVolley())
            if (request == requestCode) {
                apiController.post(context as Activity, (context.resources).getInteger(R.integer.token_yes),
                    context.getString(R.string.processing), request, path, params) { s ->
                    val inviteDetails = Common.getObject(s!!, SuccessModel::class.java) as SuccessModel
                    // The comparison is case-sensitive, so "success" or "SUCCESS" will not open
                    // the card screen.
                    if((inviteDetails.ErrorMessage).equals("Success",ignoreCase = false))
                    {
                        context.startActivity(Intent(context,InviteCardAcivity::class.java))
                    }

                }
            }
        }
        catch (e:Exception)
        {

        }

    }
}
