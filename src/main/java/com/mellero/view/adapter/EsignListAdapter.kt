/*
 * Shows one RecyclerView row per e-sign PDF entry and picks which of four buttons is visible from
 * the row's IsPDFSign, its PDFSegment and the adapter-wide IsDDPIEsign flag. Finger and OTP
 * buttons hand the segment to EsignActivity.callTNC, the PDF button opens the signed document
 * through Common.pdfUrl, and the DDPI button runs getAlert. getAlert scans the whole list and
 * either blocks with a dialog while an E/EKRA form is unsigned or moves on to
 * EsignActivity.callDDPI. The login and PAN preferences are loaded in onCreateViewHolder and read
 * later by the PDF click handler.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.model.PDFForEsignList
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.activity.EsignActivity

/**
 * IsDDPIEsign applies to every row: 0 keeps unsigned DDPI rows on OTP, any other value shows the
 * DDPI button instead.
 */
class EsignListAdapter(private val esignList: ArrayList<PDFForEsignList>,
                       private val IsDDPIEsign: Int,
                       val context: Activity) : RecyclerView.Adapter<EsignListAdapter.EsignViewHolder>() {

    /**
     * These three fields are reassigned on every onCreateViewHolder call and dereferenced with !!
     * when a PDF button is clicked.
     */
    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    private var panModel: PanDetailsModel? = null

    /**
     * The holder keeps all four buttons, and onBindViewHolder sets the visibility of each one on
     * every bind, so a recycled row never keeps the previous row's layout.
     */
    class EsignViewHolder(private val dataView: View, val activity: Activity) :
            RecyclerView.ViewHolder(dataView) {
        var finger: Button = dataView.findViewById(R.id.eSignFinger)
        var otp: Button = dataView.findViewById(R.id.eSignOTP)
        var pdf = dataView.findViewById<Button>(R.id.esignPdf)
        var ddpi = dataView.findViewById<Button>(R.id.ddpiOTP)

        /**
         * Only the label is set here, and the code that applies it is in DataHandle.
         */
        fun bindItems(data: PDFForEsignList) {
            DataHandle.setEsignLabel(data.PDFSegment, dataView.findViewById(R.id.esignLabel))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EsignViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_esign,
                parent, false)

        // Preferences are read again for each new holder, so a PDF click uses the values from the
        // most recent holder creation.
        pref = LoginPref(context)

        panPref = PanPref(context)
        panModel = panPref!!.panDetails
        return EsignViewHolder(itemView, context)
    }

    override fun onBindViewHolder(holder: EsignViewHolder, position: Int) {
        val data = esignList[position]
        try {
            // IsPDFSign 0 means unsigned and shows finger plus OTP; any other value, such as 1,
            // shows only the PDF button.
            if (data.IsPDFSign == 0) {
                holder.pdf.visibility = View.GONE
                holder.finger.visibility = View.VISIBLE
                holder.otp.visibility = View.VISIBLE
                holder.ddpi.visibility = View.GONE
            } else {
                holder.pdf.visibility = View.VISIBLE
                holder.finger.visibility = View.GONE
                holder.otp.visibility = View.GONE
                holder.ddpi.visibility = View.GONE
            }

            // Unsigned DDPI form: OTP only, or the DDPI button when DDPI e-sign is enabled
            if (data.PDFSegment == "DDPI" && data.IsPDFSign == 0) {
                // This overrides the visibility set just above, e.g. a DDPI row with IsPDFSign 0
                // and IsDDPIEsign 1 ends with only the DDPI button visible.
                when (IsDDPIEsign) {
                    0 -> {
                        holder.pdf.visibility = View.GONE
                        holder.finger.visibility = View.GONE
                        holder.otp.visibility = View.VISIBLE
                        holder.ddpi.visibility = View.GONE
                    }
                    else -> {
                        holder.pdf.visibility = View.GONE
                        holder.finger.visibility = View.GONE
                        holder.otp.visibility = View.GONE
                        holder.ddpi.visibility = View.VISIBLE
                        holder.ddpi.isEnabled = true
                    }
                }
            }

            // Listeners are set again on every bind so a recycled holder captures the current
            // row's data; "2" marks finger signing and "1" marks OTP.
            holder.finger.setOnClickListener {
                (context as EsignActivity).callTNC("2", data.PDFSegment)
            }

            holder.otp.setOnClickListener {
                (context as EsignActivity).callTNC("1", data.PDFSegment)
            }

            holder.ddpi.setOnClickListener {
                // The click does not sign DDPI directly: getAlert first checks whether the
                // account-opening form still needs signing.
                getAlert(context, "Request you to esign the a/c opening form first..")
            }

            holder.pdf.setOnClickListener {
                // The user id, PAN number and regID are read when the button is clicked, not when
                // the row is bound.
                Common.pdfUrl(data.Id, pref!!.userID, panModel!!.panNo, data.PDFSegment,
                        panModel!!.regID!!, context)
            }

        } catch (ex: Exception) {
            // A failure while setting up buttons is only logged, and the label is still bound
            // below.
            Common.printEr(ex)
        }
        holder.bindItems(data)
    }

    override fun getItemCount(): Int {
        return esignList.size
    }

    /**
     * Scans the whole list; any unsigned E/EKRA row keeps eSign pending regardless of order.
     */
    private fun getAlert(activity: Activity, msg: String) {
        var eSign = 2 // 0- eSign pending, 1- eSign done, 2- no E/EKRA form listed
        var ddpiESign = false
        // Example: [EKRA unsigned, E signed] sets eSign to 0 and then keeps it, because the
        // else-if needs eSign != 0; [E signed, EKRA unsigned] goes to 1 and then to 0.
        for (li in esignList) {
            if ((li.PDFSegment == "EKRA" && li.IsPDFSign == 0) || (li.PDFSegment == "E" && li.IsPDFSign == 0)) {
                eSign = 0
            } else if (eSign != 0 && ((li.PDFSegment == "E" && li.IsPDFSign == 1) || (li.PDFSegment == "EKRA" && li.IsPDFSign == 1))) {
                eSign = 1
            }

            // This flag is tracked independently of eSign, so an unsigned DDPI row is noticed
            // wherever it sits in the list.
            if (li.PDFSegment == "DDPI" && li.IsPDFSign == 0) {
                ddpiESign = true
            }
        }
        // callDDPI runs when eSign is 1 or 2 and at least one DDPI row is unsigned; if neither
        // holds, the click does nothing.
        if (eSign == 0) {
            try {
                val builder = AlertDialog.Builder(activity)
                builder.setIcon(ContextCompat.getDrawable(activity, R.drawable.notification))
                builder.setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton("OK") {
                            dialog, _ ->
                            dialog.dismiss()
                        }
                val alert = builder.create()
                alert.setTitle("Alert")
                alert.show()
            } catch (e: Exception) {
                Common.printEr(e)
            }
        } else if (ddpiESign) {
            (context as EsignActivity).callDDPI("1", "DDPI")
        }
    }
}
