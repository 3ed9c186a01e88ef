/*
 * Shows one row per invite in a RecyclerView, filling the date, mobile and email fields from a
 * MobileDashboard list and wiring three row actions. The action text opens the update flow through
 * Common.intentHandleUpdate, and the share icon builds a plain-text share intent. The resend link
 * is shown only for invites whose Isactive is not "1", and it posts a resend request through
 * apiCall. apiCall sends that request with APIController over ServiceVolley and, when the reply's
 * ErrorMessage is "Success", starts InviteCardAcivity. The click handlers and apiCall cast context
 * to Activity, so the adapter must be built with an Activity.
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
import com.mellero.controller.service.ServiceInterface
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common
import com.mellero.controller.version.Version
import com.mellero.model.MobileDashboard
import com.mellero.model.SuccessModel
import com.mellero.view.activity.InviteCardAcivity

class InviteDetailAdapter(val context: Context, var inviteList: List<MobileDashboard>?):
    RecyclerView.Adapter<InviteDetailAdapter.InviteViewHolder>() {
    /**
     * Created on each resend click rather than at construction, then read for the user id of the
     * request.
     */
    private  var pref : LoginPref? = null

    /**
     * Tag passed to apiCall by the resend click; apiCall only posts when the tag it gets equals
     * this value, so both must stay in step.
     */
    private var requestCode = 13456
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.invite_link_layout,parent,false) as View
        return InviteViewHolder(view)

    }

    /**
     * Each listener captures the bind-time position, so a click reads the invite at that index in
     * inviteList as the list stands when clicked.
     */
    override fun onBindViewHolder(holder: InviteViewHolder, position: Int) {
        val date = holder.itemView.findViewById<TextView>(R.id.tv_date)
        date.text = inviteList?.get(position)?.CreatedOn

        val mobNo = holder.itemView.findViewById<TextView>(R.id.txtMobile)
        mobNo.text = inviteList?.get(position)?.MobileNo

        val email = holder.itemView.findViewById<TextView>(R.id.txtEmail)
        email.text = inviteList?.get(position)?.EmailAddress

        val action = holder.itemView.findViewById<TextView>(R.id.action)

        action.setOnClickListener {
            Common.intentHandleUpdate(
                0,context as Activity,Version.getInvitationUpdate(),inviteList?.get(position)
            )
        }
        val shareURl = holder.itemView.findViewById<ImageView>(R.id.shareUrl)


        shareURl.setOnClickListener {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, " Dear Customer,\n" +
                    "Welcome!!!!!!!!!,")
            shareIntent.putExtra(Intent.EXTRA_TEXT, "RM Code:" +inviteList!![position].RMCode+ "\nClick Here to open an account\n" +
                    "<a href=\""+inviteList!![position].URL+"\" target=\"_blank\"><b>Click Here</b></a> to open an account.")

            context.startActivity(Intent.createChooser(shareIntent, "Share via"))
        }
        // Hidden on every bind, whatever the invite's state.
        shareURl.setVisibility(View.GONE)
          // The resend link is only offered for invites that are not active yet
          if(inviteList?.get(position)?.Isactive=="1"){

              val isActive = holder.itemView.findViewById<TextView>(R.id.resendLink)
              isActive.setVisibility(View.GONE)

          }else {
              val isActive = holder.itemView.findViewById<TextView>(R.id.resendLink)
              isActive.setVisibility(View.VISIBLE)
              holder.itemView.findViewById<TextView>(R.id.resendLink)
                  .setOnClickListener {
                      pref = LoginPref(context)
                      // Request body for the resend endpoint: UserId comes from the login prefs
                      // and TokenId from Auth.callToken, with MobileNo and id taken from this
                      // row's invite.
                      val request = HashMap<String, String>().apply {
                          this["UserId"] = pref!!.userID
                          this["MobileNo"] = inviteList!![position].MobileNo
                          this["id"] = inviteList!![position].Id
                          this["TokenId"] = Auth.callToken(context as Activity)

                      }
                      apiCall(requestCode, request, null, "", "", "/Administration/ResendRMCodeMasterLink")
                  }
          }
    }

    override fun getItemCount(): Int {
        // inviteList must be non-null by the time the RecyclerView counts rows; a null list throws
        // here, while the bind code only reads it through safe calls.
        return inviteList!!.size
    }
    class InviteViewHolder(view:View)  : RecyclerView.ViewHolder(view){

    }


    private fun apiCall(
        requestCode: Int,
        params: HashMap<String, String>,
        data: ByteArray?,
        file: String,
        fileData: String,
        url: String
    ) {
        try {
            val serviceVolley: ServiceInterface = ServiceVolley()
            val apiController = APIController(serviceVolley)
            // The parameter requestCode shadows the field, so this.requestCode names the field;
            // e.g. the resend click passes 13456, which matches and takes the post branch, while
            // any other code sends nothing.
            when (requestCode) {

                this.requestCode -> {
                    apiController.post(
                        context as Activity,
                        context.getResources().getInteger(R.integer.token_yes),
                        context.getString(R.string.processing),
                        requestCode,
                        url,
                        params
                    ) { result ->
                        val response = Common.getObject(result!!, SuccessModel::class.java) as SuccessModel
                        // Only an exact "Success" message opens the invite card screen; any other
                        // message leaves the user on this list with nothing shown.
                        when (response.ErrorMessage) {
                            "Success" -> {
                                context.startActivity(Intent(context, InviteCardAcivity::class.java))
                            }
                        }

                    }
                }
            }
        } catch (e: Exception) {
        }
    }

}
