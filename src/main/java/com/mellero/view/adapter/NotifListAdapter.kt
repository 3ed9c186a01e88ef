/*
 * Fills notif_row_item rows with a notification's text and formatted creation time. The holder
 * does all the work in bindItems, using the adapter's Context to read spacing dimensions and a
 * View extension to set equal margins on the row container.
 */
package com.mellero.view.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.FormatDate
import com.mellero.model.NotificationListModel

class NotifListAdapter(
    private var notifList: ArrayList<NotificationListModel>,
    var context: Context
) : RecyclerView.Adapter<NotifListAdapter.NotifListAdapterViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, i: Int): NotifListAdapterViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.notif_row_item, parent, false)
        return NotifListAdapterViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: NotifListAdapterViewHolder, position: Int) {
        val data = notifList[position]


        holder.bindItems(data, position, context)
    }


    override fun getItemCount(): Int {
        return notifList.size
    }

    class NotifListAdapterViewHolder(private val dataView: View) :
        RecyclerView.ViewHolder(dataView) {

        fun bindItems(data: NotificationListModel, position: Int, context: Context) {
            try {

                var revName = dataView.findViewById<TextView>(R.id.notifMsg)
                revName.text=data.Notification
                revName = dataView.findViewById(R.id.notifMsg)
                // Bold is set on every bind, so every row shows the message in bold, recycled or
                // not.
                revName.typeface= Typeface.DEFAULT_BOLD
                revName = dataView.findViewById(R.id.notifTimeStamp)
                revName.text=FormatDate.dateTime(data.CreatedDatetime)
                // margin5 becomes the container's margin on all four sides and margin20 its
                // padding on all four; getDimension returns pixels, which toInt() truncates.
                val margin=context.resources.getDimension(R.dimen.margin5).toInt()
                val padding=context.resources.getDimension(R.dimen.margin20).toInt()
                dataView.findViewById<View>( R.id.container).setMargin(margin)
                dataView.findViewById<View>( R.id.container).setPadding(padding, padding, padding, padding)

            } catch (e: Exception) {
                Common.printEr(e)
            }

        }
        fun View.setMargin(margin: Int) {
            // The cast needs the parent to supply MarginLayoutParams; otherwise it throws
            // ClassCastException, which reaches the catch in bindItems and skips the padding step.
            // Reassigning layoutParams requests a new layout with the margins.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(margin, margin, margin, margin)
            layoutParams = params
        }

    }
}
