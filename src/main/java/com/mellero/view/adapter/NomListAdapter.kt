/*
 * Lists nominee summaries on nominee_card rows and handles their remove and edit buttons. On bind,
 * AppStatusManage turns the row's Status into an int, and checkNom sets up the buttons and card
 * from that int and the list size. Remove goes through actionDelete, which either opens
 * NomPerDialog with the deleted id and the ids left behind or shows an alert. Edit stores the id
 * in PanPref before leaving for NomDetailActivity.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.model.NomList
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.activity.NomDetailActivity
import com.mellero.view.dialog.NomPerDialog

class NomListAdapter(
    private var nomList: ArrayList<NomList>,
    val context: Activity
) : RecyclerView.Adapter<NomListAdapter.NomViewHolder>() {
    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    private var panModel: PanDetailsModel? = null

    companion object {
        /**
         * Shared across instances and reset on every onCreateViewHolder; the edit handler reads it
         * with !!, so it relies on an inflation having happened first.
         */
        var objPref: ObjPref? = null

    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): NomViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.nominee_card, parent, false)
        pref = LoginPref(context)
        panPref = PanPref(context)
        panModel = panPref!!.panDetails
        objPref = ObjPref(context)
        return NomViewHolder(itemView, context)
    }

    override fun onBindViewHolder(holder: NomViewHolder, position: Int) {
        val data = nomList[position]
        var status = AppStatusManage.rejectNominee(data.Status)
        AppStatusManage.checkNom(
            context, nomList.size, status, holder.remove, holder.edit,
            holder.card
        )
        holder.remove.setOnClickListener {
            if (data.Id.isNotEmpty()) {
                // Pass the ids of the nominees that remain after the deletion
                when (nomList.size) {
                    // For three nominees the two other ids are passed in list order; for example,
                    // removing position 1 sends list[1] as deleteID and list[0] and list[2] as the
                    // remaining ids.
                    3 -> {
                        when (position) {
                            0 -> {
                                actionDelete(status, data.Id, nomList[1].Id, nomList[2].Id)
                            }
                            1 -> {
                                actionDelete(status, data.Id, nomList[0].Id, nomList[2].Id)
                            }
                            2 -> {
                                actionDelete(status, data.Id, nomList[0].Id, nomList[1].Id)
                            }
                        }
                    }
                    // With two nominees only one id remains, so the last argument is an empty
                    // string; any other list size, such as a single nominee, makes the button do
                    // nothing.
                    2 -> {
                        when (position) {
                            0 -> {
                                actionDelete(status,data.Id, nomList[1].Id, "")
                            }
                            1 -> {
                                actionDelete(status,data.Id, nomList[0].Id, "")
                            }

                        }
                    }
                }
            }

        }
        holder.edit.setOnClickListener {
            if (data.Id.isNotEmpty()) {
                panPref!!.nomID = data.Id
            }
            // The ObjPref data is cleared and this activity finished before NomDetailActivity is
            // passed to Common.intentHandle; finish() only schedules the close, so context is
            // still usable for that call.
            objPref!!.clearPref()
            context.finish()
            Common.intentHandle(0, context, NomDetailActivity::class.java)

        }

        holder.bindItems(data, position)
    }

    private fun actionDelete(
        status: Int,
        deleteID: String, nom1ID: String, nom2ID: String
    ) {
        // Only status 0 opens NomPerDialog; any other status shows the alreadyApproved message and
        // deletes nothing here.
        if (status==0) {
             NomPerDialog(
                context, deleteID,
                nom1ID, nom2ID, nomList
            ).apply {
                // The window is styled before show(): a custom animation and a transparent
                // background replace the default dialog frame.
                window!!.attributes.windowAnimations = R.style.DialogAnimation
                window!!.setBackgroundDrawableResource(android.R.color.transparent)
                show()
            }
        } else {
            Alerts.alert(context, context.getString(R.string.alreadyApproved))
        }

    }

    override fun getItemCount(): Int {
        return nomList.size
    }

    class NomViewHolder(private val dataView: View, val activity: Activity) :
        RecyclerView.ViewHolder(dataView) {
        /**
         * Looked up once per holder and used by onBindViewHolder for the listeners and by
         * checkNom; the !! makes a layout without these ids fail when the holder is created.
         */
        var remove = dataView.findViewById<Button>(R.id.nomRemove)!!
        var edit = dataView.findViewById<Button>(R.id.nomEdit)!!
        var card = dataView.findViewById<LinearLayout>(R.id.nomCardView)!!

        fun bindItems(data: NomList, pos: Int) {
            var revName = dataView.findViewById<TextView>(R.id.nomNum)
            DataHandle.setRevData(revName, (pos + 1).toString(), "NOMINEE ")
            revName = dataView.findViewById(R.id.nomName)
            DataHandle.setRevData(revName, data.NomineeName, "")
            revName = dataView.findViewById(R.id.nomPan)
            DataHandle.setRevData(revName, data.NomineePanNoAadhar, "PAN / Aadhaar No : ")
            revName = dataView.findViewById(R.id.nomDOB)
            DataHandle.setRevData(revName, data.DOB, "DOB : ")
            revName = dataView.findViewById(R.id.nomMobile)
            DataHandle.setRevData(revName, data.MobileNo, "Mobile No : ")
        }

    }


}
