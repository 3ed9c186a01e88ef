/*
 * Holds a nullable ID and plan name, both defaulting to empty strings.
 */
package com.mellero.model

data class IDBIBrokData(val ID: String?="",
                        val PLAN_NAME: String?=""){
    /**
     * Shows only PLAN_NAME, so a null name prints as the text "null".
     */
    override fun toString(): String {
        return PLAN_NAME.toString()
    }
}
