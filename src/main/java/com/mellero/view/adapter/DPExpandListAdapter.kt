/*
 * Builds the rows of an expandable list of DP schemes: each group is one ViewDPList, and the
 * entries in its ViewDP list are that group's children. Counts, child lookup and child views all
 * index the same data list, so they stay in step when data is replaced. Group rows show the scheme
 * name, an alternating background and an open or closed arrow. Child rows show particulars,
 * charges and a YES/NO account-opening flag, with a header only above the first child. Both view
 * methods reuse the convertView the list offers.
 */
package com.mellero.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.ViewDPDataList
import com.mellero.model.ViewDPList

import java.util.ArrayList

class DPExpandListAdapter(val context: Context,
                          var data: ArrayList<ViewDPList>) : BaseExpandableListAdapter() {

    override fun getChild(groupPosition: Int, childPosititon: Int): Any {
        // Children come from the group's ViewDP list, so childPosition must be below
        // getChildrenCount for the same group or the lookup throws.
        return this.data[groupPosition].ViewDP[childPosititon]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // The id is only the position, so it is unique within one group, not across groups.
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        try{

            // A new row is inflated only when no recycled one is offered, so every field below is
            // set again on each call to clear values left from an earlier child.
            if (convertView == null) {
                val infalInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Inflated without a parent, so layout params on the root of dp_child are not
                // applied.
                convertView = infalInflater.inflate(R.layout.dp_child, null)
            }

            var temp = convertView!!.findViewById<TextView>(R.id.tvHeadingDPScheme)
            // Each child entry is cast to ViewDPDataList; any other type throws
            // ClassCastException, which the catch below handles, leaving the row partly filled.
            temp.text = (data[groupPosition].ViewDP[childPosition]as ViewDPDataList).Particulars

            temp = convertView.findViewById(R.id.tvHeadingDPSchemeSub)
            temp.text = (data[groupPosition].ViewDP[childPosition]as ViewDPDataList).Charges

            // The header is shown only on the first child, so it appears once per open group; the
            // else branch hides it on recycled rows that had it visible.
            if(childPosition == 0)
                convertView.findViewById<View>(R.id.headerDP).visibility = View.VISIBLE
            else
                convertView.findViewById<View>(R.id.headerDP).visibility = View.GONE

            // Only the value 1 shows YES; 0 or any other number shows NO.
            if((data[groupPosition].ViewDP[childPosition]as ViewDPDataList).ChargeableForAccOpening == 1) {
                temp = convertView.findViewById(R.id.textAcChrgs)
                temp.text = "YES"
            }else {
                temp = convertView.findViewById(R.id.textAcChrgs)
                temp.text = "NO"
                (data[groupPosition].ViewDP[childPosition]as ViewDPDataList).DPSchemeName
            }
        }catch (Ex:Exception){
            // The error is logged and the row is still returned, so the list keeps drawing.
            Common.printEr(Ex)
        }

        return convertView!!
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return this.data[groupPosition].ViewDP.size
    }

    override fun getGroup(groupPosition: Int): Any {
        // Returns the group's child list, not the ViewDPList itself.
        return this.data[groupPosition].ViewDP
    }

    override fun getGroupCount(): Int {
        return this.data.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        try{
            if (convertView == null) {
                val infalInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView = infalInflater.inflate(R.layout.dp_parent, parent, false)
            }

            // Odd groups use total_app_color and even ones appform_bg, so groups 0, 1, 2 come out
            // appform_bg, total_app_color, appform_bg; both branches set it so a recycled row
            // never keeps the other color.
            if (groupPosition % 2 == 1)
                convertView?.setBackgroundResource(R.color.total_app_color)
            else
                convertView?.setBackgroundResource(R.color.appform_bg)

            val temp = convertView!!.findViewById<TextView>(R.id.tvAllDPPlanName)
            temp.text = this.data[groupPosition].DPSchemeName

            // The icon follows the state the list passes in: ic_collapse when open, ic_right_arrow
            // when closed.
            if (isExpanded) {
                convertView.findViewById<ImageView>(R.id.ivGroupIndicator).setImageResource(R.drawable.ic_collapse)
            } else {
                convertView.findViewById<ImageView>(R.id.ivGroupIndicator).setImageResource(R.drawable.ic_right_arrow)
            }
        }catch (E:Exception){
        }
        // Unlike getChildView, this catch does not log.
        return convertView!!
    }

    override fun hasStableIds(): Boolean {
        // Ids are positions, so they are not declared stable across data changes.
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
