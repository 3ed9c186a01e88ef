/*
 * Turns each ResponseModel into one swipeable card page of a ViewPager. instantiateItem inflates
 * the card and fills its applicant, PAN, date and status texts. It lets AppStatusManage style the
 * segment and status views and lets Common shade the divider by position. It then adds the page to
 * the container and returns that same view as the page key, which destroyItem and isViewFromObject
 * rely on. A tap on a card goes to AppStatusManage.intentStatus with the record's status and
 * identifiers.
 */
package com.mellero.view.adapter

import android.app.Activity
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

class CardAdapter(val context: Context, private val dataList: List<ResponseModel>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.cards_row, container, false)
        try {

            val panName = view.findViewById(com.mellero.prabhudas.R.id.panName) as TextView
            val panNumber = view.findViewById(com.mellero.prabhudas.R.id.panNumber) as TextView
            val createdOn = view.findViewById(com.mellero.prabhudas.R.id.tvCreatedOn) as TextView
            val action = view.findViewById(com.mellero.prabhudas.R.id.action) as TextView
            val segment = view.findViewById(com.mellero.prabhudas.R.id.segment) as TextView
            val card = view.findViewById(R.id.card) as LinearLayout
            val line: View = view.findViewById(com.mellero.prabhudas.R.id.divider)

            action.visibility = View.VISIBLE
            panName.setText(dataList[position].ApplicantName)
            panNumber.setText(dataList[position].PanNo)
            createdOn.setText(dataList[position].CreatedOn)
            action.setText(dataList[position].FinalStausValue)

            /*Segment set*/
            val commodity = dataList[position].Commodity
            AppStatusManage.isComm(commodity, segment)

            /*Status set*/
            AppStatusManage.setStatus(context, status(position), action)

            val dash = dataList[position]
            Common.rowColor(position, line, context)

            // The listener runs later, outside this try, so a context that is not an Activity
            // fails when the card is tapped rather than being caught here.
            card.setOnClickListener {
                AppStatusManage.intentStatus(context as Activity, dash.FinalStatus, dataList[position].Equity, dash.RegId,dash.PanNo,dash.ApplicantName)
            }

            container.addView(view)
        } catch (exp: Exception) {
            Common.printEr(exp)
        }
        return view
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun destroyItem(parent: ViewGroup, position: Int, obj: Any) {
        parent.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    private fun status(position: Int): Int {
        // FinalStatus 4 with IsPDFSign 1 becomes code 22 only for styling: FinalStatus 4 with
        // IsPDFSign 0 stays 4, and the click handler still passes the raw FinalStatus.
        return if (dataList[position].FinalStatus == 4 && dataList[position].IsPDFSign == 1) 22
        else dataList[position].FinalStatus
    }
}
