/*
 * Bundles an error code and message with a nullable PlanName list of IDBIBrokData, which has no
 * default.
 */
package com.mellero.model

import java.util.ArrayList

data class IDBIBrokModel(val ErrorCode: Int=0,
                         val ErrorMessage: String="",
                         val PlanName: ArrayList<IDBIBrokData>?
)
