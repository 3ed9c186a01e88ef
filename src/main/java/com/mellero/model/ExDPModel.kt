/*
 * Holds error fields, an Int flag and required BrokerList entries.
 */
package com.mellero.model

import java.util.ArrayList

data class ExDPModel(val ErrorCode:Int=0,
val ErrorMessage: String="",
val IsExternalDpAllow:Int=0,
val ExternalDPBroker:ArrayList<BrokerList>)
        {
}
