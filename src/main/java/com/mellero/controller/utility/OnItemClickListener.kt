/*
 * Receives the tapped row's position together with the view that was tapped.
 */
package com.mellero.controller.utility

import android.view.View

// Told by RecyclerView.addOnItemClickListener which row was tapped.
interface OnItemClickListener {
    fun onItemClicked(position: Int, view: View)
}
