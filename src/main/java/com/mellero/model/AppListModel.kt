/*
 * Wraps a list of MobileDashboardModel entries in a single data holder.
 */
package com.mellero.model

import java.util.ArrayList

/**
 * The property cannot be reassigned, but the ArrayList it holds can still be changed in place.
 */
data class AppListModel(
    val MobileDashboard: ArrayList<MobileDashboardModel>
)
