package com.mellero.controller.utility

import android.view.View
import androidx.recyclerview.widget.RecyclerView

// extension function that we can call on RecyclerView instances in our code
fun RecyclerView.addOnItemClickListener(onClickListener: OnItemClickListener) {
    // Listeners go on to each child view as it attaches, so recycled views always get a fresh
    // listener without the adapter doing anything.
    this.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewDetachedFromWindow(view: View) {
            // every time a new child view is detached, we clear out the click listener
            view?.setOnClickListener(null)
        }

        override fun onChildViewAttachedToWindow(view: View) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Resolves the holder at click time, so the position reflects the current
                    // binding of a recycled view.
                    val holder = getChildViewHolder(view)
                    // adapterPosition can be NO_POSITION (-1) while the adapter is updating, so
                    // the callback can receive -1.
                    onClickListener.onItemClicked(holder.adapterPosition, view)
                }
            })
        }
    })
}
