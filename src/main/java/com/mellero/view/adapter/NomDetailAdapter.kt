/*
 * Shows a read-only list of nominee records, one nominee_review_card per entry, numbered from 1.
 * Each inflation rebuilds the preference helpers, including the ObjPref kept in the companion
 * object. Binding is left to NomViewHolder.bindItems, which fills nine text views from the
 * NomineeDetails at that position.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.model.NomineeDetails
import com.mellero.model.pref_model.PanDetailsModel

class NomDetailAdapter(
    private var nomList: ArrayList<NomineeDetails>,
    val context: Activity
) : RecyclerView.Adapter<NomDetailAdapter.NomViewHolder>() {
    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    private var panModel: PanDetailsModel? = null

    companion object {
        /**
         * Shared by every NomDetailAdapter instance; each onCreateViewHolder call replaces it with
         * a new ObjPref built on this adapter's activity.
         */
        var objPref: ObjPref? = null

    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): NomViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.nominee_review_card, parent, false)
        pref = LoginPref(context)
        panPref = PanPref(context)
        panModel = panPref!!.panDetails
        objPref = ObjPref(context)
        return NomViewHolder(itemView, context)
    }

    override fun onBindViewHolder(holder: NomViewHolder, position: Int) {
        val data = nomList[position]


        holder.bindItems(data, position)
    }

    override fun getItemCount(): Int {
        return nomList.size
    }

    class NomViewHolder(private val dataView: View, val activity: Activity) :
        RecyclerView.ViewHolder(dataView) {

        fun bindItems(data: NomineeDetails, pos: Int) {
            // Every field is unwrapped with !!, so a null field throws inside this try; the catch
            // hands the exception to Common.printEr, and the fields after the null one are left
            // unset by this call.
            try {
                // Positions are zero-based, so the first row is labelled 1; for example position 2
                // is shown with the "NOMINEE " label and the value 3.
                val pos1 = pos + 1
                // One TextView variable is reused for every field, and each call passes the field
                // value together with a label string that differs per field.
                var revName = dataView.findViewById<TextView>(R.id.nomNum)
                DataHandle.setRevData(revName, pos1.toString(), "NOMINEE ")
                revName = dataView.findViewById(R.id.rNomName)
                DataHandle.setRevData(revName, data.NomineeName!!, "")
                revName = dataView.findViewById(R.id.rNomPan)
                DataHandle.setRevData(revName, data.NomineePanNoAadhar!!, "PAN / Aadhaar No : ")
                revName = dataView.findViewById(R.id.rNomDOB)
                DataHandle.setRevData(revName, data.DOB!!, "DOB : ")
                revName = dataView.findViewById(R.id.rNomMobile)
                DataHandle.setRevData(revName, data.MobileNo!!, "Nominee Mobile No : ")
                revName = dataView.findViewById(R.id.rNomRelation)
                DataHandle.setRevData(revName, data.RelationshipValue!!, "Relation : ")
                revName = dataView.findViewById(R.id.rGuardName)
                DataHandle.setRevData(revName, data.GuardianName!!, "Guardian Name : ")
                revName = dataView.findViewById(R.id.rGuardProof)
                DataHandle.setRevData(revName, data.GuardianPanNoAadhar!!, "Guardian PAN / Aadhaar No : ")
                revName = dataView.findViewById(R.id.rGuardMobile)
                DataHandle.setRevData(revName, data.GMobileNo!!, "Guardian Mobile No : ")

            } catch (e: Exception) {
                Common.printEr(e)
            }

        }

    }
}
