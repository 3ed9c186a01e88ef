/*
 * Binds MobileDashboardModel records to card_row cards in a RecyclerView. onCreateViewHolder
 * inflates a card for the parent without attaching it. onBindViewHolder passes the record, its
 * position and the stored context to bindItems. bindItems fills ApplicantName, PanNo and
 * CreatedOn, hands Commodity and the segment view to AppStatusManage.isComm, and passes the
 * position and divider to Common.rowColor.
 */
package com.mellero.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mellero.R
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.model.MobileDashboardModel

import kotlinx.android.synthetic.main.card_row.view.*

class AppListAdapter(private var appList: ArrayList<MobileDashboardModel>
, var context: Context) :
    RecyclerView.Adapter<AppListAdapter.ApplicationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplicationViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.card_row, parent, false)
        return ApplicationViewHolder(v)
    }

    override fun onBindViewHolder(holder: ApplicationViewHolder, position: Int) {
        val infoList = appList[position]
        holder.bindItems(infoList, position,context)

    }

    override fun getItemCount(): Int {
        return appList.size
    }
    class ApplicationViewHolder(private val dataView: View) :
        RecyclerView.ViewHolder(dataView) {

        fun bindItems(data: MobileDashboardModel,position: Int,context:Context) {
            // Any exception raised while binding is passed to Common.printEr instead of
            // propagating. The remaining steps for that card are then skipped.
            try {
                dataView.panName.text = data.ApplicantName
                dataView.panNumber.text = data.PanNo
                dataView.tvCreatedOn.text = data.CreatedOn
                val segmentCode = data.Commodity
                AppStatusManage.isComm(segmentCode,dataView.segment)
                Common.rowColor(position,dataView.divider,context)

            }catch (e: Exception){
                Common.printEr(e)}}

    }}
