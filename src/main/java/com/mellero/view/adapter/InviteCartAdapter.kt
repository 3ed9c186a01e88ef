/*
 * Shows ResponseModel records as ViewPager cards with applicant name, PAN number, creation date,
 * status and commodity segment. instantiateItem inflates cards_row and fills it from the record.
 * It hands segment and status styling to AppStatusManage and divider colour to Common.rowColor. It
 * then adds the view to the container and returns that same view as the page key, which
 * isViewFromObject matches by identity and destroyItem removes.
 */
package com.mellero.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.mellero.R
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.model.ResponseModel

class InviteCartAdapter(val context: Context, private val dataList: ArrayList<ResponseModel>)
    : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity comparison works because instantiateItem returns the inflated view itself as
        // the key.
        return view === `object`
    }
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.cards_row, container, false)
        try {
            // These child ids come from the com.mellero.prabhudas R class, while the layout and
            // card ids come from com.mellero.R.
            val panName = view.findViewById<TextView>(com.mellero.prabhudas.R.id.panName)
            val panNum = view.findViewById<TextView>(com.mellero.prabhudas.R.id.panNumber)
            val date = view.findViewById<TextView>(com.mellero.prabhudas.R.id.tvCreatedOn)
            val status = view.findViewById<TextView>(com.mellero.prabhudas.R.id.action)
            val segment = view.findViewById<TextView>(com.mellero.prabhudas.R.id.segment)

            val card = view.findViewById<LinearLayout>(R.id.card)
            val divide=view.findViewById<View>(com.mellero.prabhudas.R.id.divider)

            panName.text = dataList[position].ApplicantName
            panNum.text = dataList[position].PanNo
            date.text = dataList[position].CreatedOn

            status.text = dataList[position].FinalStausValue
            AppStatusManage.isComm(dataList[position].Commodity, segment)
            // The text shows FinalStausValue, but styling receives the derived code; for example,
            // FinalStatus 4 with IsPDFSign 1 passes 22.
            AppStatusManage.setStatus(context, status(position), status)
            val model: ResponseModel = dataList[position]
            Common.rowColor(position,divide,context)

            card.setOnClickListener { }

            // addView sits inside the try, so if an earlier binding step throws, the error is
            // printed and the view is returned without being added to the container.
            container.addView(view)
        } catch (e: Exception) {
            Common.printEr(e)
        }

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because instantiateItem always returns a View.
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return dataList.size
    }

    // A signed PDF at final status 4 is shown as status 22
    private fun status(position: Int): Int {
        // Any other combination returns FinalStatus unchanged; for example, 4 with IsPDFSign 0
        // stays 4.
        var status = dataList[position].FinalStatus
        if (dataList[position].FinalStatus == 4 && dataList[position].IsPDFSign == 1) {
            status = 22
        }
        return status
    }
}
