package com.mellero.model

import java.util.ArrayList

/**
 * Invitations of one status for the invite list tabs.
 */
data class InviteStatusModel(
    val ErrorMessage: String = "",
    val MobileDashboard: ArrayList<MobileDashboard>? = null
)
